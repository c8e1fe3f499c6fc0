// Replacement for the OkGo HTTP library (com.lzy.okgo, not served): a small working version, written from the
// app's calls, that hands each request on to okhttp3 and reports back on the Android main thread.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkGo {

    private static OkHttpClient client;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /** WeChat's sign-in API (WXEntryActivity) cannot be reached here: -Dwardrobe.weixin names the host standing in for it. */
    public static GetRequest get(String url) {
        String weixin = System.getProperty("wardrobe.weixin");
        if (weixin != null && url.startsWith("https://api.weixin.qq.com/")) {
            url = weixin + url.substring("https://api.weixin.qq.com/".length());
        }
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
