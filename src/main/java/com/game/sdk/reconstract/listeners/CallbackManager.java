/*
 * A single static slot for each of the game's three callbacks. Each setter replaces the previous
 * callback, and each getter returns null until a setter has run, so every reader must check for
 * null before calling.
 */
package com.game.sdk.reconstract.listeners;

/**
 * Holds the game's callbacks.
 */
public class CallbackManager {

    private static LoginCallback loginCallback;
    private static LogoutCallback logoutCallback;
    private static PurchaseCallback purchaseCallback;

    public static LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    public static LogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public static void setLogoutCallback(LogoutCallback callback) {
        logoutCallback = callback;
    }

    public static PurchaseCallback getPurchaseCallback() {
        return purchaseCallback;
    }

    public static void setPurchaseCallback(PurchaseCallback callback) {
        purchaseCallback = callback;
    }
}
