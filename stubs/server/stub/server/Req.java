// Stand-in for the app's backend (which can't be had here): one request's fields, and the failure answer.
package stub.server;

import com.google.gson.*;

import java.util.*;

class Req {
    final Map<String, List<String>> params = new HashMap<>();
    final Store st;
    byte[] file;
    String fileName;
    String msg = "获取成功";

    Req(Store st) {
        this.st = st;
    }

    void add(String k, String v) {
        if (!params.containsKey(k)) {
            params.put(k, new ArrayList<String>());
        }
        params.get(k).add(v);
    }

    /** The field as sent, trimmed; "" when absent (a null sent as "null" counts as absent). */
    String p(String k) {
        List<String> v = params.get(k);
        String s = v == null || v.get(0) == null ? "" : v.get(0).trim();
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

    /** A list field: repeated keys (or key[]), a JSON array, or a List's toString "[a, b]" as J.http() sends it. */
    List<String> list(String k) {
        List<String> raw = new ArrayList<>(), out = new ArrayList<>();
        for (String key : new String[]{k, k + "[]"}) {
            if (params.containsKey(key)) {
                raw.addAll(params.get(key));
            }
        }
        if (raw.size() == 1 && raw.get(0).trim().startsWith("[")) {
            String s = raw.remove(0).trim();
            try {
                raw.addAll(Arrays.asList(new Gson().fromJson(s, String[].class)));
            } catch (RuntimeException e) {
                raw.addAll(Arrays.asList(s.substring(1, s.length() - (s.endsWith("]") ? 1 : 0)).split(",")));
            }
        }
        for (String s : raw) {
            if (s != null && !s.trim().isEmpty() && !s.trim().equals("null")) {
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
