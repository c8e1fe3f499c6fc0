/*
 * Holds the server base addresses and the relative path of every API endpoint as plain string
 * constants. HTTP_HEAD is the prefix for API paths and IMAGE_HEAD the prefix at the server root.
 * Every path here is written without a leading slash while both heads end in one, so joining a
 * head and a path gives exactly one separator. The constants carry no parameters: request
 * parameters live in the separate Params builders, and several paths share a builder's name, such
 * as ORDER_ADD with orderAdd.
 */
package com.up.wardrobe.conf;

/**
 * Description: 接口
 *
 */

public class Urls {

    /**
     * Ends with a slash because every relative path below lacks one, so HTTP_HEAD + USER_LOGIN
     * gives this base followed by user/login. The two heads share host and port and differ only by
     * the application path segment, so moving the server means editing both lines together.
     */
    public static final String HTTP_HEAD = "http://api.example:48000/wardrobe-app/";
    /**
     * Root-level base, one segment shorter than HTTP_HEAD, so anything joined to it resolves
     * outside the API prefix.
     */
    public static final String IMAGE_HEAD = "http://api.example:48000/";

    //第三方登陆
    public static final String LOGIN_OTHER = "user/other/login";
    //上传图片
    public static final String UP_IMG = "other/upImg";
    //绑定电话
    public static final String BIND_PHONE = "user/bindphone";
    //发送验证码
    public static final String SEND_CODE = "user/sendCode";
    //验证验证码
    public static final String VERIFY_CODE = "user/verifyPhoneCode";
    //用户注册
    public static final String USER_REGISTER = "user/regedit";
    //用户登录
    public static final String USER_LOGIN = "user/login";
    //找回密码
    public static final String FORGET_PWD = "user/forgetPwd";
    //获取衣橱分类
    public static final String CLOTHES_TYPE = "user/clothes/type/list";
    //二级分类衣服列表
    public static final String CLOTHES_LIST = "user/type/clothes/list";
    //添加衣服
    public static final String CLOTHES_ADD = "user/clothes/add";
    //删除衣服
    public static final String CLOTHES_DEL = "user/clothes/delete";
    //在线课程列表
    public static final String ONLINE_LIST = "course/video/list";
    //在线课程详情
    public static final String ONLINE_DET = "course/video/info";
    //说说列表
    public static final String SAY_LIST = "dynamic/info/list";
    //我的说说列表
    public static final String SAY_MY_LIST = "dynamic/user/info/list";
    //评论列表
    public static final String COMMENT_LIST = "dynamic/comment/list";
    //发表评论
    public static final String COMMENT = "dynamic/comment/add";
    //点赞
    public static final String SAY_LIKE = "dynamic/click";
    //取消赞
    public static final String SAY_NO_LIKE = "dynamic/click/cancel";
    //删除说说
    public static final String SAY_DEL = "dynamic/delete";
    //发表说说
    public static final String PUBLISH_SAY = "dynamic/add";
    //意见反馈
    public static final String FEEDBACK = "other/feedback/add";
    //获取一级分类
    public static final String FIRST_TYPE = "home/first/type/list";
    //获取二级分类
    public static final String SECOND_TYPE = "home/second/type/list";
    //获取搭配
    public static final String COLLOCATION_LIST = "home/second/type/collocation/list";
    //添加搭配
    public static final String COLLOCATION_ADD = "user/collocation/add";
    //删除搭配
    public static final String COLLOCATION_DEL = "user/collocation/delete";
    //修改搭配
    public static final String COLLOCATION_UPDATE = "user/collocation/update";
    //搭配详情
    public static final String COLLOCATION_INFO = "user/collocation/info";
    //线下课程列表
    public static final String DOWN_LIST = "course/down/list";
    //我的线下课程
    public static final String DOWN_LIST_MY = "user/course/down/list";
    //我的线上课程
    public static final String ONLINE_LIST_MY = "user/course/video/list";
    //顾问详情
    public static final String CONSULTANT_INFO = "user/consultant/info";
    //删除顾问
    public static final String CONSULTANT_DEL = "user/consultant/delete";
    //好友列表
    public static final String FRIEND_LIST = "user/friend/list";
    //评价课程
    public static final String COMMENT_EDU = "user/course/evaluate";
    //查看課程評價
    public static final String COMMENT_EDU_LOOK = "user/course/evaluate/get";
    //获取客服电话
    public static final String GET_TEL = "other/csphone/get";
    //线下课程详情
    public static final String DOWN_DET = "course/down/info";
    //时尚分类
    public static final String FASHION_TYPE = "home/info/type/list";
    //时尚列表
    public static final String FASHION_LIST = "home/info/list";
    //时尚详情
    public static final String FASHION_DET = "home/info/detail";
    //时尚点赞
    public static final String FASHION_LIKE = "home/info/click";
    //时尚取消赞
    public static final String FASHION_LIKE_CANCEL = "home/info/click/cancel";
    //时尚评论
    public static final String FASHION_COMMENT = "home/info/comment/add";
    //时尚评论列表
    public static final String FASHION_COMMENT_LIST = "home/info/comment/list";
    //更新头像
    public static final String USER_FACE_UPDATE = "user/headimg/update";
    //用户數據
    public static final String USER_INFO = "user/info/get";
    //更新用户数据
    public static final String USER_UPDATE = "user/info/update";
    //轮播
    public static final String BANNER_LIST = "home/banner/list";
    //检测是否显示入口 形象诊断
    public static final String DIAGNOSIS_STATUS = "home/user/diagnosis/status";
    //检测是否显示入口 衣橱整理
    public static final String WARDROBE_STATUS = "home/user/wardrobe/status";
    //申请形象诊断
    public static final String VISUAL_APPLY = "user/diagnosis/apply";
    //获取形象诊断
    public static final String VISUAL_GET = "user/diagnosis/get";
    //版本信息
    public static final String VERSION_GET = "other/version/get";
    //关于我们
    public static final String ABOUT_US = "other/aboutme/get";
    //添加预约单
    public static final String ORDER_ADD = "user/order/add";
    //修改预约单
    public static final String ORDER_MODIFY = "user/order/update";
    //支付宝支付前
    public static final String PAY_ALI_BEFORE = "other/pay/alipay";
    //微信支付前
    public static final String PAY_WX_BEFORE = "other/pay/wechatpay";
    //我的预约单列表
    public static final String ORDER_LIST = "user/order/list";
    /**
     * Sits beside ORDER_LIST under the same user/order prefix. The constant fixes only the path,
     * so which parameter map goes with it is up to the calling code.
     */
    public static final String ORDER_LIST_YX = "user/order/yxList";
    //预约单详情
    public static final String ORDER_DET = "user/order/detail";
    //确认完成
    public static final String ORDER_SURE = "user/order/confirm";
    //取消
    public static final String ORDER_CANCEL = "user/order/cancel";
    //评价预约单
    public static final String ORDER_COMMENT = "user/order/evaluate";
    //查看评价
    public static final String ORDER_COMMENT_LOOK = "user/order/evaluate/get";
    //店铺列表
    public static final String SHOP_LIST = "user/order/merchant/list";

    //线下课程是否预约过
    public static final String COURSE_STATUS = "user/down/course/canJoin";
    //获取用户余额
    public static final String GET_BALANCE = "user/wallet/money";
    //获取用户钱包
    public static final String WALLET = "user/wallet/info";
    //申请提现
    public static final String WITHDRAW_APPLY = "user/withdrawls/apply";
    //提现记录
    public static final String WITHDRAW_INFO = "user/withdrawls/info";
    //交付搭配单
    public static final String WARDROBE_BILL = "user/wardrobe/collocation/bill";
    /**
     * Shares the other/ prefix with the alipay and wechatpay paths, while PAY_UPDATE below sits
     * under user/order. Because these are plain strings, a typo in any path only shows up as a
     * failed request at run time.
     */
    public static final String PAY_BALANCE = "other/user/pay";
    //上传支付单
    public static final String PAY_UPDATE = "user/order/pay/update";
}
