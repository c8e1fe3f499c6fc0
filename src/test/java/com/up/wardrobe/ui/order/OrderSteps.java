package com.up.wardrobe.ui.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.up.common.base.SerializableMap;
import com.up.common.utils.SPUtil;
import com.up.wardrobe.AppTestBase;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Params;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Steps the order, pay and wallet tests share. */
public abstract class OrderSteps extends AppTestBase {

    public static Map<String, Object> m(Object... kv) {
        Map<String, Object> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put((String) kv[i], kv[i + 1]);
        }
        return p;
    }

    public static String uid() {
        return (String) SPUtil.get(RuntimeEnvironment.getApplication(), "sp_user_id", "");
    }

    public static String time(long fromNowMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + fromNowMs));
    }

    /** The seed's demo user, the only one with money: no server path gives a new user any. */
    public static void demo() {
        SPUtil.put(RuntimeEnvironment.getApplication(), "sp_user_id", post("user/login", new Params().login("13800000000", "123456")));
        SPUtil.put(RuntimeEnvironment.getApplication(), "sp_is_login", true);
    }

    public static void completeProfile() {
        post("user/info/update", m("userId", uid(), "realName", "李", "sex", "1", "age", "30", "areaId", "350102", "profession", "IT",
                "jacket", "M", "trousers", "M", "shoes", "40", "height", "170", "weight", "60"));
    }

    public static <T extends Activity> T open(Class<T> cls, Map<String, Object> map) {
        SerializableMap sm = new SerializableMap();
        sm.setMap(map);
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("Map", sm));
    }

    public static <T extends Activity> T waitNext(Activity a) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        T t = next(a);
        settle();
        return t;
    }

    public static void waitToast(final String text) {
        waitFor(() -> text.equals(toast()));
    }

    public static Intent forResult(Activity a) {
        shadowOf(a).getNextStartedActivity();
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static void click(View v, int id) {
        v.findViewById(id).performClick();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static View row(Activity a, String text) {
        ListView lv = a.findViewById(R.id.lv);
        shadowOf(lv).populateItems();
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (screen(lv.getChildAt(i)).contains(text)) {
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in\n" + screen(lv));
    }

    public static void clickRow(Activity a, String text) {
        View v = row(a, text);
        ListView lv = a.findViewById(R.id.lv);
        lv.performItemClick(v, lv.getPositionForView(v), 0);
    }

    /** TimeSelectDialog: the date days from today, then the first hour (08). */
    public static void pickTime(Activity a, int days) {
        click(a, R.id.tv_time);
        Dialog d = ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) d.findViewById(R.id.dp)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.findViewById(R.id.tv_sure).performClick();
        d.findViewById(R.id.tv_sure).performClick();
    }

    /** The shop picked in ShopListActivity goes back to the pay screen. */
    public static void pickShop(Activity pay, String name) {
        click(pay, R.id.tv_select);
        Intent it = forResult(pay);
        ShopListActivity list = Robolectric.buildActivity(ShopListActivity.class, it).setup().get();
        settle();
        clickRow(list, name);
        shadowOf(pay).receiveResult(it, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** Taps the picture, picks a photo in the image selector and lets it upload. */
    public static void pickSlip(Activity a) throws Exception {
        click(a, R.id.iv);
        Intent it = forResult(a);
        String f = Files.write(Files.createTempFile("slip", ".png"), new byte[]{1, 2}).toString();
        shadowOf(a).receiveResult(it, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", new ArrayList<>(Collections.singletonList(f))));
        settle();
    }
}
