package com.ss.android.common.lib;

/*
 * STAND-IN for Toutiao's custom event log, which is not served by any registry reachable here.
 * Only the members the project calls; it does the local part of the work and talks to no service.
 */
import org.json.JSONObject;

public class AppLogNewUtils {

    public static void onEventV3(String event, JSONObject params) {
    }
}
