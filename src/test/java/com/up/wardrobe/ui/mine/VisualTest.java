/*
 * Follows an image diagnosis through the Mine tab. The user pays, completes the profile, uploads a
 * photo and submits, then the stylist's answer appears. Each change is made through the API or
 * another screen, and pause().resume() on the VisualActivity controller makes the screen reload
 * its state from the server.
 */
package com.up.wardrobe.ui.mine;

import com.up.wardrobe.AppTestBase;
import com.up.wardrobe.R;
import com.up.wardrobe.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Image diagnosis, from paying through the photo to the stylist's answer. */
public class VisualTest extends AppTestBase {

    @Test
    public void diagnosisFromPaymentToResult() throws Exception {
        logIn("13707000300", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.ll_bottom_04).performClick();
        settle();
        tab(main, R.id.tv_menu8).performClick();
        // The controller is kept so the screen can be paused and resumed after each outside
        // change.
        ActivityController<VisualActivity> c = nextController(main);
        VisualActivity v = c.get();
        shows(v, "我要付费￥199.00申请形象诊断");
        v.findViewById(R.id.btn_pay).performClick();
        waitStarted();
        // The pay button opens payment with orderType 5. The payment itself is then made through
        // the wallet with the same type.
        assertEquals(5, extras(shadowOf(v).getNextStartedActivity()).get("orderType"));

        payFromWallet(null, null, null, 5, "199.00");
        c.pause().resume();
        shows(v, "已付款，请先完善您的个人资料。");
        // The profile is completed through the API. On resume the screen lists name, sex (0 shown
        // as 女), age and profession.
        post("user/info/update", m("userId", uid(), "realName", "林小姐", "sex", "0", "age", "30", "areaId", "350102", "profession", "教师",
                "jacket", "S", "trousers", "26", "shoes", "36", "height", "160", "weight", "48"));
        c.pause().resume();
        shows(v, "姓名：林小姐\n性别：女\n年龄：30\n职业：教师");
        v.findViewById(R.id.btn_submit).performClick();
        // Submitting with no picture is refused.
        assertEquals("请上传图片！", toast());

        v.findViewById(R.id.iv).performClick();
        pickImages(v, 1);
        answered();
        v.findViewById(R.id.btn_submit).performClick();
        shows(v, "已提交，请耐心等待形象管理师的诊断结果。");
        assertEquals("提交成功，请等待形象师诊断", toast());

        // The stylist's answer is expected only after this pause. The resume then shows the
        // body-type result built from height 160 and weight 48.
        Thread.sleep(2100);
        c.pause().resume();
        shows(v, "体型\n身高160、体重48，适合高腰线、直筒与A字廓形。");
    }
}
