package stub.server;

import com.up.common.utils.SPUtil;
import com.up.wardrobe.AppTestBase;
import com.up.wardrobe.conf.Params;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The backend stand-in, reached through the app's own J.http() and Params. */
public class BackendTest extends AppTestBase {

    private final Params p = new Params();

    @Test
    public void registerThenLogInWithTheSamePassword() {
        String phone = "13600000001";
        post("user/sendCode", p.sendCode(phone, "", 1));
        String code = WardrobeServer.lastCode(phone);
        post("user/verifyPhoneCode", p.verifyCode(phone, code));
        post("user/regedit", p.register(phone, code, "pw1234", ""));
        String userId = post("user/login", p.login(phone, "pw1234"));

        SPUtil.put(RuntimeEnvironment.getApplication(), "sp_user_id", userId);
        Map<?, ?> user = post("user/info/get", p.userId());
        assertEquals(phone, user.get("phone"));
    }

    @Test
    public void aWrongCodeOrPasswordIsRefusedWithTheServersMessage() {
        String phone = "13600000002";
        post("user/sendCode", p.sendCode(phone, "", 1));
        String code = WardrobeServer.lastCode(phone);
        String wrong = code.equals("000000") ? "111111" : "000000";
        String codeMsg = refusal("user/regedit", p.register(phone, wrong, "pw1234", ""));
        post("user/regedit", p.register(phone, code, "pw1234", ""));
        String pwdMsg = refusal("user/login", p.login(phone, "other"));
        assertNotEquals(codeMsg, pwdMsg);
    }

    private static String refusal(String path, Map<String, Object> params) {
        try {
            post(path, params);
        } catch (AssertionError e) {
            String msg = e.getMessage().substring(path.length() + 2);
            assertTrue(msg, msg.length() > 0 && !msg.startsWith("HTTP"));
            return msg;
        }
        fail(path + " was not refused");
        return null;
    }
}
