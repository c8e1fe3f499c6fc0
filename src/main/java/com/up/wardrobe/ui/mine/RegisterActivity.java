/*
 * Handles phone sign-up and QQ or WeChat login. Phone sign-up checks the input, asks the server to
 * send or verify a code, and after verification opens SetPasswordActivity with phone, code and
 * invitationCode. QQ login goes through BaseUiListener, which stores the token on tencent and
 * fetches the profile through UserListener, and that profile is posted to loginOther; for WeChat
 * this class only sends the login request. loginOther either marks the user logged in and
 * broadcasts the login-finish action, or opens BindPhoneActivity. FinishBroadCast closes this
 * screen on that broadcast, and onActivityResult closes it on RESULT_CODE_FINISH.
 */
package com.up.wardrobe.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.pay.qq.QQModel;
import com.up.common.pay.qq.QQUser;
import com.up.common.pay.wx.Wx;
import com.up.common.utils.L;
import com.up.common.utils.PhoneUtils;
import com.up.common.utils.SPUtil;
import com.up.common.widget.LoadingDialog;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Constants;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.LoginModel;
import com.up.wardrobe.ui.base.BaseFragmentActivity;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 注册/登录页面
 */
public class RegisterActivity extends BaseFragmentActivity {

    private EditText edtPhone, edtCode, edtYqm;
    /**
     * Read from the input fields on each tap; the get-code tap does not refresh invitationCode.
     */
    private String phone, code, invitationCode;
    //注册广播
    private FinishBroadCast finishBroadCast;
    /**
     * Replaced by a new dialog on each third-party tap; only the latest one is hidden by the
     * listeners or dismissed in onDestroy.
     */
    private LoadingDialog loadingDialog;

    /********************************************** 第三方平台登录 **********************************************/
    private IWXAPI api;// IWXAPI 是第三方app和微信通信的openapi接口
    private Tencent tencent;
    /**
     * One listener is shared by tencent.login and Tencent.handleResultData, so a login result
     * delivered to onActivityResult reaches BaseUiListener.
     */
    private BaseUiListener listener;

    @Override
    protected int getContentViewId() {
        return R.layout.act_register;
    }

    @Override
    protected void initView() {
        edtPhone = bind(R.id.edt_phone);
        edtCode = bind(R.id.edt_code);
        edtYqm = bind(R.id.edt_yqm);
    }

    @Override
    protected void initData() {
        // 新建Tencent实例用于调用相关方法
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        // Used by Wx.sendLoginReq when the WeChat icon is tapped.
        api = Wx.registerApp(this);

        listener = new BaseUiListener();

        finishBroadCast = new FinishBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.BROAD_ACTION_REGISTER_FINISH);
        // Both actions are registered, but FinishBroadCast acts only on the login-finish one, so a
        // register-finish broadcast is received and ignored.
        intentFilter.addAction(Constants.BROAD_ACTION_LOGIN_FINISH);
        registerReceiver(finishBroadCast, intentFilter);
    }

    @Override
    protected void initEvent() {
        bind(R.id.tv_register).setOnClickListener(this);
        bind(R.id.tv_login).setOnClickListener(this);
        bind(R.id.iv_wx).setOnClickListener(this);
        bind(R.id.iv_qq).setOnClickListener(this);
        bind(R.id.tv_get_code).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the QQ SDK first so its login callback can reach listener; the
        // screen then closes whenever any child returns RESULT_CODE_FINISH, whatever the
        // requestCode.
        Tencent.handleResultData(data, listener);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Constants.RESULT_CODE_FINISH) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register:
                phone = edtPhone.getText().toString();
                code = edtCode.getText().toString();
                invitationCode = edtYqm.getText().toString();

                // verifyCode runs only when the phone is valid and the code is non-empty.
                if (isComplete(true))
                    verifyCode();

                break;
            case R.id.tv_get_code:
                phone = edtPhone.getText().toString();
                code = edtCode.getText().toString();
                // isComplete(false) checks only the phone, so a code can be requested while the
                // code field is empty.
                if (isComplete(false))
                    sendCode();
                break;
            case R.id.tv_login:
                finish();
                break;

            case R.id.iv_wx:
                loadingDialog = new LoadingDialog(ctx);
                loadingDialog.setText("加载中..");
                loadingDialog.show();
                Wx.sendLoginReq(api);
                break;
            case R.id.iv_qq:
                loadingDialog = new LoadingDialog(ctx);
                loadingDialog.setText("加载中..");
                loadingDialog.show();
                // With a still-valid session the login step is skipped and the profile is fetched
                // with the stored openid; otherwise the login result reaches listener through
                // onActivityResult.
                if (!tencent.isSessionValid()) {
                    tencent.login(this, "all", listener);
                } else {
                    new UserInfo(this, tencent.getQQToken()).getUserInfo(new UserListener(tencent.getQQToken().getOpenId()));
                }
                break;
        }
    }

    /**
     * Returns true only when the phone is non-empty and passes PhoneUtils.is and, for
     * registration, the code is non-empty; otherwise it shows the matching toast and returns
     * false. For example, a valid phone with an empty code gives true for get-code but false with
     * the code toast for register.
     */
    private boolean isComplete(boolean isRegister) {
        if (TextUtils.isEmpty(phone) || !PhoneUtils.is(phone)) {
            showToast(getString(R.string.please_enter_correct_phone));
        } else if (isRegister && TextUtils.isEmpty(code)) {
            showToast(getString(R.string.please_enter_correct_code));
        } else {
            return true;
        }
        return false;
    }

    private void sendCode() {
        J.http().post(Urls.SEND_CODE, ctx, params.sendCode(phone, 1), new HttpCallback<Respond<String>>(ctx) {
            @Override
            public void success(Respond<String> data, Call request, Response response, boolean isCache) {
                showToast(data.getMsg());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishBroadCast);
        // Dismisses the most recent loading dialog when the screen is destroyed.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * UserListener calls this with type 2 for QQ.
     */
    private void loginOther(final String authId, String nickName, String headImgUrl, int type) {
        J.http().post(Urls.LOGIN_OTHER, ctx, params.loginOther(authId, nickName, headImgUrl, type), new HttpCallback<Respond<LoginModel>>(ctx) {

            @Override
            public void success(Respond<LoginModel> data, Call request, Response response, boolean isCache) {
                showToast(data.getMsg());
                LoginModel loginModel = data.getData();
                // The returned user id is saved under the temporary key whether or not the account
                // is already bound.
                SPUtil.put(ctx, Constants.SP_KEY_USER_ID_TEMP, loginModel.getUserId());
                // Any retCode other than 1 opens phone binding instead of logging in.
                if (loginModel.getRetCode() == 1){//绑定过
                    SPUtil.put(ctx, Constants.SP_KEY_USER_ID, data.getData().getUserId());
                    SPUtil.put(ctx, Constants.SP_KEY_IS_LOGIN, true);
                    Intent it = new Intent();
                    it.setAction(Constants.BROAD_ACTION_LOGIN_FINISH);
                    // This broadcast also reaches this activity's own FinishBroadCast; finish is
                    // called below in either branch.
                    sendBroadcast(it);
                }else{
                    gotoActivity(BindPhoneActivity.class, null);
                }
                finish();
            }
        });
    }

    private void verifyCode() {
        J.http().post(Urls.VERIFY_CODE, ctx, params.verifyCode(phone, code), new HttpCallback<Respond<String>>(ctx) {
            @Override
            public void success(Respond<String> data, Call request, Response response, boolean isCache) {
                Intent intent = new Intent();
                intent.putExtra("phone", phone);
                intent.putExtra("code", code);
                intent.putExtra("invitationCode", invitationCode);
                intent.setClass(RegisterActivity.this, SetPasswordActivity.class);
                // The 10003 request code is not checked in onActivityResult, which closes this
                // screen only on RESULT_CODE_FINISH.
                startActivityForResult(intent, 10003);
            }
        });
    }

    /**
     * 自定义监听器实现IUiListener接口后，需要实现的方法
     * onComplete完成 onError错误 onCancel取消
     */
    class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            Gson gson = new Gson();
            // Parses the login JSON for openid, token and expiry, then sets them on tencent so the
            // following UserInfo request uses this token.
            QQModel qqModel = gson.fromJson(response.toString(), QQModel.class);
            tencent.getQQToken();
            tencent.setOpenId(qqModel.getOpenid());
            tencent.setAccessToken(qqModel.getAccess_token(), qqModel.getExpires_in());
            UserInfo info = new UserInfo(ctx, tencent.getQQToken());
            // The openid travels with UserListener because the profile response is posted to
            // loginOther together with it.
            info.getUserInfo(new UserListener(qqModel.getOpenid()));
        }

        @Override
        public void onError(UiError e) {
            L.e("onError:", "code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
            showToast("登陆失败！");
            if (loadingDialog != null) {
                loadingDialog.hide();
            }
        }

        @Override
        public void onCancel() {
            showToast("取消登陆！");
            if (loadingDialog != null) {
                loadingDialog.hide();
            }
        }
    }

    class UserListener implements IUiListener {

        private String openId;

        private UserListener(String openId) {
            this.openId = openId;
        }

        @Override
        public void onComplete(Object response) {
            Gson gson = new Gson();
            QQUser qqUser = gson.fromJson(response.toString(), QQUser.class);
            // Sends the QQ nickname and figureurl_qq_2 image with type 2.
            loginOther(openId, qqUser.getNickname(), qqUser.getFigureurl_qq_2(), 2);
        }

        @Override
        public void onError(UiError uiError) {
            showToast("登陆失败！");
            if (loadingDialog != null) {
                loadingDialog.hide();
            }
        }

        @Override
        public void onCancel() {
            showToast("取消登陆！");
            if (loadingDialog != null) {
                loadingDialog.hide();
            }
        }
    }

    /**
     * 内部广播接收者
     */
    class FinishBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.BROAD_ACTION_LOGIN_FINISH)) {
                finish();
            }
        }
    }

}
