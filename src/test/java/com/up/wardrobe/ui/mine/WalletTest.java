/*
 * Tests paying from the seed demo user's wallet and the wallet screens. Orders are created and
 * paid through the API where that is not under test, then followed through the order lists,
 * detail, slip upload, confirm and rating screens. Small helpers read the balance, the finished
 * picture orders and an order's detail straight from the server, so what the UI did can be
 * compared with server state. Further tests cover withdrawal checks with an SMS code, second-page
 * bills after leaving the recharge screen, and a recharge that stays unpaid.
 */
package com.up.wardrobe.ui.mine;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.up.common.widget.LoadListView;
import com.up.wardrobe.R;
import com.up.wardrobe.ui.MainActivity;
import com.up.wardrobe.ui.order.*;
import com.up.wardrobe.ui.order.OrderInfo2Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Map;

import stub.server.WardrobeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying from the seed demo user's wallet (no server path gives a new user money), and the wallet itself. */
public class WalletTest extends OrderSteps {

    /**
     * The balance arrives as text and becomes a BigDecimal, so the 200 and 50 subtractions compare
     * exactly.
     */
    private static BigDecimal balance() {
        return new BigDecimal((String) post("user/wallet/money", m("userId", uid())));
    }

    /**
     * Chooses the wallet as payment method, then pays.
     */
    private static void payFromWallet(android.app.Activity pay) {
        click(pay, R.id.ll_balance);
        click(pay, R.id.tv_pay);
    }

    /**
     * The finished picture orders (type 2) as text, used to notice that a slip was replaced.
     */
    private static String done() {
        return post("user/order/yxList", m("userId", uid(), "type", 2)).toString();
    }

    /**
     * An order's detail as text, compared before and after a new slip to show the server kept it.
     */
    private static String detail(Object orderId) {
        return post("user/order/detail", m("userId", uid(), "orderId", orderId)).toString();
    }

    @Test
    public void paysABookingFromTheWalletAndFollowsItInMyOrders() {
        demo();
        BigDecimal before = balance();
        // A booking two days ahead. Its 200.00 price is what the wallet loses on payment.
        Map<String, Object> o = post("user/order/add", m("userId", uid(), "type", "1", "orderTime", time(2 * 86400000L)));
        OrderPayNormalActivity pay = open(OrderPayNormalActivity.class, m("orderType", 2, "money", o.get("orderMoney"), "orderId", o.get("orderId")));
        settle();
        payFromWallet(pay);
        PayResActivity res = waitNext(pay);
        assertEquals("支付成功", toast());
        assertEquals("支付结果\n下单成功！\n查看订单\n", screen(res.findViewById(android.R.id.content)));
        assertEquals(before.subtract(new BigDecimal(200)), balance());

        click(res, R.id.btn_look_order);
        OrderActivity orders = waitNext(res);
        View row = row(orders, (String) o.get("orderTime"));
        // Two days ahead, less the seconds since creation, shows as 1 day 23 hours and 50-odd
        // minutes, which 5\d accepts.
        assertTrue(screen(row).matches("预约项目：陪购\n距服务开始还有1天23小时5\\d分\n(.*\n){7}200.00元/次\n改期\n"));
        click(row, R.id.tv_01);
        OrderModifyActivity modify = waitNext(orders);
        assertTrue(screen(modify).contains("福建省  福州市  鼓楼区\n服务时间\n" + o.get("orderTime")));
        // Moving the time to yesterday makes the booking a past service, which the second tab
        // offers to confirm.
        pickTime(modify, -1); // it took place yesterday
        String time = ((TextView) modify.findViewById(R.id.tv_time)).getText().toString();
        click(modify, R.id.tv_menu1);
        waitToast("修改成功");

        click(orders, R.id.tv_tab2);
        settle();
        row = row(orders, time);
        assertTrue(screen(row).endsWith("\n确认订单\n"));
        click(row, R.id.tv_04);
        // Confirming goes through the tip dialog's sure button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_sure).performClick();
        waitToast("确认成功");

        click(orders, R.id.tv_tab3);
        settle();
        row = row(orders, time);
        assertTrue(screen(row).endsWith("\n查看详情\n评价\n"));
        click(row, R.id.tv_05);
        OrderInfoActivity info = waitNext(orders);
        assertTrue(screen(info).contains("陪购\n预约时间：\n" + time + "\n咨询师：\n林雅\n联系电话：\n13900000001\n服务费用：\n200.00元/次\n"));
        // The row still belongs to the order list, so its rate button opens CommentActivity from
        // the list.
        click(row, R.id.tv_06);
        CommentActivity rate = waitNext(orders);
        click(rate, R.id.iv_start_4);
        type(rate, R.id.edt_content, "准时，搭配很好");
        click(rate, R.id.tv_publish);
        waitToast("评价成功");
    }

    @Test
    public void shopGoodsPaidFromTheWalletTakeAPaymentSlip() throws Exception {
        demo();
        // Begun half an hour ago and paid through the API, so the second tab offers the shop
        // payment.
        Map<String, Object> o = post("user/order/add", m("userId", uid(), "type", "1", "orderTime", time(-1800000L)));
        post("other/user/pay", m("userId", uid(), "orderId", o.get("orderId"), "type", 2)); // paid; began half an hour ago
        OrderActivity orders = start(OrderActivity.class, null);
        click(orders, R.id.tv_tab2);
        settle();
        click(row(orders, (String) o.get("orderTime")), R.id.tv_03);
        OrderPayShoppingActivity pay = waitNext(orders);
        pickShop(pay, "优衣坊（东街口店）");
        type(pay, R.id.edt_money, "10");
        payFromWallet(pay);
        PayShopResActivity slip = waitNext(pay);
        click(slip, R.id.btn_up);
        // Uploading without a slip is refused before any request.
        assertEquals("请上传小票！", toast());
        pickSlip(slip);
        click(slip, R.id.btn_up);
        waitToast("上传成功");

        clickRow(orders, (String) o.get("orderTime"));
        OrderInfoActivity info = waitNext(orders);
        assertTrue(screen(info).contains("东百中心\n商品：\n服装\n价格：\n10.00元\n支付方式：\n线上\n支付小票\n商家：\n优衣坊（东街口店）\n支付金额：\n10.00元\n"));
        // The detail from before the replacement, so a changed detail shows the new slip reached
        // the server.
        String first = detail(o.get("orderId"));
        click(info, R.id.iv_change);
        ImageChangeActivity change = waitNext(info);
        click(change, R.id.btn_up);
        assertEquals("请上传新的小票！", toast());
        pickSlip(change);
        click(change, R.id.btn_up);
        waitToast("上传成功");
        assertNotEquals(first, detail(o.get("orderId")));
    }

    @Test
    public void aPictureOrderIsPaidFromTheWalletAndTakesASlip() throws Exception {
        demo();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.ll_bottom_05);
        waitNext(main); // the user leaves the pay screen and pays later from my picture orders
        Order2Activity list = start(Order2Activity.class, null);
        settle();
        // The unpaid picture order is matched by its blank fields followed by the pay button.
        click(row(list, "\n \n支付\n"), R.id.tv_01);
        OrderPayHHYXActivity pay = next(list);
        pickShop(pay, "配饰小铺");
        type(pay, R.id.edt_money, "10");
        payFromWallet(pay);
        PayShopRes2Activity slip = waitNext(pay);
        pickSlip(slip);
        click(slip, R.id.btn_up);
        OrderInfo2Activity info = waitNext(slip);
        assertTrue(screen(info).contains("商家：\n配饰小铺\n下单时间：\n"));
        assertTrue(screen(info).contains("订单金额：\n10元\n"));
        String first = done();
        pickSlip(info); // a clearer photo of the slip, in its place
        waitFor(() -> !first.equals(done()));
        // [^,]* allows a single entry in billImgList, so the new slip replaced the old one rather
        // than being added.
        assertTrue(done().matches(".*billImgList=\\[[^,]*\\].*"));

        click(list, R.id.tv_tab2);
        settle();
        // The finished tab shows the amount with two decimals and the detail and show-off buttons.
        assertTrue(screen(row(list, "配饰小铺")).endsWith("订单金额：\n10.00元\n订单详情\n晒单\n"));
    }

    @Test
    public void billsAndWithdrawingWithACode() {
        demo();
        System.setProperty("wardrobe.api", server + "away/"); // no withdrawal info: asking a code does nothing
        WithdrawActivity away = start(WithdrawActivity.class, null);
        waitToast("HTTP 404");
        System.setProperty("wardrobe.api", server + "wardrobe-app/");
        // With no withdrawal info loaded, asking for a code has no effect and nothing is awaited.
        click(away, R.id.tv_get_code);
        BigDecimal money = balance();
        PurseActivity purse = start(PurseActivity.class, null);
        shows(purse, "账户余额（元）\n￥" + money + "\n");
        click(purse, R.id.ll_withdraw);
        WithdrawActivity w = waitNext(purse);
        assertTrue(screen(w).contains("可提现金额\n￥" + money + "\n"));
        // Each row gives amount, bank, account and the toast expected. The rows are checked in
        // order, each filling one more field, so each check fails on the next missing one.
        String[][] steps = {{"40", "", "", "提现金额不能少于￥50.00！"}, {"50", "", "", "请输入银行名称！"},
                {"50", "招行", "", "请输入您的账号！"}, {"50", "招行", "6225", "请输入验证码！"}};
        for (String[] s : steps) {
            type(w, R.id.edt_money, s[0]);
            type(w, R.id.edt_bank_name, s[1]);
            type(w, R.id.edt_bank_id, s[2]);
            click(w, R.id.tv_withdraw);
            assertEquals(s[3], toast());
        }
        // A 50.00 withdrawal has a 0.225 fee, so 49.775 is paid out. The bills later list these as
        // -0.23 and -49.77.
        assertTrue(screen(w).contains("实际到账\n￥49.775\n"));
        click(w, R.id.tv_get_code);
        waitToast("验证码已发送");
        // The code sent to the demo user's phone. The wrong code typed next is chosen so it can
        // never equal it.
        String code = WardrobeServer.lastCode("13800000000");
        type(w, R.id.edt_code, code.equals("000000") ? "111111" : "000000");
        click(w, R.id.tv_withdraw);
        waitToast("验证码错误");
        type(w, R.id.edt_code, code);
        click(w, R.id.tv_withdraw);
        waitToast("提现申请已提交，请等待审核");

        purse = start(PurseActivity.class, null);
        // After the request the balance is 50 lower.
        shows(purse, "￥" + money.subtract(new BigDecimal(50)) + "\n");
        assertTrue(screen(purse).contains("扣除手续费\n-0.23\n"));
        assertTrue(screen(purse).contains("提现\n-49.77\n"));
    }

    /** The wallet scrolled to its second page shows each bill once after the recharge screen is left. */
    @Test
    public void billsOfTheSecondPageShowOnceOnReturn() {
        logIn("13707000400", "123456");
        completeProfile();
        // 11 bookings give 22 bills: the first page holds 20, and scrolling to the last row loads
        // the other 2.
        for (int i = 0; i < 11; i++) { // a booking paid and cancelled: two bills
            Map<String, Object> o = post("user/order/add", m("userId", uid(), "type", "1", "orderTime", time(2 * 86400000L)));
            post("other/user/pay", m("userId", uid(), "orderId", o.get("orderId"), "type", 2));
            post("user/order/cancel", m("userId", uid(), "orderId", o.get("orderId")));
        }
        ActivityController<PurseActivity> c = Robolectric.buildActivity(PurseActivity.class).setup();
        LoadListView lv = c.get().findViewById(R.id.lv);
        waitFor(() -> lv.getCount() == 20);
        lv.setSelection(19);
        settle();
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> lv.getCount() == 22);
        // Leaving for the recharge screen and resuming reloads the bills from the first page.
        click(c.get(), R.id.ll_recharge);
        c.pause().resume();
        settle();
        assertEquals(20, lv.getCount()); // the first page again, not the second twice
    }

    @Test
    public void rechargeGoesThroughThePayStandInsAndStaysUnpaid() {
        loggedIn("13599004001", "123456");
        PurseActivity purse = start(PurseActivity.class, null);
        click(purse, R.id.ll_recharge);
        RechargeActivity recharge = next(purse);
        // The recharge screen shows the logged-in phone as the account.
        assertTrue(screen(recharge).contains("充值账号\n13599004001\n"));
        click(recharge, R.id.iv_500);
        click(recharge, R.id.tv_recharge);
        PayResActivity res = waitNext(recharge);
        // With this payment method the recharge fails and the result screen shows "recharge
        // failed".
        assertEquals("支付结果\n充值失败！\n", screen(res.findViewById(android.R.id.content)));
        click(recharge, R.id.iv_wx);
        click(recharge, R.id.tv_recharge);
        settle();
        // Choosing WeChat and paying starts no activity, and the wallet stays at 0.00 with no
        // bills.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("{money=0.00, billList=[]}", post("user/wallet/info", m("userId", uid())).toString());
    }
}
