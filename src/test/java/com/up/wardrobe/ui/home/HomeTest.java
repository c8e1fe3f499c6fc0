/*
 * Tests the home screen of MainActivity. Three banners come from the server: the first opens
 * BannerDetActivity with its html, the second starts a VIEW intent for its link, and the third
 * starts nothing. Menu items 1, 3 and 4 ask for login until a user is logged in, then open their
 * screens. Item 2 opens fashion news either way, and item 5 only shows an under-construction
 * toast.
 */
package com.up.wardrobe.ui.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.up.wardrobe.AppTestBase;
import com.up.wardrobe.R;
import com.up.wardrobe.ui.MainActivity;
import com.up.wardrobe.ui.mine.LoginActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    private static MainActivity home() {
        MainActivity main = start(MainActivity.class, null);
        settle();
        return main;
    }

    @Test
    public void bannersFromTheServerOpenTheirDetailOrLink() {
        MainActivity main = home();
        // The banner widget's first child is its ViewPager.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> pager.getAdapter().getCount() == 3);
        // Idling 100 ms lets the pager lay out its pages before getChildAt(0) is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pager.getChildAt(0).performClick();
        BannerDetActivity det = next(main);
        WebView wb = det.findViewById(R.id.wb);
        assertTrue(shadowOf(wb).getLastLoadDataWithBaseURL().data.contains("预约整理衣橱，形象师上门为您焕新衣橱。"));

        // Switching without animation lets the second page lay out in the next idle.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pager.getChildAt(1).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(server + "upload/banner-2.png", link.getDataString());
        pager.getChildAt(2).performClick();
        // The third banner starts no activity, so the shadow has nothing recorded.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void menuAsksForLoginWhereTheCodeAsks() {
        MainActivity main = home();
        // The array runs parallel to opens below: index i of login opens opens[i] once logged in.
        int[] login = {R.id.tv_menu1, R.id.tv_menu3, R.id.tv_menu4};
        for (int id : login) {
            main.findViewById(id).performClick();
            assertEquals("请先登录", toast());
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.tv_menu2).performClick();
        assertEquals(FashionInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tv_menu5).performClick();
        assertEquals("建设中，敬请期待", toast());

        loggedIn("13706000201", "abc123");
        Class<?>[] opens = {MyWardrobeActivity.class, EducationActivity.class, FlowerActivity.class};
        for (int i = 0; i < login.length; i++) {
            main.findViewById(login[i]).performClick();
            assertEquals(opens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
