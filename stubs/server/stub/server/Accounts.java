// Stand-in for the app's backend (which can't be had here): accounts, profile, friends, stylist link, other/* paths.
package stub.server;

import com.google.gson.*;

import java.math.BigDecimal;
import java.util.*;

import static stub.server.Req.check;
import static stub.server.Store.*;

class Accounts {
    /** Returned by a handle method for a path that is not its own. */
    static final Object NONE = new Object();

    static Object handle(String path, Req r) {
        Store st = r.st;
        switch (path) {
            case "user/sendCode":
                return sendCode(r);
            case "user/verifyPhoneCode":
                st.checkCode(phone(r), r.p("verifyCode"), false);
                return r.ok("验证成功", null);
            case "user/regedit":
                return register(r);
            case "user/login": {
                JsonObject u = st.userByPhone(phone(r));
                check(u != null, "该手机号未注册");
                check(s(u, "_password").equalsIgnoreCase(r.p("password")), "手机号或密码错误");
                return r.ok("登录成功", uid(u));
            }
            case "user/other/login":
                return otherLogin(r);
            case "user/bindphone":
                return bindPhone(r);
            case "user/forgetPwd": {
                JsonObject u = st.userByPhone(phone(r));
                check(u != null, "该手机号未注册");
                st.checkCode(phone(r), r.p("verifyCode"), true);
                u.addProperty("_password", r.need("password", "请输入密码"));
                return r.ok("密码修改成功", null);
            }
            case "user/info/get":
                return st.userOut(r.user());
            case "user/info/update": {
                JsonObject u = r.user();
                for (String k : "realName age areaId areaName profession jacket trousers shoes height weight professionTime societyTime leisureTime remark brandName".split(" ")) {
                    if (r.params.containsKey(k)) {
                        u.addProperty(k, r.p(k));
                    }
                }
                if (r.p("sex").matches("[01]")) {
                    u.addProperty("sex", Integer.parseInt(r.p("sex")));
                }
                return r.ok("保存成功", null);
            }
            case "user/headimg/update":
                r.user().addProperty("headImg", r.need("headImg", "请上传头像"));
                return r.ok("头像修改成功", null);
            case "user/friend/list":
                return friends(r);
            case "user/consultant/info": {
                JsonObject c = st.consultant(r.user());
                return c == null ? r.ok("您还没有专属形象咨询师，请联系客服为您安排", null) : obj("consultantId", s(c, "consultantId"),
                        "consultantName", s(c, "consultantName"), "headImg", s(c, "headImg"), "phone", s(c, "phone"));
            }
            case "user/consultant/delete": {
                JsonObject u = r.user();
                check(st.consultant(u) != null, "您还没有形象咨询师");
                u.remove("_consultant");
                return r.ok("已解雇该咨询师", null);
            }
            case "other/feedback/add":
                st.feedback.add(obj("content", r.need("content", "请输入反馈内容"), "createTime", Store.now(), "_userId", uid(r.user())));
                return r.ok("感谢您的反馈！", null);
            case "other/csphone/get":
                return s(st.seed, "customerPhone");
            case "other/aboutme/get":
                return s(st.seed, "aboutUs");
            case "other/version/get": {
                JsonObject v = st.seed.getAsJsonObject("version");
                return Store.i(v, "appCode") > r.num("appCode", 0) ? r.ok("发现新版本", v) : r.ok("当前已是最新版本", null);
            }
            default:
                return NONE;
        }
    }

    static String phone(Req r) {
        check(r.p("phone").matches("1\\d{10}"), "请输入正确的手机号");
        return r.p("phone");
    }

    /** type 1 register / bind, 2 withdraw, 3 forgotten password; the code goes to the log in place of an SMS. */
    private static Object sendCode(Req r) {
        String phone = phone(r);
        check(r.num("type", 1) == 1 || r.st.userByPhone(phone) != null, "该手机号未注册");
        r.st.newCode(phone);
        return r.ok("验证码已发送", null);
    }

    /** The password arrives as MD5(phone + password) (Params.register) and is kept as sent. */
    private static Object register(Req r) {
        Store st = r.st;
        String phone = phone(r), invite = r.p("invitationCode");
        st.checkCode(phone, r.p("verifyCode"), false);
        check(st.userByPhone(phone) == null, "该手机号已注册");
        check(invite.isEmpty() || find(st.users, "invitationCode", invite.toUpperCase()) != null, "邀请码不存在");
        JsonObject u = st.newUser(phone, r.need("password", "请输入密码"), r.p("areaId"), invite);
        st.codes.remove(phone);
        return r.ok("注册成功", uid(u));
    }

    /** QQ (type 2) / WeChat (type 1): retCode 1 when the account already has a phone, else the app binds one. */
    private static Object otherLogin(Req r) {
        String key = r.p("type") + ":" + r.need("authId", "授权失败，请重试！");
        JsonObject u = null;
        for (JsonObject x : r.st.users) {
            u = Store.has(x.getAsJsonArray("_auth"), key) ? x : u;
        }
        if (u == null) {
            u = r.st.newUser("", "", "", "");
            u.addProperty("realName", r.p("userName"));
            u.addProperty("headImg", r.p("headImg"));
            u.getAsJsonArray("_auth").add(key);
        }
        boolean bound = !s(u, "phone").isEmpty();
        return r.ok(bound ? "登录成功" : "请绑定手机号", obj("userId", uid(u), "retCode", bound ? 1 : 0));
    }

    /**
     * Binds a phone to the temporary third-party user (Params.bindPhone sends the plain password and no code; a code
     * is checked when one is sent). A phone that already has an account joins it when the password matches.
     */
    private static Object bindPhone(Req r) {
        Store st = r.st;
        JsonObject temp = st.user(r.p("userId"));
        check(temp != null && s(temp, "phone").isEmpty(), "请重新授权登录");
        String phone = phone(r), pwd = r.p("password");
        if (!r.p("verifyCode").isEmpty()) {
            st.checkCode(phone, r.p("verifyCode"), true);
        }
        check(pwd.length() >= 6 && pwd.length() <= 20, "请输入6-20位密码");
        JsonObject old = st.userByPhone(phone);
        if (old != null) {
            check(s(old, "_password").equals(md5(phone + pwd)), "该手机号已注册，密码不正确");
            old.getAsJsonArray("_auth").addAll(temp.getAsJsonArray("_auth"));
            st.users.remove(temp);
            st.aliases.put(uid(temp), uid(old));
        } else {
            temp.addProperty("phone", phone);
            temp.addProperty("_password", md5(phone + pwd));
            st.link(temp, r.p("areaId"), r.p("invitationCode"));
        }
        return r.ok("绑定成功", null);
    }

    /** WeChat's sign-in API (sns/oauth2/access_token, sns/userinfo) for WXEntryActivity: the code names the WeChat user. */
    static JsonObject weixin(String path, Req r) {
        String code = r.p("code"), openid = r.p("openid");
        // Unlike WeChat's access_token endpoint, which redeems a code once and returns tokens of
        // its own along with refresh_token and scope, this stub takes any non-empty code, as often
        // as asked, and builds the token and openid from it.
        if (path.equals("oauth2/access_token") && !code.isEmpty()) {
            return obj("access_token", "wxtoken-" + code, "openid", "wx-" + code, "expires_in", 7200);
        }
        // WeChat's userinfo also returns fields such as sex, city, country and unionid; this stub
        // gives only openid, nickname and headimgurl, and accepts a token only if it is the one
        // built from the same code as the openid.
        if (path.equals("userinfo") && openid.startsWith("wx-") && r.p("access_token").equals("wxtoken-" + openid.substring(3))) {
            return obj("openid", openid, "nickname", "微信用户" + openid.substring(3), "headimgurl", r.st.base + "upload/face-2.png");
        }
        return obj("errcode", 40029, "errmsg", "invalid code");
    }

    /** Friends invited up to three levels deep, with what each brought in (seed profitRatio of their spending). */
    private static JsonObject friends(Req r) {
        Store st = r.st;
        JsonObject me = r.user();
        List<JsonObject> rows = new ArrayList<>();
        int[] count = new int[4];
        BigDecimal[] profit = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        List<String> level = new ArrayList<>();
        level.add(uid(me));
        for (int lv = 1; lv <= 3; lv++) {
            List<String> next = new ArrayList<>();
            for (JsonObject u : st.users) {
                if (!level.contains(s(u, "_inviter"))) {
                    continue;
                }
                next.add(uid(u));
                count[lv]++;
                BigDecimal got = BigDecimal.ZERO;
                int n = 0;
                for (JsonObject p : st.profits) {
                    if (s(p, "_to").equals(uid(me)) && s(p, "_from").equals(uid(u))) {
                        got = got.add(Store.dec(s(p, "_amount")));
                        n++;
                    }
                }
                profit[lv] = profit[lv].add(got);
                String ph = s(u, "phone");
                rows.add(obj("memberId", ph.length() == 11 ? ph.substring(0, 3) + "****" + ph.substring(7) : uid(u),
                        "level", " 一级 二级 三级".split(" ")[lv], "profit", Store.money(got), "bill", String.valueOf(n),
                        "totalMoney", Store.money(Store.dec(s(u, "_spent")))));
            }
            level = next;
        }
        JsonObject o = obj("firstFriends", "" + count[1], "secondFriends", "" + count[2], "thirdFriends", "" + count[3],
                "firstProfit", Store.money(profit[1]), "secondProfit", Store.money(profit[2]), "thirdProfit", Store.money(profit[3]));
        o.add("profitList", Store.page(rows, r));
        return o;
    }
}
