package com.reyun.tracking.sdk;

/*
 * STAND-IN for Reyun's install and payment tracker, which is not served by any registry reachable here.
 * Only the members the project calls; it does the local part of the work and talks to no service.
 */
import android.content.Context;

public class Tracking {

    private static String appKey;

    public static void initWithKeyAndChannelId(Context context, String key, String channelId) {
        appKey = key;
    }

    /** The payment the tracker would report. */
    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
    }

    public static void exitSdk() {
        appKey = null;
    }

    public static boolean isStarted() {
        return appKey != null;
    }
}
