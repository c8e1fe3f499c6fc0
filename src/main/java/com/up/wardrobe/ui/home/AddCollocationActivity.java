/*
 * Screen for building an outfit. An occasion tag is chosen from second-level types loaded for
 * firstTypeId. Clothes are added through SelectTypeActivity results into gvClothes, and an effect
 * image is uploaded through the album picker. add() posts the occasion, the effect path and the
 * clothes ids. Both grids show lists that end with an add tile, and the result handlers insert new
 * entries in front of that tile.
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
import com.up.common.widget.FlowTagLayout;
import com.up.common.widget.MyGridView;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.ClothesModel;
import com.up.wardrobe.model.ImageModel;
import com.up.wardrobe.model.SecondTypeModel;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.base.adapter.TagAdapter;
import com.up.wardrobe.ui.base.widget.imgsel.ImgSelActivity;
import com.up.wardrobe.utils.AlbumUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AddCollocationActivity extends BaseFragmentActivity {

    /**
     * Grid slot in gvClothes that the SelectTypeActivity result is written to.
     */
    private int clothesPosition;
    /**
     * Single-check tag row whose positions index typeModelList.
     */
    private FlowTagLayout tag;
    private MyGridView gvClothes;
    private MyGridView gvEffect;
    private TagAdapter typeAdapter;
    /**
     * Filled by loadAllSecondType; its order matches the tag positions that onItemSelect reports.
     */
    private List<SecondTypeModel> typeModelList = new ArrayList<>();
    private CommonAdapter<ClothesModel> clothesAdapter;
    private List<ClothesModel> clothesList;
    private CommonAdapter<String> effectAdapter;
    private List<String> effectList;
    private int effectPosition;
    /**
     * Chooses which list an upload result updates; every gvEffect tap sets it to false.
     */
    private boolean isClothes = false;
    /**
     * Selected occasion id. It defaults to the first loaded type, is cleared when the tag
     * selection empties, and add() rejects it when empty.
     */
    private String typeId = "";
    private String firstTypeId = "";
    /**
     * Used as the request code for SelectTypeActivity and compared against the result code in
     * onActivityResult.
     */
    public static final int RESULT_CODE = 11;

    @Override
    protected int getContentViewId() {
        return R.layout.act_add_collocation;
    }

    @Override
    protected void initView() {
        tag = bind(R.id.tag);
        gvClothes = bind(R.id.gv_1);
        gvEffect = bind(R.id.gv_2);

    }

    @Override
    protected void initData() {
        clothesList = new ArrayList<>();
        effectList = new ArrayList<>();
        // Read from the base class's getMap() and cast to String; loadAllSecondType sends it to
        // the server.
        firstTypeId = (String) getMap().get("firstTypeId");

        // Each list ends with an add tile: null in clothesList and "add" in effectList. Real entries
        // always sit before it.
        clothesList.add(null);
        effectList.add("add");

        typeAdapter = new TagAdapter(ctx);
        // single-check mode
        tag.setTagCheckedMode(1);
        tag.setAdapter(typeAdapter);
        // Called after the adapter is attached, so the response callback can fill typeAdapter
        // directly.
        loadAllSecondType();

        clothesAdapter = new CommonAdapter<ClothesModel>(ctx, clothesList, R.layout.item_gv_image_select) {
            @Override
            public void convert(ViewHolder vh, ClothesModel item, final int position) {
                ImageView ivDel = vh.getView(R.id.iv_del);
                // The null add tile shows a fixed icon and hides the delete button; real items
                // show their ClothesImgZ image with delete visible.
                if (item == null) {
                    vh.setImageById(R.id.iv, R.mipmap.icon_181);
                    ivDel.setVisibility(View.GONE);
                } else {
                    vh.setImageByUrl(R.id.iv, item.getClothesImgZ());
                    ivDel.setVisibility(View.VISIBLE);
                    ivDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes by the position captured at bind time, then redraws the
                            // grid.
                            clothesList.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        };
        gvClothes.setAdapter(clothesAdapter);

        effectAdapter = new CommonAdapter<String>(ctx, effectList, R.layout.item_tb_image) {
            @Override
            public void convert(ViewHolder vh, String item, int position) {
                // The "add" entry is drawn as the add icon; any other entry is treated as an image
                // URL.
                if (item.equals("add")) {
                    vh.setImageById(R.id.iv, R.mipmap.icon_179);
                } else {
                    vh.setImageByUrl(R.id.iv, item);
                }
            }
        };
        gvEffect.setAdapter(effectAdapter);
    }

    @Override
    protected void initEvent() {
        tag.setOnTagSelectListener(new FlowTagLayout.OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // The first selected index picks the type id. An empty or null selection clears
                // typeId, which blocks add().
                if (selectedList != null && selectedList.size() > 0) {
                    typeId = typeModelList.get(selectedList.get(0)).getTypeId();
                } else {
                    typeId = "";
                }
            }
        });
        gvClothes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A size of 11 means ten clothes plus the add tile. At that size every tap,
                // including a tap on an existing item, only shows the limit toast.
                if (clothesList.size() == 11) {
                    showToast("服饰最多添加十张哦！");
                } else {
                    // Remembered so onActivityResult knows which cell the chosen clothes go into.
                    clothesPosition = position;
                    Intent intent = new Intent();
                    intent.setClass(AddCollocationActivity.this, SelectTypeActivity.class);
                    startActivityForResult(intent, RESULT_CODE);
                }
            }
        });
        gvEffect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                effectPosition = position;
                isClothes = false;
                // The last cell is the add tile and opens the picker. Any other cell removes that
                // image; for example, [img, "add"] with a tap at 0 becomes ["add"].
                if (effectList.size() - 1 == position) {
                    new AlbumUtils(ctx).init(1, false);
                } else {
                    effectList.remove(position);
                    effectAdapter.NotifyDataChanged(effectList);
                }
            }
        });
        bind(R.id.tv_sure).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AlbumUtils.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // Starts the upload of the first picked path; the result is applied in upImg's
            // callback.
            upImg(data.getStringArrayListExtra(ImgSelActivity.INTENT_RESULT).get(0));
        }

        // Continues only when resultCode equals RESULT_CODE (11), whatever the requestCode. An
        // album result with RESULT_OK returns here after its upload has started.
        if (resultCode == RESULT_OK || resultCode != RESULT_CODE) {
            return;
        }
        // Reads the id and the two image URLs sent back by SelectTypeActivity.
        String clothesId = data.getStringExtra("clothesId");
        String clothesZm = data.getStringExtra("clothesZ");
        String clothesFm = data.getStringExtra("clothesF");
        // Tapping the placeholder inserts before it, so it stays last; tapping an item overwrites
        // it in place. Example: clothesList = [A, null] with clothesPosition = 1 becomes [A, B, null].
        if (clothesPosition == clothesList.size() - 1) {
            ClothesModel clothesModel = new ClothesModel();
            clothesModel.setClothesId(clothesId);
            clothesModel.setClothesImgZ(clothesZm);
            clothesModel.setClothesImgF(clothesFm);
            clothesList.add(clothesPosition, clothesModel);
        } else {
            clothesList.get(clothesPosition).setClothesId(clothesId);
            clothesList.get(clothesPosition).setClothesImgZ(clothesZm);
            clothesList.get(clothesPosition).setClothesImgF(clothesFm);
        }
        // Redraws the clothes grid with the inserted or overwritten entry.
        clothesAdapter.NotifyDataChanged(clothesList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                add();
                break;
        }
    }

    private void upImg(String path) {
        J.http().postFile(Urls.UP_IMG, ctx, path, new HttpCallback<Respond<ImageModel>>(ctx) {
            @Override
            public void success(Respond<ImageModel> res, Call call, Response response, boolean isCache) {
                // isClothes is read when the response arrives, not when the upload starts.
                if (isClothes) {
                    // Stores the uploaded path on the clothes entry at clothesPosition.
                    clothesList.get(clothesPosition).setLocalImg(res.getData().getImgPath());
                    clothesAdapter.NotifyDataChanged(clothesList);
                } else {
                    // effectList holds at most one image and is rebuilt as [uploaded path, "add"].
                    effectList.clear();
                    effectList.add(res.getData().getImgPath());
                    effectList.add("add");
                    effectAdapter.NotifyDataChanged(effectList);
                }
            }
        });

    }

    private void loadAllSecondType() {
        J.http().post(Urls.SECOND_TYPE, ctx, params.secondType(firstTypeId), new HttpCallback<Respond<List<SecondTypeModel>>>(ctx) {
            @Override
            public void success(Respond<List<SecondTypeModel>> res, Call call, Response response, boolean isCache) {
                // Appends the loaded types and defaults typeId to the first one, so the form can
                // be submitted without tapping a tag.
                typeModelList.addAll(res.getData());
                if (!typeModelList.isEmpty()) {
                    typeId = typeModelList.get(0).getTypeId();
                }
                typeAdapter.clearAndAddAll(typeModelList);
            }
        });
    }

    private void add() {
        if (TextUtils.isEmpty(typeId)) {
            showToast("请选择场合！");
        } else if (clothesList.size() == 1) {
            showToast("请添加服饰！");
        } else {
            List<String> clothesIds = new ArrayList<>();
            // Skips the null tile. For example, [A, B, null] sends the ids of A and B.
            for (int i = 0; i < clothesList.size(); i++) {
                if (clothesList.get(i) != null) {
                    clothesIds.add(clothesList.get(i).getClothesId());
                }
            }
            // An effectList of size 1 holds only "add", so an empty string is sent in place of an
            // image.
            J.http().post(Urls.COLLOCATION_ADD, ctx, params.addCollocation(typeId, effectList.size() == 1 ? "" : effectList.get(0), clothesIds), new HttpCallback<Respond<String>>(ctx) {
                @Override
                public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                    showToast(res.getMsg());
                    finish();
                }
            });
        }
    }

}
