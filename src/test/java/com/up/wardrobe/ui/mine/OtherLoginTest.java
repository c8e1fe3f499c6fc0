/*
 * Tests third-party sign-in. QQ is driven by the wardrobe.qq system property: a comma-separated QQ
 * account, or empty for no QQ client. WeChat is driven by a crafted intent started on
 * WXEntryActivity, carrying a SendAuth response as the WeChat client would. A third-party account
 * with no phone is sent to BindPhoneActivity. Binding links it to a new or existing phone account,
 * after which the same sign-in logs straight in. The @After hook clears wardrobe.qq so no QQ
 * account carries into other tests.
 */
package com.up.wardrobe.ui.mine;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.up.common.utils.SPUtil;
import com.up.wardrobe.AppTestBase;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Params;
import com.up.wardrobe.ui.MainActivity;
import com.up.wardrobe.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OtherLoginTest extends AppTestBase {

    @After
    public void noQQAccount() {
        // Removes the QQ account set by a test, whatever that test set.
        System.clearProperty("wardrobe.qq");
    }

    /** What the WeChat client hands WXEntryActivity when the user allows (errCode 0) or refuses the sign-in. */
    private static Intent weChatAnswer(String code, int errCode) {
        // The SendAuth response is written to a Bundle and wrapped with the message extras the
        // WeChat SDK reads from an incoming intent. errCode 0 with a code is an allowed sign-in.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp";
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"));
    }

    /**
     * Both password fields get the same value, so only the phone and password checks decide the
     * toast clickFor waits for.
     */
    private static void bind(BindPhoneActivity bind, String phone, String password, String toast) {
        type(bind, R.id.edt_phone, phone);
        type(bind, R.id.edt_password, password);
        type(bind, R.id.edt_password_again, password);
        clickFor(bind, R.id.tv_submit, toast);
    }

    /** QQ: a new QQ account binds a phone; next time it logs straight in and Main shows the tab asked for. */
    @Test
    public void qqLogInBindsAPhoneThenLogsStraightIn() {
        // A QQ account whose nickname 小Q later shows up as the bound user's realName.
        System.setProperty("wardrobe.qq", "qq-0501,小Q,");
        RegisterActivity reg = start(RegisterActivity.class, null);
        // A new QQ account finishes the register screen and opens the bind screen.
        clickFor(reg, R.id.iv_qq, "请绑定手机号");
        assertTrue(reg.isFinishing());
        BindPhoneActivity bind = next(reg);
        assertTrue(screen(bind).startsWith("绑定手机\n"));
        bind(bind, "13705000501", "abc123", "绑定成功");
        assertTrue((Boolean) SPUtil.get(bind, "sp_is_login", false));
        Map<?, ?> user = post("user/info/get", new Params().userId());
        assertEquals("小Q", user.get("realName"));
        assertEquals("13705000501", user.get("phone"));

        // Clearing preferences logs the app out. The same QQ account then logs in directly from
        // the login screen opened by the Mine tab.
        SPUtil.clear(bind);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.ll_bottom_04).performClick();
        LoginActivity login = next(main);
        clickFor(login, R.id.iv_qq, "登录成功");
        settle();
        assertTrue(login.isFinishing());
        // The stored user id is that of the account bound before, and Main selects the Mine tab
        // that asked for login.
        assertEquals(user.get("userId"), SPUtil.get(main, "sp_user_id", ""));
        assertTrue(main.findViewById(R.id.ll_bottom_04).isSelected());
    }

    /** WeChat: the WeChat answer signs in through the stand-in API; binding an existing phone joins it. */
    @Test
    public void weChatLogInJoinsAnExistingAccount() {
        // The phone account exists first, then preferences are cleared so the app is logged out.
        String userId = loggedIn("13705000502", "abc123");
        SPUtil.clear(RuntimeEnvironment.getApplication());
        LoginActivity login = start(LoginActivity.class, null);
        // The click only sends the request to WeChat. The answer is simulated by starting
        // WXEntryActivity directly.
        login.findViewById(R.id.iv_wx).performClick();
        WXEntryActivity wx = start(WXEntryActivity.class, weChatAnswer("0502", 0));
        waitFor(wx::isFinishing);
        assertEquals("请绑定手机号", toast());
        BindPhoneActivity bind = next(wx);
        // Binding an existing phone with a wrong password is refused. With the right one the
        // WeChat sign-in joins that account and the login screen closes.
        bind(bind, "13705000502", "abc999", "该手机号已注册，密码不正确");
        bind(bind, "13705000502", "abc123", "绑定成功");
        settle();
        assertTrue(login.isFinishing());

        SPUtil.clear(bind);
        start(WXEntryActivity.class, weChatAnswer("0502", 0));
        waitToast("登录成功");
        // A second sign-in with the same WeChat code lands on the original phone account.
        assertEquals(userId, SPUtil.get(bind, "sp_user_id", ""));
    }

    /** No QQ client, a WeChat code the API refuses, a WeChat sign-in the user cancels, a bind with a short password. */
    @Test
    public void failedSignInsShowTheirMessages() {
        // An empty property means no QQ client, so login fails and the screen stays open.
        System.setProperty("wardrobe.qq", "");
        LoginActivity login = start(LoginActivity.class, null);
        clickFor(login, R.id.iv_qq, "登陆失败！");
        assertFalse(login.isFinishing());

        // An empty code is refused by the API and the WeChat screen closes with a retry message.
        WXEntryActivity wx = start(WXEntryActivity.class, weChatAnswer("", 0));
        waitToast("授权失败，请重试！");
        assertTrue(wx.isFinishing());
        // A non-zero errCode closes the screen without starting the bind screen.
        wx = start(WXEntryActivity.class, weChatAnswer("0503", -2));
        assertTrue(wx.isFinishing());
        assertEquals(null, shadowOf(wx).getNextStartedActivity());

        // "abc" is too short, so the bind stops at the password check.
        bind(start(BindPhoneActivity.class, null), "13705000503", "abc", "请输入正确的密码");

        System.setProperty("wardrobe.qq", "qq-0504,小Q,"); // signed in to QQ, the server away: QQ again goes on
        System.setProperty("wardrobe.api", server + "away/");
        // The QQ sign-in request fails against the missing path. Once the server is back, the same
        // click goes on to binding.
        clickFor(login, R.id.iv_qq, "HTTP 404");
        System.setProperty("wardrobe.api", server + "wardrobe-app/");
        clickFor(login, R.id.iv_qq, "请绑定手机号");
    }
}
