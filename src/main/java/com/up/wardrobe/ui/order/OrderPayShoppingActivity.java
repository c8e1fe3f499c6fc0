/*
 * Lets the user pay a typed amount to a chosen shop for an order, by Alipay, WeChat Pay or wallet
 * balance. initData reads orderId and loads the balance, and onClick on tv_pay checks for a shop
 * and a positive amount, then sends one of three server requests according to payType. The result
 * comes back on a different path for each method: Alipay through a PayRunnable thread posting to
 * handler, WeChat through a broadcast caught by ReceiveBroadCast, and balance directly in its HTTP
 * callback. A success on any path opens PayShopResActivity with the bill id and shop, and a
 * failure on the Alipay or WeChat path opens PayResActivity; either way the screen closes. The
 * shop fields set in onActivityResult and the payListId set by the pre-pay response are shared
 * state, so both must be filled before a result arrives.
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

public class OrderPayShoppingActivity extends BaseFragmentActivity {

	private ImageView ivWx;
	private ImageView ivAli;
	private ImageView ivBalance;
	private TextView tvShopName;
	private TextView tvTotal;
	private EditText edtMoney;
	/**
	 * Wallet balance from getBalance; it stays 0 until that reply arrives, so until then
	 * payBalance refuses any positive amount.
	 */
	private float balance = 0;

	private TextView tvBalance;

	/**
	 * Selected method: 1 Alipay, 2 WeChat (default), 3 balance; initView and onClick keep the
	 * three icons' selected state matching it.
	 */
	private int payType = 2;

	private String orderId = null;

	@Override
    protected int getContentViewId() {
        return R.layout.act_order_confirm_mine;
    }

	@Override
	protected void initView() {
		ivWx = bind(R.id.iv_wx);
		ivAli = bind(R.id.iv_ali);
		tvShopName = bind(R.id.tv_select);
		tvTotal = bind(R.id.tv_total);
		edtMoney = bind(R.id.edt_money);
		ivBalance = bind(R.id.iv_balance);
		ivAli.setSelected(payType == 1);
		ivWx.setSelected(payType == 2);
		ivBalance.setSelected(payType == 3);
		tvBalance = bind(R.id.tv_balance);

		// Registered here and unregistered in onDestroy; on Android 13 and later
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, and older versions use the
		// plain overload.
		broadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ycss.infant.wxapi.WXPayEntryActivity.pay");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadCast, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadCast, filter);
		}
	}

	@Override
	protected void initData() {
		orderId = (String) getMap().get("orderId");
		getBalance();
	}

	@Override
	protected void initEvent() {
		ivWx.setOnClickListener(this);
		ivAli.setOnClickListener(this);
		ivBalance.setOnClickListener(this);
		bind(R.id.ll_wx).setOnClickListener(this);
		bind(R.id.ll_ali).setOnClickListener(this);
		bind(R.id.ll_balance).setOnClickListener(this);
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
				// Echoes the raw typed text, so the total can show input that tv_pay later
				// rejects.
				tvTotal.setText("总计：￥" + s);
			}
		});
	}

	private String shopName;
	private String shopId;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, and the chosen shop is also saved to SPUtil under merchantId
		// and merchantName.
		if (resultCode == Constants.RESULT_CODE_SHOP) {
			shopName = data.getStringExtra("shopName");
			shopId = data.getStringExtra("shopId");
			SPUtil.put(ctx, "merchantId", shopId);
			SPUtil.put(ctx, "merchantName", shopName);
			tvShopName.setText(shopName);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_select:
				// The shop list receives the orderId wrapped in a SerializableMap under the "Map"
				// key.
				Map<String, Object> map = new HashMap<>();
				map.put("orderId", orderId);
				Intent intent = new Intent();
				intent.setClass(ctx, ShopListActivity.class);
				SerializableMap serializableMap = new SerializableMap();
				serializableMap.setMap(map);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Map", serializableMap);
				intent.putExtras(bundle);
				startActivityForResult(intent, 10002);
				break;
			case R.id.tv_pay:
				// Payment needs a shop from onActivityResult first; break leaves the switch
				// without paying.
				if (TextUtils.isEmpty(shopName)) {
					showToast("请选择商家");
					break;
				}
				String moneyStr = edtMoney.getText().toString();
				double money = 0;
				// Worked cases: "abc" or an empty field throws and is rejected, "0" or "-5" fails
				// the check below, and "12.5" passes.
				try {
					money = Double.parseDouble(moneyStr);
				} catch (Exception e) {
					showToast("请输入正确金额！");
					break;
				}
				if (money <= 0) {
					showToast("请输入正确金额！");
					break;
				}
				if (payType == 1) {//支付宝
					payAliBefore();
				} else if (payType == 2) {//微信
					payWxBefore();
				} else {//余额
					payBalance();//no pwd
				}
				break;
			case R.id.iv_wx:
			case R.id.ll_wx:
				ivWx.setSelected(true);
				ivAli.setSelected(false);
				ivBalance.setSelected(false);
				payType = 2;
				break;
			case R.id.ll_ali:
			case R.id.iv_ali:
				ivWx.setSelected(false);
				ivBalance.setSelected(false);
				ivAli.setSelected(true);
				payType = 1;
				break;
			case R.id.ll_balance:
			case R.id.iv_balance:
				ivWx.setSelected(false);
				ivBalance.setSelected(true);
				ivAli.setSelected(false);
				payType = 3;
				break;
		}
	}

	private String payListId;

	/**
	 * 支付宝支付前
	 */
	public void payAliBefore() {
		// Sends orderId, two empty strings, type 8 and the raw amount text; 8 is the orderType
		// that the failure screen is given.
		J.http().post("other/pay/alipay", ctx,
				params.payBefore(orderId, "", "", 8, edtMoney.getText().toString()),
				new HttpCallback<Respond<AliPayModel<String>>>(ctx) {
					@Override
					public void success(Respond<AliPayModel<String>> res, Call call, Response response, boolean isCache) {
						// Kept so that handler can pass the bill id on once the Alipay result
						// comes back.
						payListId = res.getData().getPayListId();
						// The signed content string and handler go to PayRunnable on a new thread,
						// and the result is posted back to handler.
						Thread payThread = new Thread(new PayRunnable(OrderPayShoppingActivity.this, res.getData().getContent(), handler));
						payThread.start();
					}
				});
	}

	/**
	 * 微信支付前
	 */
	public void payWxBefore() {
		J.http().post("other/pay/wechatpay", ctx,
				params.payBefore(orderId, "", "", 8, edtMoney.getText().toString()),
				new HttpCallback<Respond<AliPayModel<WxPayModel>>>(ctx) {
					@Override
					public void success(Respond<AliPayModel<WxPayModel>> res, Call call, Response response, boolean isCache) {
						// 实例化微信支付
						IWXAPI api = WXAPIFactory.createWXAPI(ctx, "YOUR_WECHAT_APP_ID", false);
						api.registerApp("YOUR_WECHAT_APP_ID");
						// The bill id is stored before launching WeChat, because the outcome only
						// arrives later through the broadcast.
						payListId = res.getData().getPayListId();
						SPUtil.put(ctx, "payBillId", payListId);
						WxPayModel model = res.getData().getContent();
						PayReq req = new PayReq();
						// Every PayReq field is copied from the server's content; the server
						// signed these values, so none is computed here.
						req.appId = model.getAppId();
						req.partnerId = model.getPartnerId();
						req.prepayId = model.getPrepayId();
						req.packageValue = model.getPackege();
						req.nonceStr = model.getNonceStr();
						req.timeStamp = model.getTimestamp();
						req.sign = model.getSign();
						api.sendReq(req);

						SPUtil.put(ctx, "merchantId", shopId);
						SPUtil.put(ctx, "merchantName", shopName);
					}
				});
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs on the UI thread; only
	 * messages with what 900001 are handled and all others are ignored.
	 */
	Handler handler = new Handler(Looper.myLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 900001:
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						String[] split = resultInfo.split("&");

						// The success map keys match the ones written to SPUtil just below.
						Map<String, Object> map1 = new HashMap<>();
						map1.put("payBillId", payListId);
						map1.put("merchantId", shopId);
						map1.put("merchantName", shopName);

						SPUtil.put(ctx, "payBillId", payListId);
						SPUtil.put(ctx, "merchantId", shopId);
						SPUtil.put(ctx, "merchantName", shopName);
						gotoActivity(PayShopResActivity.class, map1);

					} else {
						// On failure PayResActivity gets isSuccess false with orderType 8 and
						// shows its "pay again" message.
						Map<String, Object> map1 = new HashMap<>();
						// 判断resultStatus 为非“9000”则代表可能支付失败
						showToast("支付失败");
						map1.put("isSuccess", false);
						map1.put("orderType", 8);
						gotoActivity(PayResActivity.class, map1);
					}
					// Runs after either branch, so this screen never stays open after an Alipay
					// result.
					finish();
					break;
			}
		}
	};

	private void payBalance() {// no pwd
		// Checked against the fetched balance: with a balance of 50, entering 60 shows the toast
		// and sends no request.
		float amount = Float.parseFloat(edtMoney.getText().toString());
		if (amount > balance) {
			showToast("余额不足！");
		} else {
			J.http().post("other/user/pay", ctx,
					params.payBefore(orderId, "", "", 8, edtMoney.getText().toString()),
					new HttpCallback<Respond<String>>(ctx) {
						@Override
						public void success(Respond<String> res, Call call, Response response, boolean isCache) {
							showToast(res.getMsg());
							Map<String, Object> map = new HashMap<>();
							// Here the bill id comes from the response data, not from payListId.
							map.put("payBillId", res.getData());
							map.put("merchantId", shopId);
							map.put("merchantName", shopName);
							gotoActivity(PayShopResActivity.class, map);
							finish();
						}
					});
		}
	}

	private void getBalance() {
		J.http().post("user/wallet/money", ctx, params.userId(), new HttpCallback<Respond<String>>(ctx) {
			@Override
			public void success(Respond<String> res, Call call, Response response, boolean isCache) {
				// The same reply string is parsed for the check and shown as is in the label.
				balance = Float.parseFloat(res.getData());
				tvBalance.setText("余额（当前余额：" + res.getData() + "元）");
			}
		});
	}

	private ReceiveBroadCast broadCast;

	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent i) {
			// A missing isSuccess extra defaults to false and is treated as a failure.
			if (i.getAction().equals("com.ycss.infant.wxapi.WXPayEntryActivity.pay")) {
				boolean isOk = i.getBooleanExtra("isSuccess", false);
				if (isOk) {
					Map<String, Object> map1 = new HashMap<>();
					map1.put("payBillId", payListId);
					map1.put("merchantId", shopId);
					map1.put("merchantName", shopName);

					SPUtil.put(ctx, "payBillId", payListId);
					SPUtil.put(ctx, "merchantId", shopId);
					SPUtil.put(ctx, "merchantName", shopName);

					gotoActivity(PayShopResActivity.class, map1);
					finish();
				} else {
					Map<String, Object> map1 = new HashMap<>();
					showToast("支付失败");
					map1.put("isSuccess", false);
					map1.put("orderType", 8);
					gotoActivity(PayResActivity.class, map1);
					finish();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Any exception from unregistering is swallowed so that onDestroy completes.
			unregisterReceiver(broadCast);
		} catch (Exception e) {

		}
	}

}
