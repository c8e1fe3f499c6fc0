/*
 * Shows the user's own courses in two tabs, the "down" list and the online list. Each tab has its
 * own list, adapter and page number. selectTab resets both page numbers and loads page 1 for the
 * visible tab. Pull-to-refresh resets that tab's page to 1, and load-more increments it before
 * calling loadList. loadList chooses the URL, page, list and adapter from its isDown flag. It
 * replaces the data on page 1, appends it on later pages, and toggles the shared tv_null empty
 * view. Tapping a row opens a detail screen with the item and isMy=true.
 */
package com.up.wardrobe.ui.mine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.up.common.J;
import com.up.common.base.CommonAdapter;
import com.up.common.base.ViewHolder;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.widget.LoadListView;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.CourseModel;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.base.widget.SharePopWindow;
import com.up.wardrobe.ui.home.BTLDetActivity;
import com.up.wardrobe.ui.home.OnlineDetActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的学习
 */
public class MyEducationActivity extends BaseFragmentActivity {
    private TextView tvTab1, tvTab2;
    private ImageView ivTab1, ivTab2;
    private LoadListView lvDown, lvOnline;
    /**
     * On page 1 these lists are replaced by the response's own list object, so the reference
     * changes. Each update hands the current list to the adapter through NotifyDataChanged.
     */
    private List<CourseModel> downList = new ArrayList<>();
    private List<CourseModel> onlineList = new ArrayList<>();
    private int index = 1;
    private CommonAdapter<CourseModel> downAdapter, onlineAdapter;
    /**
     * Page numbers start at 1. The error path keeps them from dropping below 1.
     */
    private int pageNoDown = 1, pageNoOnline = 1;


    @Override
    protected int getContentViewId() {
        return R.layout.act_education;
    }

    @Override
    protected void initView() {
        tvTab1 = bind(R.id.tv_tb1);
        tvTab2 = bind(R.id.tv_tb2);
        ivTab1 = bind(R.id.iv_tb1);
        ivTab2 = bind(R.id.iv_tb2);
        lvDown = bind(R.id.lv_down);
        lvOnline = bind(R.id.lv_online);
        bind(R.id.iv_location).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // In the down rows, course status 1 counts as open for registration. For example, a
        // status-1 course starting at T shows "开课时间:T(报名中)". Any other status shows "(报名已结束)" and
        // the "已结束" button.
        downAdapter = new CommonAdapter<CourseModel>(ctx, downList, R.layout.item_lv_below_line) {
            @Override
            public void convert(ViewHolder vh, CourseModel item, int position) {
                vh.setImageByUrl(R.id.iv, item.getCourseCover());
                vh.setText(R.id.tv_title, item.getCourseName());
                vh.setText(R.id.tv_time, "开课时间:" + item.getCourseBeginTime() + (item.getCourseStatus() == 1? "(报名中)":"(报名已结束)"));
                vh.setText(R.id.tv_count, item.getJoinNum() + "人报名");
                TextView tvRegister = vh.getView(R.id.tv_register);
                if (item.getCourseStatus() == 1) {//1 报名中
                    if (item.getIsJoin() == 1) {//是否报名 1 已报名
                        tvRegister.setText("已报名");
                        // The listener is set to null here and in the ended branch, which clears
                        // any listener left on this view by an earlier bind.
                        tvRegister.setOnClickListener(null);
                    } else {
                        tvRegister.setText("我要报名");
                        tvRegister.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                } else {
                    tvRegister.setText("已结束");
                    tvRegister.setOnClickListener(null);
                }

            }
        };
        lvDown.setAdapter(downAdapter);
        onlineAdapter = new CommonAdapter<CourseModel>(ctx, onlineList, R.layout.item_lv_online) {
            @Override
            public void convert(ViewHolder vh, CourseModel item, int position) {
                vh.setImageByUrl(R.id.iv, item.getCourseCover());
                vh.setText(R.id.tv_title, item.getCourseName());
                vh.setText(R.id.tv_count, item.getPlayNum() + "次播放");
                // A new share listener is attached on every bind. The popup is anchored to the
                // online list view.
                vh.getView(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SharePopWindow(ctx, "", 1).show(lvOnline);
                    }
                });
            }
        };
        lvOnline.setAdapter(onlineAdapter);
        // This is called last in initData because loadList's callback uses both adapters, which
        // must already exist.
        selectTab(1);
    }

    @Override
    protected void initEvent() {
        tvTab1.setOnClickListener(this);
        tvTab2.setOnClickListener(this);
        bind(R.id.iv_location).setOnClickListener(this);
        lvDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = new HashMap<>();
                // The item is taken from the adapter the list view reports, not by indexing
                // downList directly. It is passed under "below" together with isMy=true.
                map.put("below", parent.getAdapter().getItem(position));
                map.put("isMy", true);
                gotoActivity(BTLDetActivity.class, map);
            }
        });
        lvDown.setRefreshListener(new LoadListView.RefreshListener() {
            @Override
            public void refresh() {
                pageNoDown = 1;
                loadList(true);
            }
        });
        lvDown.setLoadListener(new LoadListView.LoadListener() {
            @Override
            public void onLoad() {
                // The page number goes up before the request is sent. If that page comes back
                // empty or fails, loadList steps it back, so the next load asks for the same page again.
                pageNoDown++;
                loadList(true);
            }
        });

        lvOnline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = new HashMap<>();
                map.put("online", parent.getAdapter().getItem(position));
                map.put("isMy", true);
                gotoActivity(OnlineDetActivity.class, map);
            }
        });
        // Refreshing the online tab resets only pageNoOnline, so the down tab's paging is left as
        // it was.
        lvOnline.setRefreshListener(new LoadListView.RefreshListener() {
            @Override
            public void refresh() {
                pageNoOnline = 1;
                loadList(false);
            }
        });
        lvOnline.setLoadListener(new LoadListView.LoadListener() {
            @Override
            public void onLoad() {
                // Works like the down list's load-more: the page is increased first, and loadList
                // steps it back when the new page is empty or the request fails.
                pageNoOnline++;
                loadList(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tb1:
                selectTab(1);
                break;
            case R.id.tv_tb2:
                selectTab(2);
                break;
            default:
                break;
        }
    }


    private void selectTab(int index) {
        this.index = index;
        // Both page numbers are reset on every switch. Re-selecting a tab therefore reloads its
        // first page and drops any pages appended earlier.
        pageNoDown = 1;
        pageNoOnline = 1;
        if (index == 1) {
            tvTab1.setSelected(true);
            tvTab2.setSelected(false);
            ivTab1.setVisibility(View.VISIBLE);
            ivTab2.setVisibility(View.INVISIBLE);
            lvDown.setVisibility(View.VISIBLE);
            lvOnline.setVisibility(View.GONE);
            loadList(true);
        } else {
            tvTab1.setSelected(false);
            tvTab2.setSelected(true);
            ivTab1.setVisibility(View.INVISIBLE);
            ivTab2.setVisibility(View.VISIBLE);
            lvDown.setVisibility(View.GONE);
            lvOnline.setVisibility(View.VISIBLE);
            loadList(false);
        }
    }

    private void loadList(final boolean isDown) {
        J.http().post(isDown ? Urls.DOWN_LIST_MY : Urls.ONLINE_LIST_MY, ctx,
                params.courseList(isDown ? pageNoDown : pageNoOnline, null),
                new HttpCallback<Respond<List<CourseModel>>>(ctx) {
                    @Override
                    public void success(Respond<List<CourseModel>> res, Call call, Response response, boolean isCache) {
                        List<CourseModel> temp = res.getData();
                        if (isDown) {
                            // Page 1 always replaces the list. Null data becomes a new empty list,
                            // so the isEmpty checks below are never called on null.
                            if (pageNoDown == 1) {
                                downList = temp != null ? temp : new ArrayList<CourseModel>();
                            } else if (temp != null && !temp.isEmpty()) {
                                downList.addAll(temp);
                            } else {
                                // For a later page that returns empty or null, the list is left as
                                // it is. For example, if page 3 comes back empty, pageNoDown goes
                                // back to 2.
                                pageNoDown--;
                            }
                            // complete() is called in every success branch, including the
                            // empty-page branch, before the adapter receives the list.
                            lvDown.complete();
                            downAdapter.NotifyDataChanged(downList);
                        } else {
                            if (pageNoOnline == 1) {
                                onlineList = temp != null ? temp : new ArrayList<CourseModel>();
                            } else if (temp != null && !temp.isEmpty()) {
                                onlineList.addAll(temp);
                            } else {
                                pageNoOnline--;
                            }
                            lvOnline.complete();
                            onlineAdapter.NotifyDataChanged(onlineList);
                        }
                        // tv_null is shared by both tabs. It is set here from whichever list this
                        // response belonged to, and that list is shown or hidden to match.
                        if (isDown) {
                            if (downList.isEmpty()) {
                                bind(R.id.tv_null).setVisibility(View.VISIBLE);
                                lvDown.setVisibility(View.GONE);
                            } else {
                                bind(R.id.tv_null).setVisibility(View.GONE);
                                lvDown.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (onlineList.isEmpty()) {
                                bind(R.id.tv_null).setVisibility(View.VISIBLE);
                                lvOnline.setVisibility(View.GONE);
                            } else {
                                bind(R.id.tv_null).setVisibility(View.GONE);
                                lvOnline.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void error(Call call, Response response, Exception e, boolean isCache) {
                        super.error(call, response, e, isCache);
                        if (isDown) {
                            // On failure the lists are left untouched and the page number goes
                            // back by one, but never below 1. A failed page 4 returns to 3, while
                            // a failed page 1 stays at 1.
                            pageNoDown = Math.max(1, pageNoDown - 1);
                            lvDown.complete();
                        } else {
                            pageNoOnline = Math.max(1, pageNoOnline - 1);
                            lvOnline.complete();
                        }
                    }
                });
    }

}
