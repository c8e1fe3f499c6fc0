/*
 * Resets a forgotten password using a phone number and an SMS code. onClick copies the form into
 * fields, isComplete checks them, and sendCode or forgetPwd posts the request; the screen closes
 * after a successful reset.
 */
package com.up.wardrobe.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.utils.PhoneUtils;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.ui.base.BaseFragmentActivity;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 找回密码---手机验证码的界面
 */
public class FindPasswordActivity extends BaseFragmentActivity {
    private EditText edtPhone, edtCode, edtPassword, edtPasswordAgain;
    private String code;
    private String password, passwordAgain, phone;

    @Override
    protected int getContentViewId() {
        return R.layout.act_find_password;
    }

    @Override
    protected void initView() {
        edtPhone = bind(R.id.edt_phone);
        edtCode = bind(R.id.edt_code);
        edtPassword = bind(R.id.edt_password);
        edtPasswordAgain = bind(R.id.edt_password_again);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        bind(R.id.tv_get_code).setOnClickListener(this);
        bind(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                phone = edtPhone.getText().toString();
                code = edtCode.getText().toString();
                // Requesting a code needs only a valid phone number; the code and password fields
                // are not checked here.
                if (isComplete(false)) {
                    sendCode();
                }
                break;
            case R.id.tv_submit:
                phone = edtPhone.getText().toString();
                code = edtCode.getText().toString();
                password = edtPassword.getText().toString();
                passwordAgain = edtPasswordAgain.getText().toString();
                if (isComplete(true)) {
                    forgetPwd();
                }
                break;
        }
    }

    /**
     * With isFind true, the checks run in order: code present, both passwords present, length 6 to
     * 20, then equal. The first failure shows its toast and stops, so a 5-character password with
     * an empty code reports only the missing code.
     */
    private boolean isComplete(boolean isFind) {
        if (TextUtils.isEmpty(phone) || !PhoneUtils.is(phone)) {
            showToast(getString(R.string.please_enter_correct_phone));
            return false;
        }
        if (isFind) {
            if (TextUtils.isEmpty(code)) {
                showToast(getString(R.string.please_enter_correct_code));
                return false;
            }
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordAgain)) {
                showToast(getString(R.string.please_enter_password));
                return false;
            }
            // For example, a 21-character password fails here even if the repeat matches it.
            if (password.length() < 6 || (password.length() > 20)) {
                showToast(getString(R.string.please_enter_correct_password));
                return false;
            }
            if (!password.equals(passwordAgain)) {
                showToast(getString(R.string.two_password_not_match));
                return false;
            }
        }
        return true;
    }

    private void sendCode() {
        // Type 3 is sent with the phone; the bind-phone screen sends 1 to the same endpoint.
        J.http().post(Urls.SEND_CODE, ctx, params.sendCode(phone, 3), new HttpCallback<Respond<String>>(ctx) {
            @Override
            public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                showToast(res.getMsg());
            }
        });
    }

    private void forgetPwd() {
        // Unlike the bind screen, this request sends the code together with the phone and the new
        // password.
        J.http().post(Urls.FORGET_PWD, ctx, params.forgetPwd(phone, code, password), new HttpCallback<Respond<String>>(ctx) {
            @Override
            public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                showToast(res.getMsg());
                // finish() is called only in success, so this screen does not close itself on
                // other outcomes of the request.
                finish();
            }
        });
    }


}
