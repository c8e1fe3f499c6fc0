// Stand-in for the Tencent QQ SDK (not served). Fetching the QQ profile needs the QQ service, which cannot
// be reached here, so getUserInfo answers the listener at once with onError; the app shows "登陆失败！".
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ service not available", "the QQ user info service cannot be reached here"));
    }
}
