/*
 * Lets the user pick a province, then a city, then a district from the local area database, or
 * take the located area shown at the top. One adapter shows the list for the current level, and
 * `level` decides what a tap and the back button do. Each pick adds extras to the shared Intent
 * `it`, which is returned with Constants.RESULT_CODE_AREA. A final district pick also saves the
 * chosen names, id and a flag through SPUtil. initLocation fills the header from stored values, or
 * starts a location lookup when any of them is missing.
 */
package com.up.wardrobe.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.up.common.base.CommonAdapter;
import com.up.common.base.ViewHolder;
import com.up.common.db.AreaModel;
import com.up.common.db.DBManager;
import com.up.common.utils.SPUtil;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Constants;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseAreaActivity extends BaseFragmentActivity {

    private TextView tvTitle;
    private TextView tvTitle2;
    private ListView lv;
    private String province;
    private String city;
    private String area;
    private String areaId;
    /**
     * Depth of the list now shown: 0 provinces, 1 cities, 2 districts.
     */
    private int level = 0;
    private CommonAdapter<AreaModel> adapter;
    private TextView tvArea;
    /**
     * Lists are kept per level so the back button can restore a level without querying again.
     */
    private List<AreaModel> provinces = new ArrayList<>();
    private List<AreaModel> cities = new ArrayList<>();
    private List<AreaModel> districts = new ArrayList<>();
    /**
     * Picked names, each followed by two spaces; picking A, then B, then C gives "A  B  C  ",
     * which is saved on the final pick.
     */
    private String chooseArea="";

    @Override
    protected int getContentViewId() {
        return R.layout.act_choose_area;
    }

    @Override
    protected void initView() {
        tvTitle = bind(R.id.tv_title);
        tvTitle2 = bind(R.id.tv_title2);
        tvArea = bind(R.id.tv_content);
        lv = bind(R.id.lv);
    }

    @Override
    protected void initData() {
        // Runs before the list is built, so the header shows stored or located values from the
        // start.
        initLocation();

        if (level == 0) {
            // query takes a parent id (a tapped item's id yields its children below), and 0 yields
            // the top-level provinces.
            provinces = DBManager.getInstance().query(0);
            tvTitle2.setText("选择省份");
        }

        // The same adapter serves every level; NotifyDataChanged swaps in the new list.
        adapter = new CommonAdapter<AreaModel>(ctx, provinces, R.layout.item_lv_area) {
            @Override
            public void convert(ViewHolder vh, AreaModel item, int position) {
                vh.setText(R.id.tv_name, item.getAr_name());
            }
        };
        lv.setAdapter(adapter);

    }

    @Override
    protected void initEvent() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, so it belongs to the list of the current level.
                AreaModel areaModel = (AreaModel) parent.getAdapter().getItem(position);
                tvTitle.setText("已选城市");
                // After any manual tap, a tap on the header shows the "choose area" toast rather
                // than returning the located values, until initLocation runs again.
                province=null;
                city=null;
                area=null;
                if (level == 0) {
                    tvTitle2.setText("选择城市");
                    tvArea.setText(areaModel.getAr_name() + "、");
                    chooseArea=areaModel.getAr_name() + "  ";

                    // proName stays on `it` so the back button can rebuild the header from it at
                    // level 2.
                    it.putExtra("proName", areaModel.getAr_name());
                    cities = DBManager.getInstance().query(areaModel.getAr_id());
                    level = 1;
                    adapter.NotifyDataChanged(cities);
                } else if (level == 1) {
                    tvTitle2.setText("选择区县");
                    tvArea.setText(tvArea.getText().toString() + areaModel.getAr_name() +
                            "、");
                    chooseArea+=areaModel.getAr_name() + "  ";

                    it.putExtra("cityName", areaModel.getAr_name());

                    districts = DBManager.getInstance().query(areaModel.getAr_id());

                    level = 2;
                    adapter.NotifyDataChanged(districts);
                } else {
                    it.putExtra("areaName", areaModel.getAr_name());
                    // The id is turned into a string by concatenation, as in the header-tap path.
                    it.putExtra("areaId", "" + areaModel.getAr_id());
                    // The result must be set before finish so the caller receives it.
                    setResult(Constants.RESULT_CODE_AREA, it);
                    chooseArea+=areaModel.getAr_name() + "  ";
                    SPUtil.put(ctx,Constants.SP_KEY_CHOOSE_AREA,chooseArea);
                    SPUtil.put(ctx,Constants.SP_KEY_CHOOSE_AREA_ID,areaModel.getAr_id());
                    SPUtil.put(ctx,Constants.SP_KEY_CHOOSE_AREA_IS,true);
                    finish();
                }
            }
        });
        bind(R.id.iv_back).setOnClickListener(this);
        tvArea.setOnClickListener(this);
    }

    /**
     * Shared by both result paths; extras from earlier levels stay on it, and later picks
     * overwrite keys of the same name.
     */
    Intent it = new Intent();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            if (level == 0) {
                finish();
            } else if (level == 1) {
                // Going back to provinces also re-runs initLocation, which resets the header title
                // and reloads the located values.
                level = 0;
                adapter.NotifyDataChanged(provinces);
                initLocation();
            } else if (level == 2) {
                level = 1;
                adapter.NotifyDataChanged(cities);
                // The city picked before is dropped, so the next pick replaces it.
                tvArea.setText(it.getStringExtra("proName") + "、");
                chooseArea = it.getStringExtra("proName") + "  ";
            }
        } else if (v.getId() == R.id.tv_content) {
            // The header tap returns the located area only when all four values are non-empty.
            if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)
                    || TextUtils.isEmpty(area) || TextUtils.isEmpty(areaId)) {
                showToast("请选择城市区域");
            } else {
                it.putExtra("proName", province);
                it.putExtra("cityName", city);
                it.putExtra("areaName", area);
                it.putExtra("areaId", "" + areaId);
                setResult(Constants.RESULT_CODE_AREA, it);
                finish();
            }
        }
    }

    // 定位
    private void initLocation() {
        tvTitle.setText("定位城市");
        //获取位置
        province = (String) SPUtil.get(ctx, Constants.SP_KEY_PROVINCE, "");
        city = (String) SPUtil.get(ctx, Constants.SP_KEY_CITY, "");
        area = (String) SPUtil.get(ctx, Constants.SP_KEY_AREA, "");
        areaId = (String) SPUtil.get(ctx, Constants.SP_KEY_AREA_CODE, "");
        // If any stored value is missing, a location lookup starts and its callback fills the
        // fields.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)
                || TextUtils.isEmpty(area) || TextUtils.isEmpty(areaId)) {
            tvArea.setText("定位中...");
            LocationUtils locationUtils = new LocationUtils();
            locationUtils.setCallBack(new LocationUtils.LocationListener() {
                @Override
                public void callback(String pro, String city1, String area1, String areaId1) {
                    // A pick made before the location arrived stands; the located values come
                    // back from SharedPreferences when the user returns to the provinces.
                    if (level != 0) {
                        return;
                    }
                    province = pro;
                    city = city1;
                    area = area1;
                    areaId = areaId1;
                    // If province, city and area all come back empty, the header keeps showing the
                    // "locating" text.
                    if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city) &&
                            TextUtils.isEmpty(area)) {
                        tvArea.setText("定位中...");
                    } else {
                        // When province and city are equal, only two parts are shown: province
                        // "X", city "X", area "Y" displays "X、Y".
                        if (province.equals(city)) {
                            tvArea.setText(province + "、" + area);
                        } else {
                            tvArea.setText(province + "、" + city + "、" + area);
                        }


                        // Saves chooseArea as it stands at level 0, together with the located id
                        // and the chosen flag.
                        SPUtil.put(ctx,Constants.SP_KEY_CHOOSE_AREA,chooseArea);
                        SPUtil.put(ctx,Constants.SP_KEY_CHOOSE_AREA_ID,areaId1);
                        SPUtil.put(ctx,Constants.SP_KEY_CHOOSE_AREA_IS,true);
                    }
                }
            });
            locationUtils.location();
        } else {
            // Stored values are all present, so they are shown without locating.
            if (province.equals(city)) {
                tvArea.setText(province + "、" + area);
            } else {
                tvArea.setText(province + "、" + city + "、" + area);
            }
        }
    }

}
