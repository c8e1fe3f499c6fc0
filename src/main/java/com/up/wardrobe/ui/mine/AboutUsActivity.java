/*
 * Shows the app's version name in a text view and loads an HTML page fetched from the server into
 * a web view. initView binds both views, and initData then fills them: the version label at once,
 * and the web view only when the about-us request succeeds.
 */
package com.up.wardrobe.ui.mine;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.utils.AppUtil;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.ui.base.BaseFragmentActivity;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 关于我们的webView
 */
public class AboutUsActivity extends BaseFragmentActivity {

    private WebView webView;
    private TextView tvVersion;

    @Override
    protected int getContentViewId() {
        return R.layout.act_about_us;
    }

    @Override
    protected void initView() {
        webView = bind(R.id.webView);
        tvVersion = bind(R.id.tv_version);
    }

    @Override
    protected void initData() {
        tvVersion.setText("版本：V" + AppUtil.getVersionName(ctx));
        J.http().post(Urls.ABOUT_US, ctx, params.userId(), new HttpCallback<Respond<String>>(ctx) {
            @Override
            public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                // The response data is HTML markup rather than an address, so it is rendered from
                // the string with the text/html type, UTF-8 encoding and no base URL.
                webView.loadDataWithBaseURL(null, res.getData(), "text/html", "UTF-8", null);
            }
        });
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View v) {

    }
}
