package com.up.wardrobe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.up.common.J;
import com.up.common.base.SerializableMap;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.utils.SPUtil;
import com.up.wardrobe.conf.Params;
import com.up.wardrobe.ui.MainActivity;
import com.up.wardrobe.ui.base.widget.imgsel.ImgSelActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.Response;
import stub.server.WardrobeServer;

import static org.junit.Assert.assertEquals;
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

    /**
     * Each test has new app folders, while FileProvider keeps the folders it first saw in a static cache
     * that outlives a test here (on a device the folders stay put): start each test with it empty.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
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
    protected static <T extends Activity> T next(Activity from) {
        return AppTestBase.<T>nextController(from).get();
    }

    /** The same, with its controller, so a test can pause and resume it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> nextController(Activity from) {
        Intent it = shadowOf(from).getNextStartedActivity();
        if (it == null) {
            fail("no activity started");
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(it.getComponent().getClassName());
            return Robolectric.buildActivity(cls, it).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app has started an activity (after the server's answer). */
    protected static void waitStarted() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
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
        post("user/sendCode", params.sendCode(phone, 1));
        post("user/regedit", params.register(phone, WardrobeServer.lastCode(phone), password, ""));
        return logIn(phone, password);
    }

    /** Logs a registered phone (e.g. a seed user's, password 123456) in as LoginActivity does. */
    protected static String logIn(String phone, String password) {
        String userId = post("user/login", new Params().login(phone, password));
        Context ctx = RuntimeEnvironment.getApplication();
        SPUtil.put(ctx, "sp_user_id", userId);
        SPUtil.put(ctx, "sp_phone", phone);
        SPUtil.put(ctx, "sp_is_login", true);
        return userId;
    }

    protected static String uid() {
        return (String) SPUtil.get(RuntimeEnvironment.getApplication(), "sp_user_id", "");
    }

    /** Pays from the logged-in user's wallet as the payment screen does. */
    protected static void payFromWallet(String orderId, String upCourseId, String downCourseId, int type, String money) {
        post("other/user/pay", new Params().payBefore(orderId, upCourseId, downCourseId, type, money));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent it) {
        if (it == null) {
            it = new Intent(RuntimeEnvironment.getApplication(), cls);
        }
        return Robolectric.buildActivity(cls, it).setup().get();
    }

    /** The screen opened with its arguments under "Map", as the app's screens open each other. */
    protected static <T extends Activity> T open(Class<T> cls, Map<String, Object> map) {
        SerializableMap sm = new SerializableMap();
        sm.setMap(map);
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("Map", sm));
    }

    protected static Map<?, ?> extras(Intent it) {
        return ((SerializableMap) it.getSerializableExtra("Map")).getMap();
    }

    protected static Map<String, Object> m(Object... kv) {
        Map<String, Object> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put((String) kv[i], kv[i + 1]);
        }
        return p;
    }

    /** A view of the tab MainActivity shows now. */
    protected static View tab(MainActivity main, int id) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView().findViewById(id);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void waitToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** Clicks and waits for the toast that answers it. */
    protected static void clickFor(Activity a, int id, String toast) {
        a.findViewById(id).performClick();
        waitToast(toast);
    }

    protected static void shows(Activity a, String text) {
        shows(a.getWindow().getDecorView(), text);
    }

    /** Waits until the view shows the text. */
    protected static void shows(View v, String text) {
        waitFor(() -> screen(v).contains(text));
    }

    /** Waits until the list has n items, all laid out. */
    protected static void rows(ListView lv, int n) {
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n && lv.getChildCount() == n);
    }

    /** The row of the list that shows the text. */
    protected static View row(ListView lv, String text) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (screen(lv.getChildAt(i)).contains(text)) {
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in\n" + screen(lv));
    }

    /** Waits until the dialog showing the text is up, and taps its sure button. */
    protected static void sure(String text) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_sure).performClick();
    }

    /** Waits until the loading dialog of the last request has closed. */
    protected static void answered() {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null || !d.isShowing();
        });
    }

    /** The intent the screen started last for a result (taken off both lists of started activities). */
    protected static Intent forResult(Activity a) {
        shadowOf(a).getNextStartedActivity();
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** Answers the image selector the screen opened with n small picture files. */
    protected static void pickImages(Activity a, int n) {
        Intent it = forResult(a);
        assertEquals(ImgSelActivity.class.getName(), it.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        try {
            for (int i = 0; i < n; i++) {
                paths.add(Files.write(Files.createTempFile("pic", ".png"), new byte[]{(byte) 137, 'P', 'N', 'G', 1, 2, 3}).toString());
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(a).receiveResult(it, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
    }
}
