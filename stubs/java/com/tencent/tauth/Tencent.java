// Stand-in for the Tencent QQ SDK (not served). QQ sign-in needs the QQ client, which this host lacks: login
// answers at once as if the user had confirmed in it, with the stand-in QQ account of system property
// "wardrobe.qq" = "openid,nickname,avatarUrl" (default DEFAULT_ACCOUNT); "wardrobe.qq" set to "" means no QQ
// client: onError ("QQ client not available"), and the app shows its "登陆失败！". The token setters keep what
// they are given.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final int ERROR_QQ_NOT_AVAILABLE = -1;

    private final QQToken qqToken = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** No QQ activity is ever started here, so there is no result to hand on. */
    public static void handleResultData(Intent data, IUiListener listener) {
    }

    public boolean isSessionValid() {
        return qqToken.isSessionValid();
    }

    public static final String DEFAULT_ACCOUNT = "qq-openid-1,QQ用户,";

    public void login(Activity activity, String scope, IUiListener listener) {
        String[] account = System.getProperty("wardrobe.qq", DEFAULT_ACCOUNT).split(",", -1);
        if (!account[0].isEmpty()) {
            try {
                listener.onComplete(new JSONObject().put("openid", account[0])
                        .put("access_token", "qq-token-" + account[0]).put("expires_in", "7776000"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return;
        }
        listener.onError(new UiError(ERROR_QQ_NOT_AVAILABLE, "QQ client not available",
                "QQ sign-in (scope " + scope + ") needs the QQ client, which is not installed on this device"));
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }
}
