/*
 * Drives the account screens through Robolectric against the test server (WardrobeServer):
 * registering with an SMS code and a password, logging in, the field checks and server refusals
 * shown as toasts, and resetting a forgotten password. Each test uses its own phone number.
 * Accounts a test creates stay registered on the server for the rest of that test, which is why
 * the same number is first refused as unregistered and then accepted once loggedIn has run. SMS
 * codes are read back with WardrobeServer.lastCode, so a code has to be requested before it can be
 * typed.
 */
package com.up.wardrobe.ui.mine;

import android.content.Intent;

import com.up.wardrobe.AppTestBase;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Params;
import com.up.wardrobe.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stub.server.WardrobeServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /** Jobs 3 and 4: register from the login screen the Mine tab opens, log in, and Main shows the Mine tab. */
    @Test
    public void registerThenLogInOpensTheTabAskedFor() {
        String phone = "13705000301";
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.ll_bottom_04).performClick();
        LoginActivity login = next(main);
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity reg = next(login);
        type(reg, R.id.edt_phone, phone);
        // clickFor waits for the "code sent" toast, so the server has issued the code before
        // lastCode reads it on the next line.
        clickFor(reg, R.id.tv_get_code, "验证码已发送");
        type(reg, R.id.edt_code, WardrobeServer.lastCode(phone));
        reg.findViewById(R.id.tv_register).performClick();
        // The intent is kept in a one-element array because the lambda can only capture
        // effectively final locals. getNextStartedActivityForResult hands each intent out once, so
        // a null poll keeps the earlier one, and polling stops only when the intent targets
        // SetPasswordActivity.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            ShadowActivity.IntentForResult r = shadowOf(reg).getNextStartedActivityForResult();
            started[0] = r == null ? started[0] : r.intent;
            return started[0] != null && started[0].getComponent().getClassName().endsWith("SetPasswordActivity");
        });
        Intent it = started[0];
        // Robolectric does not launch started activities itself, so SetPasswordActivity is built
        // by hand from the intent RegisterActivity sent.
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, it).setup().get();
        type(set, R.id.edt_password, "abc123");
        type(set, R.id.edt_password_again, "abc123");
        clickFor(set, R.id.tv_submit, "注册成功");
        // The result is passed back by hand. RegisterActivity finishing on that result is what the
        // next assertion checks.
        shadowOf(reg).receiveResult(it, shadowOf(set).getResultCode(), null);
        assertTrue(reg.isFinishing());

        // The login screen opened from Main is still running. Its finishing, and Main showing
        // MineFragment in fl_content, prove that login returned to the tab that asked for it.
        type(login, R.id.edt_phone, phone);
        type(login, R.id.edt_password, "abc123");
        clickFor(login, R.id.tv_login, "登录成功");
        // settle lets Main process the login result before its fragment is inspected.
        settle();
        assertTrue(login.isFinishing() && main.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof MineFragment);
    }

    /** The checks of the register, set password and login screens, and the server's refusals as toasts. */
    @Test
    public void wrongFieldsShowTheirMessages() {
        String phone = "13705000302";
        RegisterActivity reg = start(RegisterActivity.class, null);
        // Seven digits fail the phone check, so the "enter a valid phone number" toast comes
        // before any code request.
        type(reg, R.id.edt_phone, "1370500");
        clickFor(reg, R.id.tv_get_code, "请输入正确的手机号");
        type(reg, R.id.edt_phone, phone);
        // A valid phone with an empty code field stops at the code check.
        clickFor(reg, R.id.tv_register, "请输入正确的验证码");
        type(reg, R.id.edt_code, "000000");
        // "000000" fills the field, but this number never asked for a code, so registration is
        // refused with "get a code first".
        clickFor(reg, R.id.tv_register, "请先获取验证码");

        SetPasswordActivity set = start(SetPasswordActivity.class, null);
        // Order of the password checks: empty, then too short ("abc" fails before the two fields
        // are compared), then a valid but mismatching pair.
        clickFor(set, R.id.tv_submit, "请输入密码");
        type(set, R.id.edt_password, "abc");
        type(set, R.id.edt_password_again, "abd");
        clickFor(set, R.id.tv_submit, "请输入正确的密码");
        type(set, R.id.edt_password, "abc123");
        clickFor(set, R.id.tv_submit, "两次输入的密码不一致");

        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.edt_phone, phone);
        type(login, R.id.edt_password, "abc123");
        // Logging in before the number exists gives "not registered". After loggedIn creates the
        // account, a wrong password gives the generic "phone or password wrong" instead.
        clickFor(login, R.id.tv_login, "该手机号未注册");
        loggedIn(phone, "abc123");
        type(login, R.id.edt_password, "abc1234");
        clickFor(login, R.id.tv_login, "手机号或密码错误");
    }

    /** Find password from the login screen; the new password logs in. */
    @Test
    public void findPasswordSetsANewOne() {
        String phone = "13705000601";
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.tv_forget).performClick();
        FindPasswordActivity find = next(login);
        type(find, R.id.edt_phone, phone);
        // A reset code is refused for an unregistered number, so loggedIn registers it first and
        // the same click then succeeds.
        clickFor(find, R.id.tv_get_code, "该手机号未注册");
        loggedIn(phone, "abc123");
        clickFor(find, R.id.tv_get_code, "验证码已发送");
        type(find, R.id.edt_password, "new123");
        type(find, R.id.edt_password_again, "new123");
        // The passwords match, but the code field is empty.
        clickFor(find, R.id.tv_submit, "请输入正确的验证码");
        type(find, R.id.edt_code, WardrobeServer.lastCode(phone));
        clickFor(find, R.id.tv_submit, "密码修改成功");
        assertTrue(find.isFinishing());
        // A non-null answer from user/login with the new password shows the reset reached the
        // server.
        assertTrue(post("user/login", new Params().login(phone, "new123")) != null);
    }
}
