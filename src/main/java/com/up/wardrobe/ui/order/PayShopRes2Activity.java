/*
 * Uploads a receipt photo for a shop payment and links it to the bill. initData reads the bill,
 * shop, amount and time from the passed map and at once sends a bill update with no image. Tapping
 * the image opens the album; onActivityResult uploads the picked file and stores the returned path
 * in billImg. btn_up then sends the update again with that path and, on success, opens
 * OrderInfo2Activity with an Order2Model built from the local fields.
 */
package com.up.wardrobe.ui.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.ImageModel;
import com.up.wardrobe.model.Order2Model;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.base.widget.imgsel.ImgSelActivity;
import com.up.wardrobe.utils.AlbumUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class PayShopRes2Activity extends BaseFragmentActivity {

	private ImageView iv;
	String payBillId;
	String merchantId;
	String merchantName;
	String money;
	String time;

	@Override
	protected int getContentViewId() {
		return R.layout.act_pay_shop_res;
	}

	@Override
	protected void initView() {
		iv = bind(R.id.iv);
	}

	@Override
	protected void initData() {
		Map<String, Object> map = getMap();
		payBillId = (String) map.get("payBillId");
		merchantId = (String) map.get("merchantId");
		merchantName = (String) map.get("merchantName");
		money = (String) map.get("money");
		time = (String) map.get("time");
		up1();
	}

	@Override
	protected void initEvent() {
		iv.setOnClickListener(this);
		bind(R.id.btn_up).setOnClickListener(this);
		bind(R.id.iv).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 相册选图返回
		if (requestCode == AlbumUtils.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			ArrayList<String> list = data.getStringArrayListExtra(ImgSelActivity.INTENT_RESULT);
			// Only the first returned path is uploaded.
			String path = list.get(0);
			upImg(path);
		}
	}

	private String billImg;

	private void upImg(String path) {
		J.http().postFile(Urls.UP_IMG,
				ctx, path,
				new HttpCallback<Respond<ImageModel>>(ctx) {
					@Override
					public void success(Respond<ImageModel> res, Call call, Response response, boolean isCache) {
						// billImg is set only after this reply, and up() checks it.
						billImg = res.getData().getImgPath();
						J.image().load(ctx, billImg, iv);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv:
				new AlbumUtils(ctx).init(1, false);
				break;
			case R.id.btn_up:
				up();
				break;
		}
	}

	private void up() {
		// Submitting before an upload has finished, or without one, shows the toast instead of
		// sending.
		if (TextUtils.isEmpty(billImg)) {
			showToast("请上传小票！");
		} else {
			J.http().post("user/order/pay/update", ctx,
					params.payUpdate2(payBillId, merchantId, merchantName, billImg),
					new HttpCallback<Respond<String>>(ctx) {
						@Override
						public void success(Respond<String> res, Call call, Response response, boolean isCache) {
							showToast(res.getMsg());
							// The model is filled from this screen's fields, not from the
							// response, which is used only for its message.
							Order2Model model = new Order2Model();
							List<String> list = new ArrayList<>();
							list.add(billImg);
							model.setBillImgList(list);
							model.setMerchantName(merchantName);
							model.setOrderTime(time);
							model.setOrderFee(money);
							// The bill goes along, so a slip replaced on that screen is saved to it.
							model.setPayBillId(payBillId);
							model.setMerchantId(merchantId);
							Map<String, Object> map = new HashMap<>();
							// orderType 2 is passed along with the model under "order".
							map.put("orderType", 2);
							map.put("order", model);
							gotoActivity(OrderInfo2Activity.class, map);
							finish();
						}
					});
		}
	}

	private void up1() {
		// Same endpoint as up(), but with a null image, and the callback ignores the reply.
		J.http().post("user/order/pay/update", ctx,
				params.payUpdate2(payBillId, merchantId, merchantName, null),
				new HttpCallback<Respond<String>>(ctx) {
					@Override
					public void success(Respond<String> res, Call call, Response response, boolean isCache) {
					}
				});
	}

}
