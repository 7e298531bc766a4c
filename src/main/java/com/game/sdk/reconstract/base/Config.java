/*
 * Static settings that the rest of the SDK reads. The game id and the debug flag are set in code.
 * The server address, SMS number and promote value come from the app's manifest meta-data, and
 * resource ids are looked up by name in the app's own package.
 */
package com.game.sdk.reconstract.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.game.sdk.Platform;

/**
 * Static SDK settings: the game id, the debug flag, the manifest meta-data and resource lookups by name.
 */
public class Config {

    /**
     * Empty until setGameId runs, so requests sent earlier carry an empty game_id.
     */
    private static String gameId = "";
    private static boolean isDebug = false;

    public static void setGameId(String id) {
        gameId = id;
    }

    public static String getGameId() {
        return gameId;
    }

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * The SDK server's address: manifest meta-data GM_SDK_API_URL, which a system property of the same name overrides.
     */
    public static String getApiUrl() {
        // A system property with the same name, if set, overrides the manifest value.
        return System.getProperty("GM_SDK_API_URL", getMetaData(Platform.getInstance().getContext(), "GM_SDK_API_URL"));
    }

    public static String getSmsPhoneNumber() {
        return getMetaData(Platform.getInstance().getContext(), "GM_SMS_NUMBER");
    }

    public static String getPromote() {
        String promote = getMetaData(Platform.getInstance().getContext(), "GM_PROMOTE");
        // An empty or missing meta-data value becomes "0".
        return promote.isEmpty() ? "0" : promote;
    }

    public static String getPaybill() {
        // Ends with "sid=" so the caller can append the session value directly.
        return getApiUrl() + "?action=page.paybill&sid=";
    }

    /**
     * A value of the application's meta-data as text, "" when absent.
     */
    public static String getMetaData(Context context, String key) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Every value type is turned into text, so a numeric meta-data value of 123 comes back
            // as "123".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getLayoutByName(String name) {
        return getResourceId(name, "layout");
    }

    public static int getIdByName(String name) {
        return getResourceId(name, "id");
    }

    public static int getAnimByName(String name) {
        return getResourceId(name, "anim");
    }

    public static int getDrawableByName(String name) {
        return getResourceId(name, "drawable");
    }

    public static int getResourceId(String name, String type) {
        Context context = Platform.getInstance().getContext();
        // getIdentifier returns 0 when no resource with that name and type exists in the app's
        // package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
