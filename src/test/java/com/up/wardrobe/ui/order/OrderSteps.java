package com.up.wardrobe.ui.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.up.wardrobe.AppTestBase;
import com.up.wardrobe.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/** Steps the order, pay and wallet tests share. */
public abstract class OrderSteps extends AppTestBase {

    public static String time(long fromNowMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + fromNowMs));
    }

    /** The seed's demo user, who has money (no server path gives a new user any). */
    public static void demo() {
        logIn("13800000000", "123456");
    }

    public static void completeProfile() {
        post("user/info/update", m("userId", uid(), "realName", "李", "sex", "1", "age", "30", "areaId", "350102", "profession", "IT",
                "jacket", "M", "trousers", "M", "shoes", "40", "height", "170", "weight", "60"));
    }

    public static <T extends Activity> T waitNext(Activity a) {
        waitStarted();
        T t = next(a);
        settle();
        return t;
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static void click(View v, int id) {
        v.findViewById(id).performClick();
    }

    /** The row of the screen's list that shows the text, once it does. */
    public static View row(Activity a, String text) {
        ListView lv = a.findViewById(R.id.lv);
        waitFor(() -> {
            shadowOf(lv).populateItems();
            return screen(lv).contains(text);
        });
        return row(lv, text);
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
    public static void pickSlip(Activity a) {
        click(a, R.id.iv);
        pickImages(a, 1);
        answered();
    }
}
