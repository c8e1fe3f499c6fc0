// Replacement for OkGo's BaseRequest (com.lzy.okgo, not served): url and params of one request;
// execute() enqueues it on okhttp3 and hands the outcome to the callback on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the request through the shared OkHttpClient and posts its outcome to the main thread:
 * onBefore first, then onSuccess or onError, then onAfter. A non-2xx status or an exception from
 * convertSuccess goes to onError. Unlike OkGo's BaseRequest, it keeps only a url with text or file
 * params, and has no headers, tags, cache or retry.
 */
public abstract class BaseRequest {

    private static Handler mainHandler;

    protected final String url;
    protected final HttpParams params = new HttpParams();

    protected BaseRequest(String url) {
        this.url = url;
    }

    public BaseRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public BaseRequest params(String key, File file) {
        params.put(key, file);
        return this;
    }

    /** Builds the okhttp request (method and body) from url and params. */
    protected abstract Request generateRequest();

    public <T> void execute(final AbsCallback<T> callback) {
        final BaseRequest request = this;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request);
            }
        });
        final Call call;
        try {
            call = OkGo.getOkHttpClient().newCall(generateRequest());
        } catch (final Exception e) {
            deliver(callback, null, null, null, e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(callback, c, null, null, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                T result = null;
                Exception error = null;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    result = callback.convertSuccess(response);
                } catch (Exception e) {
                    error = e;
                } finally {
                    response.close();
                }
                deliver(callback, c, response, result, error);
            }
        });
    }

    private static <T> void deliver(final AbsCallback<T> callback, final Call call, final Response response,
                                    final T result, final Exception error) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(result, call, response);
                } else {
                    callback.onError(call, response, error);
                }
                callback.onAfter(result, error);
            }
        });
    }

    /** Runs at once on the main thread, else posts there (still ahead of the answer, which is posted later). */
    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler().post(r);
        }
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
