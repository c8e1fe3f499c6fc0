/*
 * Lets the user attach a receipt image to a pay bill and submit it. On open, the bill id and the
 * merchant id and name arrive through getMap, and an update is posted straight away with no image.
 * Tapping the image opens the album picker. The picked file is uploaded, and the returned path is
 * kept in billImg and shown in iv. Submitting posts the same update again with billImg and closes
 * the screen, and it is refused while no upload has succeeded.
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
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.base.widget.imgsel.ImgSelActivity;
import com.up.wardrobe.utils.AlbumUtils;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/*
    上传小票
 */
public class PayShopResActivity extends BaseFragmentActivity {
    private ImageView iv;
    String payBillId,merchantId,merchantName;
    /**
     * Server path of the uploaded receipt. It stays null until an upload succeeds, and up() treats
     * null or empty as nothing uploaded.
     */
    private String billImg;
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
        //更新商家id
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
        if (requestCode==AlbumUtils.REQUEST_CODE&&resultCode==RESULT_OK&&data!=null) {
            List<String> pathList = data.getStringArrayListExtra(ImgSelActivity.INTENT_RESULT);
            // Only the first picked path is uploaded; any further paths in the result are ignored.
            String path = pathList.get(0);
            upImg(path);
        }
    }

    private void upImg(String path) {
        J.http().postFile(Urls.UP_IMG, ctx, path, new HttpCallback<Respond<ImageModel>>(ctx) {
            @Override
            public void success(Respond<ImageModel> res, Call call, Response response, boolean isCache) {
                // The returned path both feeds the later submit and is loaded into iv, so the
                // preview shows the server copy rather than the local file.
                billImg = res.getData().getImgPath();
                J.image().load(ctx,billImg,iv);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv:
                new AlbumUtils(ctx).init(1,false);
                break;
            case R.id.btn_up://提交
                up();
                break;
        }
    }

    private void up() {
        if (TextUtils.isEmpty(billImg)) {
            showToast("请上传小票！");
            return;
        }
        // Uses the same endpoint and parameter builder as up1(), now with the receipt path. On
        // success the server message is shown and the screen closes.
        J.http().post("user/order/pay/update",ctx,params.payUpdate(payBillId,merchantId,merchantName,billImg),new HttpCallback<Respond<String>>(ctx) {
            @Override
            public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                showToast(res.getMsg());
                finish();
            }
        });
    }

    private void up1() {
        // Sent as soon as the data is read, with a null image, so the merchant chosen for this
        // bill is recorded before any receipt exists. The reply is ignored.
        J.http().post("user/order/pay/update",ctx,params.payUpdate(payBillId,merchantId,merchantName,null),new HttpCallback<Respond<String>>(ctx) {
            @Override
            public void success(Respond<String> res, Call call, Response response, boolean isCache) {

            }
        });
    }
}
