/*
 * Shows the merchants available for an order and hands the chosen one back to the caller. The
 * order id from getMap drives one list request, and the returned merchants fill the list and
 * adapter. Tapping a row puts its name and id into the result under the keys shopName and shopId,
 * sets Constants.RESULT_CODE_SHOP and finishes.
 */
package com.up.wardrobe.ui.order;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.up.common.J;
import com.up.common.base.CommonAdapter;
import com.up.common.base.ViewHolder;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Constants;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.ShopModel;
import com.up.wardrobe.ui.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/*
    选择商家
 */
public class ShopListActivity extends BaseFragmentActivity {
    private ListView lv;
    /**
     * Starts empty so the adapter has a list before the request returns; load() replaces it with
     * the server's list.
     */
    private List<ShopModel> list=new ArrayList<>();
    private CommonAdapter<ShopModel> adapter;
    private String orderId;
    @Override
    protected int getContentViewId() {
        return R.layout.act_shop_list;
    }

    @Override
    protected void initView() {
        lv = bind(R.id.lv);
    }

    @Override
    protected void initData() {
        Map<String, Object> map = getMap();
        orderId = (String) map.get("orderId");
        adapter = new CommonAdapter<ShopModel>(ctx, list, R.layout.item_lv_shop) {
            @Override
            public void convert(ViewHolder vh, ShopModel item, int position) {
                vh.setText(R.id.tv_name, item.getMerchantName());
            }
        };
        lv.setAdapter(adapter);
        load();
    }

    @Override
    protected void initEvent() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent();
                // Reads the field list, which load() swapped for the server data, so position
                // indexes the same entries the adapter shows.
                it.putExtra("shopName", list.get(position).getMerchantName());
                it.putExtra("shopId", list.get(position).getMerchantId());
                setResult(Constants.RESULT_CODE_SHOP, it);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void load() {
        J.http().post(Urls.SHOP_LIST,ctx,params.shopList(orderId),new HttpCallback<Respond<List<ShopModel>>>(ctx) {
            @Override
            public void success(Respond<List<ShopModel>> res, Call call, Response response, boolean isCache) {
                // The field is reassigned rather than filled in place, and the new list is passed
                // to the adapter, so the click handler and the adapter read the same data.
                list = res.getData();
                adapter.NotifyDataChanged(list);
            }
        });
    }
}
