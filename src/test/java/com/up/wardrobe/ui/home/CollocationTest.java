/*
 * Tests outfit collocations in two places. One is the stylist-made list in FlowerActivity. The
 * other is the user's own list in MyWardrobeActivity: adding from chosen pieces and an effect
 * photo, then viewing, changing and deleting, plus the validation toasts. Robolectric does not
 * deliver activity results by itself. So pickPiece walks SelectTypeActivity and
 * ClothesTypeDetActivity and hands each result back to its caller with receiveResult. After every
 * change the wardrobe controller is paused and resumed so its list reloads. The test then waits on
 * children until the group's count matches.
 */
package com.up.wardrobe.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.up.wardrobe.AppTestBase;
import com.up.common.widget.FlowTagLayout;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Params;
import com.up.wardrobe.ui.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.up.wardrobe.ui.home.WardrobeTest.pick;
import static com.up.wardrobe.ui.home.WardrobeTest.wardrobeWithPiece;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollocationTest extends AppTestBase {

    /** From a grid cell that opens SelectTypeActivity: picks the type at typePos, then its first piece. */
    static void pickPiece(Activity from, int typePos) throws Exception {
        // The calling screen must have just started the selector for a result. Otherwise this
        // record is null and the call throws.
        Intent toSel = shadowOf(from).getNextStartedActivityForResult().intent;
        SelectTypeActivity sel = start(SelectTypeActivity.class, toSel);
        GridView types = sel.findViewById(R.id.gv_classification);
        // The type grid must hold exactly six types before a cell is clicked. typePos indexes into
        // them: 1 for trousers, 0 for shirts in these tests.
        waitFor(() -> types.getAdapter().getCount() == 6);
        types.performItemClick(null, typePos, typePos);
        Intent toDet = shadowOf(sel).getNextStartedActivityForResult().intent;
        ClothesTypeDetActivity det = start(ClothesTypeDetActivity.class, toDet);
        GridView gv = det.findViewById(R.id.gv);
        waitFor(() -> gv.getAdapter().getCount() > 0);
        // The first piece of that type is chosen, which sets the detail screen's result.
        gv.performItemClick(null, 0, 0);
        // Results are relayed by hand in order. The detail's result goes to the type selector,
        // which must then be finishing, and the selector's result goes back to from.
        shadowOf(sel).receiveResult(toDet, shadowOf(det).getResultCode(), shadowOf(det).getResultIntent());
        assertTrue(sel.isFinishing());
        shadowOf(from).receiveResult(toSel, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
    }

    static ExpandableListView groups(Activity w) {
        return w.findViewById(R.id.expand_lv);
    }

    /** The collocations shown under the group, -1 while the groups have not come. */
    static int children(Activity w, int group) {
        ExpandableListAdapter a = groups(w).getExpandableListAdapter();
        // -1 means the group list is not loaded yet, which keeps it apart from a loaded but empty
        // group (0). Before data arrives, getGroupCount() is 0, so children(w, 0) gives -1.
        return a.getGroupCount() > group ? a.getChildrenCount(group) : -1;
    }

    /** The types and lists the stylist put together from the user's clothes, and her bill, in 花钱找形象师. */
    @Test
    public void stylistsCollocationsByTypeAndHerBill() throws Exception {
        logIn("13706000000", "123456");
        Params p = new Params();
        // One shirt of type "1" and one pair of trousers of type "2". So the stylist summary below
        // splits the clothes 50% and 50%.
        post("user/clothes/add", p.clothesAdd("衬衫", "1", server + "upload/a.png", ""));
        post("user/clothes/add", p.clothesAdd("长裤", "2", server + "upload/b.png", ""));
        // Order type 4 for 99.00 is the same type and amount that the stylist payment flow in
        // StylistTest asks for.
        payFromWallet("", "", "", 4, "99.00");
        // The collocations asserted below are expected only after this pause of just over two
        // seconds.
        Thread.sleep(2100);
        MainActivity main = start(MainActivity.class, null);
        settle();
        main.findViewById(R.id.tv_menu4).performClick();
        ActivityController<FlowerActivity> fc = nextController(main);
        FlowerActivity f = fc.get();
        shows(f, "您的花花衣橱搭配中，裤装占50%;上衣占50%;");
        shows(f, "职场\n休闲\n社交\n");
        waitFor(() -> children(f, 0) == 1);
        ((TabLayout) f.findViewById(R.id.tabs)).getTabAt(1).select();
        shows(f, "周末出游\n运动健身");
        waitFor(() -> children(f, 0) == 1);
        fc.pause().resume();
        answered();
        settle();
        // After a pause and resume the fl container still has exactly one child. This shows that
        // resuming does not add the view a second time.
        assertEquals(1, ((ViewGroup) f.findViewById(R.id.fl)).getChildCount());
        // After the activity is rebuilt, the summary must load and show again.
        fc.recreate();
        shows(fc.get(), "您的花花衣橱搭配中，裤装占50%;上衣占50%;");
    }

    /** From my wardrobe's collocation tab: add (piece + effect photo), look, change, delete. */
    @Test
    public void addLookChangeAndDeleteACollocation() throws Exception {
        // Starts from a wardrobe that already holds one trousers piece, so pickPiece(add, 1) below
        // finds it.
        ActivityController<MyWardrobeActivity> c = wardrobeWithPiece("13706000101");
        MyWardrobeActivity w = c.get();
        w.findViewById(R.id.tv_tb2).performClick();
        w.findViewById(R.id.tv_add).performClick();
        AddCollocationActivity add = next(w);
        shows(add, "商务会议");
        GridView gv1 = add.findViewById(R.id.gv_1);
        // Cell 0 opens the type selector. Once the piece comes back, the grid grows to two cells.
        gv1.performItemClick(null, 0, 0);
        pickPiece(add, 1);
        assertEquals(2, gv1.getAdapter().getCount());
        GridView gv2 = add.findViewById(R.id.gv_2);
        // The second grid takes the effect photo, answered through pick.
        gv2.performItemClick(null, 0, 0);
        pick(add);
        assertEquals(2, gv2.getAdapter().getCount());
        add.findViewById(R.id.tv_sure).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加成功", toast());

        c.pause().resume();
        answered();
        settle();
        waitFor(() -> children(w, 0) == 1);
        assertTrue(screen(w).contains("日常通勤"));
        // Flat position 1 is the first child under group 0's header, with group 0 expanded.
        groups(w).performItemClick(null, 1, 0);
        CollocationDetActivity det = next(w);
        assertTrue(screen(det).contains("您日常通勤的搭配信息如下"));
        GridView gv = det.findViewById(R.id.gv);
        gv.performItemClick(null, 0, 0);
        assertTrue(screen(next(det)).contains("1/1"));

        // A shirt of type "1" is added on the server so that the edit below can choose it at type
        // position 0.
        post("user/clothes/add", new Params().clothesAdd("衬衫", "1", server + "upload/shirt.png", ""));
        det.findViewById(R.id.tv_edit).performClick();
        // In edit mode, cell 1 opens the selector to add that shirt beside the existing piece.
        gv.performItemClick(null, 1, 1);
        pickPiece(det, 0);
        det.findViewById(R.id.iv_effect).performClick();
        pick(det);
        det.findViewById(R.id.tv_save).performClick();
        waitFor(det::isFinishing);
        assertEquals("修改成功", toast());

        c.pause().resume();
        answered();
        settle();
        waitFor(() -> children(w, 0) == 1);
        groups(w).performItemClick(null, 1, 0);
        CollocationDetActivity det2 = next(w);
        // After the change the detail grid shows two cells.
        assertEquals(2, ((GridView) det2.findViewById(R.id.gv)).getAdapter().getCount());
        det2.findViewById(R.id.tv_edit).performClick();
        det2.findViewById(R.id.tv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_sure).performClick();
        waitFor(det2::isFinishing);
        assertEquals("删除成功", toast());
        c.pause().resume();
        answered();
        settle();
        // Expects 0 rather than -1: the groups are loaded and group 0 is now empty.
        waitFor(() -> children(w, 0) == 0);
    }

    @Test
    public void collocationNeedsAnOccasionAndClothes() throws Exception {
        loggedIn("13706000102", "abc123");
        // Only trousers exist for this user, so type position 1 has a piece to pick.
        post("user/clothes/add", new Params().clothesAdd("长裤", "2", server + "upload/b.png", ""));
        MainActivity main = start(MainActivity.class, null);
        settle();
        main.findViewById(R.id.tv_menu1).performClick();
        ActivityController<MyWardrobeActivity> c = nextController(main);
        MyWardrobeActivity w = c.get();
        shows(w, "职场");
        w.findViewById(R.id.tv_info).performClick();
        assertEquals(FlowerActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        w.findViewById(R.id.tv_add).performClick();
        AddCollocationActivity add = next(w);
        shows(add, "商务会议");
        // With nothing chosen, the clothes check answers first.
        add.findViewById(R.id.tv_sure).performClick();
        assertEquals("请添加服饰！", toast());
        FlowTagLayout tag = add.findViewById(R.id.tag);
        // Two taps on the same tag leave no occasion chosen, so the occasion toast shows. The
        // third tap chooses it again.
        tag.getChildAt(1).performClick();
        tag.getChildAt(1).performClick();
        add.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选择场合！", toast());
        tag.getChildAt(1).performClick();
        ((GridView) add.findViewById(R.id.gv_1)).performItemClick(null, 0, 0);
        pickPiece(add, 1);
        add.findViewById(R.id.tv_sure).performClick();
        waitFor(add::isFinishing);

        c.pause().resume();
        answered();
        settle();
        // The new collocation lands in group 1. With group 0 holding none, flat position 2 is
        // group 1's first child.
        waitFor(() -> children(w, 1) == 1);
        groups(w).performItemClick(null, 2, 0);
        CollocationDetActivity det = next(w);
        assertTrue(screen(det).contains("您商务会议的搭配信息如下"));
        det.findViewById(R.id.tv_edit).performClick();
        // Tapping the empty area picks an effect photo, after which that area is hidden.
        det.findViewById(R.id.ll_null).performClick();
        pick(det);
        assertFalse(det.findViewById(R.id.ll_null).isShown());
        // Idling the main looper for 100 ms lets the grid lay out its cells before getChildAt(0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((GridView) det.findViewById(R.id.gv)).getChildAt(0).findViewById(R.id.iv_del).performClick();
        det.findViewById(R.id.tv_save).performClick();
        answered();
        assertEquals("请添加服饰！", toast());
        assertFalse(det.isFinishing());
    }
}
