package com.up.common.pay.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 描述  支付宝支付, run on a worker thread: pays the signed order string and sends the result map to the handler
 * as a message with what = SDK_PAY_FLAG (900001); read it with PayResult.
 */
public class PayRunnable implements Runnable {

    public static final int SDK_PAY_FLAG = 900001;

    private Activity activity;
    private String orderInfo;
    private Handler handler;

    public PayRunnable(Activity activity, String orderInfo, Handler handler) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.handler = handler;
    }

    @Override
    public void run() {
        PayTask task = new PayTask(activity);
        Map<String, String> result = task.payV2(orderInfo, true);
        Message msg = new Message();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
