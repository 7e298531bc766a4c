/*
 * Wraps the SDK's single private preferences file, reached through the Platform's current activity
 * on every call. Writes use apply, so they go to disk in the background while the in-memory values
 * change at once. Getters return the given default when a key is absent.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.game.sdk.Platform;

/**
 * The SDK's one preferences file, on the Platform's context.
 */
public class SharedPreferencesUtil {

    private static final String PREFS_NAME = "gm_sdk_prefs";

    private static SharedPreferences prefs() {
        // The file is looked up on each call, so the Platform must hold an activity whenever any
        // method here runs.
        return Platform.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(String key, boolean value) {
        // apply returns before the write reaches disk, but a getBoolean right after already sees
        // the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void saveString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }
}
