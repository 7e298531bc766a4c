package com.qiyukf.unicorn.api;

/*
 * STAND-IN for QiYu's customer service (a sign-in and chat service), which is not served by any registry reachable here.
 * Only the members the project calls; it does the local part of the work and talks to no service.
 */
import android.content.Context;

public class Unicorn {

    private static String lastTitle;
    private static ConsultSource lastSource;

    public static boolean isServiceAvailable() {
        return true;
    }

    /** Records the consult the customer service screen would open with. */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        lastTitle = title;
        lastSource = source;
    }

    public static String getLastTitle() {
        return lastTitle;
    }

    public static ConsultSource getLastSource() {
        return lastSource;
    }
}
