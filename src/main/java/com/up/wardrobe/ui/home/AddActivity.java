/*
 * Screen for adding one clothing item. The user picks a single type from the list and picks images
 * for the ivZm and ivFm slots through the album picker. Each pick is uploaded at once, and the
 * server path is kept in zmPath or fmPath. add() posts the chosen type with both paths. isZm
 * carries the chosen slot across the picker round trip, because onActivityResult only receives the
 * picked paths.
 */
package com.up.wardrobe.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.up.common.J;
import com.up.common.base.CommonAdapter;
import com.up.common.base.ViewHolder;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.widget.MyListView;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.ClothesModel;
import com.up.wardrobe.model.ImageModel;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.base.widget.TipDialog;
import com.up.wardrobe.ui.base.widget.imgsel.ImgSelActivity;
import com.up.wardrobe.utils.AlbumUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AddActivity extends BaseFragmentActivity {

    /**
     * Type chosen at submit time; add() fills it by scanning list, and it stays null until some
     * row has been selected.
     */
    private ClothesModel clothesModel = null;
    private ImageView ivZm;
    private ImageView ivFm;
    private MyListView lv;

    private List<ClothesModel> list;
    private CommonAdapter<ClothesModel> adapter;
    /**
     * Slot the next album result fills. onClick sets it before launching the picker, and
     * onActivityResult reads it.
     */
    private boolean isZm;
    /**
     * Holds the server path once upImg succeeds; empty means nothing uploaded yet.
     */
    private String zmPath = "";
    /**
     * Optional second image path; add() sends it even when it is still empty.
     */
    private String fmPath = "";


    @Override
    protected int getContentViewId() {
        return R.layout.act_add;
    }

    @Override
    protected void initView() {
        ivZm = bind(R.id.iv_zm);
        ivFm = bind(R.id.iv_fm);
        lv = bind(R.id.lv);
    }

    @Override
    protected void initData() {

        // The adapter and the click handler share this one list, so toggling select flags on its
        // elements is what the rows render after a refresh.
        list = ClothesModel.getTypeList();

        adapter = new CommonAdapter<ClothesModel>(ctx, list, R.layout.item_lv_clothes_type) {
            @Override
            public void convert(ViewHolder vh, ClothesModel item, int position) {
                vh.setText(R.id.tv_title, item.getTypeName());
                vh.isSelect(R.id.iv_select, item.isSelect());
                vh.setImageByUrl(R.id.iv_icon, item.getTypeIcon());
            }
        };
        lv.setAdapter(adapter);

    }

    @Override
    protected void initEvent() {
        ivZm.setOnClickListener(this);
        ivFm.setOnClickListener(this);
        bind(R.id.iv_back).setOnClickListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps exactly one row selected by clearing every flag and then setting the
                // tapped row. For example, tapping row 2 after row 0 leaves only row 2 selected.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelect(false);
                }
                list.get(position).setSelect(true);
                adapter.NotifyDataChanged(list);
            }
        });
        bind(R.id.tv_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.tv_sure:
                add();
                break;
            case R.id.iv_zm:
                isZm = true;
                // Opens the album picker through AlbumUtils; the pick comes back through
                // onActivityResult under AlbumUtils.REQUEST_CODE.
                new AlbumUtils(ctx).init(1, false);
                break;
            case R.id.iv_fm:
                isZm = false;
                new AlbumUtils(ctx).init(1, false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AlbumUtils.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra(ImgSelActivity.INTENT_RESULT);
            // Only the first returned path is uploaded, into the slot isZm named when the picker
            // was opened.
            upImg(pathList.get(0), isZm);
        }
    }

    private void back() {
        // Finishes at once when nothing was uploaded; otherwise it asks first, and cancel() finishes
        // without saving.
        if (TextUtils.isEmpty(zmPath) && TextUtils.isEmpty(fmPath)) {
            finish();
        } else {
            TipDialog dialog = new TipDialog(ctx);
            dialog.setCallback(new TipDialog.TipCallback() {
                @Override
                public void cancel() {
                    finish();
                }

                @Override
                public void sure() {

                }
            });
            dialog.setTip("确定", "是否保存该服装？", "否", "是");
            dialog.show();
        }
    }

    public void add() {
        // Takes the last selected row. The list click handler allows only one selection, so this
        // is the single chosen type.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect()) {
                clothesModel = list.get(i);
            }
        }

        // Checks run in order: type first, then zmPath. fmPath is never required.
        if (clothesModel == null) {
            showToast(getString(R.string.please_select_type));
        } else if (TextUtils.isEmpty(zmPath)) {
            showToast("请选择服饰正面图片！");
        } else {
            // On success, shows the server message and closes the screen.
            J.http().post(Urls.CLOTHES_ADD, ctx, params.clothesAdd(clothesModel.getTypeName(), clothesModel.getTypeId(), zmPath, fmPath), new HttpCallback<Respond<String>>(ctx, "添加中...") {
                @Override
                public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                    showToast(res.getMsg());
                    finish();
                }
            });
        }
    }


    /**
     * isZm is passed as a final parameter, so the response fills the slot chosen when the upload
     * started. If the user opens the other slot before the upload returns, the result still lands
     * in the original slot.
     */
    private void upImg(String path, final boolean isZm) {
        J.http().postFile(Urls.UP_IMG, ctx, path, new HttpCallback<Respond<ImageModel>>(ctx) {
            @Override
            public void success(Respond<ImageModel> res, Call call, Response response, boolean isCache) {
                if (isZm) {
                    zmPath = res.getData().getImgPath();
                    J.image().load(ctx, zmPath, ivZm);
                } else {
                    fmPath = res.getData().getImgPath();
                    J.image().load(ctx, fmPath, ivFm);
                }
            }
        });
    }

}
