/*
 * Tests adding, viewing and deleting a clothes piece in MyWardrobeActivity, plus the checks on the
 * add screen. pick answers an image selector and takePhoto goes through the selector's camera
 * item, relaying results by hand because Robolectric does not deliver them. wardrobeWithPiece goes
 * from the home menu to a wardrobe holding one trousers piece. CollocationTest reuses it and pick.
 */
package com.up.wardrobe.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.up.wardrobe.AppTestBase;
import com.up.wardrobe.R;
import com.up.wardrobe.ui.MainActivity;
import com.up.wardrobe.ui.base.widget.imgsel.ImgSelActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WardrobeTest extends AppTestBase {

    /** Answers the image selector the screen opened with a small picture and lets it upload. */
    static void pick(Activity a) {
        pickImages(a, 1);
        answered();
    }

    /** Takes a photo through the selector's camera item; a cancelled shot leaves the selector open. */
    static void takePhoto(Activity a) throws Exception {
        // The screen must have just opened the image selector for a result; this is that intent.
        Intent it = forResult(a);
        ImgSelActivity sel = start(ImgSelActivity.class, it);
        GridView gv = sel.findViewById(R.id.gv);
        // Cell 0 of the selector is the camera item; each tap starts a capture intent.
        gv.performItemClick(null, 0, 0);
        Intent shot = shadowOf(sel).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // A cancelled capture must leave the selector open so the second tap can try again.
        shadowOf(sel).receiveResult(shot, Activity.RESULT_CANCELED, null);
        assertFalse(sel.isFinishing());
        gv.performItemClick(null, 0, 0);
        shot = shadowOf(sel).getNextStartedActivityForResult().intent;
        // Bytes are written to the uri named in EXTRA_OUTPUT, so the file the selector reads back
        // exists and is not empty.
        OutputStream os = sel.getContentResolver().openOutputStream(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        os.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        os.close();
        shadowOf(sel).receiveResult(shot, Activity.RESULT_OK, null);
        // A successful shot finishes the selector, and its result goes back to the calling screen.
        assertTrue(sel.isFinishing());
        shadowOf(a).receiveResult(it, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
    }

    /** Home menu -> my wardrobe, clothes tab, a piece photographed and added to 裤装; it shows there, is looked at and deleted. */
    static ActivityController<MyWardrobeActivity> wardrobeWithPiece(String phone) throws Exception {
        loggedIn(phone, "abc123");
        MainActivity main = start(MainActivity.class, null);
        settle();
        main.findViewById(R.id.tv_menu1).performClick();
        ActivityController<MyWardrobeActivity> c = nextController(main);
        MyWardrobeActivity w = c.get();
        w.findViewById(R.id.tv_tb1).performClick();
        shows(w, "裤装:0");
        w.findViewById(R.id.tv_add).performClick();
        AddActivity add = next(w);
        add.findViewById(R.id.iv_zm).performClick();
        takePhoto(add);
        answered();
        ListView types = add.findViewById(R.id.lv);
        // Position 1 of the type list is trousers. Its count goes from 0 to 1 after the add.
        types.performItemClick(null, 1, 1);
        add.findViewById(R.id.tv_sure).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加成功", toast());
        // Resuming reloads the counts, so the trousers count rises to 1.
        c.pause().resume();
        shows(w, "裤装:1");
        return c;
    }

    @Test
    public void addedPieceShowsInItsCategoryAndCanBeDeleted() throws Exception {
        MyWardrobeActivity w = wardrobeWithPiece("13706000001").get();
        GridView cats = w.findViewById(R.id.gv_classification);
        // Position 1 of the category grid opens the trousers detail, titled accordingly, with one
        // piece.
        cats.performItemClick(null, 1, 1);
        ClothesTypeDetActivity det = next(w);
        GridView gv = det.findViewById(R.id.gv);
        waitFor(() -> gv.getAdapter().getCount() == 1);
        assertEquals("裤装", ((android.widget.TextView) det.findViewById(R.id.tv_title)).getText().toString());
        gv.performItemClick(null, 0, 0);
        LookClothesActivity look = next(det);
        assertTrue(screen(look).contains("1/1"));
        look.findViewById(R.id.tv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_sure).performClick();
        waitFor(look::isFinishing);
        assertEquals("删除成功", toast());

        // Reopening the viewer with the same intent targets the deleted piece. The server answers
        // that it no longer exists and the screen stays open.
        LookClothesActivity again = start(LookClothesActivity.class, look.getIntent());
        again.findViewById(R.id.tv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_sure).performClick();
        answered();
        assertEquals("该服饰不存在", toast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void addClothesNeedsATypeAndAFrontPhoto() throws Exception {
        loggedIn("13706000002", "abc123");
        MainActivity main = start(MainActivity.class, null);
        settle();
        main.findViewById(R.id.tv_menu1).performClick();
        MyWardrobeActivity w = next(main);
        w.findViewById(R.id.tv_tb1).performClick();
        shows(w, "上衣:0");
        ((GridView) w.findViewById(R.id.gv_classification)).performItemClick(null, 0, 0);
        ClothesTypeDetActivity det = next(w);
        shows(det, "暂无衣服");

        w.findViewById(R.id.tv_add).performClick();
        AddActivity add = next(w);
        add.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选择类型", toast());
        ((ListView) add.findViewById(R.id.lv)).performItemClick(null, 0, 0);
        add.findViewById(R.id.iv_zm).performClick();
        Intent empty = forResult(add);
        // Files.createTempFile makes a file of zero bytes. For it the screen shows the
        // choose-a-picture toast.
        shadowOf(add).receiveResult(empty, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result",
                new ArrayList<>(Arrays.asList(Files.createTempFile("pic", ".png").toString()))));
        answered();
        assertEquals("请选择图片", toast());
        // Only the back photo is set, so submitting asks for the front photo.
        add.findViewById(R.id.iv_fm).performClick();
        pick(add);
        add.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选择服饰正面图片！", toast());
        add.findViewById(R.id.iv_back).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Backing out of unsaved input asks whether to save, and cancelling closes the screen.
        assertTrue(screen(ask.getWindow().getDecorView()).contains("是否保存该服装？"));
        ask.findViewById(R.id.tv_tip_cancel).performClick();
        assertTrue(add.isFinishing());
    }
}
