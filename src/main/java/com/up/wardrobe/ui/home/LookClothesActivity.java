/*
 * Shows one clothing item's images in a pager built from the intent's URL list and start index.
 * The delete button asks for confirmation before posting a delete request for the item id taken
 * from the intent. A success answer toasts the server's message, sets RESULT_OK and closes the
 * screen; only the success path is overridden, so on any other answer the screen stays open.
 */
package com.up.wardrobe.ui.home;

import android.view.View;

import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.ui.ImagePagerActivity;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.base.widget.TipDialog;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 查看一件衣服（正面/反面图片）并可删除
 */
public class LookClothesActivity extends BaseFragmentActivity {

    private String clothesId;

    @Override
    protected int getContentViewId() {
        return R.layout.act_look_clothes;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // clothesId is read here, before any click, because delete() posts it; a missing extra
        // leaves it null.
        clothesId = getIntent().getStringExtra("clothesId");
        // The start index falls back to 0, the first image, when the intent carries none.
        ImagePagerActivity.setUp(ctx, bind(R.id.pager), bind(R.id.tv_indicator),
                getIntent().getStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS),
                getIntent().getIntExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, 0));
    }

    @Override
    protected void initEvent() {
        bind(R.id.tv_del).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_del) {
            TipDialog dialog = new TipDialog(ctx);
            dialog.setCallback(new TipDialog.TipCallback() {
                @Override
                public void cancel() {

                }

                @Override
                public void sure() {
                    delete();
                }
            });
            dialog.setTip("null", "您确定要删除这件衣服吗？", "取消", "确定");
            dialog.show();
        }
    }

    // The list screen reloads on resume, so it shows the piece gone on return.
    private void delete() {
        J.http().post(Urls.CLOTHES_DEL, ctx, params.clothesDel(clothesId), new HttpCallback<Respond<Object>>(ctx) {
            @Override
            public void success(Respond<Object> res, Call call, Response response, boolean isCache) {
                showToast(res.getMsg());
                // setResult must come before finish so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                LookClothesActivity.this.finish();
            }
        });
    }
}
