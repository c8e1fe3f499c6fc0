// Stand-in for the app's backend (which can't be had here): a small working HTTP server on 127.0.0.1.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Answers the app's form posts under base + "wardrobe-app/" with {"code":200,"msg":..,"data":..} (another code and a
 * Chinese msg on failure), and serves stored files under base + "upload/". State lives in memory (Store), starting
 * from seed.json. One server per JVM: start again returns the running one.
 */
public class WardrobeServer {
    private static HttpServer server;
    private static String base;
    private static Store store;

    public static synchronized String start(int port) {
        if (server != null) {
            return base;
        }
        try {
            final HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            base = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
            store = new Store(base);
            s.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) {
                    serve(ex);
                }
            });
            // Started from a daemon thread, its dispatcher thread (which also runs the handlers) is a daemon too, so it
            // never holds a test JVM open.
            Thread t = new Thread() {
                @Override
                public void run() {
                    s.start();
                }
            };
            t.setDaemon(true);
            t.start();
            t.join();
            server = s;
            return base;
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the backend stand-in on port " + port, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("backend stand-in at " + start(Integer.getInteger("wardrobe.port", 48000)));
        Object forever = new Object();
        synchronized (forever) {
            forever.wait();
        }
    }

    /** The last verification code sent to the phone (in place of an SMS), or null. */
    public static String lastCode(String phone) {
        if (store == null) {
            return null;
        }
        synchronized (store) {
            return store.lastCode(phone);
        }
    }

    private static void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            if (path.startsWith("/upload/")) {
                byte[] b;
                synchronized (store) {
                    b = store.files.get(path.substring(8));
                }
                String ext = path.replaceAll(".*\\.", "").toLowerCase();
                ex.getResponseHeaders().set("Content-Type", ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg"
                        : ext.equals("mp4") ? "video/mp4" : ext.equals("apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
                send(ex, b == null ? 404 : 200, b == null ? new byte[0] : b);
                return;
            }
            if (path.startsWith("/sns/")) {
                // WeChat's sign-in API, which -Dwardrobe.weixin points the app at (see Accounts.weixin).
                Req r = read(ex);
                JsonObject w = Accounts.weixin(path.substring(5), r);
                System.out.println("GET " + path + " " + r.params.keySet() + " -> " + w);
                send(ex, 200, Store.GSON.toJson(w).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject a = new JsonObject();
            a.addProperty("code", 404);
            a.addProperty("msg", "接口不存在：" + path);
            a.add("data", null);
            if (path.startsWith("/wardrobe-app/")) {
                String api = path.substring(14).replaceAll("^/|/$", "");
                Req r = read(ex);
                synchronized (store) {
                    a = answer(api, r, a);
                }
                System.out.println("POST " + api + " " + r.params.keySet() + " -> " + a.get("code") + " " + a.get("msg"));
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            send(ex, a.get("code").getAsInt() == 404 ? 404 : 200, Store.GSON.toJson(a).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "{\"code\":500,\"msg\":\"服务器内部错误\",\"data\":null}".getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    /** Asks each area's handler in turn; a Req.Fail becomes a failed answer. */
    private static JsonObject answer(String api, Req r, JsonObject notFound) {
        JsonObject a = new JsonObject();
        try {
            Object data = api.equals("other/upImg") ? upload(r) : Accounts.handle(api, r);
            data = data == Accounts.NONE ? Wardrobe.handle(api, r) : data;
            data = data == Accounts.NONE ? Content.handle(api, r) : data;
            data = data == Accounts.NONE ? Orders.handle(api, r) : data;
            if (data == Accounts.NONE) {
                return notFound;
            }
            a.addProperty("code", 200);
            a.addProperty("msg", r.msg);
            a.add("data", Store.out(data instanceof JsonElement ? (JsonElement) data : Store.GSON.toJsonTree(data)));
        } catch (Req.Fail f) {
            a.addProperty("code", f.code);
            a.addProperty("msg", f.getMessage());
            a.add("data", null);
        }
        return a;
    }

    /** other/upImg: keeps the file of field "file" and answers its full URL as imgPath. */
    private static Object upload(Req r) {
        Req.check(r.file != null && r.file.length > 0, "请选择图片");
        String n = r.fileName == null ? "" : r.fileName.toLowerCase();
        String name = "img-" + r.st.id() + (n.matches(".*\\.[a-z0-9]{1,5}") ? n.substring(n.lastIndexOf('.')) : ".jpg");
        r.st.files.put(name, r.file);
        return r.ok("上传成功", Store.obj("imgPath", r.st.base + "upload/" + name));
    }

    private static Req read(HttpExchange ex) throws Exception {
        Req r = new Req(store);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bo.write(buf, 0, n);
        }
        form(r, ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            multipart(r, bo.toByteArray(), type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else {
            form(r, new String(bo.toByteArray(), StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void form(Req r, String body) throws Exception {
        if (body == null || body.isEmpty()) {
            return;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                r.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** multipart/form-data as J.http().postFile sends it: the part with a filename is the upload. */
    private static void multipart(Req r, byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String data = part.substring(head + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            if (headers.contains("filename=")) {
                r.file = data.getBytes(StandardCharsets.ISO_8859_1);
                r.fileName = new String(headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
        }
    }

    private static void send(HttpExchange ex, int status, byte[] b) throws Exception {
        ex.sendResponseHeaders(status, b.length);
        OutputStream o = ex.getResponseBody();
        o.write(b);
        o.close();
    }
}
