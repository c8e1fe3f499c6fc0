// Stand-in for the Tencent QQ SDK (not served). The QQ profile service cannot be reached here: getUserInfo answers
// at once with the nickname and avatar of the stand-in QQ account (see Tencent), or with onError when the token
// is not valid (no sign-in); the app then shows "登陆失败！".
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (!token.isSessionValid()) {
            listener.onError(new UiError(-1, "QQ service not available", "no valid QQ sign-in token"));
            return;
        }
        String[] account = (System.getProperty("wardrobe.qq", Tencent.DEFAULT_ACCOUNT) + ",,").split(",", -1);
        try {
            listener.onComplete(new JSONObject().put("nickname", account[1]).put("figureurl_qq_2", account[2]));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
