/*
 * Edits an existing booking using the same layout as the booking screen, with the back button made
 * visible. It receives orderId, chooseTime and areaId from the launch map. It rebuilds the address
 * text from the local area database by walking parent ids, and shows the previous time. The banner
 * starts empty and is refreshed by load() through update(). Either menu button sends ORDER_MODIFY
 * with the current area, type, time and orderId, and closes on success. No login, profile or time
 * check is made here.
 */
package com.up.wardrobe.ui.order;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.up.common.J;
import com.up.common.db.AreaModel;
import com.up.common.db.DBManager;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.widget.TimeSelectDialog;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Constants;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.BannerModel;
import com.up.wardrobe.ui.ChooseAreaActivity;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.home.BannerDetActivity;
import com.up.wardrobe.utils.BannerLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 修改预约 参照预约界面
 */
public class OrderModifyActivity extends BaseFragmentActivity {
    List<BannerModel> bannerList = new ArrayList<>();
    private Banner banner;
    private TextView tvAddress;
    private TextView tvTime;
    /**
     * areaId and chooseTime start from the launch map and are overwritten by the area picker and
     * the time dialog.
     */
    private String areaId = "", chooseTime = "", orderId;

    @Override
    protected int getContentViewId() {
        return R.layout.fra_order;
    }

    @Override
    protected void initView() {
        // The shared layout's back button is shown only on this screen.
        bind(R.id.back).setVisibility(View.VISIBLE);
        banner = bind(R.id.banner);
        tvAddress = bind(R.id.tv_address);
        tvTime = bind(R.id.tv_time);
    }

    @Override
    protected void initData() {
        orderId = (String) getMap().get("orderId");
        chooseTime = (String) getMap().get("chooseTime");
        areaId = (String) getMap().get("areaId");
        // Needs areaId already read from the map, since it resolves names from that code.
        initArea();
        if (!TextUtils.isEmpty(chooseTime)) {
            tvTime.setText(chooseTime);
        }
        // The banner is started with the empty list, so load() can later swap data in with
        // update().
        banner.setImages(bannerList);
        banner.setImageLoader(new BannerLoader());
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        banner.start();
        load();

    }

    @Override
    protected void initEvent() {
        bind(R.id.tv_menu1).setOnClickListener(this);
        bind(R.id.tv_menu2).setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes the list last passed to the banner by load().
                BannerModel bannerModel = bannerList.get(position);
                if (bannerModel.getType() == 1) {// 外链
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        String url = bannerModel.getLinkUrl();
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        showToast("链接出错！");
                    }
                } else if (bannerModel.getType() == 3) {// 借口数据
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("bannerModel", bannerModel);
                    gotoActivity(BannerDetActivity.class, map);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As in the booking screen, only the result code is checked, and the separator depends on
        // province equalling city.
        if (resultCode == Constants.RESULT_CODE_AREA) {
            String proName = data.getStringExtra("proName");
            String cityName = data.getStringExtra("cityName");
            String areaName = data.getStringExtra("areaName");
            areaId = data.getStringExtra("areaId");
            if (proName.equals(cityName)) {
                tvAddress.setText(proName + "、" + areaName);
            } else {
                tvAddress.setText(proName + "  " + cityName + "  " + areaName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu1:
                order("1");
                break;
            case R.id.tv_menu2:
                order("2");
                break;
            case R.id.tv_address:
                Intent intent = new Intent();
                intent.setClass(ctx, ChooseAreaActivity.class);
                startActivityForResult(intent, 10001);
                break;
            case R.id.tv_time://时间
                TimeSelectDialog timeSelectDialog = new TimeSelectDialog(ctx, true);
                timeSelectDialog.setTimeListener(new TimeSelectDialog.TimeListener() {
                    @Override
                    public void getTime(String time) {
                        chooseTime = time;
                        tvTime.setText(time);
                    }
                });
                timeSelectDialog.show();
                break;
        }
    }

    private void load() {
        J.http().post(Urls.BANNER_LIST, ctx, null, new HttpCallback<Respond<List<BannerModel>>>(ctx) {
            @Override
            public void success(Respond<List<BannerModel>> s, Call call, Response response, boolean isCache) {
                bannerList = s.getData();
                // update() swaps the data on the banner that initData already started.
                banner.update(bannerList);
            }
        });
    }

    /**
     * 提交修改后的预约
     *
     * @param type 预约类型，"1" 或 "2"
     */
    public void order(final String type) {

        // Sends whatever areaId and chooseTime hold now, so unchanged fields keep the values
        // passed in.
        J.http().post(Urls.ORDER_MODIFY, ctx, params.orderModify(areaId, type, chooseTime, orderId), new HttpCallback<Respond<String>>(ctx) {
            @Override
            public void success(Respond<String> s, Call call, Response response, boolean isCache) {
                showToast(s.getMsg());
                finish();
            }
        });
    }

    public void initArea() {
        // With no area code the address view is left as the layout defines it.
        if (TextUtils.isEmpty(areaId)) return;
        try {
            // Three lookups walk up the area tree: the district by code, then its parent as the
            // city, then the city's parent as the province.
            AreaModel area = DBManager.getInstance().queryByCode(areaId);
            AreaModel city = DBManager.getInstance().queryByCode(area.getAr_parent_id() + "");
            AreaModel pro = DBManager.getInstance().queryByCode(city.getAr_parent_id() + "");
            String areaName = area.getAr_name();
            String cityName = city.getAr_name();
            String proName = pro.getAr_name();
            // Same formatting as the picker result: "、" when province equals city, double spaces
            // otherwise.
            if (proName.equals(cityName)) {
                tvAddress.setText(proName + "、" + areaName);
            } else {
                tvAddress.setText(proName + "  " + cityName + "  " + areaName);
            }
        } catch (Exception e) {

        }
    }
}
