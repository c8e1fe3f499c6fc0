/*
 * Receives WeChat Pay results and reports them with a broadcast carrying BROAD_ACTION_PAY and a
 * boolean "isSuccess" extra. errCode 0 shows a success toast and broadcasts true. errCode -1 logs
 * the response, shows a failure toast and broadcasts false. errCode -2 only logs, so listeners get
 * no broadcast for it. Responses that are not payments are ignored and do not close the activity.
 */
package com.up.wardrobe.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.up.common.utils.L;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    /**
     * Receivers must register for exactly this action string to hear about payment results.
     */
    public static final String BROAD_ACTION_PAY = "com.ycss.infant.wxapi.WXPayEntryActivity.pay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the result being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses are handled; any other type returns without finishing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                boolean isSuccess = true;
                Intent intent = new Intent();
                intent.setAction(BROAD_ACTION_PAY);
                intent.putExtra("isSuccess", isSuccess);
                this.sendBroadcast(intent);
            } else if (resp.errCode == -1) {
                boolean isSuccess = false;
                L.e("-------------->>",new Gson().toJson(resp));
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction(BROAD_ACTION_PAY);
                intent.putExtra("isSuccess", isSuccess);
                this.sendBroadcast(intent);
            } else if (resp.errCode == -2) {
                // Only a log entry here: no toast and no broadcast, so a waiting screen gets no
                // signal for this code.
                L.e("-------------->>",new Gson().toJson(resp));
            }
            // Reached after every payment code, including ones other than 0, -1 and -2, which
            // neither broadcast nor toast.
            this.finish();
        }
    }

}
