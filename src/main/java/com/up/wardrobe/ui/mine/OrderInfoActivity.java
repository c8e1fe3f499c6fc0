/*
 * Displays a single order: type, time, consultant, phone, fee, and two lists of purchase and
 * payment rows. On start, initData takes the order id and an initial OrderModel from getMap(),
 * wires up both list adapters and fills every field once. On each resume, load posts the id to the
 * order-detail URL, and its success callback swaps in the fresh model and runs initOrder again.
 * Each payment row links out to replace its receipt image or to view it full screen.
 */
package com.up.wardrobe.ui.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.up.common.J;
import com.up.common.base.CommonAdapter;
import com.up.common.base.ViewHolder;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.widget.MyListView;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.OrderModel;
import com.up.wardrobe.ui.ImagePagerActivity;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.order.ImageChangeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class OrderInfoActivity extends BaseFragmentActivity {


    private TextView tvOrderType, tvOrderTime, tvTeacher, tvPhone, tvMoney;
    /**
     * Holds the currently shown order: the map's copy at first, then whatever each successful
     * load() returns.
     */
    private OrderModel orderModel;
    private MyListView lvBuy, lvPay;
    /**
     * Start empty so the adapters can be built before any data exists; initOrder later swaps in
     * the model's lists.
     */
    private List<OrderModel.Buy> buyList = new ArrayList<>();
    private List<OrderModel.Pay> payList = new ArrayList<>();
    private CommonAdapter<OrderModel.Buy> buyAdapter;
    private CommonAdapter<OrderModel.Pay> payAdapter;
    private String orderId;

    @Override
    protected int getContentViewId() {
        return R.layout.act_order_info;
    }

    @Override
    protected void initView() {
        tvOrderType = bind(R.id.tv_order_type);
        tvOrderTime = bind(R.id.tv_time);
        tvTeacher = bind(R.id.tv_teacher);
        tvPhone = bind(R.id.tv_phone);
        tvMoney = bind(R.id.tv_money);
        lvBuy = bind(R.id.lv_buy);
        lvPay = bind(R.id.lv_pay);

    }

    @Override
    protected void initData() {

        // The map must hold an "order" entry, because initOrder reads orderModel immediately;
        // orderId is reused by every load().
        orderId = (String) getMap().get("orderId");
        orderModel = (OrderModel) getMap().get("order");

        // Purchase row: merchant, market and goods names, price plus the yuan suffix, and the
        // payment-way label, which is online when payType is 1 and offline for any other value.
        buyAdapter = new CommonAdapter<OrderModel.Buy>(ctx, buyList, R.layout.item_lv_buy) {
            @Override
            public void convert(ViewHolder vh, OrderModel.Buy item, int position) {
                vh.setText(R.id.tv_value01, item.getMerchantName());
                vh.setText(R.id.tv_value02, item.getMarketName());
                vh.setText(R.id.tv_value03, item.getGoodsName());
                vh.setText(R.id.tv_value04, item.getPrice() + "元");
                vh.setText(R.id.tv_value05, item.getPayType() == 1 ? "线上" : "线下");
            }
        };
        lvBuy.setAdapter(buyAdapter);

        payAdapter = new CommonAdapter<OrderModel.Pay>(ctx, payList, R.layout.item_lv_pay) {
            @Override
            public void convert(ViewHolder vh, final OrderModel.Pay item, int position) {
                vh.setText(R.id.tv_value01, item.getMerchantName());
                vh.setText(R.id.tv_value02, item.getPayMoney() + "元");
                vh.setImageByUrl(R.id.iv, item.getPayImg());
                // The change icon sends the payment's bill id, merchant name and image URL to
                // ImageChangeActivity; item is final so the listener can capture it.
                vh.getView(R.id.iv_change).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("payBillId", item.getPayBillId());
                        map.put("merchantName", item.getMerchantName());
                        map.put("billImg", item.getPayImg());
                        gotoActivity(ImageChangeActivity.class, map);
                    }
                });
                vh.getView(R.id.iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows with no image URL ignore the tap. Otherwise a one-item list goes to
                        // the viewer, so index 0 selects the only image.
                        if (!TextUtils.isEmpty(item.getPayImg())) {
                            ArrayList<String> list = new ArrayList<>();
                            list.add(item.getPayImg());
                            Intent intent = new Intent(context, ImagePagerActivity.class);
                            intent.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, list);
                            intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, 0);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        };
        lvPay.setAdapter(payAdapter);
        // The first paint uses the model from the map, without waiting for the network. It needs
        // the text views and lists set in initView.
        initOrder();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume brings in changes made on screens opened from here, such as a
        // replaced receipt image.
        load();
    }

    private void initOrder() {
        // A type of 1 shows the first label; every other value shows the second.
        tvOrderType.setText(orderModel.getType() == 1 ? "陪购" : "整理衣橱");
        tvOrderTime.setText(orderModel.getOrderTime());
        tvTeacher.setText(orderModel.getConsultantName());
        tvPhone.setText(orderModel.getPhone());
        tvMoney.setText(orderModel.getOrderFee() + "元/次");
        // The model's lists can be null; they are swapped for empty lists so the adapters show
        // nothing rather than receive null.
        payList = orderModel.getPayList() == null ? new ArrayList<OrderModel.Pay>() : orderModel.getPayList();
        buyList = orderModel.getBuyList() == null ? new ArrayList<OrderModel.Buy>() : orderModel.getBuyList();
        buyAdapter.NotifyDataChanged(buyList);
        payAdapter.NotifyDataChanged(payList);


        // ll_null is visible for type-1 orders only and hidden for all others.
        if (orderModel.getType() == 1){
            bind(R.id.ll_null).setVisibility(View.VISIBLE);
        }else {
            bind(R.id.ll_null).setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {

    }

    private void load() {
        // Its callback runs initOrder, which depends on the adapters from initData, so this must
        // run after initData.
        J.http().post(Urls.ORDER_DET,
                ctx, params.order(orderId),
                new HttpCallback<Respond<OrderModel>>(ctx) {
                    @Override
                    public void success(Respond<OrderModel> res, Call call, Response response, boolean isCache) {
                        orderModel = res.getData();
                        initOrder();
                    }
                });
    }
}
