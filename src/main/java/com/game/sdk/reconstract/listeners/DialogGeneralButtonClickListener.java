/*
 * The two answers of a dialog with a confirm and a cancel button.
 */
package com.game.sdk.reconstract.listeners;

public interface DialogGeneralButtonClickListener {
    void onConfirm();

    void onCancel();
}
