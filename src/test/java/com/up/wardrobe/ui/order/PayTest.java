/*
 * Checks that the booking pay screen leaves an order unpaid. A booking made through the server API
 * is opened in OrderPayNormalActivity, and WeChat Pay, the wallet and Alipay are tried in turn.
 * None of them pays, and the server still lists the order as waiting for payment.
 */
package com.up.wardrobe.ui.order;

import com.up.wardrobe.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alipay and WeChat Pay answer unpaid here; paying from the wallet is in mine.WalletTest. */
public class PayTest extends OrderSteps {

    @Test
    public void alipayAndWechatPayLeaveTheBookingUnpaid() {
        loggedIn("13599002001", "123456");
        completeProfile();
        // 86400000 ms is one day, so the booking lies tomorrow and passes the future-time rule.
        Map<String, Object> o = post("user/order/add", m("userId", uid(), "type", "1", "orderTime", time(86400000L)));
        OrderPayNormalActivity pay = open(OrderPayNormalActivity.class, m("orderType", 2, "money", o.get("orderMoney"), "orderId", o.get("orderId")));
        shows(pay, "预约项目：陪购\n微信支付\n支付宝支付\n余额（当前余额：0.00元）\n总计：￥200.00");

        click(pay, R.id.tv_pay); // WeChat Pay, the default: no WeChat client here
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(pay.isFinishing());

        // The new user's balance is 0.00, so the wallet is refused with a toast.
        click(pay, R.id.ll_balance);
        click(pay, R.id.tv_pay);
        assertEquals("余额不足！", toast());

        click(pay, R.id.ll_ali);
        click(pay, R.id.tv_pay);
        // PayTask here answers resultStatus 6001, so PayResActivity reports failure and the pay
        // screen closes.
        PayResActivity res = waitNext(pay);
        assertEquals("支付失败", toast());
        assertEquals("支付结果\n下单失败\n", screen(res.findViewById(android.R.id.content)));
        assertTrue(pay.isFinishing());
        assertEquals("待支付", ((Map<?, ?>) post("user/order/detail", m("userId", uid(), "orderId", o.get("orderId")))).get("leftTime"));
    }
}
