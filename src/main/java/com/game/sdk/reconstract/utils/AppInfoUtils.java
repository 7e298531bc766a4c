/*
 * Answers questions about installed packages and the foreground activity, copies a bundled asset
 * to disk and opens the system installer for an APK file. Each method stands alone and keeps no
 * state, so they can be called in any order. Where a package or archive can't be read, the methods
 * return false, 0 or "" instead of throwing. The exception is copy, which logs an I/O failure and
 * then returns false.
 */
package com.game.sdk.reconstract.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.game.sdk.Platform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * What the SDK asks of the installed apps and of its own activities.
 */
public class AppInfoUtils {

    private static final String TAG = AppInfoUtils.class.getName();

    /**
     * The package names of the apps installed on the device.
     */
    public List<String> scanLocalInstallAppList(PackageManager packageManager) {
        List<String> packages = new ArrayList<>();
        // Flag 0 asks for no extra package detail, so only packageName is read from each entry.
        for (PackageInfo info : packageManager.getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        ULogUtil.d(TAG, "installed apps: " + packages.size());
        return packages;
    }

    /**
     * The class name of the app's top activity; where the system lists no task, the SDK's current activity.
     */
    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent, so index 0 is the only entry ever read.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        // The list can be null or empty, and its first task can lack a top activity; each of these
        // cases falls through to the SDK's own activity.
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
            return tasks.get(0).topActivity.getClassName();
        }
        // Yields "" when the Platform holds no activity, so callers never get null.
        return Platform.getInstance().getContext() == null ? "" : Platform.getInstance().getContext().getClass().getName();
    }

    public static void showLoginTypes(View quickLogin, View otherWaysLogin) {
        quickLogin.setVisibility(View.VISIBLE);
        otherWaysLogin.setVisibility(View.VISIBLE);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only the exception tells a missing package apart; the returned info itself is not
            // used.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getAppVersion(Context context, String packageName) {
        try {
            // Returns 0 for a package that isn't installed, so a 0 from here can't be told apart
            // from a real version code of 0.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getApkVersion(Context context, String apkPath) {
        // Parses the APK file without installing it; a missing or unreadable file gives null, and
        // that becomes 0.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Copies an asset to dir/fileName; true when it was written.
     */
    public static boolean copy(Context context, String assetName, String dir, String fileName) {
        File folder = new File(dir);
        // An existing folder is used as it is; false is returned only when the folder is missing
        // and can't be made.
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        try {
            InputStream in = context.getAssets().open(assetName);
            OutputStream out = new FileOutputStream(new File(folder, fileName));
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the asset, which ends the loop; only the n bytes read
            // are written.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return true;
        } catch (IOException e) {
            ULogUtil.e(TAG, "copy " + assetName + " failed", e);
            return false;
        }
    }

    public static void installApp(String apkPath, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type for Android packages makes the system's package installer handle the file
        // URI.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // Needed because the context may be an application context rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
