/*
 * Lists the second-level types under one first-level type as expandable groups, with each type's
 * collocations as its children. The first-level id comes from the fragment arguments set by
 * newInstance. On every resume, loadSecondType fetches the types and then one collocation list per
 * type, using HomeFragment.isConsultant. Tapping a child opens CollocationDetActivity with the
 * group's type and the chosen collocation.
 */
package com.up.wardrobe.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;

import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.utils.L;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.CollocationModel;
import com.up.wardrobe.model.SecondTypeModel;
import com.up.wardrobe.ui.base.BaseFragment;
import com.up.wardrobe.ui.base.adapter.ExpAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 二级分类及其搭配列表
 */
public class CollocationContentFragment extends BaseFragment {
	/**
	 * The id is put in the fragment arguments so onCreate can read it back after the system
	 * recreates the fragment.
	 */
	public static CollocationContentFragment newInstance(String firstTypeId) {
		CollocationContentFragment newFragment = new CollocationContentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("firstTypeId", firstTypeId);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// Without arguments firstTypeId stays null and is sent as is in the request.
			firstTypeId = args.getString("firstTypeId");
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fra_collocation_content;
	}

	private ExpandableListView expandableListView;

	@Override
	protected void initView() {
		expandableListView = bind(R.id.expand_lv);
	}

	private ExpAdapter adapter;
	private List<SecondTypeModel> parentList = new ArrayList<>();

	@Override
	protected void initData() {
		// The adapter starts with the empty list; later data reaches it through refresh calls.
		adapter = new ExpAdapter(getActivity(), parentList);
		expandableListView.setAdapter(adapter);


	}

	@Override
	protected void initEvent() {
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// 返回false，保留默认的展开/收起处理
				return false;
			}
		});
		//二级标题的单击事件
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				Map<String, Object> map = new HashMap<>();
				map.put("parent", parentList.get(groupPosition));
				// A group has children only after its collocation reply has been stored by
				// setCollocationList.
				map.put("child", parentList.get(groupPosition).getCollocationList().get(childPosition));

				gotoActivity(CollocationDetActivity.class, map);
				// Returning false reports the child click as unhandled to ExpandableListView.
				return false;
			}
		});
	}

	String firstTypeId;

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onResume() {
		super.onResume();
		loadSecondType();
	}

	private int count = 0;

	private void loadSecondType() {
		J.http().post(Urls.SECOND_TYPE, ctx, params.secondType(firstTypeId), new HttpCallback<Respond<List<SecondTypeModel>>>(ctx) {
			@Override
			public void success(Respond<List<SecondTypeModel>> res, Call call, Response response, boolean isCache) {
				// parentList is replaced, then one collocation request goes out per second-level
				// type. Responses may arrive in any order. Each one writes only its own group and
				// refreshes only that group; a reply to an earlier load, whose list was since
				// replaced, is dropped.
				parentList = res.getData();
				final List<SecondTypeModel> loaded = parentList;
				for (int i = 0; i < parentList.size(); i++) {
					// A final copy of i, so each reply writes to the group it was sent for.
					final int index = i;
					L.e(" HomeFragment.isConsultant",  HomeFragment.isConsultant + "---------------");

					// Each request sends the type id together with the current
					// HomeFragment.isConsultant value.
					J.http().post(Urls.COLLOCATION_LIST, ctx, params.collectionList(parentList.get(i).getTypeId(),     HomeFragment.isConsultant), new HttpCallback<Respond<List<CollocationModel>>>(null) {
						@Override
						public void success(Respond<List<CollocationModel>> res, Call call, Response response, boolean isCache) {
							if (loaded != parentList) {
								return;
							}
							// count grows by one for each accepted reply and is not reset between
							// loads.
							count++;
							parentList.get(index).setCollocationList(res.getData());
							// The refresh receives the current list and the index of the one group
							// that changed.
							adapter.refresh(parentList, expandableListView, index);
						}
					});
				}
			}
		});
	}
}
