/*
 * Lets the user pick one of four fixed recharge amounts and a payment channel, then starts an
 * Alipay or WeChat payment for that amount. Clicks only update payMoney and payType and keep one
 * tile of each group selected; nothing is sent until the recharge button posts payMoney to the
 * endpoint that payType selects. On the Alipay path the server's content string goes to a
 * PayRunnable on a new thread, and its result comes back through handler. On the WeChat path the
 * server's fields fill a PayReq sent through the SDK, and the outcome arrives later as a broadcast
 * caught by ReceiveBroadCast; both paths open PayResActivity with isSuccess and orderType 1.
 */
package com.up.wardrobe.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.pay.ali.PayResult;
import com.up.common.pay.ali.PayRunnable;
import com.up.common.utils.SPUtil;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Constants;
import com.up.wardrobe.model.AliPayModel;
import com.up.wardrobe.model.WxPayModel;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.order.PayResActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class RechargeActivity extends BaseFragmentActivity {

    private TextView tvAccount;
    private ImageView iv100, iv200, iv500, iv1000, ivWx, ivAli;

    /**
     * Amount sent with the order request; starts at 100.00, which matches the tile initData
     * preselects.
     */
    private String payMoney = "100.00";
    /**
     * Defaults to Alipay; in onClick any value other than 1 routes the recharge to the WeChat
     * path.
     */
    private int payType = 1;//1支付宝支付  2微信支付

    /**
     * Created anew on each payWxBefore call and read later inside that call's success callback to
     * send the PayReq.
     */
    private IWXAPI api;


    /**
     * Registered in initData and unregistered in onDestroy; the null check there skips
     * unregistering when the receiver was never created.
     */
    private ReceiveBroadCast broadCast;

    @Override
    protected int getContentViewId() {
        return R.layout.act_recharge;
    }

    @Override
    protected void initView() {
        iv100 = bind(R.id.iv_100);
        iv200 = bind(R.id.iv_200);
        iv500 = bind(R.id.iv_500);
        iv1000 = bind(R.id.iv_1000);
        ivWx = bind(R.id.iv_wx);
        ivAli = bind(R.id.iv_ali);
        bind(R.id.ll_balance).setVisibility(View.GONE);

        tvAccount = bind(R.id.tv_account);
    }

    @Override
    protected void initData() {
        // Shows the stored phone, or empty text when none was saved.
        tvAccount.setText((String) SPUtil.get(ctx, Constants.SP_KEY_PHONE, ""));

        // Selection state is set from the default payType and payMoney, so the screen matches what
        // the recharge button would send before any tap.
        ivAli.setSelected(payType == 1);
        ivWx.setSelected(payType == 2);
        iv100.setSelected(true);
        iv200.setSelected(false);
        iv500.setSelected(false);
        iv1000.setSelected(false);

        broadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with exactly this action reach ReceiveBroadCast, and onReceive checks
        // the same string again.
        intentFilter.addAction("com.ycss.infant.wxapi.WXPayEntryActivity.pay");
        registerReceiver(broadCast, intentFilter);
    }

    @Override
    protected void initEvent() {
        iv100.setOnClickListener(this);
        iv200.setOnClickListener(this);
        iv500.setOnClickListener(this);
        iv1000.setOnClickListener(this);
        ivWx.setOnClickListener(this);
        ivAli.setOnClickListener(this);

        bind(R.id.tv_recharge).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Amount and channel taps only change local state. For example, tapping iv_500 and then
        // iv_wx leaves payMoney at 500.00 and payType at 2, so tv_recharge then calls payWxBefore.
        switch (v.getId()){
            case R.id.iv_wx:
                payType = 2;
                ivWx.setSelected(true);
                ivAli.setSelected(false);

                break;
            case R.id.iv_100:
                payMoney = "100.00";
                iv100.setSelected(true);
                iv200.setSelected(false);
                iv500.setSelected(false);
                iv1000.setSelected(false);

                break;
            case R.id.iv_200:
                payMoney = "200.00";
                iv100.setSelected(false);
                iv200.setSelected(true);
                iv500.setSelected(false);
                iv1000.setSelected(false);

                break;
            case R.id.iv_500:
                payMoney = "500.00";
                iv100.setSelected(false);
                iv200.setSelected(false);
                iv500.setSelected(true);
                iv1000.setSelected(false);

                break;
            case R.id.iv_1000:
                payMoney = "1000.00";
                iv100.setSelected(false);
                iv200.setSelected(false);
                iv500.setSelected(false);
                iv1000.setSelected(true);

                break;
            case R.id.tv_recharge:
                if (payType == 1){
                    payAliBefore();
                }else{
                    payWxBefore();
                }

                break;
            case R.id.iv_ali:
                payType = 1;
                ivWx.setSelected(false);
                ivAli.setSelected(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadCast != null) {
            unregisterReceiver(broadCast);
        }
    }

    /******************************************************************* 支付宝********************************************************/

    public void payAliBefore(){
        // The server's String content is handed to a PayRunnable on a separate thread, with
        // handler passed so the result can come back to it; payMoney is the last payBefore
        // argument, the same as on the WeChat path.
        J.http().post("other/pay/alipay", ctx, params.payBefore("", "", "", 1, payMoney), new HttpCallback<Respond<AliPayModel<String>>>(ctx){

            @Override
            public void success(Respond<AliPayModel<String>> data, Call request, Response response, boolean isCache) {
                Thread thread = new Thread(new PayRunnable(RechargeActivity.this, data.getData().getContent(), handler));
                thread.start();
            }
        });
    }

    /**
     * Bound to the looper of the thread that constructs the activity, so handleMessage runs there
     * even when the payment thread sends the message. Only what 900001 is handled, and its msg.obj
     * must be a Map of strings for PayResult; other codes are ignored.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 900001:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    Map<String, Object> map = new HashMap<>();
                    // Any other status, including a null one, is reported as a failure.
                    map.put("isSuccess", TextUtils.equals(resultStatus, "9000"));
                    // Same orderType as the WeChat result, so PayResActivity gets the same fields
                    // from both channels.
                    map.put("orderType", 1);
                    gotoActivity(PayResActivity.class, map);

                    break;
                default:
                    break;
            }
        }
    };


    /******************************************************************* 微信********************************************************/
    /**
     * 微信支付
     */
    public void payWxBefore(){
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(ctx, "YOUR_WX_APP_ID", false);
        // The SDK instance is created and registered again on every recharge tap, before the order
        // request goes out.
        api.registerApp("YOUR_WX_APP_ID");

        // Uses the same payBefore arguments as the Alipay path, so only the endpoint and the
        // response shape differ; the callback relies on api having been set earlier in this same
        // call.
        J.http().post("other/pay/wechatpay", ctx, params.payBefore("", "", "", 1, payMoney), new HttpCallback<Respond<AliPayModel<WxPayModel>>>(ctx){

            @Override
            public void success(Respond<AliPayModel<WxPayModel>> data, Call request, Response response, boolean isCache) {
                WxPayModel wxPayModel = data.getData().getContent();
                // Each PayReq field is copied unchanged from the server's response.
                PayReq req = new PayReq();
                req.appId = wxPayModel.getAppId();
                req.partnerId = wxPayModel.getPartnerId();
                req.prepayId = wxPayModel.getPrepayId();//预支付交易会话ID
                req.packageValue = wxPayModel.getPackege();
                req.nonceStr = wxPayModel.getNonceStr();//随机字符串
                req.timeStamp = wxPayModel.getTimestamp();//时间戳
                req.sign = wxPayModel.getSign();
                // sendReq only hands the request off; the payment outcome arrives later through
                // the broadcast that ReceiveBroadCast listens for.
                api.sendReq(req);
            }
        });
    }

    /**
     * 内部广播接收者
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.ycss.infant.wxapi.WXPayEntryActivity.pay")){
                // A missing isSuccess extra counts as a failed payment.
                boolean isSuccess = intent.getBooleanExtra("isSuccess",false);
                Map<String, Object> map = new HashMap<>();
                map.put("isSuccess", isSuccess);
                map.put("orderType", 1);
                gotoActivity(PayResActivity.class, map);

                // Closes the recharge screen after opening the result page, whereas the Alipay
                // path leaves it open.
                finish();
            }
        }
    }

}
