/*
 * Hosts the four bottom tabs, each swapping a fresh fragment into fl_content; the fourth tab sends
 * users who are not logged in to LoginActivity instead. A broadcast with BROAD_ACTION_INDEX lets
 * other screens pick a tab by index. At start the activity asks the server for a newer version and
 * can start DownAPKService to download it. A fifth bottom button creates an order and opens
 * payment. On each resume it refreshes the user profile when the invitation code is empty.
 * Pressing back twice within two seconds exits the process.
 */
package com.up.wardrobe.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.utils.AppUtil;
import com.up.common.utils.GDLocation;
import com.up.common.utils.SPUtil;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Constants;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.OrderModel;
import com.up.wardrobe.model.UserModel;
import com.up.wardrobe.model.VersionModel;
import com.up.wardrobe.service.DownAPKService;
import com.up.wardrobe.ui.base.BaseFragment;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.base.widget.TipDialog;
import com.up.wardrobe.ui.base.widget.imgsel.ImgSelActivity;
import com.up.wardrobe.ui.home.HomeFragment;
import com.up.wardrobe.ui.mine.LoginActivity;
import com.up.wardrobe.ui.mine.MineFragment;
import com.up.wardrobe.ui.order.OrderFragment;
import com.up.wardrobe.ui.order.OrderPayHHYXActivity;
import com.up.wardrobe.ui.say.SayFragment;
import com.up.wardrobe.utils.AlbumUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MainActivity extends BaseFragmentActivity {

    private LinearLayout ll01;
    private LinearLayout ll02;
    private LinearLayout ll03;
    private LinearLayout ll04;
    private ImageView iv01;
    private ImageView iv02;
    private ImageView iv03;
    private ImageView iv04;
    private TextView tv01;
    private TextView tv02;
    private TextView tv03;
    private TextView tv04;
    /**
     * Tab views are held by index 0–3; initView fills them, and they must be filled before
     * initEvent's loop reads them.
     */
    private LinearLayout[] lls = new LinearLayout[4];
    private ImageView[] ivs = new ImageView[4];
    private TextView[] tvs = new TextView[4];
    private ReceiveBroadCast receiveBroadCast;
    private BaseFragment[] fragments = new BaseFragment[4];

    @Override
    protected int getContentViewId() {
        return R.layout.act_main;
    }

    @Override
    protected void initView() {
        ll01 = bind(R.id.ll_bottom_01);
        ll02 = bind(R.id.ll_bottom_02);
        ll03 = bind(R.id.ll_bottom_03);
        ll04 = bind(R.id.ll_bottom_04);
        iv01 = bind(R.id.iv_bottom_1);
        iv02 = bind(R.id.iv_bottom_2);
        iv03 = bind(R.id.iv_bottom_3);
        iv04 = bind(R.id.iv_bottom_4);
        tv01 = bind(R.id.tv_bottom_1);
        tv02 = bind(R.id.tv_bottom_2);
        tv03 = bind(R.id.tv_bottom_3);
        tv04 = bind(R.id.tv_bottom_4);
        lls[0] = ll01;
        lls[1] = ll02;
        lls[2] = ll03;
        lls[3] = ll04;
        ivs[0] = iv01;
        ivs[1] = iv02;
        ivs[2] = iv03;
        ivs[3] = iv04;
        tvs[0] = tv01;
        tvs[1] = tv02;
        tvs[2] = tv03;
        tvs[3] = tv04;
    }

    @Override
    protected void initData() {
        GDLocation location = new GDLocation(getApplication());
        location.setLocationListener(new GDLocation.LocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                String area = aMapLocation.getAddress();
            }
        });

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.BROAD_ACTION_INDEX);
        registerReceiver(receiveBroadCast, filter);

        setBottomSelected(0);

        // Sends the installed version code; the success callback compares it again with the
        // server's code.
        getVersion(AppUtil.getVersionCode(ctx));

    }

    @Override
    protected void initEvent() {

        for (int i = 0; i < 4; i++) {
            // A final copy gives each anonymous listener its own tab index.
            final int index = i;
            lls[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setBottomSelected(index);
                }
            });
        }

        bind(R.id.ll_bottom_05).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(boolean) SPUtil.get(ctx, Constants.SP_KEY_IS_LOGIN, false)) {
                    // Stores index 3 before opening login, as the tab-3 path does.
                    SPUtil.put(ctx, Constants.SP_KEY_LOGIN_INDEX, 3);
                    gotoActivity(LoginActivity.class, null);
                } else {
                    // Creates an order with the user's area id and type "3"; on success it opens
                    // payment with orderType 2, the returned money and id, and the current time
                    // formatted as "yyyy-MM-dd HH:mm:ss".
                    J.http().post(Urls.ORDER_ADD, ctx,
                            params.orderAdd(UserModel.get().getAreaId(), "3", null),
                            new HttpCallback<Respond<OrderModel>>(ctx) {
                                @Override
                                public void success(Respond<OrderModel> s, Call call, Response response, boolean isCache) {
                                    OrderModel orderModel = s.getData();
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("orderType", 2);
                                    Date currentTime = new Date();
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    map.put("money", orderModel.getOrderMoney());
                                    map.put("orderId", orderModel.getOrderId());
                                    map.put("time", formatter.format(currentTime));
                                    gotoActivity(OrderPayHHYXActivity.class, map);
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK album result with data counts; the first selected path is saved under
        // "_temp_", and "_is_" is set to true.
        if (requestCode == AlbumUtils.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String path = data.getStringArrayListExtra(ImgSelActivity.INTENT_RESULT).get(0);
            SPUtil.put(ctx, "_temp_", path);
            SPUtil.put(ctx, "_is_", true);
        }
    }

    /**
     * Passes a result to a fragment and, recursively, to every non-null child fragment. The mask
     * keeps the low 16 bits, where the support library puts the fragment's own request code when
     * the call went through the activity; for example 0x10005 & 0xFFFF gives 5.
     */
    private void handleResult(Fragment frag, int requestCode, int resultCode, Intent data) {
        frag.onActivityResult(requestCode & 0xFFFF, resultCode, data);
        List<Fragment> frags = frag.getChildFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment f : frags) {
                if (f != null) {
                    handleResult(f, requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Static flag for the double-back exit; the Handler below clears it when its delayed message
     * arrives.
     */
    private static boolean isExit = false;
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The first back press sets the flag, shows a toast and schedules a reset after 2000
            // ms; a second press before the reset finishes and ends the process.
            if (!isExit) {
                isExit = true;
                showToast("再按一次退出程序");
                mHandler.sendEmptyMessageDelayed(0, 2000);
            } else {
                finish();
                System.exit(0);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Returns false for back presses, so they never reach the default handling that would
        // close the activity.
        return false;
    }

    private void setBottomSelected(int index) {
        // New fragment instances are made on every call, and replace drops the previous one, so a
        // tab's state is not kept across switches.
        BaseFragment[] fragments = new BaseFragment[]{
                new HomeFragment(),
                new OrderFragment(),
                new SayFragment(),
                new MineFragment()
        };

        // All tabs are cleared first, so only the chosen one ends up highlighted.
        for (int i = 0; i < 4; i++) {
            lls[i].setSelected(false);
            ivs[i].setSelected(false);
            tvs[i].setSelected(false);
        }

        // On the login redirect no tab stays highlighted and the content is left unchanged.
        if (!(boolean) SPUtil.get(ctx, Constants.SP_KEY_IS_LOGIN, false) && index == 3) {
            SPUtil.put(ctx, Constants.SP_KEY_LOGIN_INDEX, 3);
            gotoActivity(LoginActivity.class, null);
        } else {
            lls[index].setSelected(true);
            ivs[index].setSelected(true);
            tvs[index].setSelected(true);
            // commitAllowingStateLoss lets the switch happen even after state was saved, such as
            // when a broadcast arrives while the activity is in the background, instead of
            // throwing IllegalStateException.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_content, fragments[index])
                    .commitAllowingStateLoss();
        }
    }

    private BaseFragment currentFragment = null;

    /**
     * Hide/show switching: a fragment is added on first use and then only hidden or shown, so its
     * state is kept; currentFragment records the visible one.
     */
    private void switchFragment(BaseFragment to) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment == null) {
            transaction.add(R.id.fl_content, to).commit();
        } else if (currentFragment != to) {
            if (!to.isAdded()) {
                transaction.hide(currentFragment).add(R.id.fl_content, to)
                        .commitAllowingStateLoss();
            } else {
                transaction.hide(currentFragment).show(to).commitAllowingStateLoss();
            }
        }
        currentFragment = to;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiveBroadCast);
    }


    /**
     * 广播接受者
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The index defaults to 0; values outside 0–3 are ignored, so setBottomSelected never
            // indexes past the arrays.
            int index = intent.getIntExtra(Constants.IN_KEY_INDEX, 0);
            if (index < 0 || index >= lls.length) {
                return;
            }
            setBottomSelected(index);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //判断最新信息
        if ((boolean) SPUtil.get(ctx, Constants.SP_KEY_IS_LOGIN, false)) {
            // Refetches the profile only while logged in and the invitation code is empty, then
            // saves the returned model.
            if (TextUtils.isEmpty(UserModel.get().getInvitationCode())) {
                J.http().post(Urls.USER_INFO, ctx, params.userId(),
                        new HttpCallback<Respond<UserModel>>(ctx) {
                            @Override
                            public void success(Respond<UserModel> res, Call call, Response response, boolean isCache) {
                                UserModel userModel = res.getData();
                                UserModel.save(userModel);
                            }
                        });
            }
        }
    }

    /**
     * 版本升级
     *
     * @param appCode 应用版本号
     */
    private void getVersion(int appCode) {
        // With no data the app is treated as current. Otherwise the installed code is compared
        // with appCode: installed 5 and server 6 shows the upgrade dialog, while "升级" starts
        // DownAPKService with the APK URL and a label made of the app name and version name.
        J.http().post(Urls.VERSION_GET, ctx, params.version(appCode),
                new HttpCallback<Respond<VersionModel>>(null) {
                    @Override
                    public void success(Respond<VersionModel> res, Call call, Response response, boolean isCache) {
                        final VersionModel versionModel = res.getData();
                        if (versionModel == null) {
                            showToast("当前版本为最新版本！");
                        } else {
                            int curVersionCode = AppUtil.getVersionCode(ctx);
                            if (curVersionCode >= versionModel.getAppCode()) {
                                showToast("当前为最新版本！");
                            } else {
                                TipDialog dialog = new TipDialog(ctx);
                                dialog.setCallback(new TipDialog.TipCallback() {
                                    @Override
                                    public void cancel() {
                                    }

                                    @Override
                                    public void sure() {
                                        Intent intent = new Intent(MainActivity.this, DownAPKService.class);
                                        intent.putExtra("apk_url", versionModel.getAppUrl());
                                        intent.putExtra("apk_version", getString(R.string.app_name) + " " + versionModel.getVersionName());
                                        startService(intent);
                                    }
                                });
                                dialog.setTip("版本升级", versionModel.getAppDesc(), "取消", "升级");
                                dialog.show();
                            }
                        }
                    }
                });
    }

}
