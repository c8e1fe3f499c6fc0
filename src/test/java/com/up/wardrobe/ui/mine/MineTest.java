/*
 * Exercises the Mine tab's screens against the test server, each test with a freshly registered
 * user: avatar upload and profile editing, the settings screen (feedback, phone call, about us,
 * update download, logout), and the invitation code with friends and sharing. mineTab must run
 * first. It logs in, builds MainActivity, opens the fourth bottom tab and waits until the user
 * info cached in SharedPreferences under sp_user contains an invitationCode, which the friends
 * test parses. The main controller is kept in a field so tests can pause and resume Main, letting
 * it reload what the server returns.
 */
package com.up.wardrobe.ui.mine;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.GridView;

import com.up.common.utils.SPUtil;
import com.up.wardrobe.AppTestBase;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Params;
import com.up.wardrobe.service.DownAPKService;
import com.up.wardrobe.ui.MainActivity;
import com.up.wardrobe.ui.base.widget.SharePopWindow;
import com.up.wardrobe.ui.base.widget.imgsel.ImgSelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

import javax.imageio.ImageIO;

import stub.server.WardrobeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTestBase {

    /**
     * Set by mineTab. Tests call pause().resume() on it so Main runs its resume path again after
     * another screen has changed data.
     */
    private ActivityController<MainActivity> main;

    /** The Mine tab of a fresh user, shown once the server's user info has come. */
    private MainActivity mineTab(String phone) {
        loggedIn(phone, "abc123");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.ll_bottom_04).performClick();
        // sp_user is filled only once the server's user-info reply arrives. Waiting for
        // invitationCode ensures the tab has its data before any click.
        waitFor(() -> SPUtil.get(main.get(), "sp_user", "").toString().contains("invitationCode"));
        return main.get();
    }

    /** Jobs 7 and 8: a wide album picture is cropped to a 500 x 500 avatar and saved; the profile edited shows on the Mine tab. */
    @Test
    public void avatarAndProfileReachTheServerAndTheMineTab() throws Exception {
        MainActivity m = mineTab("13705000701");
        m.findViewById(R.id.iv_face).performClick();
        Intent it = forResult(m);
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, "wide.png");
        // An 800 x 400 PNG is written into MediaStore so the picker has a wide picture. The server
        // copy must later be exactly 500 x 500, which checks the crop.
        Uri wide = m.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        OutputStream os = m.getContentResolver().openOutputStream(wide);
        ImageIO.write(new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB), "png", os);
        os.close();
        ImgSelActivity sel = start(ImgSelActivity.class, it);
        ((GridView) sel.findViewById(R.id.gv)).performItemClick(null, 1, 1);
        // The picker's result code and data are delivered to Main by hand, since Robolectric does
        // not return results between activities.
        shadowOf(m).receiveResult(it, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
        // The avatar toast is awaited only after Main goes through pause and resume.
        main.pause().resume();
        waitToast("头像修改成功");

        m.findViewById(R.id.tv_menu1).performClick();
        ProfileActivity p = next(m);
        type(p, R.id.edt_name, "王小衣");
        type(p, R.id.edt_time02, "3");
        p.findViewById(R.id.iv_sex).performClick();
        p.findViewById(R.id.tv_area).performClick();
        // Instead of opening the area chooser, the profile screen is given result code 10001 with
        // an area name and id, as the chooser would return them.
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), 10001,
                new Intent().putExtra("areaName", "西湖区").putExtra("areaId", "330106"));
        clickFor(p, R.id.tv_save, "保存成功");
        main.pause().resume();
        shows(m, "王小衣");
        Map<?, ?> user = post("user/info/get", new Params().userId());
        // headImg must point into the server's upload folder. Reading that URL back lets the crop
        // size be checked as 500 x 500.
        assertTrue(user.get("headImg").toString().startsWith(server + "upload/"));
        BufferedImage face = ImageIO.read(new URL(user.get("headImg").toString()));
        assertEquals("500 x 500", face.getWidth() + " x " + face.getHeight());
        // The sex field compares as "1.0" because the parsed reply holds it as a floating-point
        // number. It changed after the single iv_sex click.
        assertEquals("330106 西湖区 1.0 3", user.get("areaId") + " " + user.get("areaName") + " " + user.get("sex") + " " + user.get("societyTime"));
        m.findViewById(R.id.tv_menu1).performClick();
        // The reopened profile screen shows the saved name as a line of its own.
        assertTrue(screen(next(m)).contains("王小衣\n"));
    }

    /** Feedback, customer phone, about us, the update the server names (download: MainActivityTest), log out. */
    @Test
    public void settingsReachTheServerAndLogOut() {
        MainActivity m = mineTab("13705000901");
        m.findViewById(R.id.tv_menu7).performClick();
        SettingActivity s = next(m);
        s.findViewById(R.id.ll_feedback).performClick();
        FeedbackActivity fb = next(s);
        // An empty feedback text is refused before anything is sent.
        clickFor(fb, R.id.tv_submit, "请输入反馈内容");
        type(fb, R.id.edt_content, "很好用");
        clickFor(fb, R.id.tv_submit, "感谢您的反馈！");

        s.findViewById(R.id.ll_link).performClick();
        // Confirming the dialog first starts a permission request for CALL_PHONE. Only after the
        // grant is reported to onRequestPermissionsResult (request code 111) does the screen start
        // the tel: intent.
        sure("确定拨打电话：4008001234吗？");
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(s).getNextStartedActivity().getAction());
        s.onRequestPermissionsResult(111, new String[]{"android.permission.CALL_PHONE"}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:4008001234", shadowOf(s).getNextStartedActivity().getDataString());

        s.findViewById(R.id.ll_about_us).performClick();
        AboutUsActivity about = next(s);
        WebView web = about.findViewById(R.id.webView);
        // The about page arrives as HTML through loadDataWithBaseURL, so the test polls the last
        // loaded data until the app's name appears.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("衣橱管家"));

        s.findViewById(R.id.ll_version).performClick();
        // The update dialog shows the server's release notes. Confirming it starts DownAPKService
        // with apk_url under the server's upload folder.
        sure("1. 新增形象诊断\n2. 优化衣橱搭配体验");
        Intent down = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Class name and URL are joined so one assertion checks both the service and its extra.
        assertEquals(DownAPKService.class.getName() + server + "upload/app.apk", down.getComponent().getClassName() + down.getStringExtra("apk_url"));

        s.findViewById(R.id.btn_logout).performClick();
        settle();
        // Logout clears sp_is_login and sends Main back to the first bottom tab.
        assertEquals(false, SPUtil.get(s, "sp_is_login", false));
        assertTrue(m.findViewById(R.id.ll_bottom_01).isSelected());
    }

    /** The invitation code, a friend who used it, and sharing through the UMeng stand-in. */
    @Test
    public void friendsListAndSharing() {
        MainActivity m = mineTab("13705001001");
        // The regex keeps only the value of invitationCode from the cached JSON text.
        String code = SPUtil.get(m, "sp_user", "").toString().replaceAll(".*\"invitationCode\":\"(\\w+)\".*", "$1");
        // A second user registers through the API with that invitation code, becoming a friend of
        // the first.
        post("user/sendCode", new Params().sendCode("13705001002", 1));
        post("user/regedit", new Params().register("13705001002", WardrobeServer.lastCode("13705001002"), "abc123", code));
        m.findViewById(R.id.tv_menu6).performClick();
        FriendActivity f = next(m);
        shows(f, "我的邀请码:" + code);
        f.findViewById(R.id.tv_tb2).performClick();
        // The friend's row shows the masked phone, the level and an amount of 0.00.
        shows(f, "137****1002\n一级\n0.00");
        // With no QQ app present, the share fails and the toast carries the sharing library's
        // message.
        clickFor(f, R.id.tv_qq, "QQ分享失败！no QQ app is installed on this device");
        f.findViewById(R.id.tv_msm).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(f).getNextStartedActivity().getAction());

        // SharePopWindow is built directly and anchored on the list so its Weibo button can be
        // clicked.
        SharePopWindow pop = new SharePopWindow(f, "", 1);
        pop.show(f.findViewById(R.id.lv));
        pop.getContentView().findViewById(R.id.tv_wb).performClick();
        waitToast("分享失败！no SINA app is installed on this device");
    }
}
