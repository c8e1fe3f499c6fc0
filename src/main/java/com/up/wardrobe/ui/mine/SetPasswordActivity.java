/*
 * Final step of registration. It takes the phone, code and invitation code passed in the intent,
 * checks the two typed passwords, and posts all four values to the register endpoint. The checks
 * run in order: either field empty, then the first password's length outside 6 to 20, then a
 * mismatch. The first check that fails shows its toast and nothing is sent. On success the screen
 * shows the server's message, returns RESULT_CODE_FINISH to its caller and closes.
 */
package com.up.wardrobe.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Constants;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.ui.base.BaseFragmentActivity;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 注册---设置密码的界面
 */
public class SetPasswordActivity extends BaseFragmentActivity {

    private EditText edtPassword, edtPasswordAgain;
    /**
     * These values come from the earlier registration screen through the intent; any missing extra
     * stays null.
     */
    private String phone, code, invitationCode;

    @Override
    protected int getContentViewId() {
        return R.layout.act_set_password;
    }

    @Override
    protected void initView() {
        edtPassword = bind(R.id.edt_password);
        edtPasswordAgain = bind(R.id.edt_password_again);
    }

    @Override
    protected void initData() {
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        invitationCode = getIntent().getStringExtra("invitationCode");
    }

    @Override
    protected void initEvent() {
        bind(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            // Passwords are not trimmed, so spaces count toward the length and must match in both
            // fields.
            String password = edtPassword.getText().toString();
            String passwordAgain = edtPasswordAgain.getText().toString();
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordAgain)) {
                showToast(getString(R.string.please_enter_password));
            } else if (password.length() < 6 || password.length() > 20) {
                showToast(getString(R.string.please_enter_correct_password));
            } else if (!password.equals(passwordAgain)) {
                showToast(getString(R.string.two_password_not_match));
            } else {
                register(password);
            }
        }
    }

    // RegisterActivity closes itself on the result code RESULT_CODE_FINISH.
    private void register(String password) {
        J.http().post(Urls.USER_REGISTER, ctx, params.register(phone, code, password, invitationCode), new HttpCallback<Respond<Object>>(ctx) {
            @Override
            public void success(Respond<Object> res, Call call, Response response, boolean isCache) {
                showToast(res.getMsg());
                // Set before finish so the caller sees this code rather than the default result.
                setResult(Constants.RESULT_CODE_FINISH);
                SetPasswordActivity.this.finish();
            }
        });
    }
}
