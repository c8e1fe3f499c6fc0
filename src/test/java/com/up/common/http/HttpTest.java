/*
 * Exercises the app's J.http() client against the local test server. One test checks that a post's
 * data is parsed into the callback's generic type. Another checks that a failing login's server
 * message reaches error() and the toast. A third checks that an uploaded file's returned image
 * path serves the same bytes back. Each callback stores its outcome in the one-slot got array, and
 * waitFor runs the main looper until that slot is filled, because the answers are delivered there.
 */
package com.up.common.http;

import com.up.common.J;
import com.up.wardrobe.AppTestBase;
import com.up.wardrobe.model.ImageModel;
import com.up.wardrobe.ui.MyApplication;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HttpTest extends AppTestBase {

    /**
     * JUnit creates a new instance for each test, so a value stored by one test never carries into
     * the next.
     */
    private final Object[] got = new Object[1];

    private Callable<Boolean> gotAnswer() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any non-null value ends the wait, whether success or error, so each test checks
                // the kind of value afterwards.
                return got[0] != null;
            }
        };
    }

    @Test
    public void postParsesTheDataIntoTheCallbacksType() {
        J.http().post("other/csphone/get", null, new HashMap<String, Object>(), new HttpCallback<Respond<String>>(null) {
            @Override
            public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                got[0] = res;
            }
        });
        waitFor(gotAnswer());
        Respond<?> res = (Respond<?>) got[0];
        assertEquals(200, res.getCode());
        // The data is only checked to consist of digits and dashes; its exact value is up to the
        // server.
        assertTrue(((String) res.getData()).matches("[0-9-]+"));
    }

    @Test
    public void aFailureCodeReachesErrorWithTheServersMessage() {
        Map<String, Object> p = new HashMap<>();
        p.put("phone", "13900000000");
        p.put("password", "wrong");
        J.http().post("user/login", null, p, new HttpCallback<Respond<String>>(null) {
            @Override
            public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                got[0] = "success";
            }

            @Override
            public void error(Call call, Response response, Exception e, boolean isCache) {
                // super.error runs first so the base callback shows its toast, which the last
                // assertion compares with the exception's message.
                super.error(call, response, e, isCache);
                got[0] = e;
            }
        });
        waitFor(gotAnswer());
        assertTrue(got[0] instanceof Exception);
        String msg = ((Exception) got[0]).getMessage();
        // The message must be non-empty and must not start with "HTTP", so it is the server's own
        // text.
        assertTrue(msg, msg.length() > 0 && !msg.startsWith("HTTP"));
        assertEquals(msg, toast());
    }

    @Test
    public void postFileUploadsTheFileAndTheServerServesItBack() throws Exception {
        File f = new File(MyApplication.getInstance().getCacheDir(), "up.jpg");
        // Eight arbitrary bytes are enough, because the test only compares what comes back, not an
        // image format.
        byte[] bytes = {1, 2, 3, 4, 5, 6, 7, 8};
        FileOutputStream out = new FileOutputStream(f);
        out.write(bytes);
        out.close();
        J.http().postFile("other/upImg", null, f.getAbsolutePath(), new HttpCallback<Respond<ImageModel>>(null) {
            @Override
            public void success(Respond<ImageModel> res, Call call, Response response, boolean isCache) {
                got[0] = res.getData().getImgPath();
            }
        });
        waitFor(gotAnswer());
        byte[] back = new byte[8];
        java.io.InputStream in = new URL((String) got[0]).openStream();
        // A single read into the 8-byte buffer must return all 8 bytes; Arrays.equals then
        // compares them in order.
        assertEquals(8, in.read(back));
        in.close();
        assertTrue(Arrays.equals(bytes, back));
    }
}
