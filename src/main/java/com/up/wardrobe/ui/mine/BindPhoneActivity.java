/*
 * Binds a phone number and password to the current account, reusing the find-password layout with
 * the code row hidden and the invitation-code row shown. onClick copies the form into fields,
 * isComplete checks them, and then sendCode or bind posts the request. A successful bind marks the
 * user as logged in, stores the user id and phone in shared preferences and broadcasts that login
 * has finished.
 */
package com.up.wardrobe.ui.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.utils.PhoneUtils;
import com.up.common.utils.SPUtil;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Constants;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.ui.MyApplication;
import com.up.wardrobe.ui.base.BaseFragmentActivity;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 绑定手机的界面
 */
public class BindPhoneActivity extends BaseFragmentActivity {
    private EditText edtPhone, edtCode, edtPassword, edtPasswordAgain, edtYqm;
    private String code;
    /**
     * These hold what the form contained at the last click; the request methods read these fields
     * rather than the views, so they are refilled before isComplete and before each post.
     */
    private String password, passwordAgain, phone, invitationCode;
    private TextView tvSubmit, tvTitle;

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
        edtYqm = bind(R.id.edt_yqm);
        tvSubmit = bind(R.id.tv_submit);
        tvTitle = bind(R.id.tv_title);
        tvTitle.setText("绑定手机");
        // With the verification code row hidden, the code is never checked before binding, and
        // bind() does not send it.
        bind(R.id.ll_code).setVisibility(View.GONE);
        bind(R.id.ll_yqm).setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        tvSubmit.setText("确认");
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
                // With false, only the phone is checked, so a code can be requested before any
                // password is typed.
                if (isComplete(false)) {
                    sendCode();
                }
                break;
            case R.id.tv_submit:
                phone = edtPhone.getText().toString();
                code = edtCode.getText().toString();
                password = edtPassword.getText().toString();
                passwordAgain = edtPasswordAgain.getText().toString();
                invitationCode = edtYqm.getText().toString();
                if (isComplete(true)) {
                    bind();
                }
                break;
        }
    }

    /**
     * isFind true adds the password checks: both entries present, length 6 to 20 inclusive, and
     * equal; for example "abc12" (5 characters) fails the length check. Each failure shows one
     * toast and returns at the first broken rule.
     */
    private boolean isComplete(boolean isFind) {
        if (TextUtils.isEmpty(phone) || !PhoneUtils.is(phone)) {
            showToast(getString(R.string.please_enter_correct_phone));
            return false;
        }
        if (isFind) {
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordAgain)) {
                showToast(getString(R.string.please_enter_password));
                return false;
            }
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
        // Sends type 1 with the phone; the find-password screen sends 3 to the same endpoint.
        J.http().post(Urls.SEND_CODE, ctx, params.sendCode(phone, 1), new HttpCallback<Respond<String>>(ctx) {
            @Override
            public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                showToast(res.getMsg());
            }
        });
    }

    private void bind() {
        J.http().post(Urls.BIND_PHONE, ctx, params.bindPhone(phone, password, invitationCode), new HttpCallback<Respond<String>>(ctx) {
            @Override
            public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                showToast(res.getMsg());
                // finish() only schedules the close, so the preference writes and broadcast below
                // still run in this callback.
                finish();
                SPUtil.put(ctx, Constants.SP_KEY_IS_LOGIN, true);
                // The account id is copied from the temporary user id key; if that key is absent,
                // an empty string is stored as the user id.
                SPUtil.put(ctx, Constants.SP_KEY_USER_ID, (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID_TEMP, ""));
                SPUtil.put(ctx, Constants.SP_KEY_PHONE, phone);

                Intent it = new Intent();
                it.setAction(Constants.BROAD_ACTION_LOGIN_FINISH);
                sendBroadcast(it);
            }
        });
    }

}
