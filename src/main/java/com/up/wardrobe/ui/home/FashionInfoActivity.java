/*
 * Fetches the fashion categories once in initData, then builds one FashionListFragment per
 * category from its typeId and typeName. The fragments go into a ViewPager through
 * FragmentAdapter, and the TabLayout is linked to that pager. There are no tabs or pages until the
 * category reply arrives.
 */
package com.up.wardrobe.ui.home;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.FashionTypeModel;
import com.up.wardrobe.ui.base.BaseFragment;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.base.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 时尚资讯
 *
 */
public class FashionInfoActivity extends BaseFragmentActivity {
    private TabLayout tl;
    private ViewPager vp;

    private List<FashionTypeModel> list = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.act_fashion_info;
    }

    @Override
    protected void initView() {
        tl = findViewById(R.id.tabs);
        vp = findViewById(R.id.viewpager);
    }

    @Override
    protected void initData() {
        loadType();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View view) {

    }

    private void initContent() {
        List<BaseFragment> fragments = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Fragments follow the category order, and the same list goes to the adapter, so the
            // i-th tab matches the i-th fragment.
            fragments.add(new FashionListFragment(list.get(i).getTypeId(), list.get(i).getTypeName()));
        }
        FragmentAdapter adapter = new FragmentAdapter(ctx, getSupportFragmentManager(), fragments, list);
        vp.setAdapter(adapter);

        tl.setupWithViewPager(vp);
        // initTab is called after setupWithViewPager has built the tabs from the adapter.
        adapter.initTab(tl, vp);

    }

    private void loadType() {
        // The category request sends no params.
        J.http().post(Urls.FASHION_TYPE, ctx, null, new HttpCallback<Respond<List<FashionTypeModel>>>(ctx) {
            @Override
            public void success(Respond<List<FashionTypeModel>> res, Call call, Response response, boolean isCache) {
                list = res.getData();
                initContent();
            }
        });
    }
}
