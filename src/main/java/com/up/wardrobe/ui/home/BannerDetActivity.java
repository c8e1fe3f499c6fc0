/*
 * Shows a banner's HTML content: initData reads the BannerModel under "bannerModel" in the launch
 * map and loads its content into the WebView bound in initView.
 */
package com.up.wardrobe.ui.home;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.up.wardrobe.R;
import com.up.wardrobe.model.BannerModel;
import com.up.wardrobe.ui.base.BaseFragmentActivity;

public class BannerDetActivity extends BaseFragmentActivity {
    private WebView webView;
    private TextView tvTime;
    private TextView tvTitle;

    @Override
    protected int getContentViewId() {
        return R.layout.act_banner_det;
    }

    @Override
    protected void initData() {
        BannerModel bannerModel = (BannerModel) getMap().get("bannerModel");
        // The content is rendered as UTF-8 HTML with no base URL.
        webView.loadDataWithBaseURL(null, bannerModel.getContent(), "text/html", "UTF-8", null);
    }

    @Override
    protected void initView() {
        webView = bind(R.id.wb);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View v) {

    }
}
