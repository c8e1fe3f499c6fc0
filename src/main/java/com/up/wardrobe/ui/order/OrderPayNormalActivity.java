/*
 * Runs the checkout screen for one order, letting the user pay by Alipay, WeChat Pay or wallet
 * balance. initData reads the incoming map, fills the labels and the order or course id for the
 * order type, registers a receiver for the WeChat result broadcast and loads the balance. The pay
 * button sends the same order parameters to a different endpoint for each method. Each method
 * reports its outcome in its own way: a handler message for Alipay, a broadcast for WeChat, the
 * HTTP reply for balance. Each path then opens PayResActivity, except for order type 5, and closes
 * this screen.
 */
package com.up.wardrobe.ui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.pay.ali.PayResult;
import com.up.common.pay.ali.PayRunnable;
import com.up.common.utils.L;
import com.up.wardrobe.R;
import com.up.wardrobe.model.AliPayModel;
import com.up.wardrobe.model.CourseModel;
import com.up.wardrobe.model.WxPayModel;
import com.up.wardrobe.ui.base.BaseFragmentActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class OrderPayNormalActivity extends BaseFragmentActivity {
    private TextView tvTitle, tvStart, tvEnd, tvAddress, tvTotal;
    private ImageView ivWx, ivAli, ivBalance;
    private String payMoney;
    private int orderType;
    /**
     * Stays 0 until getBalance answers, so a balance payment tried before then is refused whenever
     * the amount is above zero.
     */
    private float balance = 0;
    /**
     * 1 is Alipay, 2 is WeChat and 3 is balance. The default of 2 has to match the icon selection
     * made in initView.
     */
    private int payType = 2;
    /**
     * At most one of these ids is set, and which one depends on orderType in initOrderType. The
     * others stay null and are still passed to every payment request.
     */
    private String orderId = null, upCourseId = null, downCourseId = null;
    private TextView tvBalance;

    @Override
    protected int getContentViewId() {
        return R.layout.act_order_confirm_edu;
    }

    @Override
    protected void initView() {
        tvTitle = bind(R.id.tv_title);
        tvStart = bind(R.id.tv_start);
        tvEnd = bind(R.id.tv_end);
        tvAddress = bind(R.id.tv_address);
        tvTotal = bind(R.id.tv_total);
        ivWx = bind(R.id.iv_wx);
        ivAli = bind(R.id.iv_ali);
        ivBalance = bind(R.id.iv_balance);
        // Draws the initial selection from payType, so changing the default there updates the
        // icons as well.
        ivAli.setSelected(payType == 1);
        ivWx.setSelected(payType == 2);
        ivBalance.setSelected(payType == 3);
        tvBalance = bind(R.id.tv_balance);
    }

    @Override
    protected void initData() {
        broadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ycss.infant.wxapi.WXPayEntryActivity.pay");
        // From API 33 the flag form marks the receiver not exported, so other apps can't deliver
        // to it. Older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadCast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadCast, filter);
        }
        Map<String, Object> map = getMap();
        // The caller must supply "money" as a String and "orderType" as an int. A missing
        // orderType makes the unboxing cast throw.
        payMoney = (String) map.get("money");
        tvTotal.setText("总计：￥" + payMoney);
        orderType = (int) map.get("orderType");
        // Order type 1 hides the balance row, leaving Alipay and WeChat as the visible options.
        if (orderType == 1) {
            bind(R.id.ll_balance).setVisibility(View.GONE);
        }
        initOrderType(map);
        getBalance();
    }

    @Override
    protected void initEvent() {
        bind(R.id.tv_pay).setOnClickListener(this);
        bind(R.id.iv_wx).setOnClickListener(this);
        bind(R.id.iv_ali).setOnClickListener(this);
        bind(R.id.iv_balance).setOnClickListener(this);
        bind(R.id.ll_wx).setOnClickListener(this);
        bind(R.id.ll_ali).setOnClickListener(this);
        bind(R.id.ll_balance).setOnClickListener(this);
    }

    /**
     * Types 2 and 3 take orderId from the map. Type 6 uses the CourseModel's id as upCourseId, and
     * type 7 uses it as downCourseId and also shows its start time, join end time and address.
     * Types 4 and 5 only set a title. Any other value, including 1, leaves every id null and the
     * labels as the layout defines them.
     */
    private void initOrderType(Map<String, Object> map) {
        switch (orderType) {
            case 2:
                orderId = (String) map.get("orderId");
                tvTitle.setText("预约项目：陪购");
                tvStart.setVisibility(View.GONE);
                tvEnd.setVisibility(View.GONE);
                tvAddress.setVisibility(View.GONE);
                break;
            case 3:
                orderId = (String) map.get("orderId");
                tvTitle.setText("预约项目：整理衣橱");
                tvStart.setVisibility(View.GONE);
                tvEnd.setVisibility(View.GONE);
                tvAddress.setVisibility(View.GONE);
                break;
            case 4:
                tvStart.setVisibility(View.GONE);
                tvEnd.setVisibility(View.GONE);
                tvAddress.setVisibility(View.GONE);
                tvTitle.setText("开通花花衣橱服务！");
                break;
            case 5:
                tvStart.setVisibility(View.GONE);
                tvEnd.setVisibility(View.GONE);
                tvAddress.setVisibility(View.GONE);
                tvTitle.setText("开通形象诊断！");
                break;
            case 6:
                CourseModel courseModelOnline = (CourseModel) map.get("CourseModel");
                upCourseId = courseModelOnline.getCourseId();
                tvTitle.setText(courseModelOnline.getCourseName());
                tvStart.setVisibility(View.GONE);
                tvEnd.setVisibility(View.GONE);
                tvAddress.setVisibility(View.GONE);
                break;
            case 7:
                CourseModel courseModel = (CourseModel) map.get("CourseModel");
                downCourseId = courseModel.getCourseId();
                tvTitle.setText(courseModel.getCourseName());
                tvStart.setText(courseModel.getCourseBeginTime());
                tvEnd.setText(courseModel.getJoinEndTime());
                tvAddress.setText(courseModel.getCourseAddress());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The pay button dispatches on payType, and any value other than 1 or 2 goes to balance.
        // Each pair of icon and row ids selects the same method, and exactly one icon stays
        // selected.
        switch (v.getId()) {
            case R.id.tv_pay:
                if (payType == 1) {
                    payAliBefore();
                } else if (payType == 2) {
                    payWxBefore();
                } else {
                    payBalance();
                }
                break;
            case R.id.iv_wx:
            case R.id.ll_wx:
                ivWx.setSelected(true);
                ivAli.setSelected(false);
                ivBalance.setSelected(false);
                payType = 2;
                break;
            case R.id.iv_ali:
            case R.id.ll_ali:
                ivWx.setSelected(false);
                ivAli.setSelected(true);
                ivBalance.setSelected(false);
                payType = 1;
                break;
            case R.id.iv_balance:
            case R.id.ll_balance:
                ivWx.setSelected(false);
                ivAli.setSelected(false);
                ivBalance.setSelected(true);
                payType = 3;
                break;
        }
    }

    public void payAliBefore() {
        // On success the server returns a signed order string. PayRunnable runs on a new thread
        // because it is given the string and the handler, and the handler is where its result is
        // picked up.
        J.http().post("other/pay/alipay", ctx, params.payBefore(orderId, upCourseId, downCourseId, orderType, payMoney), new HttpCallback<Respond<AliPayModel<String>>>(ctx) {
            @Override
            public void success(Respond<AliPayModel<String>> res, Call call, Response response, boolean isCache) {
                String signStr = res.getData().getContent();
                Thread thread = new Thread(new PayRunnable(OrderPayNormalActivity.this, signStr, handler));
                thread.start();
            }
        });
    }

    public void payWxBefore() {
        J.http().post("other/pay/wechatpay", ctx, params.payBefore(orderId, upCourseId, downCourseId, orderType, payMoney), new HttpCallback<Respond<AliPayModel<WxPayModel>>>(ctx) {
            @Override
            public void success(Respond<AliPayModel<WxPayModel>> res, Call call, Response response, boolean isCache) {
                // The API is created and registered again on every successful reply before the
                // request is sent.
                IWXAPI msgApi = WXAPIFactory.createWXAPI(ctx, "YOUR_WX_APP_ID", true);
                msgApi.registerApp("YOUR_WX_APP_ID");
                WxPayModel wxPayModel = res.getData().getContent();
                PayReq request = new PayReq();
                request.appId = wxPayModel.getAppId();
                request.partnerId = wxPayModel.getPartnerId();
                request.prepayId = wxPayModel.getPrepayId();
                request.packageValue = wxPayModel.getPackege();
                request.nonceStr = wxPayModel.getNonceStr();
                request.timeStamp = wxPayModel.getTimestamp();
                request.sign = wxPayModel.getSign();
                // count is only written to the log, so it shows how many times the launch point
                // was reached.
                count++;
                L.e("--------->>", "吊起微信支付" + count);
                // Ignore repeated requests for two seconds after launching WeChat pay
                if (!isPay) {
                    isPay = true;
                    msgApi.sendReq(request);
                    // The no-argument Handler binds to the looper of the thread running this
                    // callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isPay = false;
                        }
                    }, 2000);
                }
            }
        });
    }

    int count = 0;

    private boolean isPay = false;

    /**
     * Created with the looper of the thread that constructs the activity, so handleMessage runs
     * there.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only what 900001 is handled. Its obj is read as a String-to-String map and
                // wrapped in a PayResult.
                case 900001:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    Map<String, Object> map = new HashMap<>();
                    // A status of exactly "9000" counts as success, and every other status,
                    // including null, counts as failure. The same test sets isSuccess for the
                    // result screen.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ctx, "支付成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ctx, "支付失败", Toast.LENGTH_LONG).show();
                    }
                    // Type 5 skips the result screen on every payment path, and the activity
                    // finishes regardless.
                    if (orderType != 5) {
                        map.put("isSuccess", TextUtils.equals(resultStatus, "9000"));
                        map.put("orderType",orderType);
                        gotoActivity(PayResActivity.class, map);
                    }
                    finish();
                    break;
            }
        }
    };

    private ReceiveBroadCast broadCast;

    private void payBalance() {
        // Compares the order amount with the cached balance before calling the server. For
        // example, with payMoney "30.5" and a balance of 20, the user sees the
        // insufficient-balance toast and no request is sent. A non-numeric payMoney makes
        // parseFloat throw.
        float pay = Float.parseFloat(payMoney);
        if (pay > balance) {
            showToast("余额不足！");
        } else {
            J.http().post("other/user/pay", ctx, params.payBefore(orderId, upCourseId, downCourseId, orderType, payMoney), new HttpCallback<Respond<String>>(ctx) {
                @Override
                public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                    // Shows the server's message, and the result screen then always reports
                    // success because this callback runs only for a successful reply.
                    showToast(res.getMsg());
                    if (orderType != 5) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("isSuccess", true);
                        map.put("orderType",orderType);
                        gotoActivity(PayResActivity.class, map);
                    }
                    finish();
                }
            });
        }
    }

    private void getBalance() {
        String url = "user/wallet/money";
        J.http().post(url, ctx, params.userId(), new HttpCallback<Respond<String>>(ctx) {
            @Override
            public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                // Stores the parsed amount for payBalance and shows the raw string in the label. A
                // reply that does not parse throws before the label is updated.
                balance = Float.parseFloat(res.getData());
                tvBalance.setText("余额（当前余额：" + res.getData() + "元）");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions are swallowed, so an unregister without a matching registration does not
            // stop the destroy from completing.
            unregisterReceiver(broadCast);
        } catch (Exception e) {
        }
    }

    /**
     * An inner class, so it reads this activity's orderType and finishes it. The sender is
     * expected to put a boolean "isSuccess" extra, and a missing extra is treated as failure.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is compared even though the filter already allows only this one, and a
            // null action would throw here.
            if (action.equals("com.ycss.infant.wxapi.WXPayEntryActivity.pay")) {
                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                Map<String, Object> map = new HashMap<>();
                if (orderType != 5) {
                    map.put("isSuccess", isSuccess);
                    map.put("orderType",orderType);
                    gotoActivity(PayResActivity.class, map);
                }
                finish();
            }
        }
    }
}
