/*
 * Gathers the app's shared constant values: integer type codes, broadcast action strings, activity
 * result codes and the key names passed to SPUtil for stored values. Other code reads these names
 * so that writers and readers agree. For example, Params reads the user id, the temporary user id
 * and the area code under SP_KEY_USER_ID, SP_KEY_USER_ID_TEMP and SP_KEY_AREA_CODE.
 */
package com.up.wardrobe.conf;

/**
 * Description: 常量
 */

public class Constants {

    /**
     * Type codes run from 1 to 8 with no gaps or repeats, so a new type needs a value not already
     * taken.
     */
    public static final int TYPE_RECHARGE = 1;
    public static final int TYPE_COMPANY = 2;
    public static final int TYPE_TIDY = 3;
    public static final int TYPE_FLOWER = 4;
    public static final int TYPE_IMAGE = 5;
    public static final int TYPE_ONLINE = 6;
    public static final int TYPE_DOWN = 7;
    public static final int TYPE_GOODS = 8;

    //登录广播
    public static final String BROAD_ACTION_LOGIN_FINISH = "com.up.wardrobe.login.success";
    //注册广播
    public static final String BROAD_ACTION_REGISTER_FINISH = "com.up.wardrobe.register.success";
    //找回密码广播
    public static final String BROAD_ACTION_FIND_FINISH = "com.up.wardrobe.find.success";
    //选择地区 返回码
    public static final int RESULT_CODE_AREA = 10001;
    //选择店铺 返回码
    public static final int RESULT_CODE_SHOP = 10002;
    //是否关闭界面 返回码
    public static final int RESULT_CODE_FINISH = 10003;

    //登录成功 启动首页 返回哪个界面
    public static final String BROAD_ACTION_INDEX = "com.up.wardrobe.ui.MainActivity.index";
    public static final String IN_KEY_INDEX = "index";

    /**
     * Each SP_KEY_ value is a distinct string, so values stored under different keys cannot
     * collide.
     */
    public static final String SP_KEY_PHONE = "sp_phone";

    /**
     * Province, city and area each have a name key and a matching code key; Params sends the
     * stored area code as areaId.
     */
    public static final String SP_KEY_PROVINCE = "sp_province";
    public static final String SP_KEY_PROVINCE_CODE = "sp_province_code";
    public static final String SP_KEY_CITY = "sp_city";
    public static final String SP_KEY_CITY_CODE = "sp_city_code";
    public static final String SP_KEY_AREA = "sp_area";
    public static final String SP_KEY_AREA_CODE = "sp_area_code";

    public static final String SP_KEY_USER = "sp_user";
    public static final String SP_KEY_IS_LOGIN = "sp_is_login";
    public static final String SP_KEY_LOGIN_INDEX = "sp_login_index";
    public static final String SP_KEY_USER_ID = "sp_user_id";

    //选择地区id
    public static final String SP_KEY_CHOOSE_AREA_ID = "sp_choose_area_id";
    //选择地区
    public static final String SP_KEY_CHOOSE_AREA = "sp_choose_area";
    //是否已选择地区
    public static final String SP_KEY_CHOOSE_AREA_IS = "sp_choose_area_is";
    //临时的
    public static final String SP_KEY_USER_ID_TEMP = "sp_user_id_temp";
    //一级分类 选择一级分类用
    public static final String SP_KEY_FIRST_TYPE = "sp_first_type";
    //一级分类 衣服的分类
    public static final String SP_KEY_CLOTHES_TYPE = "sp_clothes_type";

    public static final String ORDER_TYPE = "orderType";

}
