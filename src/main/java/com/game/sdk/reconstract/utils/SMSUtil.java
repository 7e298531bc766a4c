/*
 * Sends one SMS and reports the outcome once through a listener. sendSMS registers a one-shot
 * receiver for a package-private "sent" action, then hands the system a PendingIntent for that
 * action. The radio's result code decides which listener method runs.
 */
package com.game.sdk.reconstract.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;

/**
 * Sends one SMS and tells the listener whether the radio sent it.
 */
public class SMSUtil {

    private static final String TAG = SMSUtil.class.getName();
    private static final String ACTION_SMS_SENT = "com.game.sdk.SMS_SENT";
    private final Context context;
    private final SMSSendResultListener listener;

    public SMSUtil(Context context, SMSSendResultListener listener) {
        // Holding the application context keeps the receiver registered even if the calling
        // activity goes away.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void sendSMS(String number, String text) {
        ULogUtil.d(TAG, "[sendSMS] to " + number);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Unregistering first makes each receiver fire at most once per send.
                context.unregisterReceiver(this);
                // SmsManager sets the result code of the sent broadcast: RESULT_OK on success and
                // an error code otherwise.
                if (getResultCode() == Activity.RESULT_OK) {
                    listener.onSendSuccess();
                } else {
                    listener.onSendFailed();
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_SMS_SENT);
        // From Android 13 a receiver registered at runtime can be marked not exported; older
        // versions lack that overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        // Limiting the intent to this package keeps the sent broadcast inside the app.
        Intent sent = new Intent(ACTION_SMS_SENT).setPackage(context.getPackageName());
        // No delivery intent is given, so only the sent result, never delivery, reaches the
        // listener.
        SmsManager.getDefault().sendTextMessage(number, null, text,
                PendingIntent.getBroadcast(context, 0, sent, PendingIntent.FLAG_IMMUTABLE), null);
    }

    /**
     * Exactly one of the two methods runs for each broadcast result the receiver gets.
     */
    public interface SMSSendResultListener {
        void onSendSuccess();

        void onSendFailed();
    }
}
