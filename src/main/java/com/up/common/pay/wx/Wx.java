package com.up.common.pay.wx;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 描述  微信登录: the answer comes back to wxapi.WXEntryActivity (same app id).
 */
public class Wx {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static IWXAPI registerApp(Context ctx) {
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, APP_ID, true);
        api.registerApp(APP_ID);
        return api;
    }

    /**
     * 请求登录 with the user-info scope.
     */
    public static void sendLoginReq(IWXAPI api) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wardrobe_login";
        api.sendReq(req);
    }
}
