/*
 * Lets the user replace the receipt image of a payment bill, then submit it. initData reads
 * payBillId, merchantName and the current image from the launch map, and shows that image. Tapping
 * the image opens the album picker. The picked file is uploaded to UP_IMG, and the server path
 * that comes back is stored in billImg and displayed. The submit button sends billImg with the
 * bill fields to PAY_UPDATE and closes the screen on success, so an upload must finish before a
 * submit is accepted.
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

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 上传小票
 */
public class ImageChangeActivity extends BaseFragmentActivity {
    private ImageView iv;
    /**
     * merchantId is never assigned anywhere in this class, so payUpdate always receives an empty
     * string for it.
     */
    String payBillId, merchantId = "", merchantName;
    /**
     * billImg is set only by a finished upload. oldBillImg is the image passed in by the caller.
     * up() sends billImg, so the image passed in is never resubmitted.
     */
    private String billImg, oldBillImg;

    @Override
    protected int getContentViewId() {
        return R.layout.act_change_imag;
    }

    @Override
    protected void initView() {
        iv = bind(R.id.iv);
    }

    @Override
    protected void initData() {
        Map<String, Object> map = getMap();
        payBillId = (String) map.get("payBillId");
        merchantName = (String) map.get("merchantName");
        oldBillImg = (String) map.get("billImg");
        // billImg is set only in the upload callback, so on the usual first pass the passed-in
        // image is what gets shown.
        if (TextUtils.isEmpty(billImg)) {
            J.image().load(ctx, oldBillImg, iv);
        }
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
        if (requestCode == AlbumUtils.REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                // Only the first returned path is used, which matches the single-image picker
                // opened in onClick.
                upImg(data.getStringArrayListExtra(ImgSelActivity.INTENT_RESULT).get(0));
            }
        }
    }

    private void upImg(String path) {
        J.http().postFile(Urls.UP_IMG, ctx, path, new HttpCallback<Respond<ImageModel>>(ctx) {
            @Override
            public void success(Respond<ImageModel> res, Call call, Response response, boolean isCache) {
                // The server path replaces any earlier upload, so the last finished upload is the
                // one that up() submits.
                billImg = res.getData().getImgPath();
                J.image().load(ctx, billImg, iv);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv:
                // Opens the album picker, whose result comes back to onActivityResult under
                // AlbumUtils.REQUEST_CODE.
                new AlbumUtils(ctx).init(1, false);
                break;
            case R.id.btn_up:
                up();
                break;
        }
    }

    private void up() {
        if (TextUtils.isEmpty(billImg)) {
            showToast("请上传新的小票！");
            return;
        }
        // On success the server message is shown and the screen closes. Nothing is returned to the
        // caller here.
        J.http().post(Urls.PAY_UPDATE, ctx, params.payUpdate(payBillId, merchantId, merchantName, billImg), new HttpCallback<Respond<String>>(ctx) {
            @Override
            public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                showToast(res.getMsg());
                finish();

            }
        });
    }
}
