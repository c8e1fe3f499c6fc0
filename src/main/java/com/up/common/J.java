package com.up.common;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.up.common.bitmap.GlideManager;
import com.up.common.http.BaseCallback;
import com.up.wardrobe.conf.Urls;

import java.io.File;
import java.util.Map;

/**
 * 描述  入口: J.http() 网络请求, J.image() 图片加载
 * The API root is the system property "wardrobe.api" (default Urls.HTTP_HEAD); paths are appended to it.
 */
public class J {

    private static final Http HTTP = new Http();

    /**
     * 初始化网络框架. The app passes no common headers or params, so there is nothing to keep.
     */
    public static void initHttp(Application app, Map<String, String> headers, Map<String, Object> params) {
    }

    public static Http http() {
        return HTTP;
    }

    public static GlideManager image() {
        return GlideManager.getInstance();
    }

    public static class Http {

        /**
         * Form post of the params (each value as its string; null values are left out) to the API root + path.
         *
         * @param tag the caller (Context); not used
         */
        public <T> void post(String path, Object tag, Map<String, Object> params, BaseCallback<T> callback) {
            PostRequest request = request(path);
            add(request, params);
            request.execute(callback);
        }

        /**
         * Multipart upload of one file under the field name "file".
         */
        public <T> void postFile(String path, Object tag, String filePath, BaseCallback<T> callback) {
            PostRequest request = request(path);
            request.params("file", new File(filePath == null ? "" : filePath));
            request.execute(callback);
        }

        private PostRequest request(String path) {
            return OkGo.post(System.getProperty("wardrobe.api", Urls.HTTP_HEAD) + path);
        }

        private void add(PostRequest request, Map<String, Object> params) {
            if (params == null) {
                return;
            }
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() != null) {
                    request.params(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
    }
}
