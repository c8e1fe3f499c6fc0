/*
 * Receives WeChat results for both sharing and login. A share is told apart by the "isShare"
 * preference flag, which is cleared before the screen closes. For login, getToken runs three
 * chained requests, each started inside the previous one's success callback: auth code to access
 * token and openid, then the user's profile, then LOGIN_OTHER on the app server with openid,
 * nickname and avatar. Any failed step shows a toast and finishes. A server retCode of 1 stores
 * the login and broadcasts BROAD_ACTION_LOGIN_FINISH; any other retCode opens BindPhoneActivity.
 */
package com.up.wardrobe.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.pay.wx.Wx;
import com.up.common.pay.wx.WxLogin;
import com.up.common.pay.wx.WxUser;
import com.up.common.utils.SPUtil;
import com.up.wardrobe.conf.Constants;
import com.up.wardrobe.conf.Params;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.LoginModel;
import com.up.wardrobe.ui.mine.BindPhoneActivity;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    private String url = "https://api.weixin.qq.com/sns/oauth2/access_token?";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //定义常量
        String WECHAT_APPID = "YOUR_WECHAT_APP_ID";
        // The false argument turns off the SDK's signature check for this API instance.
        api = WXAPIFactory.createWXAPI(this, WECHAT_APPID, false);
        //注册微信应用到微信
        api.registerApp(WECHAT_APPID);
        //处理微信回调
        api.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When a new intent reaches an existing instance, the result it carries still has to be
        // dispatched, or onResp would never run for it.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }
    //发请求到微信，请求的结果返回到WXEntryactivity里了
    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Share and login both report ERR_OK, so the flag set elsewhere before sharing is
                // the only way to tell them apart. It is reset so the next login is not mistaken
                // for a share.
                if ((Boolean) SPUtil.get(this, "isShare", false)) {
                    SPUtil.put(this, "isShare", false);
                    this.finish();
                    break;
                }
                // Every non-share success is treated as a login response. A different response
                // type here would throw ClassCastException.
                SendAuth.Resp response = (SendAuth.Resp) baseResp;
                String code = response.code;
                getToken(code, Wx.APP_ID, "YOUR_WECHAT_APP_SECRET");
                break;
            // Any other code, including a cancelled authorization, closes the screen without a
            // message.
            default:
                finish();
                break;
        }
    }

    /**
     * Exchanges the one-time code with the grant_type authorization_code request. The JSON reply
     * is parsed into WxLogin for the access token and openid.
     */
    private void getToken(String code, String appid, String secret) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appid +
                "&secret=" + secret + "&code=" + code + "&grant_type=authorization_code";
        OkGo.<String>get(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, okhttp3.Call call, Response response) {
                        Type type = new TypeToken<WxLogin>() {
                        }.getType();
                        WxLogin wxLogin = new Gson().fromJson(s, type);
                        // openId is final so the nested callbacks can still read it after this
                        // method returns.
                        final String openId = wxLogin.getOpenid();
                        // The profile request needs both the access token and the openid from the
                        // first reply.
                        OkGo.<String>get("https://api.weixin.qq.com/sns/userinfo?access_token=" + wxLogin.getAccess_token() + "&openid=" + wxLogin.getOpenid())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, okhttp3.Call call, Response response) {
                                        Type type = new TypeToken<WxUser>() {
                                        }.getType();
                                        WxUser wxUser = new Gson().fromJson(s, type);
                                        HttpParams params = new HttpParams();
                                        params.put("openId", openId);
                                        params.put("form", 2);
                                        params.put("nickname", wxUser.getNickname());
                                        params.put("face", wxUser.getHeadimgurl());
                                        // A failed token exchange can still reach onSuccess with a
                                        // body that has no openid. This check catches it before
                                        // calling the app server.
                                        if (TextUtils.isEmpty(openId)) {
                                            Toast.makeText(WXEntryActivity.this, "授权失败，请重试！", Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else {
                                            // The server login uses the openid with the WeChat
                                            // nickname and avatar URL, plus a fixed value of 1.
                                            J.http().post(Urls.LOGIN_OTHER, WXEntryActivity.this, new Params().loginOther(openId, wxUser.getNickname()
                                                    , wxUser.getHeadimgurl(), 1), new HttpCallback<Respond<LoginModel>>(null) {
                                                @Override
                                                public void success(Respond<LoginModel> res, Call call, Response response, boolean isCache) {
                                                    Toast.makeText(WXEntryActivity.this, res.getMsg(), Toast.LENGTH_SHORT).show();
                                                    LoginModel loginModel = res.getData();
                                                    // The user id goes under the temporary key in both
                                                    // branches, before retCode is checked.
                                                    SPUtil.put(WXEntryActivity.this, Constants.SP_KEY_USER_ID_TEMP, loginModel.getUserId());
                                                    // retCode 1 means a full login: the real user id and
                                                    // the login flag are saved, and other screens are
                                                    // told through the broadcast. Otherwise the user
                                                    // goes to phone binding.
                                                    if (loginModel.getRetCode() == 1) {
                                                        SPUtil.put(WXEntryActivity.this, Constants.SP_KEY_USER_ID, loginModel.getUserId());
                                                        SPUtil.put(WXEntryActivity.this, Constants.SP_KEY_IS_LOGIN, true);
                                                        Intent it = new Intent();
                                                        it.setAction(Constants.BROAD_ACTION_LOGIN_FINISH);
                                                        sendBroadcast(it);
                                                    } else {
                                                        Intent it = new Intent(WXEntryActivity.this, BindPhoneActivity.class);
                                                        startActivity(it);
                                                    }
                                                    // Finishes after either branch, so this screen never
                                                    // stays behind the next one.
                                                    finish();
                                                }
                                            });
                                        }
                                    }

                                    // The profile request failed: the user gets the same retry
                                    // message as a failed token exchange.
                                    @Override
                                    public void onError(okhttp3.Call call, Response response, Exception e) {
                                        Toast.makeText(WXEntryActivity.this, "授权失败，请重试！", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                });
                    }

                    // The token exchange request failed, for example from a network error, so the
                    // login stops here.
                    @Override
                    public void onError(okhttp3.Call call, Response response, Exception e) {
                        Toast.makeText(WXEntryActivity.this, "授权失败，请重试！", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }
}
