/*
 * Shows a two-tab, paged list of orders and the actions allowed on each. selectTab records the tab
 * in orderType, resets to page 1 and calls loadList; orderType is both sent with the request and
 * read by convert to choose each row's action buttons. onResume re-selects the remembered index,
 * so the list reloads each time the screen returns to the front. Load-more advances pageNo and
 * refresh resets it before calling loadList. The callback drops any reply whose tab or page no
 * longer matches, then replaces or extends list and re-points the adapter at it.
 */
package com.up.wardrobe.ui.mine;

import android.text.TextUtils;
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
import com.up.wardrobe.model.Order2Model;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.order.OrderInfo2Activity;
import com.up.wardrobe.ui.order.OrderPayHHYXActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的订单2-形象表达
 */
public class Order2Activity extends BaseFragmentActivity {
    /**
     * Rows behind the adapter. Page 1 replaces this reference with the server's list and later
     * pages append to it, so every load ends by handing list back to the adapter.
     */
    private List<Order2Model> list = new ArrayList<>();

    private CommonAdapter<Order2Model> adapter;

    private ImageView ivTab1, ivTab2;
    private TextView tvTab1, tvTab2;
    private LoadListView lv;

    /**
     * Set only by selectTab, to 1 or 2. It is sent as the request's order type, and convert uses
     * it to pick which buttons a row shows.
     */
    private int orderType;
    int state = 1;
    /**
     * 1-based page of the current tab. Load-more raises it before requesting, and an empty later
     * page lowers it again, so it stays on the last page that returned rows.
     */
    private int pageNo = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.act_my_order2;
    }

    /**
     * Tab to restore in onResume. Only onClick changes it, and the item click listener reads it to
     * let tab 2 rows open regardless of payment.
     */
    private int index = 1;

    @Override
    protected void initView() {
        tvTab1 = bind(R.id.tv_tab1);
        tvTab2 = bind(R.id.tv_tab2);
        ivTab1 = bind(R.id.iv_tab1);
        ivTab2 = bind(R.id.iv_tab2);
        lv = bind(R.id.lv);
    }

    @Override
    protected void initData() {
        // Binds a row: fills its text, hides all five action views, then reveals them by tab and
        // by the order's flags.
        adapter = new CommonAdapter<Order2Model>(ctx, list, R.layout.item_lv_order2) {
            @Override
            public void convert(ViewHolder vh, final Order2Model item, int position) {
                TextView tv01 = vh.getView(R.id.tv_01);
                TextView tv02 = vh.getView(R.id.tv_02);
                TextView tv03 = vh.getView(R.id.tv_03);
                TextView tv04 = vh.getView(R.id.tv_04);
                TextView tv05 = vh.getView(R.id.tv_05);

                vh.setText(R.id.tv_order_time, item.getOrderTime());
                // An empty fee shows a single space, not a bare unit; a fee of "120" shows "120元".
                vh.setText(R.id.tv_price, TextUtils.isEmpty(item.getOrderFee()) ? " " : item.getOrderFee() + "元");
                vh.setText(R.id.tv_teacher, item.getMerchantName());
                vh.setText(R.id.tv_order_time, item.getOrderTime());

                // Every binding starts with all five hidden, so only the branch below decides what
                // shows, whatever an earlier binding of the same view left visible.
                tv01.setVisibility(View.GONE);
                tv02.setVisibility(View.GONE);
                tv03.setVisibility(View.GONE);
                tv04.setVisibility(View.GONE);
                tv05.setVisibility(View.GONE);

                // Tab 1: isPay 1 shows tv02, and any other value shows the pay action tv01. Tab 2:
                // tv03 always shows, plus tv05 when isEva is 1, otherwise tv04.
                if (orderType == 1) {
                    if (item.getIsPay() == 1) {
                        tv02.setVisibility(View.VISIBLE);
                    } else {
                        tv01.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv03.setVisibility(View.VISIBLE);
                    if (item.getIsEva() == 1) {
                        tv05.setVisibility(View.VISIBLE);
                    } else {
                        tv04.setVisibility(View.VISIBLE);
                    }
                }

                tv01.setOnClickListener(new View.OnClickListener() {//支付
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("orderType", 2);
                        map.put("orderId", item.getOrderId());
                        map.put("time", item.getOrderTime());

                        gotoActivity(OrderPayHHYXActivity.class, map);
                    }
                });

                //形象表达
                tv02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("orderType", 2);
                        map.put("order", item);
                        gotoActivity(OrderInfo2Activity.class, map);
                    }
                });

                //订单详情
                tv03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("orderType", 2);
                        map.put("order", item);
                        gotoActivity(OrderInfo2Activity.class, map);
                    }
                });

                //晒单
                tv04.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        // tv04 and tv05 open the same comment screen for this order and differ
                        // only in isCommented: false to write a comment, true to view one.
                        map.put("comType", "order");
                        map.put("id", item.getOrderId());
                        map.put("isCommented", false);
                        gotoActivity(CommentActivity.class, map);
                    }
                });

                //查看晒单
                tv05.setOnClickListener(new View.OnClickListener() {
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

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Order2Model order2Model = (Order2Model) parent.getAdapter().getItem(position);
                // A paid order opens its details on either tab, and any order on tab 2 opens; an
                // unpaid order on tab 1 ignores the tap and must use its pay action.
                if (order2Model.getIsPay() == 1 || index == 2) {//待支付不可点
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("orderType", 2);
                    map.put("order", order2Model);
                    gotoActivity(OrderInfo2Activity.class, map);
                }
            }
        });

        lv.setLoadListener(new LoadListView.LoadListener() {
            @Override
            public void onLoad() {
                // Advanced before the request; if that page comes back empty, the callback steps
                // pageNo back.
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
        // Reloads page 1 of the remembered tab each time the activity resumes, so rows reflect
        // changes made on the pay or comment screens.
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

            default:
                break;
        }
    }


    /**
     * Records the tab, resets to page 1, highlights the chosen tab with its indicator while hiding
     * the other's, then loads. An index other than 1 or 2 leaves orderType and the tab views
     * unchanged but still reloads.
     */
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
        } else if (index == 2) {
            orderType = 2;
            tvTab1.setSelected(false);
            ivTab1.setVisibility(View.INVISIBLE);

            tvTab2.setSelected(true);
            ivTab2.setVisibility(View.VISIBLE);
        }

        loadList();
    }

    private void loadList() {
        // Snapshot of the tab and page this request is for, so the callback can recognise a reply
        // that has been overtaken.
        final int type = orderType, page = pageNo;
        J.http().post(Urls.ORDER_LIST_YX, ctx, params.orderList(orderType, pageNo),
                new HttpCallback<Respond<List<Order2Model>>>(this.ctx) {
                    @Override
                    public void success(Respond<List<Order2Model>> res, Call call, Response response, boolean isCache) {
                        // Example: a tab 1 request is pending when the user taps tab 2; the reply
                        // carries type 1 while orderType is now 2, so it is dropped instead of
                        // overwriting tab 2's rows.
                        if (type != orderType || page != pageNo) {
                            return; // a later tab or page was asked for since
                        }
                        List<Order2Model> temp = res.getData();

                        // Page 1 replaces the list. A later page appends, or, if empty, undoes the
                        // increment so the next load-more asks for the same page again; e.g. an
                        // empty page 3 sets pageNo back to 2.
                        if (pageNo == 1) {
                            list = temp;
                        } else {
                            if (temp.isEmpty()) {
                                pageNo--;
                            } else {
                                list.addAll(temp);
                            }
                        }

                        // Ends the list's loading or refresh state before the empty-state swap
                        // below.
                        lv.complete();

                        // With no rows, the list is replaced by the tv_null placeholder view, and
                        // the list comes back once rows exist.
                        if (list.isEmpty()) {
                            bind(R.id.tv_null).setVisibility(View.VISIBLE);
                            lv.setVisibility(View.GONE);
                        } else {
                            bind(R.id.tv_null).setVisibility(View.GONE);
                            lv.setVisibility(View.VISIBLE);
                        }

                        // Needed because page 1 may have put a new list object in place of the one
                        // the adapter held.
                        adapter.NotifyDataChanged(list);
                    }
                });
    }

    /**
     * Posts a cancel or confirm request for orderId and toasts the server's message on success.
     * For a cancel, it removes the row at position, which must still index the same order in list.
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
                    adapter.NotifyDataChanged(list);
                }
            }
        });
    }
}
