// Stand-in for Alipay's payment SDK (billing service, not served): no payment can be made here, so every
// payment answers unpaid (resultStatus 6001, not the 9000 of success).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付服务在此不可用 (payment service not available here)");
        return result;
    }
}
