// Stand-in for the app's backend (which can't be had here): the state it keeps while it runs, from seed.json.
package stub.server;

import com.google.gson.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Entities are Gson objects; keys starting with "_" are internal and never leave the server (see out). */
class Store {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final SecureRandom RND = new SecureRandom();

    final String base;
    final JsonObject seed;
    final Map<String, byte[]> files = new HashMap<>();
    final List<JsonObject> users = new ArrayList<>(), clothes = new ArrayList<>(), collocations = new ArrayList<>(),
            posts = new ArrayList<>(), postComments = new ArrayList<>(), orders = new ArrayList<>(), payBills = new ArrayList<>(),
            bills = new ArrayList<>(), withdrawals = new ArrayList<>(), feedback = new ArrayList<>(), profits = new ArrayList<>();
    /** A third-party sign-in's temporary user id bound to an existing account. */
    final Map<String, String> aliases = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>();
    private long seq = 1000;

    Store(String base) {
        this.base = base;
        seed = JsonParser.parseString(readSeed().replace("{base}", base)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet()) {
            String v = e.getValue().getAsString();
            files.put(e.getKey(), v.startsWith("color:") ? png(Integer.parseInt(v.substring(6), 16)) : v.getBytes(StandardCharsets.UTF_8));
        }
        for (JsonObject s : list(seed, "users")) {
            JsonObject u = newUser(s(s, "phone"), md5(s(s, "phone") + s(s, "password")), s(s, "areaId"), "");
            for (Map.Entry<String, JsonElement> f : s.entrySet()) {
                if (!f.getKey().matches("phone|password|money")) {
                    u.add(f.getKey(), f.getValue());
                }
            }
            u.addProperty("_money", s(s, "money"));
        }
        for (JsonObject p : list(seed, "posts")) {
            p.addProperty("_userId", uid(userByPhone(s(p, "_phone"))));
            p.add("_likes", new JsonArray());
            posts.add(p);
        }
        for (JsonObject f : list(seed, "fashion")) {
            f.add("_likes", new JsonArray());
        }
        for (JsonObject c : list(seed.getAsJsonObject("courses"), "video")) {
            c.add("_evaluations", new JsonObject());
        }
        for (JsonObject c : list(seed.getAsJsonObject("courses"), "down")) {
            c.add("_joined", new JsonArray());
            c.add("_evaluations", new JsonObject());
            c.addProperty("courseBeginTime", time(System.currentTimeMillis() + l(c, "_beginInDays") * 86400000L));
            c.addProperty("joinEndTime", time(System.currentTimeMillis() + l(c, "_joinEndInDays") * 86400000L));
        }
    }

    /** stubs/server/seed.json, from the working directory or a parent. */
    private static String readSeed() {
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/seed.json");
            try {
                if (f.isFile()) {
                    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException("cannot read " + f, e);
            }
        }
        throw new IllegalStateException("stubs/server/seed.json not found");
    }

    // ---------------------------------------------------------------- small helpers

    String id() {
        return String.valueOf(++seq);
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String k) {
        return (int) l(o, k);
    }

    static long l(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static String uid(JsonObject u) {
        return s(u, "userId");
    }

    /** Whether the entity belongs to the user. */
    static boolean mine(JsonObject o, JsonObject u) {
        return s(o, "_userId").equals(uid(u));
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    /** A time as the app and time() write it, or -1. */
    static long parseTime(String t) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    static String money(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal dec(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String random(String chars, int n) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < n) {
            sb.append(chars.charAt(RND.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** A copy without the internal "_" keys, for answers. */
    static JsonElement out(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(out(x));
            }
            return a;
        }
        if (!e.isJsonObject()) {
            return e;
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
            if (!x.getKey().startsWith("_")) {
                o.add(x.getKey(), out(x.getValue()));
            }
        }
        return o;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            o.add((String) kv[k], GSON.toJsonTree(kv[k + 1]));
        }
        return o;
    }

    /** One page (pageNum from 1, pageSize) of the list. */
    static JsonArray page(List<? extends JsonElement> all, Req r) {
        JsonArray a = new JsonArray();
        for (int k = (r.page() - 1) * r.size(); k < all.size() && k < r.page() * r.size(); k++) {
            a.add(all.get(k));
        }
        return a;
    }

    static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : o.has(k) ? o.getAsJsonArray(k) : new JsonArray()) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    static JsonObject find(List<JsonObject> l, String key, String value) {
        for (JsonObject o : l) {
            if (!value.isEmpty() && value.equals(s(o, key))) {
                return o;
            }
        }
        return null;
    }

    /** The user's own entity, else a failure with the given message. */
    static JsonObject own(List<JsonObject> l, String key, String id, JsonObject u, String missing) {
        JsonObject o = find(l, key, id);
        Req.check(o != null && mine(o, u), missing);
        return o;
    }

    static boolean has(JsonArray a, String v) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(v)) {
                return true;
            }
        }
        return false;
    }

    static void remove(JsonArray a, String v) {
        for (int k = a.size() - 1; k >= 0; k--) {
            if (a.get(k).getAsString().equals(v)) {
                a.remove(k);
            }
        }
    }

    /** Same city: the first four digits of the area codes agree (an empty area is everywhere). */
    static boolean sameCity(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.substring(0, Math.min(4, a.length())).equals(b.substring(0, Math.min(4, b.length())));
    }

    /** A small solid-colour PNG, so the images the seed names are real pictures. */
    static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream(), png = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int p = 0; p < 64 * 65; p++) {
                if (p % 65 == 0) {
                    z.write(0);
                } else {
                    z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
            z.close();
            png.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(png, "IHDR", new byte[]{0, 0, 0, 64, 0, 0, 0, 64, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream o, String type, byte[] d) throws java.io.IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(d);
        o.write(int4(d.length));
        o.write(t);
        o.write(d);
        o.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    // ---------------------------------------------------------------- users, codes, wallets

    JsonObject user(String id) {
        return find(users, "userId", aliases.containsKey(id) ? aliases.get(id) : id);
    }

    JsonObject userByPhone(String phone) {
        return find(users, "phone", phone);
    }

    JsonObject newUser(String phone, String password, String areaId, String inviterCode) {
        JsonObject u = obj("userId", id(), "_password", password, "_money", "0.00", "_auth", new JsonArray(), "_videos", new JsonArray());
        for (String k : "phone realName headImg age areaName profession brandName professionTime societyTime leisureTime jacket trousers shoes height weight remark".split(" ")) {
            u.addProperty(k, "");
        }
        u.addProperty("phone", phone);
        String code;
        do {
            code = random("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
        } while (find(users, "invitationCode", code) != null);
        u.addProperty("invitationCode", code);
        link(u, areaId, inviterCode);
        users.add(u);
        return u;
    }

    /** Sets the area, the inviter (by invitation code) and the area's stylist. */
    void link(JsonObject u, String areaId, String inviterCode) {
        u.addProperty("areaId", areaId);
        JsonObject inviter = find(users, "invitationCode", inviterCode.toUpperCase());
        if (inviter != null && inviter != u) {
            u.addProperty("_inviter", uid(inviter));
        }
        List<JsonObject> all = list(seed, "consultants");
        JsonObject c = all.get(0);
        for (JsonObject x : all) {
            c = sameCity(s(x, "areaId"), areaId) && !s(x, "areaId").isEmpty() ? x : c;
        }
        u.addProperty("_consultant", s(c, "consultantId"));
    }

    JsonObject consultant(JsonObject u) {
        return find(list(seed, "consultants"), "consultantId", s(u, "_consultant"));
    }

    static boolean whole(JsonObject u) {
        for (String k : "realName age areaId profession jacket trousers shoes height weight".split(" ")) {
            if (s(u, k).isEmpty()) {
                return false;
            }
        }
        return u.has("sex");
    }

    JsonObject userOut(JsonObject u) {
        JsonObject o = out(u).getAsJsonObject();
        o.addProperty("isWhole", whole(u) ? 1 : 0);
        return o;
    }

    void newCode(String phone) {
        String c = random("0123456789", 6);
        codes.put(phone, new String[]{c, String.valueOf(System.currentTimeMillis())});
        System.out.println("sms code for " + phone + ": " + c);
    }

    String lastCode(String phone) {
        return codes.containsKey(phone) ? codes.get(phone)[0] : null;
    }

    /** Checks the code last sent to the phone (valid 10 minutes); a used code is forgotten when consume is set. */
    void checkCode(String phone, String code, boolean consume) {
        String[] c = codes.get(phone);
        Req.check(!code.isEmpty(), "请输入验证码");
        Req.check(c != null, "请先获取验证码");
        Req.check(System.currentTimeMillis() - Long.parseLong(c[1]) < 600000, "验证码已过期，请重新获取");
        Req.check(c[0].equals(code), "验证码错误");
        if (consume) {
            codes.remove(phone);
        }
    }

    /** Adds a wallet bill (type 1..10 as PurseModel reads it; dir 1 "+", 2 "-") and moves the balance. */
    void bill(JsonObject u, int type, int dir, BigDecimal amount) {
        BigDecimal m = dec(s(u, "_money"));
        u.addProperty("_money", money(dir == 1 ? m.add(amount) : m.subtract(amount)));
        bills.add(0, obj("billType", type, "billBusinessType", dir, "billMoney", money(amount), "createTime", now(), "_userId", uid(u)));
    }

    /** Spends from the wallet; the inviters up to three levels get their share (seed profitRatio, percent). */
    void spend(JsonObject u, int billType, BigDecimal amount) {
        bill(u, billType, 2, amount);
        u.addProperty("_spent", money(dec(s(u, "_spent")).add(amount)));
        JsonArray ratio = seed.getAsJsonArray("profitRatio");
        JsonObject up = user(s(u, "_inviter"));
        for (int level = 1; level <= ratio.size() && up != null; level++, up = user(s(up, "_inviter"))) {
            BigDecimal share = amount.multiply(ratio.get(level - 1).getAsBigDecimal()).divide(new BigDecimal(100), 2, RoundingMode.DOWN);
            if (share.signum() > 0) {
                bill(up, 4, 1, share);
                profits.add(obj("_to", uid(up), "_from", uid(u), "_amount", money(share)));
            }
        }
    }
}
