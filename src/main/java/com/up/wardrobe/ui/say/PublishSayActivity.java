/*
 * Builds a post of text plus up to nine images and publishes it. The grid list holds uploaded
 * image paths followed by the sentinel string "add", which draws an add tile. Tapping that tile
 * opens the album picker, and each picked file is uploaded and inserted before the tile. Tapping
 * any other tile opens ImagePagerActivity on the images. The TextWatcher mirrors the field into
 * content, and publish() sends content with the list minus the sentinel.
 */
package com.up.wardrobe.ui.say;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.up.common.J;
import com.up.common.base.CommonAdapter;
import com.up.common.base.ViewHolder;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.ImageModel;
import com.up.wardrobe.ui.ImagePagerActivity;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.base.widget.imgsel.ImgSelActivity;
import com.up.wardrobe.utils.AlbumUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/*
    发布说说
 */
public class PublishSayActivity extends BaseFragmentActivity {
    private EditText edtContent;
    private GridView gv;
    private CommonAdapter<String> adapter;
    /**
     * Index of the last tapped tile. Upload callbacks insert at this index, which is the add
     * tile's index when the picker was opened from it.
     */
    private int position = 0;
    private List<String> list = new ArrayList<>();
    /**
     * Rebuilt on each publish from list, without the add sentinel.
     */
    List<String> publishImgs = new ArrayList<>();
    private String content = "";
    private ImageView iv;
    @Override
    protected int getContentViewId() {
        return R.layout.act_publish_say;
    }

    @Override
    protected void initView() {
        edtContent = bind(R.id.edt_content);
        gv = bind(R.id.gv);
        iv = bind(R.id.iv);
    }

    @Override
    protected void initData() {
        // The sentinel is the grid's only entry at start, so a fresh post shows just the add tile.
        list.add("add");
        adapter = new CommonAdapter<String>(ctx,list,R.layout.item_gv_image_big) {
            @Override
            public void convert(ViewHolder vh, String item, int position) {
                if (item.equals("add")) {
                    vh.setImageById(R.id.iv, R.mipmap.icon_37_1);
                } else
                    //进行加载
                    vh.setImageByUrl(R.id.iv, item );
            }
        };
        gv.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        bind(R.id.tv_publish).setOnClickListener(this);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PublishSayActivity.this.position = position;
                // The last tile is either the add sentinel or, once the limit is reached, the
                // ninth image.
                if (list.size() - 1 == position) {
                    if (list.get(list.size() - 1).equals("add")) {
                        // The first argument is 10 minus the list size, counting the sentinel.
                        // With 3 images and the add tile it is 10 - 4 = 6, which is the nine-image
                        // cap minus the 3 already held.
                        new AlbumUtils(ctx).init(10 - list.size(), true);
                    } else {
                        //进行查看大图
                        ArrayList<String> temp = new ArrayList<>(list);
                        // Here the sentinel is gone, so the whole list is images and position
                        // indexes it directly.
                        Intent intent = new Intent(ctx, ImagePagerActivity.class);
//                    这个是你的链接列表
                        intent.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, temp);
//                    这个是当前的索引
                        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
                        startActivity(intent);
                    }
                } else {
                    //进行查看大图
                    ArrayList<String> temp = new ArrayList<>(list);
                    // The sentinel is dropped from the copy. Because it is always last, removing
                    // it leaves every earlier index, including position, unchanged.
                    if (temp.get(temp.size()-1).equals("add")) {
                        temp.remove(temp.size()-1);
                    }
                    Intent intent = new Intent(ctx, ImagePagerActivity.class);
//                    这个是你的链接列表
                    intent.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, temp);
//                    这个是当前的索引
                    intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
                    startActivity(intent);
                }
            }
        });
        //监听编辑框的输入状态
        edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 200) {
                    showToast("内容已经满了哟！不能再输入了！");
                }
                if (s.length() > 0) {
                    iv.setVisibility(View.GONE);
                    content = s.toString();
                } else {
                    iv.setVisibility(View.VISIBLE);
                    content = "";
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AlbumUtils.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra(ImgSelActivity.INTENT_RESULT);
            // Walks the picked paths from last to first. Each upload inserts at the same index,
            // pushing earlier inserts right, so the picked order is kept when the uploads finish
            // in the order sent.
            for (int i = pathList.size() - 1;i >= 0;i--) {
                String path = pathList.get(i);
                upImg(path);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_publish) {
            //发布说说
            publish();
        }
    }

    private void upImg(String path) {
        J.http().postFile(Urls.UP_IMG,ctx,path,new HttpCallback<Respond<ImageModel>>(ctx) {
            @Override
            public void success(Respond<ImageModel> res, Call call, Response response, boolean isCache) {
                // The returned path has a repeated prefix collapsed to one copy, then it is
                // inserted at position, just ahead of the add tile.
                list.add(position,res.getData().getImgPath().replace("http://app.example:48999//http://app.example:48999/","http://app.example:48999/"));
                // Caps the grid at nine entries. With 8 images and the add tile, one more image
                // makes 10, and the last entry, the add tile, is removed, leaving nine images and
                // no add tile.
                if (list.size()>9){
                    list.remove(list.size()-1);
                }
                adapter.NotifyDataChanged(list);
            }
        });
    }

    private void publish() {
        publishImgs.clear();
        publishImgs.addAll(list);
        // The sentinel is the last entry only while fewer than nine images are held, so it is
        // checked before being removed.
        if (publishImgs.get(publishImgs.size()-1).equals("add")){
            publishImgs.remove(publishImgs.size()-1);
        }
        // content is whatever the watcher last stored and starts as an empty string. On success
        // the server message is shown and the screen closes.
        J.http().post(Urls.PUBLISH_SAY,ctx,params.publishSay(content,publishImgs),new HttpCallback<Respond<String>>(ctx,"发布中..") {
            @Override
            public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                showToast(res.getMsg());
                finish();
            }
        });
    }
}
