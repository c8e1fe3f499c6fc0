package com.up.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 描述  应用信息: version code and name from the PackageManager (0 and "" when they cannot be read), and
 * the uri under which another app reaches one of this app's files.
 */
public class AppUtil {

    public static int getVersionCode(Context ctx) {
        PackageInfo info = packageInfo(ctx);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context ctx) {
        PackageInfo info = packageInfo(ctx);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** From Android 7 a file uri may not leave the app: the manifest's FileProvider serves the file. */
    public static Uri fileUri(Context ctx, File file) {
        return Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
    }

    private static PackageInfo packageInfo(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
