/*
 * Gates logging on one static level shared by the whole SDK: a message is written only when the
 * level is at or below that message's android.util.Log priority. Setting the level to Log.ASSERT
 * or higher silences both d and e.
 */
package com.game.sdk.reconstract.utils;

import android.util.Log;

/**
 * SDK logging: messages below the set level (android.util.Log priorities) are dropped.
 */
public class ULogUtil {

    /**
     * DEBUG by default, so debug and error messages both print until setLogLevel changes it.
     */
    private static int logLevel = Log.DEBUG;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void d(String tag, String msg) {
        if (logLevel <= Log.DEBUG) {
            // String.valueOf turns a null message into "null" instead of passing null to Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
