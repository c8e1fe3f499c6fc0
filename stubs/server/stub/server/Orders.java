// Stand-in for the app's backend (which can't be had here): bookings, payments, wallet, withdrawals, diagnosis.
package stub.server;

import com.google.gson.*;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.*;

import static stub.server.Req.check;
import static stub.server.Store.*;

/**
 * Serves bookings, shop payments, the wallet, withdrawals and image diagnosis by path, all against
 * the shared Store. A booking's state moves forward with the clock whenever status reads it, and
 * the new state is written back into the stored order. Every payment is checked and priced by
 * purchase first. Only the wallet route changes what the user owns or an order's state. The Alipay
 * and WeChat routes only build a pay order that stays unpaid. A diagnosis reply appears once seed
 * replyAfterSeconds have passed since the user applied, and any path not listed here returns
 * Accounts.NONE.
 */
class Orders {
    /** user/order/list tabs by order state: 1 booked and paid, 2 in service or to confirm, 3 done. */
    private static final String[] TABS = {"", ",2,", ",9,10,", ",4,5,"};

    static Object handle(String path, Req r) {
        Store st = r.st;
        JsonObject prices = st.seed.getAsJsonObject("prices"), warn = st.seed.getAsJsonObject("payWarn");
        switch (path) {
            case "user/order/add":
                return add(r);
            case "user/order/update":
                return update(r);
            case "user/order/list":
            case "user/order/yxList": {
                JsonObject u = r.user();
                boolean yx = path.endsWith("yxList");
                int tab = r.num("type", 1);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : st.orders) {
                    int status = status(st, o);
                    boolean done = i(o, "_isPay") == 1 && o.getAsJsonArray("_billImgs").size() > 0;
                    if (mine(o, u) && status != 0 && (i(o, "type") == 3) == yx
                            && (yx ? done == (tab == 2) : tab >= 1 && tab <= 3 && TABS[tab].contains("," + status + ","))) {
                        l.add(yx ? order2(st, o) : order(st, o));
                    }
                }
                return Store.page(l, r);
            }
            case "user/order/detail":
                return order(st, own(r));
            case "user/order/confirm": {
                JsonObject o = own(r);
                check(status(st, o) == 10, "服务完成后才能确认订单");
                o.addProperty("_status", 4);
                return r.ok("确认成功", null);
            }
            case "user/order/cancel": {
                JsonObject o = own(r);
                int status = status(st, o);
                check(status == 1 || status == 2, "该订单当前不能取消");
                if (status == 2) {
                    st.bill(r.user(), 10, 1, dec(s(o, "orderMoney")));
                }
                o.addProperty("_status", 0);
                return r.ok(status == 2 ? "取消成功，预约款已退回钱包" : "取消成功", null);
            }
            case "user/order/evaluate": {
                JsonObject o = own(r);
                check(!o.has("_eva"), "您已评价过该订单");
                check(i(o, "type") == 3 ? i(o, "_isPay") == 1 : status(st, o) == 4, "订单完成后才能评价");
                o.add("_eva", obj("content", r.need("evaluateContent", "请输入评价内容！"), "star", r.num("star", 0)));
                o.addProperty("_status", i(o, "type") == 3 ? i(o, "_status") : 5);
                return r.ok("评价成功", null);
            }
            case "user/order/evaluate/get": {
                JsonObject o = own(r);
                check(o.has("_eva"), "暂无评价");
                return o.get("_eva");
            }
            case "user/order/merchant/list": {
                JsonObject o = find(st.orders, "orderId", r.p("orderId"));
                JsonArray near = new JsonArray(), all = new JsonArray();
                for (JsonObject m : list(st.seed, "shops")) {
                    JsonObject x = obj("merchantId", s(m, "merchantId"), "merchantName", s(m, "merchantName"), "marketName", s(m, "marketName"));
                    all.add(x);
                    if (o != null && Store.sameCity(s(m, "areaId"), s(o, "areaId"))) {
                        near.add(x);
                    }
                }
                return near.size() > 0 ? near : all;
            }
            case "user/order/pay/update":
                return payUpdate(r);
            case "other/pay/alipay":
            case "other/pay/wechatpay":
                return payBefore(r, path.endsWith("alipay"));
            case "other/user/pay":
                return payFromWallet(r);
            case "user/wallet/money":
                return s(r.user(), "_money");
            case "user/wallet/info": {
                JsonObject u = r.user();
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject b : st.bills) {
                    if (mine(b, u)) {
                        l.add(b);
                    }
                }
                return obj("money", s(u, "_money"), "billList", Store.page(l, r));
            }
            case "user/withdrawls/info": {
                JsonObject u = r.user();
                BigDecimal total = BigDecimal.ZERO;
                for (JsonObject w : st.withdrawals) {
                    total = mine(w, u) ? total.add(dec(s(w, "_amount"))) : total;
                }
                // No one reviews withdrawals here, so all of them are still in review.
                return obj("totalMoney", money(total), "inWithdralMoney", money(total), "canWithdralMoney", s(u, "_money"),
                        "bindPhone", s(u, "phone"), "counterRatio", s(st.seed, "withdrawRatio"));
            }
            case "user/withdrawls/apply":
                return withdraw(r);
            case "home/user/diagnosis/status":
                return obj("status", diagnosis(st, r.user()), "money", s(prices, "diagnosis"), "payWarn", s(warn, "diagnosis"));
            case "user/diagnosis/apply": {
                JsonObject u = r.user();
                int status = diagnosis(st, u);
                check(status != 1, "请先支付形象诊断费用");
                check(status != 2, "请先完善资料");
                check(status == 3, "您已提交过形象诊断");
                u.addProperty("_diagImg", r.need("wholeBodyImg", "请上传图片！"));
                u.addProperty("_diagAt", System.currentTimeMillis());
                u.addProperty("_diagBy", s(u, "_consultant"));
                return r.ok("提交成功，请等待形象师诊断", null);
            }
            case "user/diagnosis/get":
                return diagnosisResult(r);
            default:
                return Accounts.NONE;
        }
    }

    private static JsonObject own(Req r) {
        return Store.own(r.st.orders, "orderId", r.p("orderId"), r.user(), "订单不存在");
    }

    /** Booking types 1 陪购 and 2 整理衣橱 need a complete profile, a stylist and a time; type 3 is a picture order. */
    private static Object add(Req r) {
        Store st = r.st;
        JsonObject u = r.user(), c = st.consultant(u);
        int type = r.num("type", 0);
        String time = type == 3 ? Store.now() : r.p("orderTime"), price = s(st.seed.getAsJsonObject("prices"), "order" + type);
        check(type >= 1 && type <= 3, "请选择预约项目");
        check(type == 3 || Store.whole(u), "请先完善资料！");
        check(type == 3 || c != null, "请先设置您的个人形象咨询师");
        check(Store.parseTime(time) > 0, "请选择预约时间");
        JsonObject o = obj("orderId", st.id(), "type", type, "orderTime", time, "areaId", r.p("areaId").isEmpty() ? s(u, "areaId") : r.p("areaId"),
                "orderFee", price, "orderMoney", price, "consultantName", s(c, "consultantName"), "phone", s(c, "phone"),
                "_userId", uid(u), "_status", 1, "_billImgs", new JsonArray());
        st.orders.add(0, o);
        return r.ok("预约成功，请支付", order(st, o));
    }

    private static Object update(Req r) {
        Store st = r.st;
        JsonObject o = own(r);
        int type = r.num("type", i(o, "type")), status = status(st, o);
        long t = Store.parseTime(r.p("orderTime"));
        check(status == 1 || status == 2 || status == 9, "该订单当前不能改期");
        check(type == i(o, "type") || status == 1 && type >= 1 && type <= 2, "已支付的预约不能更改项目");
        check(t > 0, "请选择预约时间");
        String price = s(st.seed.getAsJsonObject("prices"), "order" + type);
        for (Object[] kv : new Object[][]{{"orderFee", price}, {"orderMoney", price}, {"orderTime", r.p("orderTime")},
                {"areaId", r.p("areaId").isEmpty() ? s(o, "areaId") : r.p("areaId")}}) {
            o.addProperty((String) kv[0], (String) kv[1]);
        }
        o.addProperty("type", type);
        o.addProperty("_status", status == 9 && t > System.currentTimeMillis() ? 2 : status);
        return r.ok("修改成功", null);
    }

    /**
     * A booking's state: 1 unpaid, 2 paid, 9 in service from the booked time, 10 done seed serviceMinutes later and
     * waiting for the user's confirmation, 4 confirmed, 5 rated, 0 cancelled. Picture orders (type 3) stay 1.
     */
    static int status(Store st, JsonObject o) {
        int s = i(o, "_status");
        long t = Store.parseTime(s(o, "orderTime")), now = System.currentTimeMillis();
        if (i(o, "type") != 3) {
            s = s == 2 && now >= t ? 9 : s;
            s = s == 9 && now >= t + Store.l(st.seed, "serviceMinutes") * 60000 ? 10 : s;
            o.addProperty("_status", s);
        }
        return s;
    }

    private static List<JsonObject> paysOf(Store st, JsonObject o) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : st.payBills) {
            if (s(b, "_orderId").equals(s(o, "orderId"))) {
                l.add(b);
            }
        }
        return l;
    }

    /** A booking as OrderModel reads it; what was paid in shops makes its buy and pay lists. */
    static JsonObject order(Store st, JsonObject o) {
        int s = status(st, o);
        long left = Math.max(0, Store.parseTime(s(o, "orderTime")) - System.currentTimeMillis());
        JsonObject x = o.deepCopy();
        x.addProperty("orderStatus", s);
        x.addProperty("leftTime", s == 1 ? "待支付" : s == 2 ? String.format("距服务开始还有%d天%d小时%d分", left / 86400000, left / 3600000 % 24,
                left / 60000 % 60) : s == 9 ? "服务中" : s == 10 ? "服务已完成，待确认" : s == 4 ? "已完成" : s == 5 ? "已评价" : "已取消");
        JsonArray buy = new JsonArray(), pay = new JsonArray();
        for (JsonObject b : paysOf(st, o)) {
            JsonObject shop = find(list(st.seed, "shops"), "merchantId", s(b, "merchantId"));
            buy.add(obj("merchantName", s(b, "merchantName"), "marketName", s(shop, "marketName"), "goodsName", s(shop, "goods"),
                    "price", s(b, "payMoney"), "payType", 1));
            pay.add(b);
        }
        x.add("buyList", buy);
        x.add("payList", pay);
        return x;
    }

    /** A picture order (type 3) as Order2Model reads it. */
    static JsonObject order2(Store st, JsonObject o) {
        List<JsonObject> pays = paysOf(st, o);
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject b : pays) {
            sum = sum.add(dec(s(b, "payMoney")));
        }
        JsonObject last = pays.isEmpty() ? null : pays.get(pays.size() - 1);
        return obj("orderId", s(o, "orderId"), "orderTime", s(o, "orderTime"), "orderFee", pays.isEmpty() ? "" : money(sum),
                "merchantId", s(last, "merchantId"), "merchantName", s(last, "merchantName"), "payBillId", s(last, "payBillId"),
                "billImgList", o.get("_billImgs"), "isPay", i(o, "_isPay"), "isEva", o.has("_eva") ? 1 : 0);
    }

    /**
     * The shop and receipt of a shop payment (billImg; huaBillImg for a picture order, kept in its billImgList in place
     * of the bill's former one).
     */
    private static Object payUpdate(Req r) {
        JsonObject b = Store.own(r.st.payBills, "payBillId", r.p("payBillId"), r.user(), "支付单不存在");
        JsonObject shop = find(list(r.st.seed, "shops"), "merchantId", r.p("merchantId"));
        String img = r.p("billImg").isEmpty() ? r.p("huaBillImg") : r.p("billImg"), old = s(b, "payImg");
        b.addProperty("merchantId", shop != null ? s(shop, "merchantId") : s(b, "merchantId"));
        b.addProperty("merchantName", shop != null ? s(shop, "merchantName") : r.p("merchantName").isEmpty() ? s(b, "merchantName") : r.p("merchantName"));
        if (!img.isEmpty()) {
            b.addProperty("payImg", img);
        }
        if (!r.p("huaBillImg").isEmpty()) {
            JsonArray imgs = find(r.st.orders, "orderId", s(b, "_orderId")).getAsJsonArray("_billImgs");
            Store.remove(imgs, old);
            imgs.add(img);
        }
        return r.ok(img.isEmpty() ? "保存成功" : "上传成功", null);
    }

    /**
     * What the payment fields (Params.payBefore) buy, and its price as the server knows it: type 1 top-up, 2/3 a
     * booking (order type 1/2), 4 the wardrobe service, 5 image diagnosis, 6 a video course, 7 an offline course,
     * 8 shop goods during a 陪购 visit, 9 a picture order.
     */
    private static JsonObject purchase(Req r, JsonObject u) {
        Store st = r.st;
        JsonObject prices = st.seed.getAsJsonObject("prices");
        int type = r.num("type", 0);
        String amount = r.p("money"), target = "", subject;
        if (type == 2 || type == 3 || type == 8 || type == 9) {
            JsonObject o = own(r);
            check(type > 3 || i(o, "type") == type - 1, "订单信息有误");
            check(type > 3 || status(st, o) == 1, "该订单已支付");
            check(type != 8 || i(o, "type") == 1 && status(st, o) == 9, "该订单当前不能支付货款");
            check(type != 9 || i(o, "type") == 3, "订单信息有误");
            amount = type < 4 ? s(o, "orderMoney") : amount;
            target = s(o, "orderId");
            subject = type == 2 ? "预约陪购" : type == 3 ? "预约整理衣橱" : type == 8 ? "陪购货款" : "形象表达";
        } else if (type == 4 || type == 5) {
            check(!u.has(type == 4 ? "_flowerPaid" : "_diagPaid"), type == 4 ? "您已开通花花衣橱服务" : "您已支付形象诊断费用");
            amount = s(prices, type == 4 ? "flower" : "diagnosis");
            subject = type == 4 ? "花花衣橱" : "形象诊断";
        } else if (type == 6 || type == 7) {
            JsonObject c = Content.course(st, r.p(type == 6 ? "upCourseId" : "downCourseId"), type == 7), v = Content.course(c, u, type == 7);
            check(i(v, "isBuy") == 0 && i(v, "isJoin") == 0, type == 6 ? "您已购买该课程" : "您已报名该课程");
            check(type == 6 || i(v, "courseStatus") == 1, "报名已结束！");
            check(type == 6 || i(v, "joinNum") < i(v, "limitNum"), "报名人数已满！");
            amount = s(c, "courseFee");
            target = s(c, "courseId");
            subject = s(c, "courseName");
        } else {
            check(type == 1, "支付类型有误");
            subject = "钱包充值";
        }
        check(dec(amount).signum() > 0, "请输入正确金额！");
        return obj("_type", type, "_amount", money(dec(amount)), "_target", target, "_subject", subject, "_userId", uid(u));
    }

    /** Alipay / WeChat Pay: the checked purchase as a pay order for the SDK; it stays unpaid (those billing services are stand-ins that answer unpaid). */
    private static Object payBefore(Req r, boolean ali) {
        JsonObject p = purchase(r, r.user());
        String id = r.st.id(), time = "" + System.currentTimeMillis() / 1000, nonce = md5(id + Store.random("0123456789", 8)).substring(0, 16);
        Object content;
        try {
            // The Alipay SDK expects this order string to be signed with an RSA key over its
            // sorted parameters. Here sign is only an MD5 of the id and amount, so the real SDK
            // would reject the order.
            content = ali ? "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + time + "&biz_content="
                    + URLEncoder.encode(Store.GSON.toJson(obj("out_trade_no", id, "total_amount", s(p, "_amount"), "subject", s(p, "_subject"))), "UTF-8")
                    + "&sign=" + md5(id + s(p, "_amount"))
                    : obj("appId", "stand-in", "partnerId", "stand-in", "prepayId", "wx" + id, "packege", "Sign=WXPay",
                    "nonceStr", nonce, "timestamp", time, "sign", md5(id + nonce + time).toUpperCase());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return r.ok("订单已创建", obj("payListId", id, "content", content));
    }

    /** other/user/pay: pays for real from the wallet balance; answers the shop bill id (types 8, 9) or the payment id. */
    private static Object payFromWallet(Req r) {
        Store st = r.st;
        JsonObject u = r.user(), p = purchase(r, u);
        int type = i(p, "_type");
        BigDecimal amount = dec(s(p, "_amount"));
        String target = s(p, "_target"), id = st.id();
        check(type != 1, "余额不能用于充值");
        check(amount.compareTo(dec(s(u, "_money"))) <= 0, "余额不足！");
        st.spend(u, new int[]{0, 1, 5, 5, 8, 9, 7, 6, 5, 5}[type], amount);
        if (type == 2 || type == 3) {
            find(st.orders, "orderId", target).addProperty("_status", 2);
        } else if (type == 4 || type == 5) {
            u.addProperty(type == 4 ? "_flowerPaid" : "_diagPaid", System.currentTimeMillis());
        } else if (type == 6) {
            u.getAsJsonArray("_videos").add(target);
        } else if (type == 7) {
            Content.course(st, target, true).getAsJsonArray("_joined").add(uid(u));
        } else {
            st.payBills.add(obj("payBillId", id, "merchantId", "", "merchantName", "", "payMoney", money(amount), "payImg", "",
                    "_orderId", target, "_userId", uid(u)));
            find(st.orders, "orderId", target).addProperty("_isPay", type == 9 ? 1 : 0);
        }
        return r.ok("支付成功", id);
    }

    /** Withdraws with the code sent to the bound phone; the fee (seed withdrawRatio, percent) is its own bill. */
    private static Object withdraw(Req r) {
        Store st = r.st;
        JsonObject u = r.user();
        BigDecimal m = dec(r.p("withdralMoney"));
        int type = r.num("type", 0);
        check(m.signum() > 0, "请输入正确金额！");
        check(m.compareTo(new BigDecimal(50)) >= 0, "提现金额不能少于￥50.00！");
        check(m.compareTo(dec(s(u, "_money"))) <= 0, "提现金额不能大于可提现金额！");
        check(type >= 1 && type <= 3, "请选择提现方式");
        check(type != 3 || !r.p("bankName").isEmpty(), "请输入银行名称！");
        r.need("accountName", "请输入您的账号！");
        st.checkCode(s(u, "phone"), r.p("verifyCode"), true);
        BigDecimal fee = m.multiply(dec(s(st.seed, "withdrawRatio"))).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        st.bill(u, 2, 2, m.subtract(fee));
        if (fee.signum() > 0) {
            st.bill(u, 3, 2, fee);
        }
        st.withdrawals.add(obj("_userId", uid(u), "_amount", money(m), "_fee", money(fee), "_type", type, "_bankName", r.p("bankName"),
                "_account", r.p("accountName"), "_time", Store.now()));
        return r.ok("提现申请已提交，请等待审核", null);
    }

    /** 1 not paid, 2 paid but the profile is incomplete, 3 ready to apply, 4 the stylist is at work, 5 answered. */
    static int diagnosis(Store st, JsonObject u) {
        if (!u.has("_diagImg")) {
            return !u.has("_diagPaid") ? 1 : Store.whole(u) ? 3 : 2;
        }
        return System.currentTimeMillis() >= Store.l(u, "_diagAt") + Store.l(st.seed, "replyAfterSeconds") * 1000 ? 5 : 4;
    }

    /** The stylist's answer: her seed texts filled with the user's own figures, on the user's photo. */
    private static Object diagnosisResult(Req r) {
        JsonObject u = r.user();
        int status = diagnosis(r.st, u);
        check(status == 5, status == 4 ? "形象师正在诊断中，请耐心等待" : "您还没有申请形象诊断");
        JsonObject c = find(list(r.st.seed, "consultants"), "consultantId", s(u, "_diagBy"));
        JsonObject t = (c == null ? list(r.st.seed, "consultants").get(0) : c).getAsJsonObject("diagnosis"), v = obj("imgCover", s(u, "_diagImg"));
        for (String k : "hairstyle cosmetology tattoo plastic makeup body".split(" ")) {
            v.addProperty(k, s(t, k).replace("{realName}", s(u, "realName")).replace("{height}", s(u, "height"))
                    .replace("{weight}", s(u, "weight")).replace("{age}", s(u, "age")));
        }
        return v;
    }
}
