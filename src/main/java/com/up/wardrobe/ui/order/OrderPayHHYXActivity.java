/*
 * Lets the user pick a merchant, type an amount and pay it by Alipay, WeChat Pay or wallet
 * balance, then opens a result screen. initData reads orderId and time from the launch map and
 * fetches the balance. The shop picker returns shopName and shopId through onActivityResult, and
 * tv_pay refuses to continue until that has happened. payType, set by the three option rows, sends
 * tv_pay to one of three server calls that each post the typed amount. Alipay outcomes arrive
 * through handler and WeChat outcomes through ReceiveBroadCast; both build the same success map
 * from payListId, the shop fields, the amount and time, then finish.
 */
package com.up.wardrobe.ui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.up.common.J;
import com.up.common.base.SerializableMap;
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

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class OrderPayHHYXActivity extends BaseFragmentActivity {

    private TextView tvShopName,tvTotal;
    private EditText edtMoney;
    private ImageView ivWx,ivAli,ivBalance;
    private TextView tvBalance;
    /**
     * Stays 0 until getBalance succeeds, so a balance payment made before then fails the check for
     * any positive amount.
     */
    private float balance=0;
    /**
     * The default 2 matches the selection states set in initView; onClick sends any value other
     * than 1 or 2 to balance payment.
     */
    private int payType = 2;//1 ali 2 微信 3 余额支付
    private ReceiveBroadCast broadCast;
    /**
     * orderId and time come only from the launch map; shopName and shopId come only from the shop
     * picker result.
     */
    private String orderId = null,shopName,shopId,time;

    /**
     * Set from each gateway response and read later by handler and the receiver, so a result uses
     * whichever id was stored last.
     */
    private String payListId;

    @Override
    protected int getContentViewId() {
        return R.layout.act_hhyx;
    }

    @Override
    protected void initView() {
        ivWx=bind(R.id.iv_wx);
        ivAli = bind(R.id.iv_ali);
        tvShopName=bind(R.id.tv_select);
        tvTotal=bind(R.id.tv_total);
        edtMoney=bind(R.id.edt_money);
        ivBalance = bind(R.id.iv_balance);

        // Highlights the default option before any click, keeping the icons in step with payType.
        ivAli.setSelected(payType==1);
        ivWx.setSelected(payType==2);
        ivBalance.setSelected(payType==3);
        tvBalance= bind(R.id.tv_balance);
        broadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        // Only intents with this action are delivered, and onReceive checks the same string again.
        intentFilter.addAction("com.ycss.infant.wxapi.WXPayEntryActivity.pay");
        // From API 33 a receiver registered at runtime must declare whether it is exported; not
        // exported keeps other apps' broadcasts out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadCast,intentFilter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadCast,intentFilter);
        }
    }

    @Override
    protected void initData() {
        orderId = (String) getMap().get("orderId");
        time=(String) getMap().get("time");
        // Asynchronous, so balance and its label fill in only when the response arrives.
        getBalance();
    }

    @Override
    protected void initEvent() {
        bind(R.id.ll_wx).setOnClickListener(this);
        bind(R.id.ll_ali).setOnClickListener(this);
        bind(R.id.ll_balance).setOnClickListener(this);
        ivWx.setOnClickListener(this);
        ivAli.setOnClickListener(this);
        ivBalance.setOnClickListener(this);
        tvShopName.setOnClickListener(this);
        bind(R.id.tv_pay).setOnClickListener(this);
        edtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the raw text without parsing, so typing "12.5" shows 总计：￥12.5 even before
                // the amount is validated.
                tvTotal.setText("总计：￥"+s);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not request code 10002. The chosen shop is also saved
        // to SPUtil under merchantId and merchantName.
        if(resultCode==Constants.RESULT_CODE_SHOP){
            shopName =data.getStringExtra("shopName");
            shopId=data.getStringExtra("shopId");
            SPUtil.put(ctx,"merchantId",shopId);
            SPUtil.put(ctx,"merchantName",shopName);
            tvShopName.setText(shopName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_select:
                // The picker receives orderId inside a SerializableMap stored under the bundle key
                // "Map".
                Map<String,Object> map = new HashMap<>();
                map.put("orderId",orderId);
                Intent intent = new Intent();
                intent.setClass(ctx, ShopListActivity.class);
                SerializableMap myMap=new SerializableMap();
                myMap.setMap(map);
                Bundle bundle=new Bundle();
                bundle.putSerializable("Map", myMap);
                intent.putExtras(bundle);
                startActivityForResult(intent,10002);
                break;
            case R.id.tv_pay:
                // shopName is set only in onActivityResult, so payment cannot start until a
                // merchant has been picked.
                if(TextUtils.isEmpty(shopName)){
                    showToast("请选择商家");
                    break;
                }
                String money = edtMoney.getText().toString();
                double dmoney=0;
                // Empty or non-numeric text such as "" or "abc" throws and shows the toast.
                // "12.50" parses to 12.5 and passes, while "0" is rejected by the next check.
                try {
                    dmoney = Double.parseDouble(money);
                }catch (Exception e){
                    showToast("请输入正确金额！");
                    break;
                }
                if(dmoney<=0){
                    showToast("请输入正确金额！");
                    break;
                }
                // The parsed amount is not passed on; each pay method reads edtMoney's text again.
                if(payType==1)payAliBefore();
                else if(payType==2)payWxBefore();
                else payBalance();
                break;
            case R.id.iv_wx:
            case R.id.ll_wx:
                ivWx.setSelected(true);
                ivAli.setSelected(false);
                ivBalance.setSelected(false);
                payType=2;
                break;
            case R.id.ll_ali:
            case R.id.iv_ali:
                ivWx.setSelected(false);
                ivBalance.setSelected(false);
                ivAli.setSelected(true);
                payType=1;
                break;
            case R.id.ll_balance:
            case R.id.iv_balance:
                ivWx.setSelected(false);
                ivBalance.setSelected(true);
                ivAli.setSelected(false);
                payType=3;
                break;
        }
    }


    //支付宝支付
    public void payAliBefore() {
        // Sends the order id, the fixed type 9 and the amount string. The content string from the
        // response goes to PayRunnable on a new thread along with handler, so the outcome is
        // posted back to handleMessage.
        J.http().post("other/pay/alipay", ctx, params.payBefore(orderId,"","",9,edtMoney.getText().toString())
                , new HttpCallback<Respond<AliPayModel<String>>>(ctx) {
                    @Override
                    public void success(Respond<AliPayModel<String>> res, Call call, Response response, boolean cache) {
                        payListId = res.getData().getPayListId();
                        Thread thread=new Thread(new PayRunnable(OrderPayHHYXActivity.this,res.getData().getContent(),handler));
                        thread.start();
                    }
                });
    }

    //微信支付
    public void payWxBefore() {
        J.http().post("other/pay/wechatpay", ctx, params.payBefore(orderId,"","",9,edtMoney.getText().toString())
                , new HttpCallback<Respond<AliPayModel<WxPayModel>>>(ctx) {
                    @Override
                    public void success(Respond<AliPayModel<WxPayModel>> res, Call call, Response response, boolean cache) {
                        // registerApp runs before sendReq. The PayReq fields are copied one by one
                        // from the server's WxPayModel, and the outcome arrives later through
                        // ReceiveBroadCast rather than in this callback.
                        IWXAPI api = WXAPIFactory.createWXAPI(ctx, "YOUR_WECHAT_APP_ID", false);
                        api.registerApp("YOUR_WECHAT_APP_ID");
                        payListId = res.getData().getPayListId();
                        SPUtil.put(ctx,"payBillId",payListId);
                        WxPayModel wxPayModel=res.getData().getContent();
                        PayReq req = new PayReq();
                        req.appId = wxPayModel.getAppId();
                        req.partnerId = wxPayModel.getPartnerId();
                        req.prepayId = wxPayModel.getPrepayId();
                        req.packageValue = wxPayModel.getPackege();
                        req.nonceStr = wxPayModel.getNonceStr();
                        req.timeStamp = wxPayModel.getTimestamp();
                        req.sign = wxPayModel.getSign();
                        api.sendReq(req);
                        SPUtil.put(ctx,"merchantId",shopId);
                        SPUtil.put(ctx,"merchantName",shopName);
                    }
                });
    }

    private void payBalance(){
        // This parse does not throw because onClick has already parsed the same text. Example:
        // with a balance of 10 and an input of 12.5, the insufficient-balance toast appears and no
        // request is sent.
        float pay = Float.parseFloat(edtMoney.getText().toString());
        if(pay>balance){
            showToast("余额不足！");
        }else {
            J.http().post("other/user/pay", ctx, params.payBefore(orderId, "", "", 9, edtMoney.getText().toString())
                    , new HttpCallback<Respond<String>>(ctx) {
                        @Override
                        public void success(Respond<String> res, Call call, Response response, boolean cache) {
                            showToast(res.getMsg());
                            Map<String, Object> map = new HashMap<>();
                            // The server's data string becomes the bill id. This path opens the
                            // result screen and finishes straight away, without waiting on any
                            // outside callback.
                            map.put("payBillId", res.getData());
                            map.put("merchantId", shopId);
                            map.put("merchantName", shopName);
                            map.put("money", edtMoney.getText().toString());
                            map.put("time", time);
                            gotoActivity(PayShopRes2Activity.class, map);
                            finish();
                        }
                    });
        }
    }

    private void getBalance(){
        J.http().post("user/wallet/money", ctx, params.userId()
                , new HttpCallback<Respond<String>>(ctx) {
                    @Override
                    public void success(Respond<String> res, Call call, Response response, boolean cache) {
                        // The response data is a numeric string; once parsed it limits payBalance
                        // and is also shown as is in the label.
                        balance= Float.parseFloat(res.getData());
                        tvBalance.setText("余额（当前余额："+res.getData()+"元）");
                    }
                });
    }

    /**
     * Bound to the looper of the thread that builds the activity, so handleMessage runs on the UI
     * thread and may touch views and start activities.
     */
    Handler handler=new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages whose what is 900001 are handled, and their obj must be a
            // String-to-String map of the Alipay result.
            if(msg.what==900001){
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    String[] split = resultInfo.split("&");
                    // Uses the same keys as the receiver's success map, so PayShopRes2Activity
                    // gets the same shape whichever gateway was used.
                    Map<String,Object> map = new HashMap<>();
                    map.put("payBillId",payListId);
                    map.put("merchantId", shopId);
                    map.put("merchantName", shopName);
                    map.put("money", edtMoney.getText().toString());
                    map.put("time", time);
                    SPUtil.put(ctx,"payBillId",payListId);
                    SPUtil.put(ctx,"merchantId",shopId);
                    SPUtil.put(ctx,"merchantName",shopName);
                    gotoActivity(PayShopRes2Activity.class,map);
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    Map<String,Object> map = new HashMap<>();
                    // An Alipay failure opens PayResActivity with orderType 8, while a WeChat
                    // failure in the receiver uses 9.
                    showToast("支付失败");
                    map.put("isSuccess",false);
                    map.put("orderType",8);
                    gotoActivity(PayResActivity.class,map);
                }
                // Runs for both success and failure, so the pay screen always closes once a result
                // message is handled.
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and the empty catch ignores it.
        try {
            unregisterReceiver(broadCast);
        }catch (Exception e){

        }

    }

    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // isSuccess defaults to false, so a broadcast without that extra is treated as a
            // failed payment.
            if(intent.getAction().equals("com.ycss.infant.wxapi.WXPayEntryActivity.pay")){
                boolean isSuccess=intent.getBooleanExtra("isSuccess",false);
                if(isSuccess){
                    Map<String,Object> map = new HashMap<>();
                    map.put("payBillId",payListId);
                    map.put("merchantId", shopId);
                    map.put("merchantName", shopName);
                    map.put("time", time);
                    map.put("money", edtMoney.getText().toString());
                    // Saves the bill and merchant fields to SPUtil as the Alipay success branch
                    // does.
                    SPUtil.put(ctx,"payBillId",payListId);
                    SPUtil.put(ctx,"merchantId",shopId);
                    SPUtil.put(ctx,"merchantName",shopName);
                    gotoActivity(PayShopRes2Activity.class,map);
                    finish();
                }else {
                    Map<String,Object> map = new HashMap<>();
                    showToast("支付失败");
                    map.put("isSuccess",false);
                    map.put("orderType",9);
                    gotoActivity(PayResActivity.class,map);
                    finish();
                }
            }
        }
    }
}
