package com.ss.android.common.lib;

/*
 * STAND-IN for Toutiao's event helpers, which is not served by any registry reachable here.
 * Only the members the project calls; it does the local part of the work and talks to no service.
 */
public class EventUtils {

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
    }

    public static void setRegister(String method, boolean isSuccess) {
    }
}
