/*
 * Subclasses override only the answers they need. HttpProxy delivers either onSuccess or onFail
 * for each request.
 */
package com.game.sdk.reconstract.listeners;

/**
 * Answer of one SDK server request, delivered on the main thread; every step does nothing unless overridden.
 */
public class HttpRequestCallback {

    public void onSuccess(Object data) {
    }

    public void onFail(String msg) {
    }

    public void onError(String msg) {
    }
}
