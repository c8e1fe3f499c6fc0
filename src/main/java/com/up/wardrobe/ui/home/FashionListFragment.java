/*
 * Shows a paged list of fashion articles for one type, whose id and name come from the fragment's
 * arguments. `loadList` posts the current page number and type id, then merges the reply into
 * `list`; that list backs the adapter, which fills each row. Refresh resets `pageNo` to 1,
 * load-more raises it, and `onResume` reloads only while on the first page. Tapping a row opens
 * `FashionDetActivity` with the tapped model and the type name.
 */
package com.up.wardrobe.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.up.common.J;
import com.up.common.base.CommonAdapter;
import com.up.common.base.ViewHolder;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.utils.StrUtils;
import com.up.common.widget.LoadListView;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.FashionModel;
import com.up.wardrobe.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Suppresses the lint check against constructors with arguments: the one taking the type id and
 * name keeps them in the fragment's arguments, so the no-argument one restores them.
 */
@SuppressLint("ValidFragment")
public class FashionListFragment extends BaseFragment{

    protected boolean isVisible;
    private String typeId;
    private String typeName;
    private LoadListView lv;
    private CommonAdapter<FashionModel> adapter;
    /**
     * Backs the adapter; page 1 replaces this reference with the reply list, and later pages
     * append to it.
     */
    private List<FashionModel> list = new ArrayList<>();
    /**
     * One-based page sent to the server; `onLoad` raises it and `refresh` resets it to 1.
     */
    private int pageNo = 1;

    public FashionListFragment() {
    }

    public FashionListFragment(String typeId, String typeName) {
        Bundle args = new Bundle();
        args.putString("typeId", typeId);
        args.putString("typeName", typeName);
        setArguments(args);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fra_fashion_list;
    }

    @Override
    protected void initView() {
        lv = bind(R.id.lv);
    }

    @Override
    protected void initData() {
        // Both values stay null when the no-argument constructor ran without arguments being set.
        typeId = getArguments() == null ? null : getArguments().getString("typeId");
        typeName = getArguments() == null ? null : getArguments().getString("typeName");
        adapter = new CommonAdapter<FashionModel>(ctx, list, R.layout.item_lv_fashion) {
            @Override
            public void convert(ViewHolder vh, FashionModel item, int position) {
                vh.setImageByUrl(R.id.iv, item.getInfoCover());
                vh.setText(R.id.tv_title, item.getInfoTitle());
                vh.setText(R.id.tv_info, StrUtils.filterHtml(item.getInfoContent()));
                vh.setText(R.id.tv_time, item.getPublishTime());
                vh.setText(R.id.tv_browse, item.getViewNum()+"");
                vh.setText(R.id.tv_comment, item.getCommentNum()+"");
                TextView tvLike = vh.getView(R.id.tv_like);
                // Appending "" turns the count into text; `TextView.setText(int)` would treat a
                // bare int as a string resource id.
                tvLike.setText(item.getClickNum()+"");
                // The like icon shows as selected only when `isClick` is exactly 1.
                tvLike.setSelected(item.getIsClick()==1);
            }
        };
        lv.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume on page 1 reloads, so counts change after returning from the detail screen;
        // once more pages are loaded the list is left as is so paging is not lost.
        if (pageNo==1) loadList();
    }

    @Override
    protected void initEvent() {
        lv.setLoadListener(new LoadListView.LoadListener() {
            @Override
            public void onLoad() {
                pageNo++;
                loadList();
            }
        });
        lv.setRefreshListener(new LoadListView.RefreshListener() {
            @Override
            public void refresh() {
                pageNo = 1;
                loadList();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String,Object> map = new HashMap<>();
                // Takes the item from the list's own adapter at the tapped position.
                map.put("FashionModel",parent.getAdapter().getItem(position));
                map.put("typeName",typeName);
                gotoActivity(FashionDetActivity.class,map);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    //资讯：按条件查询列表
    private void loadList(){
        J.http().post(Urls.FASHION_LIST, ctx, params.fashionList(pageNo, typeId), new HttpCallback<Respond<List<FashionModel>>>(ctx){
            @Override
            public void success(Respond<List<FashionModel>> res, Call call, Response response, boolean isCache) {
                List<FashionModel> temp = res.getData();
                // On page 1 the field now points at the response list, which is why the adapter is
                // handed `list` again below.
                if (pageNo ==1) list = temp;
                else {
                    // An empty later page undoes the increment: at page 3 with no rows, `pageNo`
                    // drops back to 2, so the next load asks for 3 again.
                    if (temp.isEmpty()) pageNo--;
                    else list.addAll(temp);
                }
                lv.complete();
                // With no rows at all, `tv_null` replaces the list view; otherwise the list is
                // shown and `tv_null` hidden.
                if (list.isEmpty()){
                    bind(R.id.tv_null).setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                }else {
                    bind(R.id.tv_null).setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                }
                adapter.NotifyDataChanged(list);
            }
        });
    }
}
