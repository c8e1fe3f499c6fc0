package com.up.wardrobe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.utils.SPUtil;
import com.up.wardrobe.conf.Params;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.Response;
import stub.server.WardrobeServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in on 127.0.0.1, started once per JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static String server;

    @BeforeClass
    public static void startServer() {
        if (System.getProperty("wardrobe.api") == null) {
            server = WardrobeServer.start(0);
            System.setProperty("wardrobe.api", server + "wardrobe-app/");
        }
        server = System.getProperty("wardrobe.api").replace("wardrobe-app/", "");
        // WeChat's sign-in API (WXEntryActivity) goes to the stand-in too, never to api.weixin.qq.com.
        System.setProperty("wardrobe.weixin", server);
    }

    /** Runs the main looper until the condition holds: the answers come back from okhttp's threads. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting");
    }

    /** Lets pending answers arrive for a while, for steps whose result is only a toast or nothing. */
    protected static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text shown under the view, one line each, as a user reads the screen. */
    public static String screen(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    public static String screen(Activity a) {
        return screen(a.getWindow().getDecorView());
    }

    /** The activity that the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        Intent it = shadowOf(from).getNextStartedActivity();
        if (it == null) {
            fail("no activity started");
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(it.getComponent().getClassName());
            return Robolectric.buildActivity(cls, it).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Posts through the app's own J.http() and waits for the answer's data (fails on an error answer). */
    protected static <T> T post(String path, java.util.Map<String, Object> params) {
        final Object[] got = new Object[1];
        J.http().post(path, null, new java.util.HashMap<>(params), new HttpCallback<Respond<Object>>(null) {
            @Override
            public void success(Respond<Object> res, Call call, Response response, boolean isCache) {
                got[0] = res;
            }

            @Override
            public void error(Call call, Response response, Exception e, boolean isCache) {
                got[0] = e;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got[0] != null;
            }
        });
        if (got[0] instanceof Exception) {
            throw new AssertionError(path + ": " + ((Exception) got[0]).getMessage());
        }
        @SuppressWarnings("unchecked")
        T data = (T) ((Respond<Object>) got[0]).getData();
        return data;
    }

    /** Registers the phone with the stand-in (code read from its log) and logs it in as LoginActivity does. */
    protected static String loggedIn(String phone, String password) {
        Params params = new Params();
        post("user/sendCode", params.sendCode(phone, "", 1));
        post("user/regedit", params.register(phone, WardrobeServer.lastCode(phone), password, ""));
        String userId = post("user/login", params.login(phone, password));
        Context ctx = RuntimeEnvironment.getApplication();
        SPUtil.put(ctx, "sp_user_id", userId);
        SPUtil.put(ctx, "sp_phone", phone);
        SPUtil.put(ctx, "sp_is_login", true);
        return userId;
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent it) {
        if (it == null) {
            it = new Intent(RuntimeEnvironment.getApplication(), cls);
        }
        return Robolectric.buildActivity(cls, it).setup().get();
    }
}
