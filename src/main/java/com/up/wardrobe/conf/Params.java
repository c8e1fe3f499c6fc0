/*
 * Builds the parameter maps the app sends with its API requests. Each public method clears one
 * shared HashMap, fills it with the keys that request needs and returns that same map, so nothing
 * from an earlier request survives and a result must be used before the next builder call on the
 * same instance. Most builders begin with the signed-in user id read through SPUtil under
 * SP_KEY_USER_ID. Passwords for register, forgetPwd and login go through MD5Utils.encode of phone
 * plus password, and optional values are added only when non-empty, so such a key is missing
 * rather than blank.
 */
package com.up.wardrobe.conf;

import android.text.TextUtils;

import com.up.common.utils.SPUtil;
import com.up.wardrobe.model.ClothesModel;
import com.up.wardrobe.model.CollocationModel;
import com.up.wardrobe.model.UserModel;
import com.up.wardrobe.ui.MyApplication;
import com.up.wardrobe.utils.MD5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 接口需要的参数
 */

public class Params {

    /**
     * The single map every builder clears and refills. Callers all receive this same object, so a
     * map kept from one call changes when another builder runs on the same Params, and two threads
     * sharing one instance would overwrite each other's entries.
     */
    private Map<String, Object> map = new HashMap<>();

    /**
     * Page size sent by the paged list builders (courseList, sayList, commentList, userAndPage,
     * fashionList, orderList); fashionCommentList uses its own fixed 100 instead.
     */
    private int pageSize = 20;

    public Params() {
    }

    //公用参数
    public Map<String, Object> userId() {
        // Clearing first drops keys left over from whichever builder ran before; a verifyCode left
        // by register would otherwise ride along with this request.
        map.clear();
        // The cast to String relies on the value stored under SP_KEY_USER_ID being a String; an
        // empty string is given as SPUtil's default.
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        return map;
    }

    //第三方登录
    public Map<String, Object> loginOther(String authId, String userName, String headImg, int type) {
        map.clear();
        map.put("authId", authId);
        map.put("userName", userName);
        map.put("headImg", headImg);
        // type is stored as an Integer, not a String, so it keeps its numeric form in the map.
        map.put("type", type);
        return map;
    }

    //绑定电话号
    public Map<String, Object> bindPhone(String phone, String password, String shareCode) {
        map.clear();
        map.put("phone", phone);
        // Unlike the other builders, this one takes the user id from SP_KEY_USER_ID_TEMP, a key
        // kept separate from SP_KEY_USER_ID.
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID_TEMP, ""));
        // The area code falls back to the fixed "350102" in two places: once as SPUtil's default,
        // and again below when a value is stored but empty, so a stored "" also becomes "350102".
        String areaCode = (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_AREA_CODE, "350102");
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = "350102";
        }
        map.put("areaId", areaCode);
        map.put("password", password);
        map.put("invitationCode", shareCode);
        return map;
    }

    //发送验证码
    public Map<String, Object> sendCode(String phone, int type) {
        map.clear();
        map.put("phone", phone);
        map.put("type", type);
        return map;
    }

    //注册
    public Map<String, Object> register(String phone, String code, String password, String shareCode) {
        map.clear();
        map.put("phone", phone);
        map.put("verifyCode", code);

        // Same fallback as bindPhone: a null or empty stored code is replaced with "350102" before
        // it is sent as areaId.
        String areaCode = (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_AREA_CODE, "350102");
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = "350102";
        }

        map.put("areaId", areaCode);
        // Sends MD5Utils.encode of the phone and password joined with no separator; for example,
        // phone "123" and password "abc" encode "123abc". forgetPwd and login build the same
        // value, so the three must stay in step.
        map.put("password", MD5Utils.encode(phone + password));
        map.put("invitationCode", shareCode);
        return map;
    }

    //验证验证码
    public Map<String, Object> verifyCode(String phone, String code) {
        map.clear();
        map.put("phone", phone);
        map.put("verifyCode", code);
        return map;
    }

    //找回密码
    public Map<String, Object> forgetPwd(String phone, String code, String password) {
        map.clear();
        map.put("phone", phone);
        map.put("verifyCode", code);
        // Encoded exactly as in register and login, with the phone first and then the password.
        map.put("password", MD5Utils.encode(phone + password));
        return map;
    }

    //登录
    public Map<String, Object> login(String phone, String password) {
        map.clear();
        map.put("phone", phone);
        // The phone is sent twice: in the clear under the phone key, and as the prefix inside the
        // encoded password.
        map.put("password", MD5Utils.encode(phone + password));
        return map;
    }

    //获取衣橱分类
    public Map<String, Object> clothesType() {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        return map;
    }

    //二级分类衣服列表
    public Map<String, Object> clothesList(String typeId) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("typeId", typeId);
        return map;
    }

    //添加衣服
    public Map<String, Object> clothesAdd(String clothesName, String typeId, String imageZ, String imageF) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("clothesName", clothesName);
        map.put("typeId", typeId);

        // Both image fields are optional and independent: a null or empty value leaves its key
        // out, so passing only imageZ gives a map with clothesImgZ and no clothesImgF.
        if (!TextUtils.isEmpty(imageZ)) {
            map.put("clothesImgZ", imageZ);
        }
        if (!TextUtils.isEmpty(imageF)) {
            map.put("clothesImgF", imageF);
        }
        return map;
    }

    //删除衣服
    public Map<String, Object> clothesDel(String clothesId) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("clothesId", clothesId);
        return map;
    }

    //在线课程列表
    public Map<String, Object> courseList(int pageNum, String areaId) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        // pageNum is passed through as given; only fashionCommentList fixes the page itself, to 1.
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        // areaId is added only when non-empty, so leaving out the area sends no areaId key at all.
        if (!TextUtils.isEmpty(areaId)) {
            map.put("areaId", areaId);
        }
        return map;
    }

    //在线课程详情
    public Map<String, Object> courseDet(String courseId) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("courseId", courseId);
        return map;
    }

    //说说列表
    public Map<String, Object> sayList(int pageNum, boolean isMy) {
        map.clear();
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        return map;
    }

    //说说评论列表
    public Map<String, Object> commentList(String dynamicId, int pageNum) {
        map.clear();
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        map.put("dynamicId", dynamicId);
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        return map;
    }

    //点赞
    public Map<String, Object> like(String dynamicId) {
        map.clear();
        map.put("dynamicId", dynamicId);
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        return map;
    }

    //评论
    public Map<String, Object> comment(String dynamicId, String comment) {
        map.clear();
        map.put("dynamicId", dynamicId);
        map.put("content", comment);
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        return map;
    }

    //删除说说
    public Map<String, Object> sayDel(String dynamicId) {
        map.clear();
        map.put("dynamicId", dynamicId);
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        return map;
    }

    //发表说说
    public Map<String, Object> publishSay(String text, List<String> imgList) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("content", text);
        // The list reference itself goes into the map, so any later change the caller makes to
        // imgList shows up in the map until it is sent.
        map.put("imgList", imgList);
        return map;
    }

    //意见反馈
    public Map<String, Object> feedback(String text) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("content", text);
        return map;
    }

    //二级分类
    public Map<String, Object> secondType(String typeId) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("typeId", typeId);
        return map;
    }

    //列表 查看是否顾问
    public Map<String, Object> collectionList(String id, int isConsultant) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        // The id argument goes out under the key typeId, and isConsultant is stored as an Integer.
        map.put("typeId", id);
        map.put("isConsultant", isConsultant);
        return map;
    }

    //添加搭配
    public Map<String, Object> addCollocation(String id, String effectImg, List<String> list) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("typeId", id);
        map.put("effectImg", effectImg);
        // clothesList here is the caller's list of strings as given, while collocationUpdate
        // builds its own list of ids from ClothesModel objects.
        map.put("clothesList", list);
        return map;
    }

    //搭配详情
    public Map<String, Object> collocation(String id, int wardrobeType) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("collocationId", id);
        map.put("wardrobeType", wardrobeType);
        return map;
    }

    //修改搭配
    public Map<String, Object> collocationUpdate(CollocationModel collocationModel, List<ClothesModel> cloList, String typeId, int wardrobeType) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        // The collocation id and effect image come from the model, while typeId and wardrobeType
        // come from the arguments.
        map.put("collocationId", collocationModel.getCollocationId());
        map.put("typeId", typeId);
        map.put("effectImg", collocationModel.getEffectImg());
        List<String> list = new ArrayList<>();

        // Null slots in cloList are skipped, so a list [A, null, B] sends the two ids of A and B.
        // An empty list still sends an empty clothesList rather than leaving the key out.
        for (int i = 0; i < cloList.size(); i++) {
            if (cloList.get(i) == null) {
                continue;
            }
            list.add(cloList.get(i).getClothesId());
        }

        map.put("clothesList", list);
        map.put("wardrobeType", wardrobeType);
        return map;
    }

    //修改头像
    public Map<String, Object> updateFace(String cover) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("headImg", cover);
        return map;
    }

    //更新用户数据
    public Map<String, Object> updateUser(UserModel user) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        // Every profile field is copied from the model on each call, whether or not it changed, so
        // a field left unset on user is sent as whatever its getter returns.
        map.put("realName", user.getRealName());
        map.put("sex", user.getSex());
        map.put("age", user.getAge());
        map.put("areaId", user.getAreaId());
        map.put("areaName", user.getAreaName());
        map.put("profession", user.getProfession());
        map.put("jacket", user.getJacket());
        map.put("trousers", user.getTrousers());
        map.put("shoes", user.getShoes());
        map.put("height", user.getHeight());
        map.put("weight", user.getWeight());
        map.put("professionTime", user.getProfessionTime());
        map.put("societyTime", user.getSocietyTime());
        map.put("leisureTime", user.getLeisureTime());
        map.put("remark", user.getRemark());
        map.put("brandName", user.getBrandName());
        return map;
    }

    //评价课程
    public Map<String, Object> commentEdu(String id, String content) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("courseId", id);
        map.put("content", content);
        return map;
    }

    //查看課程評價
    public Map<String, Object> commentEduLook(String id) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("courseId", id);
        return map;
    }

    //分页
    public Map<String, Object> userAndPage(int num) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("pageNum", num);
        map.put("pageSize", pageSize);
        return map;
    }

    //时尚列表
    public Map<String, Object> fashionList(int num, String typeId) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("typeId", typeId);
        map.put("pageNum", num);
        map.put("pageSize", pageSize);
        return map;
    }

    //时尚详情
    public Map<String, Object> fashionDet(String id) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("infoId", id);
        return map;
    }

    //时尚评论
    public Map<String, Object> fashionComment(String infoId, String comment) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("infoId", infoId);
        map.put("content", comment);

        return map;
    }

    //时尚评论列表
    public Map<String, Object> fashionCommentList(String infoId) {
        map.clear();
        map.put("infoId", infoId);
        // Comments are fetched as one page of up to 100 entries starting at page 1, independent of
        // pageSize, and no userId is added.
        map.put("pageSize", 100);
        map.put("pageNum", 1);
        return map;
    }

    //时尚点赞
    public Map<String, Object> fashionLike(String infoId) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("infoId", infoId);
        return map;
    }

    //申请形象诊断
    public Map<String, Object> visualApply(String pic) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("wholeBodyImg", pic);
        return map;
    }

    //版本更新
    public Map<String, Object> version(int versionCode) {
        map.clear();
        map.put("appCode", versionCode);
        // appType is the fixed integer 2 on every call; only appCode varies.
        map.put("appType", 2);
        return map;
    }

    //添加预约单
    public Map<String, Object> orderAdd(String areaId, String type, String orderTime) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("areaId", areaId);
        map.put("type", type);
        // orderTime is optional when adding: an empty time leaves the key out, whereas orderModify
        // always puts it, even when it is null.
        if (!TextUtils.isEmpty(orderTime)) {
            map.put("orderTime", orderTime);
        }
        return map;
    }

    //修改预约单
    public Map<String, Object> orderModify(String areaId, String type, String orderTime, String orderId) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("orderId", orderId);
        map.put("areaId", areaId);
        map.put("type", type);
        map.put("orderTime", orderTime);
        return map;
    }

    //支付前
    public Map<String, Object> payBefore(String orderId, String upCourseId, String downCourseId, int type, String totalPrice) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        // These null-or-empty checks match TextUtils.isEmpty. Each of the three ids is sent only
        // if present, so a payment for just an order carries orderId without either course id.
        if (orderId != null && !orderId.equals("")) {
            map.put("orderId", orderId);
        }

        if (upCourseId != null && !upCourseId.equals("")) {
            map.put("upCourseId", upCourseId);
        }

        if (downCourseId != null && !downCourseId.equals("")) {
            map.put("downCourseId", downCourseId);
        }

        map.put("type", type);
        // money stays the String the caller passed, and terminalType is the string "2", not the
        // integer form used for appType in version.
        map.put("money", totalPrice);
        map.put("terminalType", "2");
        return map;
    }

    //订单列表
    public Map<String, Object> orderList(int type, int pageNum) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("type", type);
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        return map;
    }

    //订单详情
    public Map<String, Object> order(String orderId) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("orderId", orderId);
        return map;
    }

    //评价
    public Map<String, Object> orderComment(int star, String content, String orderId) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("orderId", orderId);
        map.put("star", star);
        map.put("evaluateContent", content);
        return map;
    }

    //店铺列表
    public Map<String, Object> shopList(String orderId) {
        map.clear();
        map.put("orderId", orderId);
        return map;
    }

    //申请提现
    public Map<String, Object> withdraw(String withdralMoney, int type, String bankName, String accountName, String verifyCode) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        map.put("withdralMoney", withdralMoney);
        map.put("type", type);
        // bankName is included only when type equals 3; for any other type the argument is ignored
        // and the key is absent.
        if (type == 3) {
            map.put("bankName", bankName);
        }
        map.put("accountName", accountName);
        map.put("verifyCode", verifyCode);
        return map;
    }

    //上传交付单子
    public Map<String, Object> payUpdate(String payBillId, String shopId, String shopName, String imgUrl) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        // All four fields are optional; shopId and shopName are renamed to merchantId and
        // merchantName on the way into the map.
        if (!TextUtils.isEmpty(payBillId)) {
            map.put("payBillId", payBillId);
        }
        if (!TextUtils.isEmpty(shopId)) {
            map.put("merchantId", shopId);
        }
        if (!TextUtils.isEmpty(shopName)) {
            map.put("merchantName", shopName);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            map.put("billImg", imgUrl);
        }
        return map;
    }

    //上传交付单子
    public Map<String, Object> payUpdate2(String payBillId, String shopId, String shopName, String imgUrl) {
        map.clear();
        map.put("userId", (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER_ID, ""));
        if (!TextUtils.isEmpty(payBillId)) {
            map.put("payBillId", payBillId);
        }
        if (!TextUtils.isEmpty(shopId)) {
            map.put("merchantId", shopId);
        }
        if (!TextUtils.isEmpty(shopName)) {
            map.put("merchantName", shopName);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            // This is the only difference from payUpdate: the image goes under huaBillImg instead
            // of billImg, with the same optional handling.
            map.put("huaBillImg", imgUrl);
        }
        return map;
    }

    //线下课程
    public Map<String, Object> courseStatus(String id) {
        map.clear();
        // Only courseId is sent; unlike most builders, this one reads and adds no userId.
        map.put("courseId", id);
        return map;
    }
}
