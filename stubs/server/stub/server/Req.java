// Stand-in for the app's backend (which can't be had here): one request's fields, and the failure answer.
package stub.server;

import com.google.gson.*;

import java.util.*;

class Req {
    final Map<String, String> params = new HashMap<>();
    final Store st;
    byte[] file;
    String fileName;
    String msg = "获取成功";

    Req(Store st) {
        this.st = st;
    }

    /** The field as sent, trimmed; "" when absent (a null sent as "null" counts as absent). */
    String p(String k) {
        String s = params.containsKey(k) ? params.get(k).trim() : "";
        return s.equals("null") ? "" : s;
    }

    String need(String k, String failMsg) {
        check(!p(k).isEmpty(), failMsg);
        return p(k);
    }

    int num(String k, int def) {
        try {
            return Integer.parseInt(p(k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A list field as J.http() sends a List: its toString, "[a, b]". */
    List<String> list(String k) {
        List<String> out = new ArrayList<>();
        for (String s : p(k).replaceAll("^\\[|]$", "").split(",")) {
            if (!s.trim().isEmpty() && !s.trim().equals("null")) {
                out.add(s.trim());
            }
        }
        return out;
    }

    int page() {
        return Math.max(1, num("pageNum", 1));
    }

    int size() {
        int n = num("pageSize", 20);
        return n <= 0 ? 20 : Math.min(n, 200);
    }

    /** The signed-in user the app names by userId; fails when there is none. */
    JsonObject user() {
        JsonObject u = st.user(p("userId"));
        if (u == null) {
            throw new Fail(401, "请先登录");
        }
        return u;
    }

    /** Sets the answer's msg and gives back its data. */
    Object ok(String message, Object data) {
        msg = message;
        return data;
    }

    static void check(boolean ok, String failMsg) {
        if (!ok) {
            throw new Fail(400, failMsg);
        }
    }

    /** A failed answer: its code (not 200) and the Chinese message the app shows. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
