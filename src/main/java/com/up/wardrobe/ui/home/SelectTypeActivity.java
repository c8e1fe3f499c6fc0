/*
 * Shows the clothing categories in a grid, each with its image and item count, loaded from the
 * server when the screen opens. The loaded types are also stored through ClothesModel. Tapping a
 * category opens its detail screen for a result. A result code of 11 from there is passed back to
 * this screen's caller, and this screen closes.
 */
package com.up.wardrobe.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.up.common.J;
import com.up.common.base.CommonAdapter;
import com.up.common.base.SerializableMap;
import com.up.common.base.ViewHolder;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.ClothesModel;
import com.up.wardrobe.ui.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SelectTypeActivity extends BaseFragmentActivity {
    /**
     * Reassigned to the server's list on load, so item taps index the list the grid shows.
     */
    private List<ClothesModel> clothesModelList = new ArrayList<>();
    private GridView gvClassification;
    private CommonAdapter<ClothesModel> clothesModelCommonAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.act_choose_type;
    }

    @Override
    protected void initView() {
        gvClassification = bind(R.id.gv_classification);
    }

    @Override
    protected void initData() {
        clothesModelCommonAdapter = new CommonAdapter<ClothesModel>(ctx, clothesModelList, R.layout.gv_item_classification) {
            @Override
            public void convert(ViewHolder vh, ClothesModel item, int position) {
                vh.setImageByUrl(R.id.iv, item.getTypeImg());
                // A category "Coat" holding 3 items reads "Coat:3".
                vh.setText(R.id.tv, item.getTypeName() + ":" + item.getClothesNum());
            }
        };
        gvClassification.setAdapter(clothesModelCommonAdapter);
        // Loaded once, when the screen starts.
        loadType();
    }

    @Override
    protected void initEvent() {
        gvClassification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = new HashMap<>();
                map.put("Clothes", clothesModelList.get(position));
                // The detail screen gets the tapped category and an "idAdd" flag set to true.
                map.put("idAdd", true);
                Intent intent = new Intent();
                intent.setClass(SelectTypeActivity.this, ClothesTypeDetActivity.class);
                // The map is wrapped in a SerializableMap under the key "Map" so it can travel in
                // the intent's extras.
                SerializableMap serializableMap = new SerializableMap();
                serializableMap.setMap(map);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Map", serializableMap);
                intent.putExtras(bundle);
                // Request code 11 marks this launch, so onActivityResult can tell its result
                // apart.
                startActivityForResult(intent, 11);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void loadType() {
        J.http().post(Urls.CLOTHES_TYPE,ctx,
                params.clothesType(),
                new HttpCallback<Respond<List<ClothesModel>>>(ctx) {
                    @Override
                    public void success(Respond<List<ClothesModel>> res, Call call, Response response, boolean isCache) {
                        clothesModelList = res.getData();
                        // The type list is stored through ClothesModel before the grid is
                        // refreshed.
                        ClothesModel.saveType(clothesModelList);
                        clothesModelCommonAdapter.NotifyDataChanged(clothesModelList);
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must be 11. The detail screen's data is then
        // sent on unchanged with result code 11, and this screen closes so the caller receives it
        // directly.
        if (resultCode == 11) {
            switch (requestCode) {
                case 11:
                    setResult(11, data);
                    finish();
                    break;
            }
        }
    }
}
