/*
 * Shows two paged course lists, offline training and online learning, as tabs on one screen, each
 * with its own adapter, backing list and page counter. selectTab switches the visible list, resets
 * both page counters to 1 and calls loadList for the shown tab. onResume calls
 * selectTab(curIndex), so every return to the screen reloads the current tab from page 1; picking
 * an area in ChooseAreaActivity goes the same way. Pull-to-refresh sets a tab's counter to 1 and
 * load-more raises it before loadList posts the page and areaId to that tab's URL. The reply
 * replaces the list on page 1, appends on later pages, and undoes the raise when a later page
 * comes back empty.
 */
package com.up.wardrobe.ui.home;

import android.content.Intent;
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
import com.up.wardrobe.conf.Constants;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.CourseModel;
import com.up.wardrobe.ui.ChooseAreaActivity;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.base.widget.SharePopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class EducationActivity extends BaseFragmentActivity {
    private TextView tvTab1, tvTab2;
    private ImageView ivTab1, ivTab2;
    /**
     * Only one of the two lists is visible at a time; selectTab sets one to VISIBLE and the other
     * to GONE.
     */
    private LoadListView lvDown, lvOnline;
    // 线下培训
    private CommonAdapter<CourseModel> downAdapter;
    // 在线学习
    private CommonAdapter<CourseModel> onlineAdapter;

    /**
     * A page-1 reply replaces these references with the server's list, so the adapters are handed
     * the current list through NotifyDataChanged instead of keeping these first instances.
     */
    private List<CourseModel> downList = new ArrayList<>(), onlineList = new ArrayList<>();

    /**
     * curIndex 1 means the offline tab; selectTab treats any other value as the online tab. Page
     * counters start at 1, and each tab keeps its own so paging one tab leaves the other's page
     * unchanged.
     */
    private int curIndex = 1, pageNoDown = 1, pageNoOnline = 1;; // 默认线下培训
    /**
     * Null until an area is picked; from then on it is sent with every list request of both tabs.
     */
    private String areaId;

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
    }

    @Override
    protected void initData() {
        // 线下培训
        downAdapter = new CommonAdapter<CourseModel>(ctx, downList, R.layout.item_lv_below_line) {
            // The register button's state comes from courseStatus, then isJoin, then the head
            // count; every state except "我要报名" is drawn selected and has no click listener.
            public void convert(ViewHolder vh, final CourseModel item, int position) {
                vh.setImageByUrl(R.id.iv, item.getCourseCover());
                vh.setText(R.id.tv_title, item.getCourseName());
                vh.setText(R.id.tv_time, "开课时间:" + item.getCourseBeginTime()
                        + (item.getCourseStatus() == 1 ? "(报名中)" : "(报名已结束)"));
                vh.setText(R.id.tv_count, item.getJoinNum() + "人报名");

                // 根据报名情况，设置显示
                TextView tvRegister = vh.getView(R.id.tv_register);
                if (item.getCourseStatus() == 1) {
                    if (item.getIsJoin() == 1) {
                        tvRegister.setText("已报名");
                        tvRegister.setSelected(true);
                        // Clearing the listener matters because list rows are reused, and a row
                        // reused from an open course would otherwise keep its click handler.
                        tvRegister.setOnClickListener(null);
                    } else {
                        // Example: limitNum 30 and joinNum 30 gives "人数已满"; joinNum 29 leaves the
                        // button open.
                        if (item.getLimitNum() <= item.getJoinNum()) {
                            tvRegister.setSelected(true);
                            tvRegister.setText("人数已满");
                            tvRegister.setOnClickListener(null);
                        } else {
                            tvRegister.setSelected(false);
                            tvRegister.setText("我要报名");
                            tvRegister.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("below", item);
                                    map.put("isMy", false);
                                    // Opens the same detail screen, with the same "below" and
                                    // "isMy" keys, as tapping the row in initEvent.
                                    gotoActivity(BTLDetActivity.class, map);
                                }
                            });
                        }
                    }
                } else {
                    tvRegister.setSelected(true);
                    tvRegister.setText("已结束");
                    tvRegister.setOnClickListener(null);
                }

            }
        };
        lvDown.setAdapter(downAdapter);

        // 在线学习
        onlineAdapter = new CommonAdapter<CourseModel>(ctx, onlineList, R.layout.item_lv_online) {
            public void convert(ViewHolder vh, CourseModel item, int position) {
                vh.setImageByUrl(R.id.iv, item.getCourseCover());
                vh.setText(R.id.tv_title, item.getCourseName());
                vh.setText(R.id.tv_count, item.getPlayNum() + "次播放");

                // The share popup is anchored to the online list and always gets an empty string
                // and 1, whatever the row.
                vh.getView(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharePopWindow popShare = new SharePopWindow(ctx, "", 1);
                        popShare.show(lvOnline);
                    }
                });
            }
        };
        lvOnline.setAdapter(onlineAdapter);
    }

    @Override
    protected void initEvent() {
        // Both tabs and the location icon are dispatched by this activity's onClick.
        tvTab1.setOnClickListener(this);
        tvTab2.setOnClickListener(this);
        bind(R.id.iv_location).setOnClickListener(this);

        lvDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Map<String, Object> map = new HashMap<>();
                // The item is read from the list's own adapter at the tapped position instead of
                // from downList.
                map.put("below", adapterView.getAdapter().getItem(position));
                map.put("isMy", false);
                gotoActivity(BTLDetActivity.class, map);
            }
        });
        lvDown.setRefreshListener(new LoadListView.RefreshListener() {
            @Override
            public void refresh() {
                // Going back to page 1 makes loadList replace the list instead of appending.
                pageNoDown = 1;
                loadList(true);
            }
        });
        lvDown.setLoadListener(new LoadListView.LoadListener() {
            @Override
            public void onLoad() {
                // The page is raised before the request; if that page comes back empty, loadList
                // lowers it again, so the next load-more asks for the same page. Example: at page
                // 3, onLoad asks for 4; an empty reply puts the counter back to 3.
                pageNoDown += 1;
                loadList(true);
            }
        });

        lvOnline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Map<String, Object> map = new HashMap<>();
                map.put("online", adapterView.getAdapter().getItem(position));
                map.put("isMy", false);
                gotoActivity(OnlineDetActivity.class, map);
            }
        });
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
                pageNoOnline += 1;
                loadList(false);
            }


        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is compared with the same constant that onClick passes as the request
        // code, and the chosen area is read from the "areaId" extra.
        if (resultCode == Constants.RESULT_CODE_AREA) {
            areaId = data.getStringExtra("areaId");
            // Reuses onResume to reload the current tab from page 1 with the new areaId.
            onResume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 刷新当前tab的列表
        selectTab(curIndex);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_location:
                Intent intent = new Intent();
                intent.setClass(this, ChooseAreaActivity.class);
                startActivityForResult(intent, Constants.RESULT_CODE_AREA);
                break;
            case R.id.tv_tb1:
                selectTab(1);
                break;
            case R.id.tv_tb2:
                selectTab(2);
                break;
        }
    }

    /**
     * 选择tab
     *
     * @param index
     */
    private void selectTab(int index) {
        curIndex = index;
        // Both counters reset, so switching tabs restarts both lists from page 1 even if the other
        // tab had loaded more pages.
        pageNoDown = 1;
        pageNoOnline = 1;
        if (index == 1) {
            tvTab1.setSelected(true);
            tvTab2.setSelected(false);

            // INVISIBLE keeps the hidden indicator's space in the layout, while GONE takes the
            // hidden list out of it.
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
        // The page asked for: a late reply, after a refresh or another page was asked for, is dropped.
        final int pageNo = isDown ? pageNoDown : pageNoOnline;
        // Both tabs build the same courseList params; only the URL differs.
        J.http().post(isDown ? Urls.DOWN_LIST : Urls.ONLINE_LIST, ctx, params.courseList(pageNo,
                areaId), new HttpCallback<Respond<List<CourseModel>>>(ctx) {
            @Override
            public void success(Respond<List<CourseModel>> res, Call call, Response response, boolean isCache) {
                if (pageNo != (isDown ? pageNoDown : pageNoOnline)) {
                    return;
                }
                List<CourseModel> temp = res.getData();
                if (isDown) {
                    // Page 1 replaces the list reference with the reply's list.
                    if (pageNo == 1) downList = temp;
                    else {
                        if (temp == null || temp.isEmpty()) pageNoDown--;
                        else downList.addAll(temp);
                    }
                    // complete() runs whether or not rows were added, so the refresh or load-more
                    // indicator always ends.
                    lvDown.complete();
                    // The list is passed in because its reference may have been replaced above.
                    downAdapter.NotifyDataChanged(downList);
                } else {
                    if (pageNo == 1) onlineList = temp;
                    else {
                        if (temp == null || temp.isEmpty()) pageNoOnline--;
                        else onlineList.addAll(temp);
                    }
                    lvOnline.complete();
                    onlineAdapter.NotifyDataChanged(onlineList);
                }
            }
        });
    }
}
