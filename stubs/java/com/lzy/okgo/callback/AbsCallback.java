// Replacement for OkGo's callback base (com.lzy.okgo, not served). Order of calls: onBefore, then either
// onSuccess or onError, then onAfter; all on the Android main thread. convertSuccess runs on okhttp's thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    public void onBefore(BaseRequest request) {
    }

    /** Turns a successful (HTTP 2xx) response into the result; an exception here goes to onError. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }

    public void onAfter(T t, Exception e) {
    }
}
