/*
 * Robolectric tests of the order tab and the fifth bottom button of MainActivity, driven through
 * the real views against the server. Tests log in their own phone number, or none, and build
 * MainActivity through main(), then read toasts, started activities and server records. Picker
 * screens are run by hand. The test builds each picker with the intent MainActivity asked a result
 * for, then hands the picker's result code and intent back with receiveResult.
 */
package com.up.wardrobe.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up.common.utils.SPUtil;
import com.up.wardrobe.R;
import com.up.wardrobe.model.BannerModel;
import com.up.wardrobe.ui.ChooseAreaActivity;
import com.up.wardrobe.ui.MainActivity;
import com.up.wardrobe.ui.mine.LoginActivity;
import com.up.wardrobe.ui.mine.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTabTest extends OrderSteps {

    /**
     * Each call builds a new MainActivity and clicks the given bottom button, so tests call it
     * again after logging in or completing the profile to start from that state.
     */
    private static MainActivity main(int button) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        settle();
        return main;
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each started activity
     * can be checked only once.
     */
    private static void opened(MainActivity main, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void booksAStylistVisitWithAddressAndTime() {
        loggedIn("13599001001", "123456");
        completeProfile();
        MainActivity main = main(R.id.ll_bottom_02);
        click(main, R.id.tv_address);
        Intent it = forResult(main);
        ChooseAreaActivity area = Robolectric.buildActivity(ChooseAreaActivity.class, it).setup().get();
        // row() waits until each name shows, so the city list loads after the province is picked
        // and the district list loads after the city.
        for (String name : new String[]{"福建省", "福州市", "鼓楼区"}) {
            clickRow(area, name);
        }
        shadowOf(main).receiveResult(it, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        // Two days ahead at hour 08 keeps the booking in the future; the area and this time must
        // then show together.
        pickTime(main, 2);
        String time = ((TextView) main.findViewById(R.id.tv_time)).getText().toString();
        assertTrue(screen(main).contains("福建省  福州市  鼓楼区\n服务时间\n" + time));

        click(main, R.id.tv_menu2);
        OrderPayNormalActivity pay = waitNext(main);
        assertTrue(screen(pay).contains("预约项目：整理衣橱\n微信支付\n支付宝支付\n余额（当前余额：0.00元）\n总计：￥300.00"));
        Object id = extras(pay.getIntent()).get("orderId");
        Map<String, Object> order = post("user/order/detail", m("userId", uid(), "orderId", id));
        // The stored time is the first 11 characters of the shown time followed by 08:00:00, the
        // hour pickTime chooses.
        assertEquals(time.substring(0, 11) + "08:00:00", order.get("orderTime"));
        assertEquals("350102", order.get("areaId"));
    }

    @Test
    public void bookingAsksForLoginProfileTimeAndStylist() {
        MainActivity main = main(R.id.ll_bottom_02);
        click(main, R.id.tv_menu1);
        assertEquals("请先登录", toast());
        opened(main, LoginActivity.class);

        loggedIn("13599001002", "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_bottom_02).performClick();
        // Only the fragment transaction runs here, not settle(), so this click finds the profile
        // still unknown and must still get the profile prompt.
        main.getSupportFragmentManager().executePendingTransactions();
        click(main, R.id.tv_menu1); // before the user info is back
        assertEquals("请先完善资料！", toast());
        main = main(R.id.ll_bottom_02);
        click(main, R.id.tv_menu1);
        assertEquals("请先完善资料！", toast());
        opened(main, ProfileActivity.class);

        completeProfile();
        main = main(R.id.ll_bottom_02);
        // A day back fails the time check even with login and profile in place.
        pickTime(main, -1);
        click(main, R.id.tv_menu1);
        assertEquals("预约时间应在当前时间之后！", toast());

        // With the consultant removed on the server, tomorrow passes the time check and stops at
        // the stylist check, whose toast is awaited.
        post("user/consultant/delete", m("userId", uid()));
        pickTime(main, 1);
        click(main, R.id.tv_menu1);
        waitToast("请先设置您的个人形象咨询师");
    }

    /** The server's second banner is an outside link; made https, it opens as given. */
    private static void httpsLinkOpens(Activity a, Supplier<List<BannerModel>> banners) {
        ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.banner)).getChildAt(0);
        // The supplier is called only once three pages show, so it reads the bannerList field as
        // it is after loading.
        waitFor(() -> pager.getAdapter().getCount() == 3);
        banners.get().get(1).setLinkUrl("https://example.com/a");
        // Runs main-looper tasks due in the next 100 ms before the second page is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pager.getChildAt(1).performClick();
        assertEquals("https://example.com/a", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void httpsBannerLinksOpenAsGiven() {
        MainActivity main = main(R.id.ll_bottom_02);
        httpsLinkOpens(main, () -> ((OrderFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_content)).bannerList);
        OrderModifyActivity modify = open(OrderModifyActivity.class, m("orderId", "1"));
        httpsLinkOpens(modify, () -> modify.bannerList);
    }

    @Test
    public void fifthButtonPlacesAPictureOrderToPayAtAShop() {
        MainActivity main = main(R.id.ll_bottom_05);
        opened(main, LoginActivity.class);
        // Logged out, the fifth button opens login and stores 3 under sp_login_index.
        assertEquals(3, SPUtil.get(main, "sp_login_index", 0));

        loggedIn("13599001003", "123456");
        OrderPayHHYXActivity pay = waitNext(main(R.id.ll_bottom_05));
        click(pay, R.id.tv_pay);
        assertEquals("请选择商家", toast());
        pickShop(pay, "鞋履集合店");
        // An amount of 0 is refused once a shop is chosen; 12.5 then shows both as the amount and
        // as the total.
        type(pay, R.id.edt_money, "0");
        click(pay, R.id.tv_pay);
        assertEquals("请输入正确金额！", toast());
        type(pay, R.id.edt_money, "12.5");
        assertTrue(screen(pay).contains("支付订单\n商家\n鞋履集合店\n金额\n12.5\n") && screen(pay).contains("总计：￥12.5"));
    }
}
