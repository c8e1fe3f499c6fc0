/*
 * Collects comment text and posts it against the id passed in through getMap. A TextWatcher
 * mirrors the field into content and toggles the hint image iv. The soft keyboard is brought up
 * shortly after the screen starts. Publishing refuses empty content; otherwise it posts the
 * comment, shows the server message and closes.
 */
package com.up.wardrobe.ui.say;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.ui.base.BaseFragmentActivity;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/*
    评论
 */
public class PublishCommentActivity extends BaseFragmentActivity {
    private EditText edtContent;
    private ImageView iv;
    private String id;
    /**
     * Null until the first edit. TextUtils.isEmpty treats null and empty alike, so publishing
     * before typing anything is refused.
     */
    private String content;
    @Override
    protected int getContentViewId() {
        return R.layout.act_publish_comment;
    }

    @Override
    protected void initView() {
        edtContent = bind(R.id.edt_content);
        iv = bind(R.id.iv);
    }

    @Override
    protected void initData() {
        Map<String, Object> map = getMap();
        id = (String) map.get("id");
    }

    @Override
    protected void initEvent() {
        edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The toast fires only when the length is exactly 200, so it shows on reaching
                // that length and not for shorter text.
                if (s.length() == 200) {
                    showToast("内容已经满了哟！不能再输入了！");
                }
                // content follows the text; iv is hidden while there is text and shown again when
                // the field is emptied.
                if (s.length() > 0) {
                    iv.setVisibility(View.GONE);
                    content = s.toString();
                } else {
                    iv.setVisibility(View.VISIBLE);
                    content = "";
                }
            }
        });
        bind(R.id.tv_publish).setOnClickListener(this);
        edtContent.setFocusable(true);
        edtContent.requestFocus();
        // Focus is requested first, and the keyboard toggle is posted 500 ms later on a Handler
        // bound to this thread instead of being run at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) edtContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's current visibility rather than forcing it
                // open.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_publish) {
            if (TextUtils.isEmpty(content)) {
                showToast("请输入内容");
                return;
            }
            // content holds the latest text stored by the watcher, so what is sent is the field's
            // text at tap time.
            J.http().post(Urls.COMMENT, ctx, params.comment(id, content), new HttpCallback<Respond<String>>(ctx) {
                @Override
                public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                    showToast(res.getMsg());
                    finish();
                }
            });
        }
    }
}
