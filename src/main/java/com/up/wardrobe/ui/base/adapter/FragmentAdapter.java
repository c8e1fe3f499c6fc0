/*
 * Pages a fixed list of fragments in a ViewPager, each titled by the FashionTypeModel at the same
 * index. Both lists must therefore be in the same order, and the type list must be at least as
 * long as the fragment list. initTab is meant to run once the TabLayout already has one tab per
 * page. It swaps each tab's view for item_tab, marks the current tab, and adds a listener that
 * moves the mark as the selection changes.
 */
package com.up.wardrobe.ui.base.adapter;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.up.wardrobe.R;
import com.up.wardrobe.model.FashionTypeModel;
import com.up.wardrobe.ui.base.BaseFragment;

import java.util.List;

/**
 * One page per fragment, titled by the type at the same index.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    /**
     * getItem returns these instances as given; the adapter creates no fragments itself.
     */
    private List<BaseFragment> fragments;
    private List<FashionTypeModel> types;

    /**
     * ctx is accepted but not stored.
     */
    public FragmentAdapter(Context ctx, FragmentManager fm, List<BaseFragment> fragments, List<FashionTypeModel> types) {
        super(fm);
        this.fragments = fragments;
        this.types = types;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Needs a type at every fragment index, or get throws IndexOutOfBoundsException.
        return types.get(position).getTypeName();
    }

    /**
     * Gives the tabs made by setupWithViewPager the item_tab look: title, and an underline on the selected tab.
     */
    public void initTab(TabLayout tl, ViewPager vp) {
        // More than six pages scroll; six or fewer share the width. E.g. 7 types give a scrollable
        // bar.
        tl.setTabMode(getCount() > 6 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        for (int i = 0; i < tl.getTabCount(); i++) {
            TabLayout.Tab tab = tl.getTabAt(i);
            // After this the tab shows only item_tab's title and underline.
            tab.setCustomView(R.layout.item_tab);
            ((TextView) tab.getCustomView().findViewById(R.id.tv_title)).setText(getPageTitle(i));
            // Only the current page's tab starts marked; the listener below takes over on later
            // changes.
            mark(tab, i == vp.getCurrentItem());
        }
        tl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mark(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                mark(tab, false);
            }

            // Reselecting leaves the mark as it is.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * A tab without a custom view is left unchanged.
     */
    private void mark(TabLayout.Tab tab, boolean selected) {
        View view = tab.getCustomView();
        if (view != null) {
            // The title's selected state is set here, and v, the underline, is visible only on the
            // selected tab.
            view.findViewById(R.id.tv_title).setSelected(selected);
            view.findViewById(R.id.v).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
