/*
 * Shows a placed order's merchant, time and fee from the "order" model in the launch map, plus its
 * first bill image. Tapping the image opens a one-image album picker. The picked file is uploaded
 * to UP_IMG, and the returned path is sent straight to PAY_UPDATE with the order's payBillId,
 * merchantId and merchantName. Only after that update succeeds is the new image shown. There is no
 * separate submit step.
 */
package com.up.wardrobe.ui.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

import okhttp3.Call;
import okhttp3.Response;

public class OrderInfo2Activity extends BaseFragmentActivity {
    private TextView tvValue;
    private TextView tvPrice;
    private ImageView iv;
    private TextView tvTime;

    /**
     * Set once in initData and read again by up(), so it must hold the order for the whole life of
     * the screen.
     */
    private Order2Model order2Model;

    @Override
    protected int getContentViewId() {
        return R.layout.act_order_info2;
    }

    @Override
    protected void initView() {
        tvValue = bind(R.id.tv_value);
        tvPrice = bind(R.id.tv_price);
        tvTime = bind(R.id.tv_time);
        iv = bind(R.id.iv);
    }

    @Override
    protected void initData() {
        order2Model = (Order2Model) getMap().get("order");
        // An empty value is shown as a single space instead of blank text.
        tvValue.setText(TextUtils.isEmpty(order2Model.getMerchantName()) ? " " : order2Model.getMerchantName());
        tvTime.setText(TextUtils.isEmpty(order2Model.getOrderTime()) ? " " : order2Model.getOrderTime());
        // "元" is appended only when a fee exists: "30" becomes "30元", and an empty fee becomes "
        // ".
        tvPrice.setText(TextUtils.isEmpty(order2Model.getOrderFee()) ? " " : order2Model.getOrderFee() + "元");

        // Only the first bill image is shown. A null or empty list leaves the view untouched.
        if ( order2Model.getBillImgList()!=null&& !order2Model.getBillImgList() .isEmpty()) {
            J.image().load(ctx, order2Model.getBillImgList().get(0), iv);
        }

    }

    @Override
    protected void initEvent() {
        bind(R.id.iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlbumUtils(ctx).init(1, false);
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    private void up(final String imgPath) {
        // Uses the server path returned by upImg, not the local file path.
        J.http().post(Urls.PAY_UPDATE, ctx, params.payUpdate2(order2Model.getPayBillId(), order2Model.getMerchantId(), order2Model.getMerchantName(),imgPath), new HttpCallback<Respond<String>>(ctx) {
            @Override
            public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                showToast(res.getMsg());
                // The view changes only after PAY_UPDATE succeeds, so a failed update keeps the
                // old image on screen.
                J.image().load(ctx, imgPath,iv);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AlbumUtils.REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                // Only the first picked path is uploaded.
                upImg(data.getStringArrayListExtra(ImgSelActivity.INTENT_RESULT).get(0));
            }
        }
    }

    private void upImg(String path) {
        J.http().postFile(Urls.UP_IMG, ctx, path, new HttpCallback<Respond<ImageModel>>(ctx) {
            @Override
            public void success(Respond<ImageModel> res, Call call, Response response, boolean isCache) {
               // The upload's callback chains directly into up(), so one pick triggers both
               // requests.
               up(res.getData().getImgPath());
            }
        });
    }
}
