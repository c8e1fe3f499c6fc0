/*
 * Shows a three-tab, paged list of appointment orders, with per-row actions to reschedule, pay,
 * confirm, open details and comment. selectTab stores the tab in orderType, resets to page 1 and
 * calls loadList; convert reads orderType with each order's type and status to decide which of
 * seven action views appear. Load-more and refresh adjust pageNo and call loadList, whose callback
 * discards replies overtaken by a later tab or page. Cancel and confirm go through a TipDialog to
 * orderOpera, which posts the change and updates the local row without reloading. onResume
 * re-selects the remembered tab, reloading page 1.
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
import com.up.wardrobe.model.OrderModel;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.base.widget.TipDialog;
import com.up.wardrobe.ui.order.OrderModifyActivity;
import com.up.wardrobe.ui.order.OrderPayShoppingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的订单
 */
public class OrderActivity extends BaseFragmentActivity {
	/**
	 * Adapter data. Page 1 replaces this reference, and later pages and orderOpera change it in
	 * place.
	 */
	private List<OrderModel> list = new ArrayList<>();

	private CommonAdapter<OrderModel> adapter;

	private ImageView ivTab1, ivTab2, ivTab3;
	private TextView tvTab1, tvTab2, tvTab3;
	private LoadListView lv;

	/**
	 * Tab code 1–3 set by selectTab. It is sent with the list request, and convert uses it to
	 * choose row actions.
	 */
	private int orderType;
	int state = 1;
	/**
	 * 1-based page. Load-more increments it first, and an empty reply rolls it back.
	 */
	private int pageNo = 1;

	@Override
	protected int getContentViewId() {
		return R.layout.act_my_order;
	}

	/**
	 * Tab restored on resume. Only onClick changes it.
	 */
	private int index = 1;

	@Override
	protected void initView() {
		tvTab1 = bind(R.id.tv_tab1);
		tvTab2 = bind(R.id.tv_tab2);
		tvTab3 = bind(R.id.tv_tab3);

		ivTab1 = bind(R.id.iv_tab1);
		ivTab2 = bind(R.id.iv_tab2);
		ivTab3 = bind(R.id.iv_tab3);

		lv = bind(R.id.lv);
	}

	@Override
	protected void initData() {
		// Binds one order row. The title, fee, time, consultant, phone and countdown text come
		// from the model, and the seven action views are set by tab, type and status.
		adapter = new CommonAdapter<OrderModel>(ctx, list, R.layout.item_lv_order) {
			@Override
			public void convert(ViewHolder vh, final OrderModel item, final int position) {
				final TextView tv01 = vh.getView(R.id.tv_01);
				final TextView tv02 = vh.getView(R.id.tv_02);
				final TextView tv03 = vh.getView(R.id.tv_03);
				final TextView tv04 = vh.getView(R.id.tv_04);
				final TextView tv05 = vh.getView(R.id.tv_05);
				final TextView tv06 = vh.getView(R.id.tv_06);
				final TextView tv07 = vh.getView(R.id.tv_07);
				final TextView tvOrderTitle = vh.getView(R.id.tv_order_title);

				// Type 1 is titled as a shopping-companion booking; any other type is titled as
				// wardrobe organizing.
				tvOrderTitle.setText(item.getType() == 1 ? "预约项目：陪购" : "预约项目：整理衣橱");
				vh.setText(R.id.tv_money, item.getOrderFee() + "元/次");
				vh.setText(R.id.tv_order_time, item.getOrderTime());
				vh.setText(R.id.tv_teacher, item.getConsultantName());
				vh.setText(R.id.tv_phone, item.getPhone());

				// Tabs 2 and 3 hide the countdown with INVISIBLE, which keeps its space. Every
				// other tab shows leftTime.
				if (orderType == 2 || orderType == 3) {
					vh.getView(R.id.tv_state).setVisibility(View.INVISIBLE);
				} else {
					vh.getView(R.id.tv_state).setVisibility(View.VISIBLE);
					vh.setText(R.id.tv_state, item.getLeftTime());
				}

				// Tab 1 offers only rescheduling (tv01).
				if (orderType == 1) {
					tv01.setVisibility(View.VISIBLE);
					tv02.setVisibility(View.GONE);
					tv03.setVisibility(View.GONE);
					tv04.setVisibility(View.GONE);
					tv05.setVisibility(View.GONE);
					tv06.setVisibility(View.GONE);
					tv07.setVisibility(View.GONE);
				} else if (orderType == 2) {
					// Tab 2: status 9 shows reschedule tv01, plus pay tv03 unless type is 2;
					// status 10 shows only confirm tv04; any other status shows nothing.
					if (item.getOrderStatus() == 9) {
						if (item.getType() == 2) {
							tv01.setVisibility(View.VISIBLE);
							tv02.setVisibility(View.GONE);
							tv03.setVisibility(View.GONE);
							tv04.setVisibility(View.GONE);
							tv05.setVisibility(View.GONE);
							tv06.setVisibility(View.GONE);
							tv07.setVisibility(View.GONE);
						} else {
							tv01.setVisibility(View.VISIBLE);
							tv02.setVisibility(View.GONE);
							tv03.setVisibility(View.VISIBLE);
							tv04.setVisibility(View.GONE);
							tv05.setVisibility(View.GONE);
							tv06.setVisibility(View.GONE);
							tv07.setVisibility(View.GONE);
						}
					} else if (item.getOrderStatus() == 10) {
						tv01.setVisibility(View.GONE);
						tv02.setVisibility(View.GONE);
						tv03.setVisibility(View.GONE);
						tv04.setVisibility(View.VISIBLE);
						tv05.setVisibility(View.GONE);
						tv06.setVisibility(View.GONE);
						tv07.setVisibility(View.GONE);
					} else {
						tv01.setVisibility(View.GONE);
						tv03.setVisibility(View.GONE);
						tv04.setVisibility(View.GONE);
						tv05.setVisibility(View.GONE);
						tv06.setVisibility(View.GONE);
						tv07.setVisibility(View.GONE);
					}

					// Hides cancel tv02 for every tab 2 row, including the branch above that
					// leaves it untouched.
					tv02.setVisibility(View.GONE);
				} else if (orderType == 3) {
					// Tab 3: status 4 shows comment tv06 and status 5 shows view-comment tv07.
					// Types other than 2 also get details tv05 for those two statuses. Any other
					// status shows nothing.
					if (item.getType() == 2) {
						if (item.getOrderStatus() == 4) {
							tv01.setVisibility(View.GONE);
							tv02.setVisibility(View.GONE);
							tv03.setVisibility(View.GONE);
							tv04.setVisibility(View.GONE);
							tv05.setVisibility(View.GONE);
							tv06.setVisibility(View.VISIBLE);
							tv07.setVisibility(View.GONE);
						} else if (item.getOrderStatus() == 5) {
							tv01.setVisibility(View.GONE);
							tv02.setVisibility(View.GONE);
							tv03.setVisibility(View.GONE);
							tv04.setVisibility(View.GONE);
							tv05.setVisibility(View.GONE);
							tv06.setVisibility(View.GONE);
							tv07.setVisibility(View.VISIBLE);
						} else {
							tv01.setVisibility(View.GONE);
							tv02.setVisibility(View.GONE);
							tv03.setVisibility(View.GONE);
							tv04.setVisibility(View.GONE);
							tv05.setVisibility(View.GONE);
							tv06.setVisibility(View.GONE);
							tv07.setVisibility(View.GONE);
						}
					} else {
						if (item.getOrderStatus() == 4) {
							tv01.setVisibility(View.GONE);
							tv02.setVisibility(View.GONE);
							tv03.setVisibility(View.GONE);
							tv04.setVisibility(View.GONE);
							tv05.setVisibility(View.VISIBLE);
							tv06.setVisibility(View.VISIBLE);
							tv07.setVisibility(View.GONE);
						} else if (item.getOrderStatus() == 5) {
							tv01.setVisibility(View.GONE);
							tv02.setVisibility(View.GONE);
							tv03.setVisibility(View.GONE);
							tv04.setVisibility(View.GONE);
							tv05.setVisibility(View.VISIBLE);
							tv06.setVisibility(View.GONE);
							tv07.setVisibility(View.VISIBLE);
						} else {
							tv01.setVisibility(View.GONE);
							tv02.setVisibility(View.GONE);
							tv03.setVisibility(View.GONE);
							tv04.setVisibility(View.GONE);
							tv05.setVisibility(View.GONE);
							tv06.setVisibility(View.GONE);
							tv07.setVisibility(View.GONE);
						}
					}
				} else {
					// An orderType outside 1–3 hides all seven actions.
					tv01.setVisibility(View.GONE);
					tv02.setVisibility(View.GONE);
					tv03.setVisibility(View.GONE);
					tv04.setVisibility(View.GONE);
					tv05.setVisibility(View.GONE);
					tv06.setVisibility(View.GONE);
					tv07.setVisibility(View.GONE);
				}

				tv01.setOnClickListener(new View.OnClickListener() {//改期
					@Override
					public void onClick(View v) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("orderId", item.getOrderId());
						map.put("areaId", item.getAreaId());
						map.put("chooseTime", item.getOrderTime());

						gotoActivity(OrderModifyActivity.class, map);
					}
				});

				tv02.setOnClickListener(new View.OnClickListener() {//取消预约

					@Override
					public void onClick(View v) {
						// Cancel runs only after the dialog's sure button, passing this row's
						// bound position to orderOpera; the dialog's cancel does nothing.
						TipDialog dialog = new TipDialog(ctx);
						dialog.setCallback(new TipDialog.TipCallback() {
							@Override
							public void cancel() {

							}

							@Override
							public void sure() {
								orderOpera(true, item.getOrderId(), position);
							}
						});

						dialog.setTip("null", "取消预约", "取消", "确定");
						dialog.show();
					}
				});

				tv03.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {//支付

						Map<String, Object> map = new HashMap<String, Object>();
						map.put("orderId", item.getOrderId());

						gotoActivity(OrderPayShoppingActivity.class, map);
					}
				});

				tv04.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {//确认订单

						// Confirm follows the same dialog pattern, calling orderOpera with
						// isCancel false.
						TipDialog dialog = new TipDialog(ctx);
						dialog.setCallback(new TipDialog.TipCallback() {
							@Override
							public void cancel() {

							}

							@Override
							public void sure() {
								orderOpera(false, item.getOrderId(), position);
							}
						});

						dialog.setTip("null", "确认订单", "取消", "确定");
						dialog.show();
					}
				});

				//查看详情
				tv05.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("order", item);
						map.put("orderId", item.getOrderId());

						gotoActivity(OrderInfoActivity.class, map);
					}
				});

				//评价
				tv06.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("comType", "order");
						map.put("id", item.getOrderId());
						map.put("isCommented", false);
						gotoActivity(CommentActivity.class, map);
					}
				});

				//查看评价
				tv07.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("comType", "order");
						map.put("id", item.getOrderId());
						map.put("isCommented", true);
						gotoActivity(CommentActivity.class, map);
					}
				});

			}
		};
		lv.setAdapter(adapter);
	}

	@Override
	protected void initEvent() {
		tvTab1.setOnClickListener(this);
		tvTab2.setOnClickListener(this);
		tvTab3.setOnClickListener(this);

		// Any row on any tab opens the details screen, receiving both the model and its id.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("order", parent.getAdapter().getItem(position));
				map.put("orderId", ((OrderModel) parent.getAdapter().getItem(position)).getOrderId());
				gotoActivity(OrderInfoActivity.class, map);
			}
		});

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
	}

	@Override
	protected void onResume() {
		super.onResume();
		selectTab(index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_tab1:
				index = 1;
				selectTab(1);
				break;
			case R.id.tv_tab2:
				index = 2;
				selectTab(2);
				break;
			case R.id.tv_tab3:
				index = 3;
				selectTab(3);
				break;

			default:
				break;
		}
	}


	private void selectTab(int index) {
		this.state = index;
		adapter.NotifyDataChanged(list);
		pageNo = 1;
		if (index == 1) {
			orderType = 1;
			tvTab1.setSelected(true);
			ivTab1.setVisibility(View.VISIBLE);

			tvTab2.setSelected(false);
			ivTab2.setVisibility(View.INVISIBLE);

			tvTab3.setSelected(false);
			ivTab3.setVisibility(View.INVISIBLE);
		} else if (index == 2) {
			orderType = 2;
			tvTab1.setSelected(false);
			ivTab1.setVisibility(View.INVISIBLE);

			tvTab2.setSelected(true);
			ivTab2.setVisibility(View.VISIBLE);

			tvTab3.setSelected(false);
			ivTab3.setVisibility(View.INVISIBLE);
		} else {
			orderType = 3;
			tvTab1.setSelected(false);
			ivTab1.setVisibility(View.INVISIBLE);

			tvTab2.setSelected(false);
			ivTab2.setVisibility(View.INVISIBLE);

			tvTab3.setSelected(true);
			ivTab3.setVisibility(View.VISIBLE);
		}

		loadList();
	}

	private void loadList() {
		// Snapshot of the request's tab and page, compared in the callback to detect a reply that
		// a later selection has overtaken.
		final int type = orderType, page = pageNo;
		J.http().post(Urls.ORDER_LIST, ctx, params.orderList(orderType, pageNo),
				new HttpCallback<Respond<List<OrderModel>>>(this.ctx) {
					@Override
					public void success(Respond<List<OrderModel>> res, Call call, Response response, boolean isCache) {
						// Example: page 2 is requested, then refresh resets pageNo to 1; the page
						// 2 reply no longer matches and is ignored.
						if (type != orderType || page != pageNo) {
							return; // a later tab or page was asked for since
						}
						List<OrderModel> temp = res.getData();

						// Page 1 replaces the rows. A non-empty later page appends; an empty one
						// returns pageNo to its previous value, e.g. from 4 back to 3.
						if (pageNo == 1) {
							list = temp;
						} else {
							if (temp.isEmpty()) {
								pageNo--;
							} else {
								list.addAll(temp);
							}
						}

						lv.complete();

						// Swaps the list for the tv_null placeholder when there are no rows, and
						// back once rows exist.
						if (list.isEmpty()) {
							bind(R.id.tv_null).setVisibility(View.VISIBLE);
							lv.setVisibility(View.GONE);
						} else {
							bind(R.id.tv_null).setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
						}

						adapter.NotifyDataChanged(list);
					}
				});
	}

	/**
	 * Posts the cancel or confirm for orderId, then updates the list locally using position, which
	 * must still point at that order. A cancel removes the row. A confirm sets its status to 4, so
	 * on tab 2 it falls into the branch that shows no buttons until the next reload.
	 */
	private void orderOpera(final boolean isCancel, String orderId, final int position) {
		String url = isCancel ? Urls.ORDER_CANCEL : Urls.ORDER_SURE;
		J.http().post(url, ctx, params.order(orderId), new HttpCallback<Respond<String>>(this.ctx) {
			@Override
			public void success(Respond<String> res, Call call, Response response, boolean isCache) {
				showToast(res.getMsg());

				if (isCancel) {
					list.remove(position);
					adapter.NotifyDataChanged(list);
				} else {
					list.get(position).setOrderStatus(4);
					adapter.NotifyDataChanged(list);
				}
			}
		});
	}
}
