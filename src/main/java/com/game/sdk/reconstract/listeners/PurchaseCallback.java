/*
 * The game's purchase result: the order id with its purchase, or a message.
 */
package com.game.sdk.reconstract.listeners;

import com.game.sdk.reconstract.model.Purchase;

public interface PurchaseCallback {
    void onSuccess(String orderId, Purchase purchase);

    void onFail(String msg);

    void onCancel(String msg);
}
