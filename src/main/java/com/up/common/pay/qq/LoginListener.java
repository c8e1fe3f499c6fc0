/*
 * Handles the outcome of a QQ login. On completion, the result's string form is parsed as JSON
 * into a QQModel with Gson and passed to the LoginCallback, if one was set. Errors and
 * cancellation do nothing.
 */
package com.up.common.pay.qq;

import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class LoginListener implements IUiListener {
    @Override
    public void onComplete(Object o) {
        Gson gson = new Gson();
        QQModel qqModel = gson.fromJson(o.toString(), QQModel.class);
        if (callback != null) {
            callback.callback(qqModel);
        }
    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }

    public LoginCallback callback;

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public interface LoginCallback {
        void callback(QQModel qqModel);
    }
}
