/*
 * Sends the trimmed text of the content field as feedback when submit is tapped, and refuses blank
 * input with a toast. On the server's success answer it shows the server's message and closes.
 * Otherwise the screen stays open and the typed text is kept for another try.
 */
package com.up.wardrobe.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.ui.base.BaseFragmentActivity;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseFragmentActivity {

    private EditText edtContent;

    @Override
    protected int getContentViewId() {
        return R.layout.act_feedback;
    }

    @Override
    protected void initView() {
        edtContent = bind(R.id.edt_content);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        bind(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            // Trimming first makes input of only spaces count as empty: "   " becomes "" and is
            // rejected below.
            String content = edtContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showToast("请输入反馈内容");
                return;
            }
            // The answer arrives later through the callback, so the screen closes only after the
            // server replies with success.
            J.http().post(Urls.FEEDBACK, ctx, params.feedback(content), new HttpCallback<Respond<Object>>(ctx) {
                @Override
                public void success(Respond<Object> res, Call call, Response response, boolean isCache) {
                    showToast(res.getMsg());
                    FeedbackActivity.this.finish();
                }
            });
        }
    }
}
