// Stand-in for the app's backend (which can't be had here): banners, fashion news, courses and the Say posts.
package stub.server;

import com.google.gson.*;

import java.util.*;

import static stub.server.Req.check;
import static stub.server.Store.*;

/**
 * Serves the content requests by path: banners, fashion news, courses and user posts, with their
 * likes, comments and ratings, all held in the shared Store. Lists are filtered here and then cut
 * into pages by Store.page. Likes, comments, ratings and posts are written straight into the
 * stored objects. Replies are built on deep copies, with counts and per-user flags such as
 * isClick, isBuy and isJoin worked out from those stored lists on every read. Each failed check
 * ends the request with its message, and any path not listed here returns Accounts.NONE.
 */
class Content {
    static Object handle(String path, Req r) {
        Store st = r.st;
        switch (path) {
            case "home/banner/list":
                return st.seed.getAsJsonArray("banners");
            case "home/info/type/list":
                return st.seed.getAsJsonArray("fashionTypes");
            case "home/info/list": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject f : list(st.seed, "fashion")) {
                    if (r.p("typeId").isEmpty() || s(f, "typeId").equals(r.p("typeId"))) {
                        l.add(fashion(f, r));
                        l.get(l.size() - 1).remove("commentList");
                    }
                }
                return Store.page(l, r);
            }
            case "home/info/detail": {
                JsonObject f = info(r);
                f.addProperty("viewNum", i(f, "viewNum") + 1);
                return fashion(f, r);
            }
            case "home/info/click":
            case "home/info/click/cancel":
            case "dynamic/click":
            case "dynamic/click/cancel":
                return like(path.startsWith("home") ? info(r) : post(r), r, path.endsWith("cancel"));
            case "home/info/comment/add":
                info(r).getAsJsonArray("comments").add(obj("content", r.need("content", "请输入内容！"), "publishTime", Store.now(), "_userId", uid(r.user())));
                return r.ok("评论成功", null);
            case "home/info/comment/list":
                return Store.page(asList(fashion(info(r), r).getAsJsonArray("commentList")), r);
            case "course/video/list":
            case "course/down/list":
            case "user/course/video/list":
            case "user/course/down/list": {
                boolean down = path.contains("down"), mine = path.startsWith("user/");
                JsonObject u = mine ? r.user() : st.user(r.p("userId"));
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : list(st.seed.getAsJsonObject("courses"), down ? "down" : "video")) {
                    JsonObject o = course(c, u, down);
                    if (mine ? i(o, down ? "isJoin" : "isBuy") == 1 : !down || Store.sameCity(s(c, "areaId"), r.p("areaId"))) {
                        l.add(o);
                    }
                }
                return Store.page(l, r);
            }
            case "course/video/info":
            case "course/down/info": {
                JsonObject c = course(st, r.p("courseId"), path.contains("down")), u = st.user(r.p("userId"));
                if (u != null && has(u.getAsJsonArray("_videos"), s(c, "courseId"))) {
                    c.addProperty("playNum", i(c, "playNum") + 1);
                }
                return course(c, u, c.has("limitNum"));
            }
            case "user/down/course/canJoin": {
                JsonObject c = course(course(st, r.p("courseId"), true), null, true);
                check(i(c, "courseStatus") == 1, "报名已结束！");
                check(i(c, "joinNum") < i(c, "limitNum"), "报名人数已满！");
                return r.ok("可以报名", null);
            }
            case "user/course/evaluate": {
                JsonObject u = r.user(), c = course(st, r.p("courseId"), false), o = course(c, u, c.has("limitNum"));
                check(i(o, "isBuy") == 1 || i(o, "isJoin") == 1, "请先购买课程");
                check(i(o, "isEvaluate") == 0, "您已评价过该课程");
                c.getAsJsonObject("_evaluations").addProperty(uid(u), r.need("content", "请输入评价内容！"));
                return r.ok("评价成功", null);
            }
            case "user/course/evaluate/get": {
                String text = s(course(st, r.p("courseId"), false).getAsJsonObject("_evaluations"), uid(r.user()));
                check(!text.isEmpty(), "暂无评价");
                return text;
            }
            case "dynamic/info/list":
            case "dynamic/user/info/list": {
                boolean mine = path.startsWith("dynamic/user");
                JsonObject u = mine ? r.user() : st.user(r.p("userId"));
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject p : st.posts) {
                    if (!mine || Store.mine(p, u)) {
                        l.add(post(st, p, u));
                    }
                }
                return Store.page(l, r);
            }
            case "dynamic/info":
                return post(st, post(r), st.user(r.p("userId")));
            case "dynamic/delete":
                st.posts.remove(Store.own(st.posts, "dynamicId", r.p("dynamicId"), r.user(), "只能删除自己的美丽说"));
                return r.ok("删除成功", null);
            case "dynamic/add": {
                List<String> imgs = r.list("imgList");
                check(!r.p("content").isEmpty() || !imgs.isEmpty(), "请输入内容");
                check(imgs.size() <= 9, "最多只能发布9张图片");
                st.posts.add(0, obj("dynamicId", st.id(), "content", r.p("content"), "publishTime", Store.now(), "imgList", imgs,
                        "_userId", uid(r.user()), "_likes", new JsonArray()));
                return r.ok("发布成功", null);
            }
            case "dynamic/comment/list": {
                String id = s(post(r), "dynamicId");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : st.postComments) {
                    JsonObject w = st.user(s(c, "_userId"));
                    if (s(c, "_dynamicId").equals(id)) {
                        l.add(obj("commentUserHeadImg", s(w, "headImg"), "realName", s(w, "realName"), "phone", s(w, "phone"),
                                "content", s(c, "content"), "commentTime", s(c, "commentTime")));
                    }
                }
                return Store.page(l, r);
            }
            case "dynamic/comment/add":
                st.postComments.add(0, obj("content", r.need("content", "请输入内容"), "commentTime", Store.now(),
                        "_dynamicId", s(post(r), "dynamicId"), "_userId", uid(r.user())));
                return r.ok("评论成功", null);
            default:
                return Accounts.NONE;
        }
    }

    private static List<JsonElement> asList(JsonArray a) {
        List<JsonElement> l = new ArrayList<>();
        for (JsonElement e : a) {
            l.add(e);
        }
        return l;
    }

    private static Object like(JsonObject o, Req r, boolean cancel) {
        String me = uid(r.user());
        check(cancel == has(o.getAsJsonArray("_likes"), me), cancel ? "您还没有点赞" : "您已经点过赞了");
        if (cancel) {
            Store.remove(o.getAsJsonArray("_likes"), me);
        } else {
            o.getAsJsonArray("_likes").add(me);
        }
        return r.ok(cancel ? "已取消点赞" : "点赞成功", null);
    }

    private static JsonObject info(Req r) {
        JsonObject f = find(list(r.st.seed, "fashion"), "infoId", r.p("infoId"));
        check(f != null, "该资讯不存在");
        return f;
    }

    /** A news item as FashionModel reads it: counts, whether this user liked it, its comments newest first. */
    private static JsonObject fashion(JsonObject f, Req r) {
        JsonObject o = f.deepCopy(), u = r.st.user(r.p("userId"));
        JsonArray likes = f.getAsJsonArray("_likes"), cl = new JsonArray();
        List<JsonObject> comments = list(f, "comments");
        for (int k = comments.size() - 1; k >= 0; k--) {
            JsonObject c = comments.get(k), w = r.st.user(s(c, "_userId"));
            cl.add(w == null ? c : obj("headImg", s(w, "headImg"), "realName", s(w, "realName"), "phone", s(w, "phone"),
                    "content", s(c, "content"), "publishTime", s(c, "publishTime")));
        }
        o.remove("comments");
        o.addProperty("clickNum", i(f, "clickNum") + likes.size());
        o.addProperty("isClick", u != null && has(likes, uid(u)) ? 1 : 0);
        o.addProperty("commentNum", cl.size());
        o.add("commentList", cl);
        return o;
    }

    /** The stored course (a video one, else an offline one unless down is asked) with its sign-ups and ratings. */
    static JsonObject course(Store st, String id, boolean down) {
        JsonObject courses = st.seed.getAsJsonObject("courses");
        JsonObject c = find(list(courses, down ? "down" : "video"), "courseId", id);
        c = c == null && !down ? find(list(courses, "down"), "courseId", id) : c;
        check(c != null, "该课程不存在");
        return c;
    }

    /** A course as CourseModel reads it for this user: video urls once bought; sign-up open until joinEndTime. */
    static JsonObject course(JsonObject c, JsonObject u, boolean down) {
        String uid = u == null ? "-" : uid(u);
        JsonObject o = c.deepCopy();
        o.addProperty("isEvaluate", c.getAsJsonObject("_evaluations").has(uid) ? 1 : 0);
        if (down) {
            JsonArray joined = c.getAsJsonArray("_joined");
            o.addProperty("joinNum", i(c, "joinNum") + joined.size());
            o.addProperty("isJoin", has(joined, uid) ? 1 : 0);
            o.addProperty("courseStatus", System.currentTimeMillis() < Store.parseTime(s(c, "joinEndTime")) ? 1 : 2);
            o.add("courseList", new JsonArray());
            return o;
        }
        boolean bought = u != null && has(u.getAsJsonArray("_videos"), s(c, "courseId"));
        o.addProperty("isBuy", bought ? 1 : 0);
        for (JsonElement v : o.getAsJsonArray("courseList")) {
            v.getAsJsonObject().addProperty("videoUrl", bought ? s(v.getAsJsonObject(), "videoUrl") : "");
        }
        return o;
    }

    /** A post as SayModel reads it, with its writer's current name and face. */
    private static JsonObject post(Store st, JsonObject p, JsonObject viewer) {
        JsonObject w = st.user(s(p, "_userId")), o = p.deepCopy();
        int n = 0;
        for (JsonObject c : st.postComments) {
            n += s(c, "_dynamicId").equals(s(p, "dynamicId")) ? 1 : 0;
        }
        JsonArray likes = p.getAsJsonArray("_likes");
        o.addProperty("headImg", s(w, "headImg"));
        o.addProperty("realName", s(w, "realName"));
        o.addProperty("phone", s(w, "phone"));
        o.addProperty("commentNum", n);
        o.addProperty("clickNum", likes.size());
        o.addProperty("isClick", viewer != null && has(likes, uid(viewer)) ? 1 : 0);
        return o;
    }

    private static JsonObject post(Req r) {
        JsonObject p = find(r.st.posts, "dynamicId", r.p("dynamicId"));
        check(p != null, "该美丽说已被删除");
        return p;
    }
}
