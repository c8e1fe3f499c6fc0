/*
 * Shows one outfit collocation under a second-level type and lets the user edit it. The map passed
 * in supplies the type as "parent" and the collocation as "child". A grid lists the clothes
 * covers, and an effect image sits above the grid. initData wires the adapter, shows the passed-in
 * data at once and starts an info request whose reply refreshes the screen through initInfo. The
 * edit toggle swaps the grid between loadList for viewing and editList, a working copy that ends
 * in a null add cell. Picking clothes, deleting cells and uploading an effect image change only
 * editList and collocationModel until save posts them, and both delete and save close the screen
 * once the server replies.
 */
package com.up.wardrobe.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up.common.J;
import com.up.common.base.CommonAdapter;
import com.up.common.base.ViewHolder;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.widget.MyGridView;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.ClothesModel;
import com.up.wardrobe.model.CollocationModel;
import com.up.wardrobe.model.ImageModel;
import com.up.wardrobe.model.SecondTypeModel;
import com.up.wardrobe.ui.ImagePagerActivity;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.base.widget.TipDialog;
import com.up.wardrobe.ui.base.widget.imgsel.ImgSelActivity;
import com.up.wardrobe.utils.AlbumUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

// 搭配详情界面
public class CollocationDetActivity extends BaseFragmentActivity {
    /**
     * Used as the request code when opening SelectTypeActivity, while onActivityResult recognises
     * a clothes selection by a result code equal to this value, so the picking screen has to reply
     * with 11.
     */
    public static final int RESULT_CODE = 11;

    private SecondTypeModel secondTypeModel;
    private CollocationModel collocationModel;
    /**
     * Holds the clothes as loaded and is what view mode shows; editList is rebuilt from it each
     * time edit mode is entered, so leaving and re-entering edit mode without saving drops
     * deletions and additions.
     */
    private List<ClothesModel> loadList = new ArrayList<>();
    private List<ClothesModel> editList = new ArrayList<>();
    private TextView tvType, tvEdit;
    private MyGridView gv;
    private CommonAdapter<ClothesModel> adapter;
    private LinearLayout llNull;
    private ImageView ivEffect;
    private boolean isEdit = false;
    /**
     * Index of the add cell at the moment the clothes picker was opened; onActivityResult inserts
     * the chosen clothes at this index.
     */
    private int clothesPosition;

    @Override
    protected int getContentViewId() {
        return R.layout.act_collocation_det;
    }

    @Override
    protected void initView() {
        gv = bind(R.id.gv);
        llNull = bind(R.id.ll_null);
        ivEffect = bind(R.id.iv_effect);
        tvType = bind(R.id.tv_type);
        tvEdit = bind(R.id.tv_edit);
    }

    @Override
    protected void initData() {
        Map<String, Object> map = getMap();
        secondTypeModel = (SecondTypeModel) map.get("parent");
        collocationModel = (CollocationModel) map.get("child");
        loadList = collocationModel.getClothesList();
        // The adapter starts on loadList, but the grid is switched between lists through
        // NotifyDataChanged, so convert sees whichever list is current; in edit mode a null item
        // is the trailing add cell.
        adapter = new CommonAdapter<ClothesModel>(ctx, loadList, R.layout.item_gv_image_select) {
            @Override
            public void convert(ViewHolder vh, final ClothesModel item, final int position) {
                ImageView ivDel = vh.getView(R.id.iv_del);

                // The null add cell gets the add icon and no delete button, while real items get a
                // delete button bound to their position at bind time.
                if (isEdit) {
                    if (item == null) {
                        vh.setImageById(R.id.iv, R.mipmap.icon_181);
                        ivDel.setVisibility(View.GONE);
                    } else {
                        vh.setImageByUrl(R.id.iv, item.getClothesCover());
                        ivDel.setVisibility(View.VISIBLE);
                        ivDel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only editList changes here; loadList and the server keep the
                                // item until save posts editList.
                                editList.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                } else {
                    // View mode shows loadList, which has no null add cell appended, so every item
                    // here has a cover to load.
                    vh.setImageByUrl(R.id.iv, item.getClothesCover());
                    ivDel.setVisibility(View.GONE);
                }
            }
        };
        gv.setAdapter(adapter);

        // info() replies later, so initInfo first runs on the passed-in model and runs again when
        // the reply arrives; initMode then sets the label, panel and list for view mode.
        info();
        initInfo();
        initMode();
    }

    @Override
    protected void initEvent() {
        bind(R.id.tv_del).setOnClickListener(this);
        bind(R.id.tv_save).setOnClickListener(this);
        ivEffect.setOnClickListener(this);
        llNull.setOnClickListener(this);
        tvEdit.setOnClickListener(this);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isEdit) {
                    // In edit mode only the last cell, the add cell, reacts, and taps on clothes
                    // do nothing; a size of 11 means ten clothes plus the add cell, which is the
                    // cap.
                    if (position == editList.size() - 1) {
                        if (editList.size() == 11) {
                            showToast("服饰最多添加十张哦！");
                        } else {
                            clothesPosition = position;
                            Intent intent = new Intent();
                            intent.setClass(CollocationDetActivity.this, SelectTypeActivity.class);
                            startActivityForResult(intent, RESULT_CODE);
                        }
                    }
                } else {
                    // Builds the pager list from the model's clothes covers in grid order, so the
                    // tapped position opens the same picture.
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < collocationModel.getClothesList().size(); i++) {
                        list.add(collocationModel.getClothesList().get(i).getClothesCover());
                    }

                    Intent intent = new Intent(ctx, ImagePagerActivity.class);
                    intent.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, list);
                    intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album reply: only the first selected path is uploaded, and it becomes the new effect
        // image.
        if (requestCode == AlbumUtils.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> pathList = data.getStringArrayListExtra(ImgSelActivity.INTENT_RESULT);
            upImg(pathList.get(0));
        }
        // A clothes selection is recognised by its result code rather than its request code; its
        // extras carry the clothes id and the front and back images.
        if (resultCode == RESULT_CODE) {
            String clothesId = data.getStringExtra("clothesId");
            String clothesZm = data.getStringExtra("clothesZ");
            String clothesFm = data.getStringExtra("clothesF");
            // Only the last cell opens the picker, so clothesPosition is the add cell's index and
            // the new item goes in just before it. For example, [a, b, null] with
            // clothesPosition = 2 becomes [a, b, c, null].
            if (clothesPosition == editList.size() - 1) {
                ClothesModel clothesModel = new ClothesModel();
                clothesModel.setClothesId(clothesId);
                clothesModel.setClothesImgZ(clothesZm);
                clothesModel.setClothesImgF(clothesFm);
                // The cover is the front image, falling back to the back image when the front is
                // empty; for example clothesZ "" and clothesF "b.jpg" give cover "b.jpg".
                if (TextUtils.isEmpty(clothesZm)) {
                    clothesModel.setClothesCover(clothesFm);
                } else {
                    clothesModel.setClothesCover(clothesZm);
                }
                editList.add(clothesPosition, clothesModel);
            } else {
                editList.get(clothesPosition).setClothesId(clothesId);
                editList.get(clothesPosition).setClothesImgZ(clothesZm);
                editList.get(clothesPosition).setClothesImgF(clothesFm);
                if (TextUtils.isEmpty(clothesZm)) {
                    editList.get(clothesPosition).setClothesCover(clothesFm);
                } else {
                    editList.get(clothesPosition).setClothesCover(clothesZm);
                }
            }
            // Rebinds the grid to editList so the new item shows just before the add cell.
            adapter.NotifyDataChanged(editList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_del:
                TipDialog dialog = new TipDialog(ctx);
                dialog.setCallback(new TipDialog.TipCallback() {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void sure() {
                        del();
                    }
                });
                dialog.setTip("删除", "您确定要删除该服装搭配吗？", "取消", "确定");
                dialog.show();
                break;
            case R.id.tv_save:
                update();
                break;
            case R.id.tv_edit:
                // Each tap flips the mode, and initMode swaps the label, the ll_edit panel and the
                // list shown.
                isEdit = !isEdit;
                initMode();
                break;
            case R.id.ll_null:
                // The empty placeholder opens the album only in edit mode; the chosen picture
                // comes back through onActivityResult under AlbumUtils.REQUEST_CODE and goes to
                // upImg.
                if (isEdit) {
                    new AlbumUtils(ctx).init(1, false);
                }
                break;
            case R.id.iv_effect:
                // In edit mode a tap replaces the effect image through the album; otherwise it
                // opens the current effect image alone in the pager.
                if (isEdit) {
                    new AlbumUtils(ctx).init(1, false);
                } else {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(collocationModel.getEffectImg());

                    Intent intent = new Intent(ctx, ImagePagerActivity.class);
                    intent.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, list);
                    intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, 0);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Entering edit mode copies loadList into editList and appends null as the add cell, so
     * clothes [a, b] become [a, b, null]. Leaving it shows loadList again and leaves editList's
     * changes unsent.
     */
    private void initMode() {
        if (isEdit) {
            tvEdit.setText("查看");
            bind(R.id.ll_edit).setVisibility(View.VISIBLE);

            editList.clear();
            editList.addAll(loadList);
            editList.add(null);
            adapter.NotifyDataChanged(editList);
        } else {
            tvEdit.setText("编辑");
            bind(R.id.ll_edit).setVisibility(View.GONE);
            adapter.NotifyDataChanged(loadList);
        }
    }

    /**
     * Fills the header with the type name, shows the effect image or, when none is set, the empty
     * placeholder, and reloads loadList from the model into the grid; runs at start and again
     * after the info reply.
     */
    private void initInfo() {
        tvType.setText("您" + secondTypeModel.getTypeName() + "的搭配信息如下");
        if (TextUtils.isEmpty(collocationModel.getEffectImg())) {
            ivEffect.setVisibility(View.GONE);
            llNull.setVisibility(View.VISIBLE);
        } else {
            ivEffect.setVisibility(View.VISIBLE);
            llNull.setVisibility(View.GONE);
            J.image().load(ctx, collocationModel.getEffectImg(), ivEffect);
        }

        loadList = collocationModel.getClothesList();
        adapter.NotifyDataChanged(loadList);
    }

    //查询
    private void info() {
        // HomeFragment.isConsultant is sent as the wardrobe type with the info, delete and update
        // requests alike.
        int wardrobeType = HomeFragment.isConsultant;
        J.http().post(Urls.COLLOCATION_INFO, ctx, params.collocation(collocationModel.getCollocationId(), wardrobeType)
                , new HttpCallback<Respond<CollocationModel>>(ctx) {
                    @Override
                    public void success(Respond<CollocationModel> res, Call call, Response response, boolean isCache) {
                        CollocationModel temp = res.getData();
                        // Only non-empty fields from the reply overwrite the model, so a blank
                        // effect image, id or cover keeps the value that was passed in.
                        if (TextUtils.isEmpty(temp.getEffectImg()) == false) {
                            collocationModel.setEffectImg(temp.getEffectImg());
                        }
                        if (TextUtils.isEmpty(temp.getCollocationId()) == false) {
                            collocationModel.setCollocationId(temp.getCollocationId());
                        }
                        if (TextUtils.isEmpty(temp.getImgCover()) == false) {
                            collocationModel.setImgCover(temp.getImgCover());
                        }
                        initInfo();
                    }
                });
    }

    // 删除搭配
    private void del() {
        int wardrobeType = HomeFragment.isConsultant;
        J.http().post(Urls.COLLOCATION_DEL, ctx, params.collocation(collocationModel.getCollocationId(), wardrobeType)
                , new HttpCallback<Respond<String>>(ctx) {
                    @Override
                    public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                        showToast(res.getMsg());
                        // Closes the screen only after the server confirms; the message shown is
                        // the server's own text.
                        finish();
                    }
                });
    }

    // 修改搭配
    private void update() {
        int wardrobeType = HomeFragment.isConsultant;
        // collocationUpdate receives editList as it stands, which in edit mode still ends with the
        // null add cell, along with the collocation and the type id.
        J.http().post(Urls.COLLOCATION_UPDATE, ctx, params.collocationUpdate(collocationModel, editList, secondTypeModel.getTypeId(), wardrobeType)
                , new HttpCallback<Respond<String>>(ctx) {
                    @Override
                    public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                        showToast(res.getMsg());
                        finish();
                    }
                });
    }

    //上传图片
    private void upImg(String path) {
        J.http().postFile(Urls.UP_IMG, ctx, path, new HttpCallback<Respond<ImageModel>>(ctx) {

            @Override
            public void success(Respond<ImageModel> res, Call call, Response response, boolean isCache) {
                // The uploaded path is stored in the model and displayed at once; it reaches the
                // server only when update posts collocationModel.
                collocationModel.setEffectImg(res.getData().getImgPath());
                ivEffect.setVisibility(View.VISIBLE);
                llNull.setVisibility(View.GONE);
                J.image().load(ctx, collocationModel.getEffectImg(), ivEffect);
            }
        });
    }

}
