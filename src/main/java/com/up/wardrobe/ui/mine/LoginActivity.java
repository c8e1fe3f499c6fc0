/*
 * Handles sign-in by phone and password, by QQ and by WeChat. Phone login checks the inputs, posts
 * them, stores the user id, phone and a logged-in flag with SPUtil, broadcasts BROAD_ACTION_INDEX
 * with the saved login index, resets that index to 0 and finishes. The QQ path is: tencent.login,
 * then BaseUiListener sets the token, UserInfo fetches the profile, UserListener parses it, and
 * loginOther posts it with authType 2. loginOther opens BindPhoneActivity or broadcasts
 * BROAD_ACTION_LOGIN_FINISH. ReceiveBroadCast, registered in initData and unregistered in
 * onDestroy, turns that broadcast into the same index broadcast and finish that phone login
 * performs.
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
import com.umeng.socialize.UMShareAPI;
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

public class LoginActivity extends BaseFragmentActivity{


    private IWXAPI api;
    private Tencent tencent;
    private EditText edtPhone;
    private EditText edtPassword;
    private UMShareAPI shareAPI;


    private String phone;
    private String password;

    /**
     * One instance is passed to tencent.login and to Tencent.handleResultData, so QQ's result
     * reaches the same handler.
     */
    private BaseUiListener listener;

    /**
     * Shown when the WeChat or QQ button is pressed, hidden by the QQ error and cancel callbacks,
     * and dismissed in onDestroy.
     */
    LoadingDialog loadingDialog;

    private ReceiveBroadCast loginReceive;


    @Override
    protected int getContentViewId() {
        return R.layout.act_login;
    }

    @Override
    protected void initView() {
        edtPhone = bind(R.id.edt_phone);
        edtPassword = bind(R.id.edt_password);

        // Built with the application context so the Tencent instance does not hold a reference to
        // this activity.
        tencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER",getApplicationContext());

        api = Wx.registerApp(this);

        listener = new BaseUiListener();
    }

    @Override
    protected void initData() {
        shareAPI = UMShareAPI.get(this);


        // Listens for BROAD_ACTION_LOGIN_FINISH from any sender in the app, not only from
        // loginOther below.
        loginReceive = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.BROAD_ACTION_LOGIN_FINISH);
        registerReceiver(loginReceive, filter);
    }

    @Override
    protected void initEvent() {
        bind(R.id.tv_register).setOnClickListener(this);
        bind(R.id.tv_login).setOnClickListener(this);
        bind(R.id.tv_forget).setOnClickListener(this);
        bind(R.id.iv_qq).setOnClickListener(this);
        bind(R.id.iv_wx).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_register:   //注册
                gotoActivity(RegisterActivity.class,null);
                break;

            case R.id.tv_login:  //登录
                login();
                break;

            case R.id.tv_forget:  //忘记密码
                gotoActivity(FindPasswordActivity.class,null);
                break;

            case R.id.iv_wx:  //微信登录
                loadingDialog = new LoadingDialog(ctx);
                loadingDialog.setText("加载中..");
                loadingDialog.show();
                Wx.sendLoginReq(api); //请求登录
                break;

            case R.id.iv_qq:  //QQ登录
                loadingDialog = new LoadingDialog(ctx);
                loadingDialog.setText("加载中..");
                loadingDialog.show();
                //all表示获取所有权限
                if (!tencent.isSessionValid())
                {
                    tencent.login(this,"all", listener);
                } else {
                    new UserInfo(this, tencent.getQQToken()).getUserInfo(new UserListener(tencent.getQQToken().getOpenId()));
                }

            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ login screen returns its result here; handleResultData passes it to listener
        // before the normal activity handling.
        Tencent.handleResultData(data, listener);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData; the dialog is dismissed so its window is not
        // left attached to a destroyed activity.
        unregisterReceiver(loginReceive);

        if(loadingDialog !=null){
            loadingDialog.dismiss();
        }
    }

    /**
     *登录
     */
    private void login(){
        phone = edtPhone.getText().toString();
        password = edtPassword.getText().toString();

        // The phone must be non-empty and pass PhoneUtils.is; the password must be 6 to 20
        // characters inclusive, so 5 characters is rejected and 20 is accepted.
        if(TextUtils.isEmpty(phone) || !PhoneUtils.is(phone)){
            showToast(getString(R.string.please_enter_correct_phone));
            return;
        }

        if(password.length()<6 || password.length()>20){
            showToast(getString(R.string.please_enter_correct_password));
            return;
        }

        J.http().post(Urls.USER_LOGIN, ctx,params.login(phone,password),new HttpCallback<Respond<String>>(ctx) {
            @Override
            public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                showToast(res.getMsg());
                // The response data is taken as the user id.
                SPUtil.put(ctx,Constants.SP_KEY_USER_ID,res.getData());
                SPUtil.put(ctx,Constants.SP_KEY_PHONE,phone);
                SPUtil.put(ctx, Constants.SP_KEY_IS_LOGIN,true);
                Intent it = new Intent();
                // The index saved under SP_KEY_LOGIN_INDEX, or 0 by default, is sent with the
                // broadcast and then reset to 0 so that a later login does not reuse it; the cast
                // expects the stored value to be an Integer.
                it.putExtra(Constants.IN_KEY_INDEX, (Integer)SPUtil.get(ctx,Constants.SP_KEY_LOGIN_INDEX,0));
                it.setAction(Constants.BROAD_ACTION_INDEX);
                sendBroadcast(it);
                SPUtil.put(ctx,Constants.SP_KEY_LOGIN_INDEX,0);
                finish();
            }


        });

    }

    /**
     * 第三方登录
     */
    private void loginOther(String authId,String userName,String headImg,int authType){
        J.http().post(Urls.LOGIN_OTHER, ctx,params.loginOther(authId,userName,headImg,authType),new HttpCallback<Respond<LoginModel>>(ctx) {
            @Override
            public void success(Respond<LoginModel> res, Call call, Response response, boolean isCache) {
                showToast(res.getMsg());
                LoginModel loginModel = res.getData();
                // The temporary user id is stored whatever the retCode is, before the branch
                // below.
                SPUtil.put(ctx,Constants.SP_KEY_USER_ID_TEMP,loginModel.getUserId());
                // retCode 1 stores the id and logged-in flag and broadcasts LOGIN_FINISH, which
                // this activity's own receiver also handles; any other code opens
                // BindPhoneActivity. Both paths then finish this activity.
                if(loginModel.getRetCode() == 1){
                    SPUtil.put(ctx,Constants.SP_KEY_USER_ID,loginModel.getUserId());
                    SPUtil.put(ctx, Constants.SP_KEY_IS_LOGIN,true);
                    Intent it = new Intent();
                    it.setAction(Constants.BROAD_ACTION_LOGIN_FINISH);
                    sendBroadcast(it);
                }else{
                    gotoActivity(BindPhoneActivity.class, null);
                }
                finish();
            }
        });
    }


    /**
     * Parses QQ's login JSON into QQModel, sets the openId and access token on the shared Tencent
     * instance so UserInfo can use them, then requests the user's profile. Errors and cancels show
     * a toast and hide the dialog.
     */
    class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response)
        {
            QQModel qq = new Gson().fromJson(response.toString(), QQModel.class);

            tencent.getQQToken();
            tencent.setOpenId(qq.getOpenid());
            tencent.setAccessToken(qq.getAccess_token(),qq.getExpires_in());
            UserInfo userInfo = new UserInfo(LoginActivity.this, tencent.getQQToken());
            userInfo.getUserInfo(new UserListener(qq.getOpenid()));
        }

        @Override
        public void onError(UiError e) {
            L.e("onError:", "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
            showToast("登陆失败！");
            if(loadingDialog !=null){
                loadingDialog.hide();
            }
        }

        @Override
        public void onCancel() {
            L.e("onCancel","");
            showToast("登陆取消！");
            if(loadingDialog !=null){
                loadingDialog.hide();
            }
        }
    }

    /**
     * Keeps the openId from the login step because the profile reply is parsed only for the
     * nickname and avatar URL, which are posted with authType 2.
     */
    class UserListener implements IUiListener {
        private  String openId;

        private UserListener(String openId){
            this.openId = openId;
        }

        @Override
        public void onComplete(Object o) {
            QQUser user = new Gson().fromJson(o.toString(), QQUser.class);
            loginOther(openId,user.getNickname(),user.getFigureurl_qq_2(),2);
        }

        @Override
        public void onError(UiError uiError) {
            showToast("登陆失败！");
            if(loadingDialog !=null){
                loadingDialog.hide();
            }
        }

        @Override
        public void onCancel() {
            showToast("登陆取消！");
            if(loadingDialog !=null){
                loadingDialog.hide();
            }
        }
    }



    /**
     * On LOGIN_FINISH, repeats the phone-login ending: it broadcasts the saved index, resets it to
     * 0 and finishes. The action is checked again even though the filter registers only that
     * action.
     */
    class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Constants.BROAD_ACTION_LOGIN_FINISH)){

                Intent it = new Intent();
                it.putExtra(Constants.IN_KEY_INDEX, (Integer)SPUtil.get(ctx, Constants.SP_KEY_LOGIN_INDEX, 0));
                it.setAction(Constants.BROAD_ACTION_INDEX);
                sendBroadcast(it);
                SPUtil.put(ctx,Constants.SP_KEY_LOGIN_INDEX,0);
                finish();
            }
        }
    }

}
