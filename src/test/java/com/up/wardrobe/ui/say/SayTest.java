/*
 * Robolectric tests of the Say tab. They cover publishing posts with photos, liking, unliking and
 * deleting one's own posts, and commenting in the detail screen. They also cover paging the own
 * list and the login prompts shown to a logged-out user. Posts are made either through the publish
 * screen or directly with dynamic/add, and each logged-in test uses its own phone number. The
 * MainActivity controller is kept in a field so a test can pause and resume the screen, which
 * reloads its lists after a change.
 */
package com.up.wardrobe.ui.say;

import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.up.common.widget.LoadListView;
import com.up.wardrobe.AppTestBase;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Params;
import com.up.wardrobe.model.SayModel;
import com.up.wardrobe.ui.ImagePagerActivity;
import com.up.wardrobe.ui.MainActivity;
import com.up.wardrobe.ui.mine.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SayTest extends AppTestBase {

    private ActivityController<MainActivity> main;

    /** The Say tab of the main screen, as the user opens it. */
    private MainActivity sayTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.ll_bottom_03).performClick();
        settle();
        return main.get();
    }

    @Test
    public void publishPostWithPhotosAndViewThem() throws Exception {
        loggedIn("13700080001", "abc123");
        MainActivity m = sayTab();
        m.findViewById(R.id.iv_add).performClick();
        PublishSayActivity pub = next(m);
        GridView gv = (GridView) pub.findViewById(R.id.gv);
        // Typing then clearing leaves the field empty after an edit, so publishing is refused and
        // the screen stays open.
        type(pub, R.id.edt_content, "写了又删");
        type(pub, R.id.edt_content, "");
        pub.findViewById(R.id.tv_publish).performClick();
        settle();
        assertEquals("请输入内容", toast());
        assertFalse(pub.isFinishing());
        ((EditText) pub.findViewById(R.id.edt_content)).setText("周末的格子衬衫");
        // The first grid cell opens the image selector; with two photos picked the grid holds
        // three cells.
        gv.performItemClick(null, 0, 0);
        pickImages(pub, 2);
        waitFor(() -> gv.getAdapter().getCount() == 3);
        String api = System.getProperty("wardrobe.api");
        // Port 1 on the local host refuses the connection, so the first publish fails; the real
        // address is put back after answered(), and the second tap must publish and close the
        // screen.
        System.setProperty("wardrobe.api", "http://127.0.0.1:1/"); // the first try finds no network
        pub.findViewById(R.id.tv_publish).performClick();
        answered();
        System.setProperty("wardrobe.api", api);
        pub.findViewById(R.id.tv_publish).performClick();
        waitFor(pub::isFinishing);
        assertEquals("发布成功", toast());

        // Pausing and resuming reloads the list, where the post shows with its two photos; the
        // second photo opens the pager at 2/2.
        main.pause().resume();
        shows(m.findViewById(R.id.lv), "周末的格子衬衫");
        GridView photos = (GridView) row((ListView) m.findViewById(R.id.lv), "周末的格子衬衫").findViewById(R.id.gv);
        assertEquals(2, photos.getAdapter().getCount());
        photos.performItemClick(null, 1, 1);
        ImagePagerActivity pager = next(m);
        assertEquals("2/2", screen(pager).trim());
    }

    private static void publish(String content) {
        post("dynamic/add", new Params().publishSay(content, new ArrayList<String>()));
    }

    private static void click(ListView lv, String text, int id) {
        row(lv, text).findViewById(id).performClick();
    }

    @Test
    public void likeUnlikeAndDeleteMyPost() {
        loggedIn("13700080002", "abc123");
        // Posted through the API, so the post exists before the tab loads.
        publish("我的第一条美丽说");
        MainActivity m = sayTab();
        m.findViewById(R.id.tv_tb2).performClick();
        shows(m.findViewById(R.id.lv_my), "我的第一条美丽说");
        ListView my = (ListView) m.findViewById(R.id.lv_my);
        // While the second tab shows, the public list is GONE, so the post is looked for in lv_my.
        assertEquals(View.GONE, m.findViewById(R.id.lv).getVisibility());

        click(my, "我的第一条美丽说", R.id.tv_like_count);
        waitToast("点赞成功");
        settle();
        // The row's like count goes to 1 after the first click and back to 0 after the second.
        assertTrue(screen(row(my, "我的第一条美丽说")).contains("赞 \n1\n"));
        click(my, "我的第一条美丽说", R.id.tv_like_count);
        waitToast("已取消点赞");
        settle();
        assertTrue(screen(row(my, "我的第一条美丽说")).contains("赞 \n0\n"));

        // Deleting asks for confirmation; then the row leaves the own list, and after a reload the
        // public list lacks it too.
        click(my, "我的第一条美丽说", R.id.iv_del);
        sure("您确定要删除美丽说吗？");
        waitToast("删除成功");
        settle();
        assertFalse(screen(my).contains("我的第一条美丽说"));
        main.pause().resume();
        m.findViewById(R.id.tv_tb1).performClick(); // the public list is hidden (and screen() empty) while tab 2 shows
        ListView all = m.findViewById(R.id.lv);
        // The public list reloads after resume, so its rows are awaited before it is read.
        waitFor(() -> all.getChildCount() > 0);
        settle();
        assertFalse(screen(all).contains("我的第一条美丽说"));
    }

    @Test
    public void detailShowsCommentsAndTakesANewOne() {
        loggedIn("13700080003", "abc123");
        publish("求推荐一件外套");
        MainActivity m = sayTab();
        shows(m.findViewById(R.id.lv), "求推荐一件外套");
        ListView lv = (ListView) m.findViewById(R.id.lv);
        View r = row(lv, "求推荐一件外套");
        lv.performItemClick(r, lv.getPositionForView(r), 0);
        // A controller rather than the activity, so the detail can be paused and resumed to reload
        // its comments.
        ActivityController<SayInfoActivity> info = nextController(m);
        // A new post starts with no comments, so the count reads 0.
        shows(info.get().findViewById(R.id.tv_comment_count), "全部评论（0)");
        assertTrue(screen(info.get()).contains("求推荐一件外套"));

        info.get().findViewById(R.id.tv_like).performClick();
        waitToast("点赞成功");
        // tv_like shows the count itself and reads 1 after one like.
        assertEquals("1", ((TextView) info.get().findViewById(R.id.tv_like)).getText().toString());

        info.get().findViewById(R.id.tv_comment_edit).performClick();
        PublishCommentActivity pc = next(info.get());
        // As with posts, an emptied field is refused with a toast.
        type(pc, R.id.edt_content, "写了又删");
        type(pc, R.id.edt_content, "");
        pc.findViewById(R.id.tv_publish).performClick();
        assertEquals("请输入内容", toast());
        ((EditText) pc.findViewById(R.id.edt_content)).setText("试试驼色风衣");
        pc.findViewById(R.id.tv_publish).performClick();
        waitFor(pc::isFinishing);
        assertEquals("评论成功", toast());

        // Resuming the detail reloads it: the comment is listed and the count reads 1.
        info.pause().resume();
        shows(info.get().findViewById(R.id.lv), "试试驼色风衣");
        shows(info.get().findViewById(R.id.tv_comment_count), "全部评论（1)");
    }

    @Test
    public void myListPagesOnScrollingToItsEnd() {
        loggedIn("13700080004", "abc123");
        // 21 posts against a first page of 20, so one scroll to the end loads exactly one more.
        for (int i = 1; i <= 21; i++) {
            publish("分页第" + i + "条");
        }
        MainActivity m = sayTab();
        m.findViewById(R.id.tv_tb2).performClick();
        final LoadListView my = (LoadListView) m.findViewById(R.id.lv_my);
        waitFor(() -> my.getCount() == 20);
        // Each pass jumps to the last row and reports an idle scroll so LoadListView asks for the
        // next page; the second pass must leave the count at 21.
        for (int k = 0; k < 2; k++) {
            my.setSelection(my.getCount() - 1);
            settle();
            my.onScrollStateChanged(my, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitFor(() -> my.getCount() == 21);
            settle();
        }
        assertEquals(21, my.getCount()); // the second scroll to the end finds no more
        // Position 20, the last, holds the first post made, so the list runs newest first.
        assertEquals("分页第1条", ((SayModel) my.getItemAtPosition(20)).getContent());
    }

    @Test
    public void stepsNeedingLoginOpenLoginFirst() {
        MainActivity m = sayTab();
        // Logged out, the own-posts tab toasts, opens login and stays hidden.
        m.findViewById(R.id.tv_tb2).performClick();
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, m.findViewById(R.id.lv_my).getVisibility());
        m.findViewById(R.id.iv_add).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        final ListView lv = (ListView) m.findViewById(R.id.lv);
        // The public list still loads without login, and its first post's publish time must show
        // in the detail.
        waitFor(() -> lv.getChildCount() > 0);
        String first = ((SayModel) lv.getItemAtPosition(0)).getPublishTime();
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        SayInfoActivity info = next(m);
        assertTrue(screen(info).contains(first));
        // In the detail, liking and commenting each toast and open login.
        for (int id : new int[]{R.id.tv_like, R.id.tv_comment_edit}) {
            info.findViewById(id).performClick();
            assertEquals("请先登录", toast());
            assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
