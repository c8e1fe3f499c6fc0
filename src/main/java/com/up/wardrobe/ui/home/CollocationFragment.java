/*
 * Shows the user's first-level clothing types as tabs and swaps a CollocationContentFragment for
 * the selected type into fl_content of the host activity. initData reads the isFlower flag from
 * the arguments and requests the type list, plus the spending breakdown for tvInfo when the flag
 * is set. When the types arrive, initTabs rebuilds the tabs and loads the first type, and that
 * type id is passed to callback if one is set. Later tab selections swap the content and report
 * their own id the same way.
 */
package com.up.wardrobe.ui.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.BillModel;
import com.up.wardrobe.model.FirstTypeModel;
import com.up.wardrobe.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CollocationFragment extends BaseFragment {
    private TabLayout tl;
    private List<FirstTypeModel> firstTypeList = new ArrayList<>();
    private TextView tvInfo;
    /**
     * Read from the fragment arguments in initData rather than kept from the constructor, so it
     * survives the framework recreating the fragment through the no-argument constructor.
     */
    private boolean isFlower = false;

    public CollocationFragment() {
    }

    public CollocationFragment(boolean isFlower) {
        Bundle args = new Bundle();
        args.putBoolean("isFlower", isFlower);
        setArguments(args);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fra_collocation;
    }

    @Override
    protected void initView() {
        tl = bind(R.id.tabs);
        tvInfo = bind(R.id.tv_info);
    }

    @Override
    protected void initData() {
        isFlower = getArguments() != null && getArguments().getBoolean("isFlower");
        loadMyType();
        if (isFlower) {
            loadBill();
        }
    }

    @Override
    protected void initEvent() {
        bind(R.id.tv_info).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_info) {
            // Outside flower mode the info text opens FlowerActivity; in flower mode it shows the
            // spending text and taps do nothing.
            if (!isFlower) {
                gotoActivity(FlowerActivity.class, null);
            }
        }
    }

    private void initTabs() {
        // More than six types make the tab strip scrollable, while six or fewer share the width in
        // fixed mode.
        if (firstTypeList.size() > 6) {
            tl.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tl.setTabMode(TabLayout.MODE_FIXED);
        }

        // Clears tabs and their listener from an earlier load so a reload does not duplicate them.
        tl.removeAllTabs();
        tl.clearOnTabSelectedListeners();
        for (int i = 0; i < firstTypeList.size(); i++) {
            tl.addTab(tl.newTab().setCustomView(R.layout.item_tab));
            TabLayout.Tab tab = tl.getTabAt(i);
            // Tab 0 gets the selected title and visible indicator by hand, since its selection
            // happens before the listener below is attached.
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tv_title).setSelected(true);
                tab.getCustomView().findViewById(R.id.v).setVisibility(View.VISIBLE);
            }
            TextView textView = tab.getCustomView().findViewById(R.id.tv_title);
            textView.setText(firstTypeList.get(i).getTypeName());
            // The type id is kept as the title view's tag; the selection listener reads it back to
            // pick the content fragment and to report the id.
            textView.setTag(firstTypeList.get(i).getTypeId());
        }

        tl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tv_title).setSelected(true);
                tab.getCustomView().findViewById(R.id.v).setVisibility(View.VISIBLE);
                TextView textView = tab.getCustomView().findViewById(R.id.tv_title);
                // commitAllowingStateLoss lets the swap go through even after the activity has
                // saved its state, at the cost that the change may be lost if the state is
                // restored.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_content, CollocationContentFragment.newInstance((String) textView.getTag()))
                        .commitAllowingStateLoss();
                if (firstTypeList.isEmpty() == false && callback != null) {
                    callback.data((String) textView.getTag());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Unselecting clears the title's selected state and hides the indicator, undoing
                // what onTabSelected set.
                tab.getCustomView().findViewById(R.id.tv_title).setSelected(false);
                tab.getCustomView().findViewById(R.id.v).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Loads the first type's content directly, because the listener missed that tab's
        // selection. An empty type list has no content to load.
        if (!firstTypeList.isEmpty()) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, CollocationContentFragment.newInstance(firstTypeList.get(0).getTypeId()))
                    .commitAllowingStateLoss();
        }
    }

    private void loadMyType() {
        J.http().post(Urls.FIRST_TYPE, ctx, params.userId()
                , new HttpCallback<Respond<List<FirstTypeModel>>>(ctx) {
                    @Override
                    public void success(Respond<List<FirstTypeModel>> res, Call call, Response response, boolean isCache) {
                        // The reply replaces the list and is stored through FirstTypeModel.save
                        // before the tabs are rebuilt from it.
                        firstTypeList = res.getData();
                        FirstTypeModel.save(firstTypeList);
                        initTabs();
                        if (firstTypeList.isEmpty() == false && callback != null) {
                            callback.data(firstTypeList.get(0).getTypeId());
                        }
                    }
                });
    }

    // 加载花费信息
    private void loadBill() {
        J.http().post(Urls.WARDROBE_BILL, ctx, params.userId()
                , new HttpCallback<Respond<List<BillModel>>>(ctx) {
                    @Override
                    public void success(Respond<List<BillModel>> res, Call call, Response response, boolean isCache) {
                        List<BillModel> billModels = res.getData();
                        // Appends "name占bill%;" for each entry; for example entries (上衣, 40) and
                        // (裤子, 60) give "您的花花衣橱搭配中，上衣占40%;裤子占60%;", while an empty list leaves
                        // just the prefix.
                        String s = "您的花花衣橱搭配中，";
                        for (int i = 0; i < billModels.size(); i++) {
                            s += billModels.get(i).getTypeName() + "占" + billModels.get(i).getBill() + "%;";
                        }
                        tvInfo.setText(s);
                    }
                });
    }


}
