/*
 * Shows a list of image URLs as swipeable full-screen pages with an "n/total" indicator. onCreate
 * reads the URL list and start index from the launching Intent and passes them, with the layout's
 * pager and indicator, to the static setUp, which other screens can call with their own views.
 * setUp builds a pager adapter that makes one ImageView per page and loads its URL through
 * J.image(). It also adds a page listener that rewrites the indicator whenever the page changes.
 */
package com.up.wardrobe.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.up.common.J;
import com.up.common.widget.HackyViewPager;
import com.up.wardrobe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over a list of image URLs, opened at an index, showing "index/total".
 */
public class ImagePagerActivity extends Activity {

    /**
     * Intent extra keys read by onCreate: an ArrayList of URL strings and the int index of the
     * first page to show.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_pager);
        // A missing URL extra arrives as null and a missing index as 0; setUp handles both.
        setUp(this, (HackyViewPager) findViewById(R.id.pager), (TextView) findViewById(R.id.tv_indicator),
                getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS), getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0));
    }

    /**
     * Fills the pager with the images and keeps the indicator at "current/total"; also used by
     * LookClothesActivity.
     */
    public static void setUp(final Context ctx, HackyViewPager pager, final TextView tvIndicator, List<String> urls,
                             int index) {
        // A null list becomes an empty one, so getCount returns 0 and the pager simply has no
        // pages.
        final List<String> list = urls == null ? new ArrayList<String>() : urls;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(ctx);
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                J.image().load(ctx, list.get(position), iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Undoes instantiateItem's addView; without it, pages that scroll out of range
                // would stay in the container.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based, so position 0 of 5 pages reads 1/5.
                tvIndicator.setText((position + 1) + "/" + list.size());
            }
        });
        // An index outside 0..size-1 falls back to the first page; e.g. index 7 with 3 URLs opens
        // page 0 and shows 1/3.
        int start = index >= 0 && index < list.size() ? index : 0;
        pager.setCurrentItem(start);
        // The listener only reports page changes, so the first text is set here; an empty list
        // shows nothing instead of 1/0.
        tvIndicator.setText(list.isEmpty() ? "" : (start + 1) + "/" + list.size());
    }
}
