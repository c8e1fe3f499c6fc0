/*
 * Shows a grid of the clothes in one type, given by the ClothesModel under "Clothes" in the launch
 * map, and refetches the list by its typeId on every resume. The "idAdd" flag picks the tap
 * behaviour. When it is false, the tap opens LookClothesActivity with the item's front and back
 * images. When it is true, the chosen id and images go back to the caller with result code 11 and
 * the screen finishes.
 */
package com.up.wardrobe.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.up.common.J;
import com.up.common.base.CommonAdapter;
import com.up.common.base.ViewHolder;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Params;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.ClothesModel;
import com.up.wardrobe.ui.ImagePagerActivity;
import com.up.wardrobe.ui.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ClothesTypeDetActivity extends BaseFragmentActivity {
    @Override
    protected int getContentViewId() {
        return R.layout.act_clothes_type_det;
    }


    private TextView tvTitle;
    private GridView gv;

    @Override
    protected void initView() {
        tvTitle = bind(R.id.tv_title);
        gv = bind(R.id.gv);
    }

    private List<ClothesModel> clothesModelList = new ArrayList<>();
    private CommonAdapter<ClothesModel> adapter;
    /**
     * Holds the type being listed; load() reads its typeId, so launches without a map leave it
     * null.
     */
    private ClothesModel clothesModel = null;

    @Override
    protected void initData() {
        Map<String, Object> map = getMap();
        if (map != null) {
            clothesModel = (ClothesModel) map.get("Clothes");
            tvTitle.setText(clothesModel.getTypeName());
            // The flag travels under the key "idAdd"; when true, taps return a choice instead of
            // opening the viewer.
            isAdd= (boolean) map.get("idAdd");
        }

        adapter = new CommonAdapter<ClothesModel>(ctx, clothesModelList, R.layout.gv_item_classification) {
            @Override
            public void convert(ViewHolder vh, ClothesModel item, int position) {
                // Each cell shows only the front image, with its text view hidden.
                vh.setImageByUrl(R.id.iv, item.getClothesImgZ());
                vh.getView(R.id.tv).setVisibility(View.GONE);
            }
        };

        gv.setAdapter(adapter);
    }
    private boolean isAdd = false;
    @Override
    protected void initEvent() {
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Collects the non-empty image URLs, front first and then back; an item with only
                // a back image gives a one-element list, and index 0 opens it.
                if (!isAdd) {
                    ArrayList<String> imgurl = new ArrayList<String>();
                    if (!TextUtils.isEmpty(clothesModelList.get(position).getClothesImgZ())) {
                        imgurl.add(clothesModelList.get(position).getClothesImgZ());
                    }
                    if (!TextUtils.isEmpty(clothesModelList.get(position).getClothesImgF())) {
                        imgurl.add(clothesModelList.get(position).getClothesImgF());
                    }
                    Intent intent = new Intent(ctx, LookClothesActivity.class);
                    intent.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, imgurl);
                    intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, 0);
                    intent.putExtra("clothesId", clothesModelList.get(position).getClothesId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("clothesId", clothesModelList.get(position).getClothesId());
                    intent.putExtra("clothesZ", clothesModelList.get(position).getClothesImgZ());
                    intent.putExtra("clothesF", clothesModelList.get(position).getClothesImgF());
                    // The caller receives the id and both image paths under "clothesId",
                    // "clothesZ" and "clothesF", with result code 11.
                    setResult(11, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is refetched on every resume, not only on first display.
        load();
    }

    private void load() {
        J.http().post(Urls.CLOTHES_LIST, ctx, new Params().clothesList(clothesModel.getTypeId()), new HttpCallback<Respond<List<ClothesModel>>>(ctx) {
            @Override
            public void success(Respond<List<ClothesModel>> res, Call call, Response response, boolean isCache) {
                // The field is replaced by the response list; click handling reads this field, so
                // positions match what the adapter was just given.
                clothesModelList = res.getData();
                // An empty list shows the tv_null view and hides the grid.
                if (clothesModelList.isEmpty()) {
                    bind(R.id.tv_null).setVisibility(View.VISIBLE);
                    gv.setVisibility(View.GONE);
                } else {
                    bind(R.id.tv_null).setVisibility(View.GONE);
                    gv.setVisibility(View.VISIBLE);
                }
                adapter.NotifyDataChanged(clothesModelList);
            }
        });
    }
}
