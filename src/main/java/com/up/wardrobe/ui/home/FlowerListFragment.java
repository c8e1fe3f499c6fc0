/*
 * Lays out four image grids inside two sections that can be folded, using a type id taken from the
 * arguments. All four grids share one adapter over eight empty placeholder entries. Its `convert`
 * binds nothing, so each cell shows `item_gv_image` as it is. Tapping `ll_01` or `ll_02` flips a
 * flag and shows or hides `ll_1` or `ll_2` to match.
 */
package com.up.wardrobe.ui.home;

import android.os.Bundle;
import android.view.View;

import com.up.common.J;
import com.up.common.base.CommonAdapter;
import com.up.common.base.ViewHolder;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.widget.MyGridView;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.ui.base.BaseFragment;
import com.up.wardrobe.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FlowerListFragment extends BaseFragment{

    /**
     * All four grids get the same adapter instance, so any change to `list` shows in each of them.
     */
    private MyGridView gv1,gv2,gv3,gv4;
    private List<String> list=new ArrayList<>();
    private CommonAdapter<String> adapter;
    private String typeId;
    public FlowerListFragment() {
    }

    public FlowerListFragment(String typeId) {
        Bundle args = new Bundle();
        args.putString("typeId", typeId);
        setArguments(args);
    }

    /**
     * Track whether `ll_1` and `ll_2` are shown; they start true, so the first tap on each header
     * hides its section.
     */
    boolean ll1Is =true;
    boolean ll2Is =true;

    @Override
    protected int getContentViewId() {
        return R.layout.fra_flower_list;
    }

    @Override
    protected void initView() {
        gv1  = bind(R.id.gv);
        gv2  = bind(R.id.gv2);
        gv3  = bind(R.id.gv3);
        gv4  = bind(R.id.gv4);
    }

    @Override
    protected void initData() {
        // Null when the fragment was built without arguments.
        typeId = getArguments() == null ? null : getArguments().getString("typeId");
        // Eight empty strings act only as placeholders to give the grids eight cells.
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        // Each grid is passed to `ViewUtils.GirdView` with the item count, which is 8 here.
        ViewUtils.GirdView(getActivity(), gv1, list.size());
        ViewUtils.GirdView(getActivity(), gv2, list.size());
        ViewUtils.GirdView(getActivity(), gv4, list.size());
        ViewUtils.GirdView(getActivity(), gv3, list.size());
        adapter = new CommonAdapter<String>(ctx,list,R.layout.item_gv_image) {
            @Override
            public void convert(ViewHolder vh, String item, int position) {

            }
        };
        gv1.setAdapter(adapter);
        gv2.setAdapter(adapter);
        gv3.setAdapter(adapter);
        gv4.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        bind(R.id.ll_01).setOnClickListener(this);
        bind(R.id.ll_02).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_01:
                ll1Is=!ll1Is;
                if (ll1Is){
                    bind(R.id.ll_1).setVisibility(View.VISIBLE);
                }else {
                    bind(R.id.ll_1).setVisibility(View.GONE);
                }
                break;
            case R.id.ll_02:
                ll2Is=!ll2Is;
                if (ll2Is){
                    bind(R.id.ll_2).setVisibility(View.VISIBLE);
                }else {
                    bind(R.id.ll_2).setVisibility(View.GONE);
                }
                break;
        }
    }

    //型号类型列表
    private void load(){
        // Posts the type id to the second-type endpoint, with a callback built from null rather
        // than `ctx`.
        J.http().post(Urls.SECOND_TYPE, ctx, params.secondType(typeId), new HttpCallback<Respond>(null) {
            @Override
            public void success(Respond res, Call call, Response response, boolean isCache) {

            }
        });
    }
}
