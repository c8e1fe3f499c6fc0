/*
 * Shows the outcome of a payment or order. initData reads orderType and isSuccess from the passed
 * map and sets the icon's selected state from isSuccess. init then picks the message for that type
 * and decides whether the "look order" button is shown. The button is visible only for types 2 and
 * 3 on success, and onClick opens OrderActivity only for those types.
 */
package com.up.wardrobe.ui.order;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.up.wardrobe.R;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.mine.OrderActivity;

/**
 * 支付结果显示页
 */
public class PayResActivity extends BaseFragmentActivity {

	private ImageView ivRes;
	private TextView tvRes;
	private Button btnLookOrder;

	private int orderType;
	private boolean isSuccess;

	@Override
	protected int getContentViewId() {
		return R.layout.act_pay_res;
	}

	@Override
	protected void initView() {
		ivRes = bind(R.id.iv);
		tvRes = bind(R.id.tv_res);
		btnLookOrder = bind(R.id.btn_look_order);
	}

	@Override
	protected void initData() {
		// Both keys must be present, since casting a missing value to Integer or Boolean and
		// unboxing it throws; OrderPayShoppingActivity passes 8 and false.
		orderType = (Integer) getMap().get("orderType");
		isSuccess = (Boolean) getMap().get("isSuccess");
		ivRes.setSelected(isSuccess);
		init();
	}

	@Override
	protected void initEvent() {
		btnLookOrder.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnLookOrder) {
			if (orderType == 2 || orderType == 3) {
				gotoActivity(OrderActivity.class, null);
				finish();
			}
		}
	}

	private void init() {
		// A type outside 1 to 8 leaves the text empty and the button as laid out.
		String payInfoShow = "";
		switch (orderType) {
			case 1:// 充值
				if (this.isSuccess) payInfoShow = "充值成功！";
				else payInfoShow = "充值失败！";
				btnLookOrder.setVisibility(View.GONE);
				break;
			case 2:
				if (this.isSuccess) payInfoShow = "下单成功！";
				else payInfoShow = "下单失败";
				// Types 2 and 3 share the same messages and show the button only on success.
				btnLookOrder.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
				break;
			case 3:
				if (this.isSuccess) payInfoShow = "下单成功！";
				else payInfoShow = "下单失败";
				btnLookOrder.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
				break;
			case 4:// 花花衣橱
				if (this.isSuccess) payInfoShow = "花花衣橱业务开通成功！";
				else payInfoShow = "开通失败，请返回重新开通！";
				btnLookOrder.setVisibility(View.GONE);
				break;
			case 5:
				if (this.isSuccess) payInfoShow = "";
				else payInfoShow = "";
				btnLookOrder.setVisibility(View.GONE);
				break;
			case 6:
				if (this.isSuccess) payInfoShow = "恭喜您已报名成功！";
				else payInfoShow = "报名失败，请返回重新报名！";
				btnLookOrder.setVisibility(View.GONE);
				break;
			case 7:
				if (this.isSuccess) payInfoShow = " 恭喜您已报名成功，请留意开课时间及地点！";
				else payInfoShow = "报名失败，请返回重新报名！";
				btnLookOrder.setVisibility(View.GONE);
				break;
			// Type 8 is the shop payment; a success shows no text, and a failure asks the user to
			// pay again.
			case 8:
				if (this.isSuccess) payInfoShow = "";
				else payInfoShow = "支付失败！请返回重新支付";
				btnLookOrder.setVisibility(View.GONE);
				break;
		}

		tvRes.setText(payInfoShow);
	}

}
