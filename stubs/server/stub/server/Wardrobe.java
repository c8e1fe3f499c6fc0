// Stand-in for the app's backend (which can't be had here): clothes, collocations, the stylist's wardrobe service.
package stub.server;

import com.google.gson.*;

import java.util.*;

import static stub.server.Req.check;
import static stub.server.Store.*;

class Wardrobe {
    static Object handle(String path, Req r) {
        Store st = r.st;
        switch (path) {
            case "user/clothes/type/list": {
                JsonArray a = new JsonArray();
                for (JsonObject t : list(st.seed, "clothesTypes")) {
                    JsonObject o = t.deepCopy();
                    o.addProperty("clothesNum", "" + clothesOf(st, st.user(r.p("userId")), s(t, "typeId")).size());
                    a.add(o);
                }
                return a;
            }
            case "user/type/clothes/list":
                return clothesOf(st, r.user(), r.p("typeId"));
            case "user/clothes/add": {
                JsonObject u = r.user(), type = find(list(st.seed, "clothesTypes"), "typeId", r.p("typeId"));
                String z = r.p("clothesImgZ"), f = r.p("clothesImgF"), name = r.p("clothesName");
                check(type != null, "请选择服装类型");
                check(!z.isEmpty() || !f.isEmpty(), "请选择服饰正面图片！");
                st.clothes.add(0, obj("clothesId", st.id(), "clothesName", name.isEmpty() ? s(type, "typeName") : name, "typeId", s(type, "typeId"),
                        "typeName", s(type, "typeName"), "clothesImgZ", z, "clothesImgF", f, "clothesCover", z.isEmpty() ? f : z, "_userId", uid(u)));
                u.addProperty("_clothesAt", System.currentTimeMillis());
                return r.ok("添加成功", null);
            }
            case "user/clothes/delete": {
                JsonObject c = own(st.clothes, "clothesId", r.p("clothesId"), r.user(), "该服饰不存在");
                st.clothes.remove(c);
                for (JsonObject k : st.collocations) {
                    Store.remove(k.getAsJsonArray("_clothes"), s(c, "clothesId"));
                }
                return r.ok("删除成功", null);
            }
            case "home/first/type/list":
                return st.seed.getAsJsonArray("firstTypes");
            case "home/second/type/list": {
                JsonArray a = new JsonArray();
                for (JsonObject t : list(st.seed, "secondTypes")) {
                    if (s(t, "parentId").equals(r.p("typeId")) || r.p("typeId").isEmpty()) {
                        a.add(obj("typeId", s(t, "typeId"), "typeName", s(t, "typeName"), "collocationList", new JsonArray()));
                    }
                }
                return a;
            }
            case "home/second/type/collocation/list": {
                JsonObject u = r.user();
                int kind = r.num("isConsultant", 0);
                if (kind == 1) {
                    stylistWork(st, u);
                }
                JsonArray a = new JsonArray();
                for (JsonObject k : st.collocations) {
                    if (mine(k, u) && Store.i(k, "_wardrobeType") == kind && s(k, "_typeId").equals(r.p("typeId"))) {
                        a.add(collocation(st, k));
                    }
                }
                return a;
            }
            case "user/collocation/add": {
                JsonObject u = r.user(), k = obj("collocationId", st.id(), "_userId", uid(u), "_wardrobeType", 0);
                fill(st, k, r, u);
                st.collocations.add(0, k);
                return r.ok("添加成功", null);
            }
            case "user/collocation/info":
                return collocation(st, own(st.collocations, "collocationId", r.p("collocationId"), r.user(), "该搭配不存在"));
            case "user/collocation/update": {
                JsonObject u = r.user();
                fill(st, own(st.collocations, "collocationId", r.p("collocationId"), u, "该搭配不存在"), r, u);
                return r.ok("修改成功", null);
            }
            case "user/collocation/delete":
                st.collocations.remove(own(st.collocations, "collocationId", r.p("collocationId"), r.user(), "该搭配不存在"));
                return r.ok("删除成功", null);
            case "home/user/wardrobe/status": {
                JsonObject u = r.user();
                int status = !u.has("_flowerPaid") ? 1 : clothesOf(st, u, "").isEmpty() ? 2 : stylistWork(st, u) ? 4 : 3;
                return obj("status", status, "money", s(st.seed.getAsJsonObject("prices"), "flower"),
                        "payWarn", s(st.seed.getAsJsonObject("payWarn"), "flower"));
            }
            case "user/wardrobe/collocation/bill":
                return bill(st, r.user());
            default:
                return Accounts.NONE;
        }
    }

    static List<JsonObject> clothesOf(Store st, JsonObject u, String typeId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : st.clothes) {
            if (u != null && mine(c, u) && (typeId.isEmpty() || s(c, "typeId").equals(typeId))) {
                l.add(c);
            }
        }
        return l;
    }

    private static void fill(Store st, JsonObject k, Req r, JsonObject u) {
        check(find(list(st.seed, "secondTypes"), "typeId", r.p("typeId")) != null, "请选择场合！");
        JsonArray ids = new JsonArray();
        for (String id : r.list("clothesList")) {
            ids.add(s(own(st.clothes, "clothesId", id, u, "服饰不存在，请重新选择"), "clothesId"));
        }
        check(ids.size() > 0, "请添加服饰！");
        k.addProperty("_typeId", r.p("typeId"));
        k.addProperty("effectImg", r.p("effectImg"));
        k.add("_clothes", ids);
    }

    /** A collocation as CollocationModel reads it; its cover is the effect photo, else its first piece. */
    static JsonObject collocation(Store st, JsonObject k) {
        JsonArray cl = new JsonArray();
        for (JsonElement id : k.getAsJsonArray("_clothes")) {
            JsonObject c = find(st.clothes, "clothesId", id.getAsString());
            if (c != null) {
                cl.add(c);
            }
        }
        String cover = s(k, "effectImg");
        return obj("collocationId", s(k, "collocationId"), "effectImg", cover, "clothesList", cl,
                "imgCover", !cover.isEmpty() || cl.size() == 0 ? cover : s(cl.get(0).getAsJsonObject(), "clothesCover"));
    }

    /** The share of each clothes type among the pieces of the stylist's collocations, in percent. */
    private static JsonArray bill(Store st, JsonObject u) {
        Map<String, Integer> byType = new LinkedHashMap<>();
        int total = 0;
        for (JsonObject k : st.collocations) {
            if (mine(k, u) && Store.i(k, "_wardrobeType") == 1) {
                for (JsonElement c : collocation(st, k).getAsJsonArray("clothesList")) {
                    String t = s(c.getAsJsonObject(), "typeName");
                    byType.put(t, byType.containsKey(t) ? byType.get(t) + 1 : 1);
                    total++;
                }
            }
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Integer> e : byType.entrySet()) {
            a.add(obj("typeName", e.getKey(), "bill", "" + Math.round(e.getValue() * 100.0 / total)));
        }
        return a;
    }

    /**
     * The stylist's side of the paid wardrobe service: seed replyAfterSeconds after the payment or the latest upload
     * she puts together one collocation per first type (in its first occasion) from the user's clothes. True when the
     * user has stylist collocations.
     */
    static boolean stylistWork(Store st, JsonObject u) {
        List<JsonObject> mine = clothesOf(st, u, "");
        long ready = Math.max(Store.l(u, "_flowerPaid"), Store.l(u, "_clothesAt")) + Store.l(st.seed, "replyAfterSeconds") * 1000;
        if (u.has("_flowerPaid") && !u.has("_stylistDone") && !mine.isEmpty() && System.currentTimeMillis() >= ready) {
            u.addProperty("_stylistDone", true);
            List<JsonObject> firsts = list(st.seed, "firstTypes");
            for (int f = 0; f < firsts.size(); f++) {
                JsonObject second = find(list(st.seed, "secondTypes"), "parentId", s(firsts.get(f), "typeId"));
                JsonArray ids = new JsonArray();
                for (int j = 0; j < Math.min(3, mine.size()); j++) {
                    ids.add(s(mine.get((f + j) % mine.size()), "clothesId"));
                }
                st.collocations.add(obj("collocationId", st.id(), "effectImg", "", "_userId", uid(u), "_wardrobeType", 1,
                        "_typeId", s(second, "typeId"), "_clothes", ids));
            }
        }
        for (JsonObject k : st.collocations) {
            if (mine(k, u) && Store.i(k, "_wardrobeType") == 1) {
                return true;
            }
        }
        return false;
    }
}
