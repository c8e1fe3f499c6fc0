/*
 * Shows the wallet balance and a paged list of bill records, with buttons to the recharge and
 * withdrawal screens. Each resume reloads page 1, and the list's load listener asks for the next
 * page. load posts pageNo to the wallet URL, and the callback replaces the list for page 1 or
 * appends to it for later pages, so pageNo is state shared by all three.
 */
package com.up.wardrobe.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.up.common.J;
import com.up.common.base.CommonAdapter;
import com.up.common.base.ViewHolder;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.widget.LoadListView;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.PurseModel;
import com.up.wardrobe.ui.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PurseActivity extends BaseFragmentActivity {

    private TextView tvMoney;
    /**
     * Page of the most recent request; it resets to 1 on resume and is stepped back when a later
     * page comes back empty.
     */
    private int pageNo = 1;
    private PurseModel purseModel = new PurseModel();
    private List<PurseModel.Bill> list = new ArrayList<>();
    private CommonAdapter<PurseModel.Bill> adapter;
    private LoadListView lv;

    @Override
    protected int getContentViewId() {
        return R.layout.act_purse;
    }

    @Override
    protected void initView() {
        tvMoney = bind(R.id.tv_money);
        lv = bind(R.id.lv);
    }

    @Override
    protected void initData() {
        adapter = new CommonAdapter<PurseModel.Bill>(ctx, list, R.layout.item_lv_purse) {
            @Override
            public void convert(ViewHolder vh, PurseModel.Bill item, int position) {
                vh.setText(R.id.tv_01, item.getCreateTime());
                vh.setText(R.id.tv_02, item.getBillType());
                // Business type and amount are joined with no separator in between.
                vh.setText(R.id.tv_03, item.getBillBusinessType() + item.getBillMoney());
            }
        };
        lv.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page on every resume.
        pageNo = 1;
        load();
    }

    @Override
    protected void initEvent() {
        bind(R.id.ll_recharge).setOnClickListener(this);
        bind(R.id.ll_withdraw).setOnClickListener(this);
        lv.setLoadListener(new LoadListView.LoadListener() {
            @Override
            public void onLoad() {
                // Incremented before load(), so the request asks for the page after the last one
                // loaded.
                pageNo++;
                load();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_recharge:
                gotoActivity(RechargeActivity.class, null);
                break;
            case R.id.ll_withdraw:
                gotoActivity(WithdrawActivity.class, null);
                break;
        }
    }

    private void load() {
        J.http().post(Urls.WALLET,
                ctx, params.userAndPage(pageNo),
                new HttpCallback<Respond<PurseModel>>(ctx) {
                    @Override
                    public void success(Respond<PurseModel> res, Call call, Response response, boolean isCache) {
                        purseModel = res.getData();
                        // A null or empty money string is shown as ￥0.
                        tvMoney.setText("￥" + (TextUtils.isEmpty(purseModel.getMoney()) ? "0" : purseModel.getMoney()));
                        if (pageNo == 1) {
                            // Page 1 replaces the list instead of appending, so a reload on resume
                            // discards pages fetched earlier.
                            list = purseModel.getBillList();
                        } else {
                            // Example: pageNo is 3 and page 3 comes back empty, so pageNo returns
                            // to 2, and the next scroll raises it to 3 and asks for that page
                            // again.
                            if (purseModel.getBillList().isEmpty()){
                                pageNo--;
                            }else {
                                list.addAll(purseModel.getBillList());
                            }
                            // Ends the list's loading-more state; this happens only for pages
                            // after the first.
                            lv.complete();
                        }
                        // Passes the adapter the current list, whether it was replaced or appended
                        // to.
                        adapter.NotifyDataChanged(list);
                    }
                });
    }
}
