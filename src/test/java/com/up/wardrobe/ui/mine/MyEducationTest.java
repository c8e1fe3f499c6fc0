/*
 * Covers the My Education screen and ratings. Two wallet purchases put one course in the offline
 * list and one in the online list. The offline list's paging is retried after a failed page.
 * CommentActivity rates an online course without stars and an order with stars. An order can be
 * rated only after it is paid and only once, and an earlier rating is shown read-only.
 */
package com.up.wardrobe.ui.mine;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.up.wardrobe.AppTestBase;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Params;
import com.up.wardrobe.ui.MainActivity;
import com.up.wardrobe.ui.home.BTLDetActivity;
import com.up.wardrobe.ui.home.OnlineDetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My courses; rating a course or an order and reading the rating. */
public class MyEducationTest extends AppTestBase {

    @Test
    public void myCoursesAndTheirRating() {
        logIn("13707000200", "123456");
        // Two wallet purchases, one for v1 and one for d1, give one row in each list of My
        // Education.
        payFromWallet(null, "v1", null, 6, "49.00");
        payFromWallet(null, null, "d1", 7, "99.00");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.ll_bottom_04).performClick();
        settle();
        tab(main, R.id.tv_menu3).performClick();
        MyEducationActivity my = next(main);
        ListView down = my.findViewById(R.id.lv_down);
        rows(down, 1);
        // (?s) lets .* cross line ends. The row shows title, status, number enrolled, and that
        // this user is enrolled.
        assertTrue(screen(down).matches("(?s)衣橱整理线下沙龙\n.*\\(报名中\\)\n\\d+人报名\n已报名\n"));
        // Any request made while the API base points at a missing path fails with HTTP 404.
        System.setProperty("wardrobe.api", server + "away/"); // the next page fails: the scroll after asks again
        shadowOf(down).getOnScrollListener().onScrollStateChanged(down, 0);
        waitToast("HTTP 404");
        System.setProperty("wardrobe.api", server + "wardrobe-app/");
        Dialog failed = ShadowDialog.getLatestDialog();
        shadowOf(down).getOnScrollListener().onScrollStateChanged(down, 0);
        // A different latest dialog shows the scroll after the failure started a new load rather
        // than staying stuck on the failed page.
        assertNotSame(failed, ShadowDialog.getLatestDialog());
        settle();
        down.performItemClick(down.getChildAt(0), 0, 0);
        BTLDetActivity btl = next(my);
        shows(btl, "我已报名");
        btl.findViewById(R.id.tv_register).performClick();
        // The offline event refuses a second enrolment with "already enrolled".
        assertEquals("已经报过名了！", toast());

        my.findViewById(R.id.tv_tb2).performClick();
        ListView online = my.findViewById(R.id.lv_online);
        rows(online, 1);
        assertTrue(screen(online).startsWith("职场穿搭入门\n"));
        online.performItemClick(online.getChildAt(0), 0, 0);
        OnlineDetActivity det = next(my);
        shows(det, "评价\n我已付款");
        det.findViewById(R.id.tv_comment).performClick();
        CommentActivity c = next(det);
        // Course comments have no star row, and an empty comment is refused before it is sent.
        assertEquals(View.GONE, c.findViewById(R.id.ll_star).getVisibility());
        c.findViewById(R.id.tv_publish).performClick();
        assertEquals("请输入评价内容！", toast());
        ((EditText) c.findViewById(R.id.edt_content)).setText("讲得很清楚");
        c.findViewById(R.id.tv_publish).performClick();
        waitToast("评价成功");
        assertTrue(c.isFinishing());

        online.performItemClick(online.getChildAt(0), 0, 0);
        det = next(my);
        // Once rated, the detail shows "view rating" and the comment screen opens read-only, with
        // publish hidden.
        shows(det, "查看评价");
        det.findViewById(R.id.tv_comment).performClick();
        c = next(det);
        shows(c, "讲得很清楚");
        assertEquals(View.GONE, c.findViewById(R.id.tv_publish).getVisibility());
    }

    @Test
    public void rateAnOrderWithStarsOnce() {
        logIn("13707000200", "123456");
        // The order is added unpaid, so the first rating is refused with "only after the order is
        // completed".
        String id = (String) ((Map<?, ?>) post("user/order/add", new Params().orderAdd("350102", "3", ""))).get("orderId");
        CommentActivity c = comment(id, false);
        ((EditText) c.findViewById(R.id.edt_content)).setText("搭配很满意");
        c.findViewById(R.id.tv_publish).performClick();
        waitToast("订单完成后才能评价");

        // After the wallet payment the same open screen can publish. iv_start_4 gives four stars.
        payFromWallet(id, null, null, 9, "10.00");
        c.findViewById(R.id.iv_start_4).performClick();
        c.findViewById(R.id.tv_publish).performClick();
        waitToast("评价成功");

        c = comment(id, true);
        shows(c, "搭配很满意");
        // The saved rating reopens with stars up to the fourth lit and the fifth not.
        assertTrue(c.findViewById(R.id.iv_start_4).isSelected());
        assertFalse(c.findViewById(R.id.iv_start_5).isSelected());

        // A second rating of the same order is refused by the server, and the screen stays open.
        c = comment(id, false);
        ((EditText) c.findViewById(R.id.edt_content)).setText("再评一次");
        c.findViewById(R.id.tv_publish).performClick();
        waitToast("您已评价过该订单");
        assertFalse(c.isFinishing());
    }

    /** CommentActivity opened as the order lists open it. */
    private static CommentActivity comment(String id, boolean done) {
        return open(CommentActivity.class, m("comType", "order", "id", id, "isCommented", done));
    }
}
