// Stand-in for the Tencent QQ SDK (not served): the answer callback of Tencent.login and UserInfo.getUserInfo.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
