/*
 * Logs the string form of a completed QQ user-info result through L.e; errors and cancellation do
 * nothing.
 */
package com.up.common.pay.qq;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.up.common.utils.L;

public class UserInfoListener implements IUiListener {
    @Override
    public void onComplete(Object o) {
        L.e("----------->>",o.toString());
    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }
}
