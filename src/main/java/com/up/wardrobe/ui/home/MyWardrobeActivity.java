/*
 * Hosts two wardrobe tabs: a clothes type list and a collocation list. The fragments are created
 * once and swapped in `R.id.fl` by hiding and showing them. `index` records the chosen tab and
 * decides what the add button does. Tab 1 uploads clothes. Tab 2 adds a collocation, but only once
 * the collocation fragment has reported a first type id through its callback.
 */
package com.up.wardrobe.ui.home;

import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.up.wardrobe.R;
import com.up.wardrobe.ui.base.BaseFragment;
import com.up.wardrobe.ui.base.BaseFragmentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的衣橱
 *
 */
public class MyWardrobeActivity extends BaseFragmentActivity {

    private TextView tvTab1,tvTab2,tvAdd;
    private ImageView ivTab1,ivTab2;
    /**
     * Both fragments live as long as the activity and are reused, so switching tabs keeps their
     * state instead of rebuilding them.
     */
    private ClothesTypeFragment clothesTypeFragment = new ClothesTypeFragment();
    private CollocationFragment wardrobeCollocationFragment = new CollocationFragment(false);
    /**
     * 1 selects the clothes tab and 2 the collocation tab; any other value is handled as 2 by
     * `selectTab`.
     */
    private int index = 1;
    /**
     * Stays null until the collocation fragment's callback runs; while it is empty, the add button
     * does nothing on tab 2.
     */
    private String firstTypeId = null;
    private BaseFragment currentFragment = null;

    @Override
    protected int getContentViewId() {
        return R.layout.act_my_wardrobe;
    }

    @Override
    protected void initView() {
        tvTab1         = bind(R.id.tv_tb1);
        tvTab2         = bind(R.id.tv_tb2);
        ivTab1         = bind(R.id.iv_tb1);
        ivTab2         = bind(R.id.iv_tb2);
        tvAdd          = bind(R.id.tv_add);
        // Set to 0 here and again on every resume, because the stylist screen sets the same static
        // flag to 1.
        HomeFragment.isConsultant = 0;
    }

    @Override
    protected void initData() {
        // The screen opens on the collocation tab.
        selectTab(2);
    }

    @Override
    protected void initEvent() {
        tvTab1.setOnClickListener(this);
        tvTab2.setOnClickListener(this);
        bind(R.id.tv_add).setOnClickListener(this);
        // The callback's first argument is cast to String; anything else would throw a
        // `ClassCastException` here.
        wardrobeCollocationFragment.setCallback(new BaseFragment.DataCallback() {
            @Override
            public void data(Object... objects) {
                firstTypeId = (String) objects[0];
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        HomeFragment.isConsultant = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_tb1:
                selectTab(1);
                break;
            case R.id.tv_tb2:
                selectTab(2);
                break;
            case R.id.tv_add:
                if (index==1){ //上传衣服
                    gotoActivity(AddActivity.class, null);
                }else {
                    if (!TextUtils.isEmpty(firstTypeId)){
                        Map<String,Object> map = new HashMap<>();
                        map.put("firstTypeId",firstTypeId);
                        gotoActivity(AddCollocationActivity.class, map);
                    }
                }
                break;
        }
    }

    private void selectTab(int index){
        this.index = index;
        if (index==1){
            tvAdd.setText("上传衣服");
            tvTab1.setSelected(true);
            tvTab2.setSelected(false);
            ivTab1.setVisibility(View.VISIBLE);
            ivTab2.setVisibility(View.INVISIBLE);
            switchFragment(clothesTypeFragment);
        }else {
            tvAdd.setText("新增搭配");
            tvTab1.setSelected(false);
            tvTab2.setSelected(true);
            ivTab1.setVisibility(View.INVISIBLE);
            ivTab2.setVisibility(View.VISIBLE);
            switchFragment(wardrobeCollocationFragment);
        }
    }

    /**
     * The first call only adds `to`. Later calls hide the current fragment and either add `to` or
     * show it if it was already added. When `to` is already current, the transaction is begun but
     * never committed.
     */
    private void switchFragment(BaseFragment to){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment==null){
            transaction.add(R.id.fl,to).commit();
        }else if (currentFragment!=to){
            if (!to.isAdded()){
                transaction.hide(currentFragment).add(R.id.fl,to).commit();
            }else {
                transaction.hide(currentFragment).show(to).commit();
            }
        }
        // Updated even when nothing changed, so it always names the fragment that is visible.
        currentFragment = to;
    }
}
