/*
 * Shows two paged lists of posts in one fragment: a public feed in lv and the signed-in user's own
 * posts in lvMy, switched by selectTab. Each list has its own backing list, adapter and page
 * counter, and loadList fetches one page for one of them, replacing the list on page 1 and
 * appending on later pages. A counter of 0 means that list has not been requested yet. selectTab
 * loads a list on its first show, onResume reloads page 1, and the refresh and load-more listeners
 * set or advance the counter before calling loadList. like flips a post's liked state on the
 * server and then patches the matching row in the local list. The own-posts tab, its row taps and
 * the add button each check the login flag in SPUtil first and open LoginActivity when it is
 * false.
 */
package com.up.wardrobe.ui.say;

import android.content.Intent;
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
import com.up.common.utils.L;
import com.up.common.utils.SPUtil;
import com.up.common.utils.StrUtils;
import com.up.common.widget.LoadListView;
import com.up.common.widget.MyGridView;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Constants;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.SayModel;
import com.up.wardrobe.ui.ImagePagerActivity;
import com.up.wardrobe.ui.base.BaseFragment;
import com.up.wardrobe.ui.base.widget.TipDialog;
import com.up.wardrobe.ui.mine.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SayFragment extends BaseFragment {
    private TextView tvTab1, tvTab2;
    private ImageView ivTab1, ivTab2;
    private LoadListView lv, lvMy;
    private List<SayModel> sayList = new ArrayList<>();
    private List<SayModel> mySayList = new ArrayList<>();
    private CommonAdapter<SayModel> adapter, myAdapter;
    private int index = 1;//1代表美丽说，2代表我的美丽说
    /**
     * Page of the public list last requested. It is 0 until the first load, which lets selectTab
     * load only once; refresh and onResume set it back to 1.
     */
    private int pageNo = 0;
    /**
     * Same as pageNo, but for the own-posts list. It stays 0 until that list is first shown or
     * refreshed while logged in.
     */
    private int pageNoMy = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.fra_say;
    }

    @Override
    protected void initView() {
        tvTab1 = bind(R.id.tv_tb1);
        tvTab2 = bind(R.id.tv_tb2);
        ivTab1 = bind(R.id.iv_tb1);
        ivTab2 = bind(R.id.iv_tb2);
        lv = bind(R.id.lv);
        lvMy = bind(R.id.lv_my);
    }

    @Override
    protected void initData() {
        // Row binder for the public feed. When realName is empty the name falls back to the phone
        // number passed through StrUtils.desensitization.
        adapter = new CommonAdapter<SayModel>(ctx, sayList, R.layout.item_lv_say) {
            @Override
            public void convert(final ViewHolder vh, final SayModel say, int position) {
                // Only a non-empty avatar goes through StrUtils.lastUrl; an empty one is handed to
                // the view holder as it is.
                if (!TextUtils.isEmpty(say.getHeadImg())) {
                    vh.setFaceByUrl(R.id.iv_face, StrUtils.lastUrl(say.getHeadImg()));//头像
                } else {
                    vh.setFaceByUrl(R.id.iv_face, say.getHeadImg());//头像
                }
                if (TextUtils.isEmpty(say.getRealName()))
                    vh.setText(R.id.tv_name,
                            StrUtils.desensitization(say.getPhone()));//昵称
                else vh.setText(R.id.tv_name, say.getRealName());//昵称
                TextView tvContent = vh.getView(R.id.tv_content);
                // The view is set both ways because a ListView may hand back a row that an earlier
                // post had hidden.
                if (TextUtils.isEmpty(say.getContent())) tvContent.setVisibility(View.GONE);
                else {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(say.getContent());//内容
                }
                vh.setText(R.id.tv_time, say.getPublishTime());//时间
                vh.setText(R.id.tv_comment_count, say.getCommentNum() + "");//评论量
                vh.setText(R.id.tv_like_count, say.getClickNum() + "");//点赞量
                L.e("getIsClick", say.getIsClick() + "");
                // Only isClick == 1 shows as liked; any other value shows as not liked.
                vh.getView(R.id.tv_like_count).setSelected(say.getIsClick() == 1);//是否点赞
                vh.getView(R.id.tv_like_count).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // false tells like to edit sayList and refresh the public adapter.
                        like(say, position, false);
                    }
                });

                // Public rows never show the delete icon.
                vh.getView(R.id.iv_del).setVisibility(View.GONE);//删除

                // Each bind builds a new image adapter over the post's own image list.
                MyGridView gv = vh.getView(R.id.gv);
                CommonAdapter<String> imgAdapter = new CommonAdapter<String>(ctx, say.getImgList(),
                        R.layout.item_gv_image) {
                    @Override
                    public void convert(ViewHolder vh, final String url, int position) {
                        vh.setImageByUrl(R.id.iv, url);
                    }
                };
                gv.setAdapter(imgAdapter);
                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(context, ImagePagerActivity.class);
                        // The cast requires getImgList to return an ArrayList at runtime, or a
                        // ClassCastException is thrown. The tapped grid position becomes the start
                        // index in the pager.
                        intent.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, (ArrayList<String>) say.getImgList());
                        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
                        context.startActivity(intent);
                    }
                });
            }
        };
        lv.setAdapter(adapter);
        // Row binder for the user's own posts. Unlike the public binder, it passes the avatar URL
        // unchanged, never hides the delete icon, and wires that icon to a confirmed delete.
        myAdapter = new CommonAdapter<SayModel>(ctx, mySayList, R.layout.item_lv_say) {
            @Override
            public void convert(ViewHolder vh, final SayModel say, final int position) {
                vh.setFaceByUrl(R.id.iv_face, say.getHeadImg());//头像
                if (TextUtils.isEmpty(say.getRealName()))
                    vh.setText(R.id.tv_name,
                            StrUtils.desensitization(say.getPhone()));//昵称
                else vh.setText(R.id.tv_name, say.getRealName());//昵称
                TextView tvContent = vh.getView(R.id.tv_content);
                if (TextUtils.isEmpty(say.getContent())) tvContent.setVisibility(View.GONE);
                else {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(say.getContent());//内容
                }
                vh.setText(R.id.tv_time, say.getPublishTime());//时间
                vh.setText(R.id.tv_comment_count, say.getCommentNum() + "");//评论量
                vh.setText(R.id.tv_like_count, say.getClickNum() + "");//点赞量

                vh.getView(R.id.tv_like_count).setSelected(say.getIsClick() == 1);//是否点赞
                vh.getView(R.id.tv_like_count).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // true makes like edit mySayList and refresh myAdapter.
                        like(say, position, true);
                    }
                });

                MyGridView gv = vh.getView(R.id.gv);
                CommonAdapter<String> imgAdapter = new CommonAdapter<String>(ctx, say.getImgList(),
                        R.layout.item_gv_image) {
                    @Override
                    public void convert(ViewHolder vh, final String url, int position) {
                        vh.setImageByUrl(R.id.iv, url);
                    }
                };
                gv.setAdapter(imgAdapter);
                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(context, ImagePagerActivity.class);
                        intent.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, (ArrayList<String>) say.getImgList());
                        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
                        context.startActivity(intent);
                    }
                });

                // Delete asks for confirmation first, and cancel does nothing. On sure the post is
                // deleted by its dynamic id, then the row is removed from mySayList and the list
                // is redrawn.
                vh.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TipDialog dialog = new TipDialog(ctx);
                        dialog.setCallback(new TipDialog.TipCallback() {
                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void sure() {
                                J.http().post(Urls.SAY_DEL, ctx, params.sayDel(say.getDynamicId()), new HttpCallback<Respond<String>>(ctx) {
                                    @Override
                                    public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                                        showToast(res.getMsg());
                                        // position is the row index captured when this row was
                                        // bound.
                                        mySayList.remove(position);
                                        NotifyDataChanged(mySayList);
                                    }
                                });
                            }
                        });
                        dialog.setTip("null", "您确定要删除美丽说吗？", "取消", "确定");
                        dialog.show();
                    }
                });


            }
        };
        lvMy.setAdapter(myAdapter);

        // Must come after both adapters exist, because loadList's callback calls
        // adapter.NotifyDataChanged. pageNo is still 0 here, so this triggers the first public
        // load.
        selectTab(1);
    }

    @Override
    protected void initEvent() {
        tvTab1.setOnClickListener(this);
        tvTab2.setOnClickListener(this);
        bind(R.id.iv_add).setOnClickListener(this);

        // The tapped post goes to SayInfoActivity under the key "SayInfo", which that activity
        // reads back in initData.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = new HashMap<>();
                map.put("SayInfo", parent.getAdapter().getItem(position));
                gotoActivity(SayInfoActivity.class, map);
            }
        });

        // Load-more moves to the next page before requesting it. If that page comes back empty,
        // loadList steps the counter back, so the next attempt asks for the same page again.
        lv.setLoadListener(new LoadListView.LoadListener() {
            @Override
            public void onLoad() {
                pageNo++;
                loadList(false);
            }
        });

        lv.setRefreshListener(new LoadListView.RefreshListener() {
            @Override
            public void refresh() {
                // Setting the counter to 1 is what makes loadList replace the list rather than
                // append to it.
                pageNo = 1;
                loadList(false);
            }
        });

        lvMy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening one of the user's own posts requires the login flag. Without it, 2 is
                // stored under SP_KEY_LOGIN_INDEX and LoginActivity opens instead.
                if (!((boolean) SPUtil.get(ctx, Constants.SP_KEY_IS_LOGIN, false))) {
                    showToast(getString(R.string.please_login));
                    SPUtil.put(ctx, Constants.SP_KEY_LOGIN_INDEX, 2);
                    gotoActivity(LoginActivity.class, null);
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("SayInfo", parent.getAdapter().getItem(position));
                gotoActivity(SayInfoActivity.class, map);
            }
        });

        lvMy.setLoadListener(new LoadListView.LoadListener() {
            @Override
            public void onLoad() {
                pageNoMy++;
                loadList(true);
            }
        });

        lvMy.setRefreshListener(new LoadListView.RefreshListener() {
            @Override
            public void refresh() {
                pageNoMy = 1;
                loadList(true);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads page 1 of the public list, which drops any later pages loaded
        // before. The own list is reloaded only when the login flag is set.
        pageNo = 1;
        loadList(false);

        if ((boolean) SPUtil.get(ctx, Constants.SP_KEY_IS_LOGIN, false)) {
            pageNoMy = 1;
            loadList(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tb1:
                selectTab(1);
                break;
            case R.id.tv_tb2:
                selectTab(2);
                break;
            case R.id.iv_add: {
                if (!((boolean) SPUtil.get(ctx, Constants.SP_KEY_IS_LOGIN, false))) {
                    showToast(getString(R.string.please_login));
                    SPUtil.put(ctx, Constants.SP_KEY_LOGIN_INDEX, 2);
                    gotoActivity(LoginActivity.class, null);
                    return;
                }
                gotoActivity(PublishSayActivity.class, null);
                break;
            }
        }
    }

    /**
     * Tab 1 is always shown. Tab 2 is shown only when logged in; otherwise the method returns
     * before any view changes, after this.index has already been set.
     */
    private void selectTab(int index) {
        this.index = index;
        if (index == 1) {
            tvTab1.setSelected(true);
            tvTab2.setSelected(false);
            ivTab1.setVisibility(View.VISIBLE);
            ivTab2.setVisibility(View.INVISIBLE);
            lv.setVisibility(View.VISIBLE);
            lvMy.setVisibility(View.GONE);
            // Loads only the first time the tab is shown; after that, refresh, load-more and
            // onResume keep the list current.
            if (pageNo == 0) {
                pageNo = 1;
                loadList(false);
            }
        } else {
            if (!((boolean) SPUtil.get(ctx, Constants.SP_KEY_IS_LOGIN, false))) {
                showToast(getString(R.string.please_login));
                SPUtil.put(ctx, Constants.SP_KEY_LOGIN_INDEX, 2);
                gotoActivity(LoginActivity.class, null);
                return;
            }
            // The request is sent before the views switch, and the response arrives later through
            // the callback.
            if (pageNoMy == 0) {
                pageNoMy = 1;
                loadList(true);
            }
            tvTab1.setSelected(false);
            tvTab2.setSelected(true);
            ivTab1.setVisibility(View.INVISIBLE);
            ivTab2.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
            lvMy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each success calls complete() on the list view that asked and redraws its adapter with the
     * current list.
     */
    private void loadList(final boolean isMy) {
        // The page number is read when the request is sent, and the callback replaces or appends by
        // that page, whatever the counter holds when the response arrives.
        final int page = isMy ? pageNoMy : pageNo;
        J.http().post(isMy ? Urls.SAY_MY_LIST : Urls.SAY_LIST, ctx, params.sayList(page, isMy), new HttpCallback<Respond<List<SayModel>>>(ctx) {
            @Override
            public void success(Respond<List<SayModel>> res, Call call, Response response, boolean isCache) {
                List<SayModel> temp = res.getData();
                if (isMy) {
                    if (page == 1) {
                        // The old list is emptied, then the field is pointed at the returned list
                        // object itself, and that object is what gets passed to NotifyDataChanged.
                        mySayList.clear();
                        mySayList = temp;
                    } else {
                        // Example: load-more raises pageNoMy from 2 to 3; if page 3 is empty, it
                        // drops back to 2 and nothing is appended.
                        if (temp.isEmpty()) pageNoMy--;
                        else mySayList.addAll(temp);
                    }
                    lvMy.complete();
                    myAdapter.NotifyDataChanged(mySayList);
                } else {
                    if (page == 1) {
                        sayList.clear();
                        sayList = temp;
                    } else {
                        if (temp.isEmpty()) pageNo--;
                        else sayList.addAll(temp);
                    }
                    lv.complete();
                    adapter.NotifyDataChanged(sayList);
                }
            }
        });
    }

    /**
     * The endpoint is chosen from the captured model: SAY_LIKE when isClick is 0, otherwise
     * SAY_NO_LIKE. After success, the entry at index in the chosen list gets clickNum ±1 computed
     * from the captured model, and isClick flipped. Example: clickNum 4 and isClick 0 become 5 and
     * 1.
     */
    private void like(final SayModel sayModel, final int index, final boolean isMy) {
        J.http().post(sayModel.getIsClick() == 0 ? Urls.SAY_LIKE : Urls.SAY_NO_LIKE, ctx, params.like(sayModel.getDynamicId()), new HttpCallback<Respond<String>>(ctx) {
            @Override
            public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                showToast(res.getMsg());
                // isClick is read again when the response arrives, on the same object that chose
                // the endpoint.
                if (sayModel.getIsClick() == 0) {
                    if (isMy) {
                        mySayList.get(index).setClickNum(sayModel.getClickNum() + 1);
                        mySayList.get(index).setIsClick(1);
                        myAdapter.NotifyDataChanged(mySayList);
                    } else {
                        sayList.get(index).setClickNum(sayModel.getClickNum() + 1);
                        sayList.get(index).setIsClick(1);
                        adapter.NotifyDataChanged(sayList);
                    }
                } else {
                    if (isMy) {
                        mySayList.get(index).setClickNum(sayModel.getClickNum() - 1);
                        mySayList.get(index).setIsClick(0);
                        myAdapter.NotifyDataChanged(mySayList);
                    } else {
                        sayList.get(index).setClickNum(sayModel.getClickNum() - 1);
                        sayList.get(index).setIsClick(0);
                        adapter.NotifyDataChanged(sayList);
                    }
                }
            }
        });
    }
}
