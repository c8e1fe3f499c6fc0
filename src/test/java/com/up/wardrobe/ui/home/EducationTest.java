/*
 * Tests EducationActivity, opened from home menu item 3 through school. The offline list lv_down
 * shows one open course and one ended one. An idle scroll leaves two rows. The ended course
 * refuses registration, while the open one leads to OrderPayNormalActivity with order type 7. A
 * location answer with an area id then empties the list. The online list refuses playback until
 * the course is paid as order type 6. After that it plays the server's video inline and in
 * VideoActivity.
 */
package com.up.wardrobe.ui.home;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.up.wardrobe.AppTestBase;
import com.up.wardrobe.R;
import com.up.wardrobe.ui.MainActivity;
import com.up.wardrobe.ui.order.OrderPayNormalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The school's course lists, an online course and its video, an offline course on to payment. */
public class EducationTest extends AppTestBase {

    /**
     * No login is done here. The menu item asks for one, so callers log in first.
     */
    private static EducationActivity school() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.tv_menu3).performClick();
        return next(main);
    }

    @Test
    public void schoolListsCoursesAndLeadsTheOpenOneToPayment() {
        loggedIn("13707000011", "abc123");
        EducationActivity edu = school();
        ListView down = edu.findViewById(R.id.lv_down);
        rows(down, 2);
        String s = screen(edu);
        // (?s) lets .* span line breaks. The open course may show any count of sign-ups, but the
        // ended one must show exactly 10.
        assertTrue(s, s.matches("(?s).*衣橱整理线下沙龙\n.*\\(报名中\\)\n\\d+人报名\n我要报名\n.*\\(报名已结束\\)\n10人报名\n已结束\n.*"));
        // The scroll listener is told state 0, the idle state. The adapter must still hold only
        // the two rows afterwards.
        shadowOf(down).getOnScrollListener().onScrollStateChanged(down, 0);
        settle();
        assertEquals(2, down.getAdapter().getCount());

        // Row 1 is the ended course, whose register button only gives the ended toast.
        down.performItemClick(down.getChildAt(1), 1, 1);
        BTLDetActivity btl = next(edu);
        shows(btl, "已结束");
        btl.findViewById(R.id.tv_register).performClick();
        assertEquals("报名已结束！", toast());
        down.performItemClick(down.getChildAt(0), 0, 0);
        btl = next(edu);
        shows(btl, "开课地点：福州市鼓楼区五四路88号");
        btl.findViewById(R.id.tv_register).performClick();
        // Registration starts the payment screen only after waitStarted returns, so the next
        // intent is read after it.
        waitStarted();
        Intent pay = shadowOf(btl).getNextStartedActivity();
        assertEquals(OrderPayNormalActivity.class.getName(), pay.getComponent().getClassName());
        // Offline courses pay as order type 7 and the online course as 6, each with its price as a
        // string.
        assertEquals(7, extras(pay).get("orderType"));
        assertEquals("99.00", extras(pay).get("money"));

        edu.findViewById(R.id.iv_location).performClick();
        // The location screen is answered with result code 10001 and areaId 110101. The reloaded
        // list for that area has no rows.
        shadowOf(edu).receiveResult(shadowOf(edu).getNextStartedActivity(), 10001, new Intent().putExtra("areaId", "110101"));
        rows(down, 0);
    }

    @Test
    public void aBoughtCoursePlaysTheVideoTheServerNames() {
        logIn("13707000100", "123456");
        EducationActivity edu = school();
        edu.findViewById(R.id.tv_tb2).performClick();
        ListView online = edu.findViewById(R.id.lv_online);
        rows(online, 2);
        // The first online row must begin with its title followed by a play count.
        assertTrue(screen(online).matches("(?s)职场穿搭入门\n\\d+次播放\n配饰的点睛之笔.*"));
        online.performItemClick(online.getChildAt(0), 0, 0);
        OnlineDetActivity det = next(edu);
        shows(det, "总计：49.00");
        det.findViewById(R.id.iv_share).performClick();
        assertTrue(shadowOf(det.getApplication()).getLatestPopupWindow().isShowing());
        // Unpaid, the pay button reads as confirm-payment, and the play button only gives a
        // buy-first toast.
        assertEquals("确认付款", ((TextView) det.findViewById(R.id.tv_pay)).getText().toString());
        det.findViewById(R.id.iv_start).performClick();
        assertEquals("请先购买课程！", toast());
        det.findViewById(R.id.tv_pay).performClick();
        assertEquals(6, extras(shadowOf(det).getNextStartedActivity()).get("orderType"));

        // Pays order type 6 for 49.00 with "v1" as the second argument. Reopening the row then
        // shows the course as paid.
        payFromWallet(null, "v1", null, 6, "49.00");
        online.performItemClick(online.getChildAt(0), 0, 0);
        det = next(edu);
        shows(det, "我已付款");
        det.findViewById(R.id.tv_pay).performClick();
        assertEquals("已经付过款了！", toast());
        det.findViewById(R.id.iv_start).performClick();
        // The inline player and the full-screen VideoActivity must both get the same server video
        // uri.
        assertEquals(server + "upload/course-1.mp4", shadowOf((VideoView) det.findViewById(R.id.videoView)).getVideoURIString());
        det.findViewById(R.id.iv_full).performClick();
        VideoActivity full = next(det);
        assertEquals(server + "upload/course-1.mp4", shadowOf((VideoView) full.findViewById(R.id.videoView)).getVideoURIString());
    }
}
