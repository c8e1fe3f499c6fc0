/*
 * Runs the app from a plain main method. It starts the local test server on the port in the
 * wardrobe.port property (48000 by default) and points wardrobe.api at it. It then runs the single
 * start test through JUnitCore and exits with 0 on success or 1 on failure. The test walks the
 * home screen, the banner, any dialog shown at start, three bottom tabs, the order tab that
 * requires login, and a demo login, printing each screen's visible text.
 */
package com.up.wardrobe;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.up.wardrobe.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.server.WardrobeServer;

/**
 * The README's start: the backend stand-in, then the app as its host starts it (MyApplication, then
 * MainActivity) under Robolectric, printing what each screen shows.
 */
public class AppStart extends AppTestBase {

    public static void main(String[] args) {
        String base = WardrobeServer.start(Integer.getInteger("wardrobe.port", 48000));
        // Set before JUnitCore runs so AppTestBase.startServer finds it and reuses this server
        // instead of starting one on a free port.
        System.setProperty("wardrobe.api", base + "wardrobe-app/");
        System.out.println("backend stand-in at " + base);
        // Failures are printed as traces here because JUnitCore.run alone writes nothing to the
        // console.
        Result r = new JUnitCore().run(AppStart.class);
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // settle lets the server's answers for the home screen arrive before its text is printed.
        settle();
        print("Home", main);
        // The banner's first child is cast to ViewPager; the cast throws if that child is some
        // other view.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        System.out.println("banner: " + banner.getAdapter().getCount() + " images from the server");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog shown at start would sit over the tabs, so its text is printed and it is
        // dismissed before clicking on.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("---- dialog ----\n" + screen(dialog.getWindow().getDecorView()));
            dialog.dismiss();
        }
        String[] tabs = {"Order", "Say", "Mine"};
        int[] ids = {R.id.ll_bottom_02, R.id.ll_bottom_03, R.id.ll_bottom_04};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(ids[i]).performClick();
            settle();
            print(tabs[i], main);
        }
        main.findViewById(R.id.ll_bottom_05).performClick();
        settle();
        // While logged out, the fifth tab starts another activity instead of switching in place;
        // next builds and shows that activity.
        android.app.Activity login = next(main);
        print("Place an order (not logged in)", login);

        // The seed's demo user logs in on the login screen; the app then returns to the tab asked for.
        ((EditText) login.findViewById(R.id.edt_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.edt_password)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        // Two settle rounds give the login answer, and the requests that follow it, time to arrive
        // before the screen is printed.
        settle();
        settle();
        print("Logged in: Mine", main);
    }

    private static void print(String title, android.app.Activity a) {
        System.out.println("==== " + title + " [" + a.getClass().getSimpleName() + "] ====");
        // Only the content view is read, so window decor outside it is left out of the printout.
        View content = a.findViewById(android.R.id.content);
        System.out.println(screen(content));
    }
}
