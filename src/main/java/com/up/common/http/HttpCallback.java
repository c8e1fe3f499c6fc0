package com.up.common.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.lzy.okgo.request.BaseRequest;
import com.up.common.utils.L;
import com.up.common.widget.LoadingDialog;
import com.up.wardrobe.ui.MyApplication;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述  需要加载对话框的网络请求回调
 */
public abstract class HttpCallback<T> extends BaseCallback<T> {
    /**
     * 加载对话框
     */
    LoadingDialog loadingDialog;
    /**
     * 上下文
     */
    private Context ctx;

    private String loadingText = "加载中..";

    private boolean isCanCancel = false;

    public HttpCallback(Context context) {
        this.ctx = context;
    }

    public HttpCallback(Context context, String loadingText) {
        this.ctx = context;
        this.loadingText = loadingText;
    }

    /**
     * The dialog is shown only when a context was given. It cannot be cancelled, so it stays until
     * onAfter runs.
     */
    @Override
    public void start(BaseRequest request) {
        //需要加载对话框 写在这个位置
        if (ctx != null) {
            loadingDialog = new LoadingDialog(ctx);
            loadingDialog.setText(loadingText);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    /**
     * Uses the application context so the toast still works after the screen is gone. An empty
     * message falls back to a generic text.
     */
    @Override
    public void error(Call call, Response response, Exception e, boolean isCache) {
        //默认吐个丝
        L.e("error----->>", e.getMessage());

        if (TextUtils.isEmpty(e.getMessage())) {
            Toast.makeText(MyApplication.getInstance(), "网络访问异常！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(MyApplication.getInstance(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Closes the dialog opened in start; subclasses overriding onAfter must call super or it stays
     * on screen.
     */
    @Override
    public void onAfter(T t, Exception e) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public abstract void success(T t, Call call, Response response, boolean isCache);
}
