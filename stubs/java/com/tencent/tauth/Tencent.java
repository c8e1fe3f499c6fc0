// Stand-in for the Tencent QQ SDK (not served). QQ sign-in needs the QQ client, which this host lacks,
// so login answers the listener at once with onError ("QQ client not available"); the app then shows its
// own "登陆失败！" message and hides its loading dialog. The token setters just keep what they are given.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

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

    public void login(Activity activity, String scope, IUiListener listener) {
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
