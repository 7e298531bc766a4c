/*
 * Sends in-process broadcasts through LocalBroadcastManager, which is tied to the Platform's
 * current activity, so only receivers registered in this app get them.
 */
package com.game.sdk.reconstract.utils;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.game.sdk.Platform;

/**
 * In-app broadcasts between the SDK's screens.
 */
public class LocalBroadcasts {

    public static void sendLocalBroadcast(String action) {
        sendLocalBroadcast(new Intent(action));
    }

    public static void sendLocalBroadcast(Intent intent) {
        // Needs the Platform to hold an activity when called.
        LocalBroadcastManager.getInstance(Platform.getInstance().getContext()).sendBroadcast(intent);
    }
}
