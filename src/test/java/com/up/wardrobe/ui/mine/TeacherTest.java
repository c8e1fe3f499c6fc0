/*
 * Removes the logged-in user's stylist from the Mine tab's stylist screen after a confirm dialog.
 * Then checks that the stylist screen shows the "no stylist" message and that paying for an image
 * diagnosis is refused without one.
 */
package com.up.wardrobe.ui.mine;

import com.up.wardrobe.AppTestBase;
import com.up.wardrobe.R;
import com.up.wardrobe.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/** My stylist, removed; the paid diagnosis then asks for one. */
public class TeacherTest extends AppTestBase {

    @Test
    public void removingMyStylist() {
        loggedIn("13707000041", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.ll_bottom_04).performClick();
        settle();
        tab(main, R.id.tv_menu5).performClick();
        TeacherActivity t = next(main);
        shows(t, "林雅\n解雇咨询师");
        t.findViewById(R.id.tv_del).performClick();
        sure("您确定要解雇该咨询师吗？");
        waitToast("已解雇该咨询师");
        assertTrue(t.isFinishing());

        // Reopening the stylist screen now shows the empty message instead of the removed stylist.
        tab(main, R.id.tv_menu5).performClick();
        shows(next(main), "您还没有专属形象咨询师，请联系客服为您安排");
        tab(main, R.id.tv_menu8).performClick();
        VisualActivity v = next(main);
        shows(v, "我要付费￥199.00申请形象诊断");
        v.findViewById(R.id.btn_pay).performClick();
        waitToast("请先设置您的个人形象咨询师");
    }
}
