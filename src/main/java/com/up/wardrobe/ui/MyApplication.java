/*
 * Registers share-platform keys in an instance initializer, then on creation starts the share API,
 * the database singleton and the HTTP layer, and deletes leftover temporary photo files.
 */
package com.up.wardrobe.ui;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.up.common.J;
import com.up.common.base.BaseApplication;
import com.up.common.db.DBManager;
import com.up.wardrobe.ui.base.widget.SelectPicPopupWindow;

public class MyApplication extends BaseApplication {

    {
        // The instance initializer runs at construction, before onCreate, so these keys are set
        // before UMShareAPI.get.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET",
                "http://sns.whalecloud.com");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化第三方登录
        UMShareAPI.get(this);
        //初始化数据库
        DBManager.getInstance();
        //初始化网络框架
        J.initHttp(this, null, null);

        //删除拍照的临时文件
        SelectPicPopupWindow window = new SelectPicPopupWindow(null, null);
        // The window is built only to delete the temporary photo file at startup.
        window.delImageFile();
    }

}
