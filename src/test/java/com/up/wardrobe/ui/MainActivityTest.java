package com.up.wardrobe.ui;

import android.support.v4.app.Fragment;

import com.up.wardrobe.AppTestBase;
import com.up.wardrobe.R;
import com.up.wardrobe.ui.home.HomeFragment;
import com.up.wardrobe.ui.mine.LoginActivity;
import com.up.wardrobe.ui.mine.MineFragment;
import com.up.wardrobe.ui.order.OrderFragment;
import com.up.wardrobe.ui.say.SayFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    private static Class<?> shown(MainActivity main) {
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        return f.getClass();
    }

    @Test
    public void eachBottomTabShowsItsFragment() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals(HomeFragment.class, shown(main));
        main.findViewById(R.id.ll_bottom_02).performClick();
        settle();
        assertEquals(OrderFragment.class, shown(main));
        main.findViewById(R.id.ll_bottom_03).performClick();
        settle();
        assertEquals(SayFragment.class, shown(main));
        assertTrue(main.findViewById(R.id.ll_bottom_03).isSelected());
    }

    @Test
    public void mineTabAsksForLoginFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.ll_bottom_04).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HomeFragment.class, shown(main));

        loggedIn("13800000001", "abc123");
        main.findViewById(R.id.ll_bottom_04).performClick();
        settle();
        assertEquals(MineFragment.class, shown(main));
    }
}
