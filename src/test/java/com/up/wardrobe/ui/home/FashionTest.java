/*
 * Runs through fashion news, starting from home menu item 2, which needs no login. The test waits
 * for two type tabs and reads each tab fragment's list. It opens the second tab's first item and
 * checks the comment order. Liking asks for login first. When logged in, the like count goes up
 * and back down, and an empty comment is refused. A new comment appears with a masked phone
 * number. After a recreate the second tab lists the same news.
 */
package com.up.wardrobe.ui.home;

import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.up.wardrobe.AppTestBase;
import com.up.wardrobe.R;
import com.up.wardrobe.ui.MainActivity;
import com.up.wardrobe.ui.mine.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fashion news types, list, detail, like and unlike, comments. */
public class FashionTest extends AppTestBase {

    @Test
    public void newsByTypeThenDetailLikeAndComment() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.tv_menu2).performClick();
        ActivityController<FashionInfoActivity> ic = nextController(main);
        final FashionInfoActivity info = ic.get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TabLayout) info.findViewById(R.id.tabs)).getTabCount() == 2;
            }
        });
        // The test relies on the fragment manager holding the first tab's fragment at index 0 and
        // the second tab's at index 1.
        ListView first = info.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv);
        ListView second = info.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv);
        rows(first, 2);
        rows(second, 1);
        assertTrue(screen(first).startsWith("今春流行色：薄荷绿\n薄荷绿清新柔和，适合与白色、米色搭配。\n"));
        assertTrue(screen(second).startsWith("小个子的显高秘诀"));

        second.performItemClick(second.getChildAt(0), 0, 0);
        FashionDetActivity det = next(info);
        shows(det, "学到了");
        String s = screen(det);
        // The later comment must appear before the earlier one, so comments are listed newest
        // first.
        assertTrue(s, s.contains("穿搭技巧") && s.contains("全部评论（2)") && s.indexOf("小雨\n2024-03-09 18:00:00\n收藏了") < s.indexOf("137****0002\n2024-03-09 12:30:00\n学到了"));

        det.findViewById(R.id.tv_like).performClick();
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(det).getNextStartedActivity().getComponent().getClassName());
        loggedIn("13707000031", "abc123");
        TextView like = det.findViewById(R.id.tv_like);
        // The count is read from the view as a baseline, since the server may already hold likes.
        int n = Integer.parseInt(like.getText().toString());
        like.performClick();
        waitToast("点赞成功");
        // n + 1 is added as numbers before the string is joined. With n = 5 the text must be "6",
        // not "51".
        assertEquals(n + 1 + "", like.getText().toString());
        assertTrue(like.isSelected());
        like.performClick();
        waitToast("已取消点赞");
        assertEquals(n + "", like.getText().toString());

        det.findViewById(R.id.iv_comment).performClick();
        assertEquals("请输入内容！", toast());
        ((EditText) det.findViewById(R.id.edt_comment)).setText("很好看");
        det.findViewById(R.id.iv_comment).performClick();
        shows(det, "全部评论（3)\n137****0031\n");
        assertEquals("评论成功", toast());
        // The phone appears masked with four stars. The time is checked only for its characters,
        // since it is the moment of posting.
        assertTrue(screen(det).matches("(?s).*137\\*{4}0031\n[-: 0-9]+\n很好看\n.*"));

        ic.recreate();
        // The rebuilt activity has new fragments, so the list is looked up again.
        ListView again = ic.get().getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv);
        rows(again, 1);
        assertTrue(screen(again).startsWith("小个子的显高秘诀"));
    }
}
