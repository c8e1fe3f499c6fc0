package com.up.common.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述  网络请求回调基类
 * Parses the server JSON {code, msg, data} into T, the type argument of the (anonymous) subclass, e.g.
 * new HttpCallback<Respond<LoginModel>>(ctx){...}. Code 200 goes to success; any other code goes to error with
 * msg as the exception message, as do network and parse failures. start comes first and onAfter(T, Exception)
 * last; all run on the main thread. (The last hook is not named finish: inside an anonymous callback a member
 * named finish would hide the screen's own finish().)
 */
public abstract class BaseCallback<T> extends AbsCallback<T> {

    private static final Gson GSON = new Gson();

    public void start(BaseRequest request) {
    }

    public abstract void success(T t, Call call, Response response, boolean isCache);

    public void error(Call call, Response response, Exception e, boolean isCache) {
    }

    @Override
    public void onBefore(BaseRequest request) {
        start(request);
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
        JsonElement code = json.get("code");
        if (code == null || code.isJsonNull() || code.getAsInt() != 200) {
            JsonElement msg = json.get("msg");
            throw new Exception(msg == null || msg.isJsonNull() ? null : msg.getAsString());
        }
        return GSON.fromJson(json, resultType());
    }

    @Override
    public void onSuccess(T t, Call call, Response response) {
        success(t, call, response, false);
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        error(call, response, e, false);
    }

    /** T as written by the nearest subclass that fills it in; Respond when it cannot be told. */
    private Type resultType() {
        Class<?> c = getClass();
        while (c != null && c != BaseCallback.class) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) sup).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
            c = c.getSuperclass();
        }
        return Respond.class;
    }
}
