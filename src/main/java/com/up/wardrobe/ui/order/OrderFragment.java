/*
 * Booking screen for creating an appointment. initData restores the saved area from
 * SharedPreferences and loads the banner list, and onResume refetches the user whenever logged in.
 * The area picker and the time dialog fill areaId and chooseTime. The two menu buttons call
 * order() with type "1" or "2". order() checks login, profile completeness and that the time lies
 * in the future. It then asks the server whether a consultant is set, creates the order, and opens
 * OrderPayNormalActivity with the order's money and id.
 */
package com.up.wardrobe.ui.order;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.utils.SPUtil;
import com.up.common.widget.TimeSelectDialog;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Constants;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.BannerModel;
import com.up.wardrobe.model.ConsultantModel;
import com.up.wardrobe.model.OrderModel;
import com.up.wardrobe.model.UserModel;
import com.up.wardrobe.ui.ChooseAreaActivity;
import com.up.wardrobe.ui.base.BaseFragment;
import com.up.wardrobe.ui.home.BannerDetActivity;
import com.up.wardrobe.ui.mine.LoginActivity;
import com.up.wardrobe.ui.mine.ProfileActivity;
import com.up.wardrobe.utils.BannerLoader;
import com.up.wardrobe.utils.DateUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 预约
 */
public class OrderFragment extends BaseFragment {
    /**
     * Replaced wholesale by load(). The banner click handler indexes into this list, so it must be
     * the same list that was handed to the banner.
     */
    List<BannerModel> bannerList = new ArrayList<>();
    private Banner banner;
    private TextView tvAddress;
    private TextView tvTime;
    /**
     * areaId comes from preferences or from the area picker. chooseTime stays empty until the time
     * dialog returns a value.
     */
    private String areaId = "", chooseTime = "";
    /**
     * Filled only by getInfo() while logged in. order() reads it after the login check, and the
     * user saved last (UserModel.get()) until a getInfo() response has arrived.
     */
    private UserModel userModel;

    @Override
    protected int getContentViewId() {
        return R.layout.fra_order;
    }

    @Override
    protected void initView() {
        banner = bind(R.id.banner);
        tvAddress = bind(R.id.tv_address);
        tvTime = bind(R.id.tv_time);
    }

    @Override
    protected void initData() {
        // The area code is read separately from the names. The address text needs all three names,
        // but the code is kept even when they are missing.
        areaId = (String) SPUtil.get(ctx, Constants.SP_KEY_AREA_CODE, "");
        String province = (String) SPUtil.get(ctx, Constants.SP_KEY_PROVINCE, "");
        String city = (String) SPUtil.get(ctx, Constants.SP_KEY_CITY, "");
        String area = (String) SPUtil.get(ctx, Constants.SP_KEY_AREA, "");
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(area)) {// 当省/市/区都有值的时候才会展示
            // When province and city have the same name, the name is written once: province "A",
            // city "A", area "B" gives "A B".
            if (province.equals(city)) {
                tvAddress.setText(province + " " + area);
            } else {
                tvAddress.setText(province + " " + city + " " + area);
            }
        } else {
            tvAddress.setText("");
            tvAddress.setHint("请选择地址");
        }
        load();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the login or profile screen refreshes userModel
        // before the next order() call.
        getInfo();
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
                // position is an index into bannerList, which load() passed to the banner in the
                // same order.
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
        // The result is matched by its result code only, not by the request code 10001 used to
        // start the picker.
        if (resultCode == Constants.RESULT_CODE_AREA) {
            String proName = data.getStringExtra("proName");
            String cityName = data.getStringExtra("cityName");
            String areaName = data.getStringExtra("areaName");
            areaId = data.getStringExtra("areaId");
            // Names are joined with "、" when province equals city, and with double spaces
            // otherwise, so the picker's format differs from the one initData uses.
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
                intent.setClass(getActivity(), ChooseAreaActivity.class);
                startActivityForResult(intent, 10001);
                break;
            case R.id.tv_time://时间
                TimeSelectDialog timeSelectDialog = new TimeSelectDialog(ctx, true);
                timeSelectDialog.setTimeListener(new TimeSelectDialog.TimeListener() {
                    @Override
                    public void getTime(String time) {
                        // This raw string is what order() compares with the current time and sends
                        // with the order.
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
                // The list is assigned before setImages, so later clicks index the same data the
                // banner shows.
                bannerList = s.getData();
                banner.setImages(bannerList);
                banner.setImageLoader(new BannerLoader());
                banner.setBannerStyle(1);
                banner.setIndicatorGravity(6);
                banner.start();
            }
        });
    }

    /**
     * 先确认已设置咨询师，再提交预约并跳转支付
     *
     * @param type 预约类型，"1" 或 "2"
     */
    public void order(final String type) {
        // Not logged in: stores 1 under SP_KEY_LOGIN_INDEX, then opens the login screen instead of
        // booking.
        if (!(Boolean) SPUtil.get(ctx, Constants.SP_KEY_IS_LOGIN, false)) {
            showToast(getString(R.string.please_login));
            SPUtil.put(ctx, Constants.SP_KEY_LOGIN_INDEX, 1);
            gotoActivity(LoginActivity.class, null);
            return;
        }
        // An isWhole of 0 sends the user to the profile screen before any request is made.
        if ((userModel == null ? UserModel.get() : userModel).getIsWhole() == 0) {
            showToast("请先完善资料！");
            gotoActivity(ProfileActivity.class, null);
            return;

        }

        // 判断预约时间必须在现在的时间之后
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The current time is formatted as "yyyy-MM-dd HH:mm:ss" for compareDate. A result of 0 or
        // less, meaning equal or earlier, blocks the booking.
        String curTime = df.format(new Date());
        if (DateUtil.compareDate(chooseTime, curTime) <= 0) {
            showToast("预约时间应在当前时间之后！");
            return;
        }

        // The server reports the user's consultant. null data means none is set, and then no order
        // is created.
        J.http().post(Urls.CONSULTANT_INFO, ctx, params.userId(), new HttpCallback<Respond<ConsultantModel>>(ctx) {
            @Override
            public void success(Respond<ConsultantModel> res, Call call, Response response, boolean isCache) {
                if (res.getData() != null) {
                    // The order is created only inside the consultant callback, so both requests
                    // run in sequence, never in parallel.
                    J.http().post(Urls.ORDER_ADD, ctx, params.orderAdd(areaId, type, chooseTime), new HttpCallback<Respond<OrderModel>>(ctx) {
                        @Override
                        public void success(Respond<OrderModel> s, Call call, Response response, boolean isCache) {
                            OrderModel orderModel = s.getData();
                            // Type "1" maps to orderType 2 and every other type maps to 3. Both
                            // branches pass the same money and orderId to the pay screen.
                            if (type.equals("1")) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("orderType", 2);
                                map.put("money", orderModel.getOrderMoney());
                                map.put("orderId", orderModel.getOrderId());
                                gotoActivity(OrderPayNormalActivity.class, map);
                            } else {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("orderType", 3);
                                map.put("money", orderModel.getOrderMoney());
                                map.put("orderId", orderModel.getOrderId());
                                gotoActivity(OrderPayNormalActivity.class, map);
                            }
                        }
                    });
                } else {
                    showToast("请先设置您的个人形象咨询师");
                }

            }
        });


    }

    private void getInfo() {
        // Only fetched while logged in. The response replaces userModel and is persisted with
        // UserModel.save.
        if ((Boolean) SPUtil.get(ctx, Constants.SP_KEY_IS_LOGIN, false)) {
            J.http().post(Urls.USER_INFO, ctx, params.userId(), new HttpCallback<Respond<UserModel>>(ctx) {
                @Override
                public void success(Respond<UserModel> res, Call call, Response response, boolean isCache) {
                    userModel = res.getData();
                    UserModel.save(userModel);
                }
            });
        }
    }
}
