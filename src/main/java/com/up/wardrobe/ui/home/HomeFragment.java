/*
 * Runs the home tab: a banner carousel filled from the banner endpoint, plus six menu entries.
 * Banner taps either open the link in a viewer or open `BannerDetActivity`, depending on the
 * banner's type. The wardrobe, school and stylist entries require the login flag in shared
 * preferences; without it they show a toast and open `LoginActivity`. The static `isConsultant`
 * flag is set here before opening a wardrobe screen, and the screens it opens set it again
 * themselves.
 */
package com.up.wardrobe.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.utils.SPUtil;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Constants;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.BannerModel;
import com.up.wardrobe.ui.base.BaseFragment;
import com.up.wardrobe.ui.mine.LoginActivity;
import com.up.wardrobe.utils.BannerLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class HomeFragment extends BaseFragment {

    private Banner banner;
    /**
     * Read by the banner click handler by position; `load` replaces it with the reply list.
     */
    List<BannerModel> bannerList = new ArrayList<>();

    /**
     * Static and shared across screens: 0 is set for the plain wardrobe and 1 for the paid stylist
     * screen, and those activities set the same values on their own as well.
     */
    public static int isConsultant = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.fra_home;
    }

    @Override
    protected void initView() {
        banner = bind(R.id.banner);
    }

    @Override
    protected void initData() {
        // The banner starts with an empty list and is filled when `load` replies.
        banner.setImages(bannerList);
        banner.setImageLoader(new BannerLoader());
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        banner.start();
        // Banners are loaded once, when data is first set up, and not on later resumes.
        load();
    }

    @Override
    protected void initEvent() {
        bind(R.id.tv_menu1).setOnClickListener(this);
        bind(R.id.tv_menu2).setOnClickListener(this);
        bind(R.id.tv_menu3).setOnClickListener(this);
        bind(R.id.tv_menu4).setOnClickListener(this);
        bind(R.id.tv_menu5).setOnClickListener(this);
        bind(R.id.tv_menu6).setOnClickListener(this);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position indexes the same list that `load` last passed to `banner.update`.
                BannerModel bannerModel = bannerList.get(position);
                if (bannerModel.getType()==1) {//1-超链接  2-无操作 3-内链
                    try {//弹出网页
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        String url = bannerModel.getLinkUrl();
                        if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://"+url;
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        showToast("链接出错！");
                    }
                }else if (bannerModel.getType()==3){//内链  跳广告详情页
                    Map<String,Object> map = new HashMap<>();
                    map.put("bannerModel",bannerModel);
                    gotoActivity(BannerDetActivity.class,map);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_menu1: //我的衣橱
                // The login flag defaults to false when it was never stored, so a fresh install is
                // sent to login.
                if ((boolean) SPUtil.get(ctx, Constants.SP_KEY_IS_LOGIN, false)) {
                    isConsultant = 0;
                    gotoActivity(MyWardrobeActivity.class, null);
                } else {
                    showToast(getString(R.string.please_login));
                    gotoActivity(LoginActivity.class, null);
                }
                break;
            case R.id.tv_menu2: //潮流资讯
                gotoActivity(FashionInfoActivity.class, null);
                break;
            case R.id.tv_menu3: //形象学堂
                if ((boolean) SPUtil.get(ctx, Constants.SP_KEY_IS_LOGIN, false)){
                    gotoActivity(EducationActivity.class,null);
                }else{
                    showToast(getString(R.string.please_login));
                    gotoActivity(LoginActivity.class, null);
                }
                break;
            case R.id.tv_menu4: //花钱找形象师
                if ((boolean) SPUtil.get(ctx, Constants.SP_KEY_IS_LOGIN, false)) {
                    isConsultant=1;
                    gotoActivity(FlowerActivity.class, null);
                } else {
                    showToast(getString(R.string.please_login));
                    gotoActivity(LoginActivity.class, null);
                }
                break;
            // Both entries fall through to the same placeholder toast.
            case R.id.tv_menu5:
            case R.id.tv_menu6:
                showToast("建设中，敬请期待");
            break;
        }
    }

    //首页:banner轮播图
    private void load() {
        J.http().post(Urls.BANNER_LIST, ctx, null, new HttpCallback<Respond<List<BannerModel>>>(ctx) {
            @Override
            public void success(Respond<List<BannerModel>> res, Call call, Response response, boolean isCache) {
                // The old list is emptied first, then the field is pointed at the reply list,
                // which is also what the banner is updated with.
                bannerList.clear();
                bannerList = res.getData();
                banner.update(bannerList);
            }
        });
    }
}
