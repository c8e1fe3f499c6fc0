/*
 * A started service that downloads one APK per start request and hands it to the package
 * installer. onStartCommand picks the target file and queues an OkHttp call. On a background
 * thread, the callback streams the body to disk, opens the installer through install and stops the
 * service for that startId. Every path ends in stopSelf(startId), so the service stops once its
 * newest request finishes.
 */
package com.up.wardrobe.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.up.common.utils.AppUtil;
import com.up.common.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new APK (extra "apk_url"; "apk_version" names it in the log) into the app's external
 * download dir, then opens the installer and stops.
 */
public class DownAPKService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service works only through start requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Guards against a null intent; a missing or empty URL ends the request at once.
        String url = intent == null ? null : intent.getStringExtra("apk_url");
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String version = intent.getStringExtra("apk_version");
        // The file name is the URL's last path segment, so a URL ending in /app-2.apk saves as
        // app-2.apk. A URL with no path falls back to update.apk.
        String name = Uri.parse(url).getLastPathSegment();
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when external storage is unavailable, so the cache dir
        // is used instead. An existing file of the same name is overwritten.
        final File file = new File(dir != null ? dir : getCacheDir(), TextUtils.isEmpty(name) ? "update.apk" : name);
        L.i("DownAPKService", "download " + version + " from " + url);
        // A new client is made for each download, and enqueue runs the request off the main thread
        // and returns at once.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.e("DownAPKService", "download failed: " + e.getMessage());
                // A network failure still stops the service, so it does not linger.
                stopSelf(startId);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx answer becomes an IOException, so it shares the catch below.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        // Copies in 8 KB chunks, and read returns -1 at the end of the stream.
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        // Closing here flushes the file before install reads it, and also runs
                        // when the copy throws.
                        out.close();
                    }
                    // Runs only after a full copy; a failure above skips it.
                    install(file);
                } catch (IOException e) {
                    L.e("DownAPKService", "download failed: " + e.getMessage());
                } finally {
                    // Releases the response body and its connection on every path.
                    response.close();
                }
                // Reached after success and after an IOException alike.
                stopSelf(startId);
            }
        });
        // The service is not restarted if killed, so an interrupted download is dropped.
        return START_NOT_STICKY;
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed to start an activity from a service context. The read grant lets the
        // installer open the file behind the Uri from AppUtil.fileUri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(AppUtil.fileUri(this, file), "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
