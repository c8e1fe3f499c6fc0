/*
 * Shows a grid of clothing categories, each labelled with its name and item count. On every
 * resume, loadType fetches the category list from Urls.CLOTHES_TYPE, passes it to
 * ClothesModel.saveType and hands it to the adapter. Tapping a category opens
 * ClothesTypeDetActivity with that category and "idAdd" false, so the detail screen is in browse
 * mode.
 */
package com.up.wardrobe.ui.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.up.common.J;
import com.up.common.base.CommonAdapter;
import com.up.common.base.ViewHolder;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.ClothesModel;
import com.up.wardrobe.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 衣橱分类
 */
public class ClothesTypeFragment extends BaseFragment {
    @Override
    protected int getContentViewId() {
        return R.layout.fra_clothes_type;
    }

    private GridView gvClassification;

    @Override
    protected void initView() {
        gvClassification = bind(R.id.gv_classification);
    }

    private CommonAdapter<ClothesModel> clothesModelCommonAdapter;

    private List<ClothesModel> clothesModelList = new ArrayList<>();

    @Override
    protected void initData() {
        clothesModelCommonAdapter = new CommonAdapter<ClothesModel>(ctx, clothesModelList, R.layout.gv_item_classification) {
            @Override
            public void convert(ViewHolder vh, ClothesModel item, int position) {
                vh.setImageByUrl(R.id.iv, item.getTypeImg());
                // The label is the name and count joined by a colon, such as "上衣:5".
                vh.setText(R.id.tv, item.getTypeName() + ":" + item.getClothesNum());
            }
        };
        gvClassification.setAdapter(clothesModelCommonAdapter);
    }

    @Override
    protected void initEvent() {
        gvClassification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = new HashMap<>();
                map.put("Clothes", clothesModelList.get(position));
                // false opens the detail screen in browse mode rather than picking mode.
                map.put("idAdd", false);
                ClothesTypeFragment.this.gotoActivity(ClothesTypeDetActivity.class, map);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadType();
    }

    @Override
    public void onClick(View v) {
    }


    private void loadType() {
        J.http().post(Urls.CLOTHES_TYPE, ctx, params.clothesType(), new HttpCallback<Respond<List<ClothesModel>>>(ctx) {
            @Override
            public void success(Respond<List<ClothesModel>> res, Call call, Response response, boolean isCache) {
                // The field is replaced, so the click handler's position lookup reads the same
                // list the adapter shows.
                clothesModelList = res.getData();

                // The fetched list goes to ClothesModel.saveType before the grid is refreshed.
                ClothesModel.saveType(clothesModelList);
                clothesModelCommonAdapter.NotifyDataChanged(clothesModelList);
            }
        });
    }
}
