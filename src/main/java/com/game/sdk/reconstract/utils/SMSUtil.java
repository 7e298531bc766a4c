package com.game.sdk.reconstract.utils;

/* MINIMAL: compiles only; the issue that names it makes it whole. */
import android.content.Context;

public class SMSUtil {
    public SMSUtil(Context context, SMSSendResultListener listener) {}
    public void sendSMS(String number, String text) {}

    public interface SMSSendResultListener {
        void onSendSuccess();
        void onSendFailed();
    }
}
