package com.up.wardrobe;

import android.view.View;

import com.up.wardrobe.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;

import stub.server.WardrobeServer;

/**
 * The README's start: the backend stand-in, then the app as its host starts it (MyApplication, then
 * MainActivity) under Robolectric, printing what each screen shows.
 */
public class AppStart extends AppTestBase {

    public static void main(String[] args) {
        String base = WardrobeServer.start(Integer.getInteger("wardrobe.port", 48000));
        System.setProperty("wardrobe.api", base + "wardrobe-app/");
        System.out.println("backend stand-in at " + base);
        Result r = new JUnitCore().run(AppStart.class);
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        print("Home", main);
        String[] tabs = {"Order", "Say", "Mine"};
        int[] ids = {R.id.ll_bottom_02, R.id.ll_bottom_03, R.id.ll_bottom_04};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(ids[i]).performClick();
            settle();
            print(tabs[i], main);
        }
        main.findViewById(R.id.ll_bottom_05).performClick();
        settle();
        print("Place an order (not logged in)", next(main));
    }

    private static void print(String title, android.app.Activity a) {
        System.out.println("==== " + title + " [" + a.getClass().getSimpleName() + "] ====");
        View content = a.findViewById(android.R.id.content);
        System.out.println(screen(content));
    }
}
