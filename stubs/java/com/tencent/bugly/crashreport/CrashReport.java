package com.tencent.bugly.crashreport;

/*
 * STAND-IN for Tencent Bugly's crash reporter, which is not served by any registry reachable here.
 * Only the members the project calls; it does the local part of the work and talks to no service.
 */
import android.content.Context;

public class CrashReport {

    private static boolean developmentDevice;
    private static String appId;

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    /** Crash reports would go to the Bugly service for this app id; here uncaught errors stay with the host. */
    public static void initCrashReport(Context context, String crashAppId, boolean isDebug) {
        appId = crashAppId;
    }

    public static String getAppId() {
        return appId;
    }

    public static boolean isDevelopmentDevice() {
        return developmentDevice;
    }
}
