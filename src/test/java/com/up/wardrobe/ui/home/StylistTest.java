/*
 * Walks FlowerActivity through the stages of the paid stylist service. Logged out, it shows the
 * login toast. Logged in without the service, it offers payment of 99.00 as order type 4. Once
 * paid, it first asks for clothes, then says a stylist is working on them. After a pause of just
 * over two seconds it shows the open view instead of the empty one. Each stage is read after a
 * pause and resume of the same controller, so the screen reloads its state.
 */
package com.up.wardrobe.ui.home;

import android.content.Intent;
import android.view.View;

import com.up.wardrobe.AppTestBase;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Params;
import com.up.wardrobe.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The paid stylist service, from paying through the clothes to her collocations. */
public class StylistTest extends AppTestBase {

    @Test
    public void stylistServiceFromPaymentToCollocations() throws Exception {
        FlowerActivity out = start(FlowerActivity.class, null);
        waitToast("请先登录");
        // Nothing is asserted after this tap, so the test only needs it not to throw while logged
        // out.
        out.findViewById(R.id.iv_share).performClick();
        logIn("13707000400", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.tv_menu4).performClick();
        ActivityController<FlowerActivity> c = nextController(main);
        FlowerActivity f = c.get();
        shows(f, "您还没有开通花花衣橱服务，开通后专属形象师会为您衣橱里的服装搭配。\n我要付费￥99.00元找咨询师");
        f.findViewById(R.id.btn_pay).performClick();
        // Payment goes through a confirm dialog, and only its confirm button starts the payment
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_sure).performClick();
        waitStarted();
        Intent pay = shadowOf(f).getNextStartedActivity();
        assertEquals(4, extras(pay).get("orderType"));
        assertEquals("99.00", extras(pay).get("money"));

        // Paying with the same order type and amount turns the service on for this user.
        payFromWallet(null, null, null, 4, "99.00");
        c.pause().resume();
        shows(f, "您还没有上传衣服，请先上传衣服");
        f.findViewById(R.id.btn_upload).performClick();
        assertEquals(MyWardrobeActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
        // Adding one shirt moves the screen from asking for clothes to waiting for the stylist.
        post("user/clothes/add", new Params().clothesAdd("白衬衫", "1", server + "upload/type-1.png", ""));
        c.pause().resume();
        shows(f, "形象师正在为您搭配，暂无搭配");
        Thread.sleep(2100);
        c.pause().resume();
        final View open = f.findViewById(R.id.ll_is_open);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return open.getVisibility() == View.VISIBLE;
            }
        });
        // Once the open view is visible, the empty view must be gone.
        assertEquals(View.GONE, f.findViewById(R.id.ll_null).getVisibility());
    }
}
