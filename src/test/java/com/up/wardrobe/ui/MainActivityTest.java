/*
 * Drives MainActivity under Robolectric to check three things: the bottom tab bar, the
 * version-upgrade prompt, and the login gate on the fourth tab. Each test builds a fresh activity
 * with setup(). Each then reads which fragment class sits in the R.id.fl_content container through
 * shown. The upgrade test follows the dialog's confirm button into DownAPKService and runs that
 * service by hand. It then waits until an install intent with a content uri is started and its
 * stream can be read. The file-uri death penalty is on only around that service run.
 */
package com.up.wardrobe.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.up.wardrobe.AppTestBase;
import com.up.wardrobe.R;
import com.up.wardrobe.service.DownAPKService;
import com.up.wardrobe.ui.home.HomeFragment;
import com.up.wardrobe.ui.mine.LoginActivity;
import com.up.wardrobe.ui.mine.MineFragment;
import com.up.wardrobe.ui.order.OrderFragment;
import com.up.wardrobe.ui.say.SayFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    /**
     * Returns the class of the fragment now in the content container. It throws a
     * NullPointerException if none is attached yet, which is why callers settle first.
     */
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
        // The selected state of the tab view is checked only for the third tab.
        assertTrue(main.findViewById(R.id.ll_bottom_03).isSelected());
    }

    @Test
    public void aNewerVersionOffersTheUpgradeAndDownloadsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog is not there right after setup, so the test waits until Robolectric records
        // one before reading it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("版本升级", ((TextView) dialog.findViewById(R.id.tv_tip_title)).getText().toString());
        dialog.findViewById(R.id.tv_tip_sure).performClick();
        // getNextStartedService takes the intent recorded on the application shadow, so it can be
        // read only once.
        Intent it = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(DownAPKService.class.getName(), it.getComponent().getClassName());
        // The download address must begin with the test server's base address held in server.
        assertTrue(it.getStringExtra("apk_url").startsWith(server));

        // As on a device from Android 7, a file:// uri handed to another app throws; a FileProvider serves it.
        StrictMode.enableDeathOnFileUriExposure();
        try {
            // Robolectric does not run a service on startService, so the test creates it and calls
            // onStartCommand itself with flags 0 and startId 1.
            Robolectric.buildService(DownAPKService.class, it).create().startCommand(0, 1);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    Intent install = shadowOf(main.getApplication()).getNextStartedActivity();
                    // read() returns -1 only at end of stream. So ">= 0" demands at least one byte
                    // served through the content uri, not merely an intent that names one.
                    return install != null && Intent.ACTION_VIEW.equals(install.getAction())
                            && "content".equals(install.getData().getScheme())
                            && main.getContentResolver().openInputStream(install.getData()).read() >= 0;
                }
            });
        } finally {
            // Done in finally so the death penalty never leaks into later tests, even when the
            // wait fails.
            StrictMode.disableDeathOnFileUriExposure();
        }
    }

    @Test
    public void mineTabAsksForLoginFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.ll_bottom_04).performClick();
        // Logged out, the fourth tab launches LoginActivity and leaves HomeFragment in place
        // rather than switching.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HomeFragment.class, shown(main));

        // With a user logged in, the same tap switches the container to MineFragment.
        loggedIn("13800000001", "abc123");
        main.findViewById(R.id.ll_bottom_04).performClick();
        settle();
        assertEquals(MineFragment.class, shown(main));
    }
}
