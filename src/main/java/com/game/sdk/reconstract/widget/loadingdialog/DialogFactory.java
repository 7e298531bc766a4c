/*
 * Keeps one non-cancelable loading dialog per factory, built on first use and reused after that;
 * show updates its text and shows it, and dismiss and isShowing tolerate a dialog that was never
 * built.
 */
package com.game.sdk.reconstract.widget.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;

/**
 * The SDK's loading dialog: a message that can't be dismissed by the user.
 */
public class DialogFactory {

    private final Context context;
    /**
     * Stays null until the first showLoadingDialog, which is why the other methods check for null.
     */
    private Dialog loadingDialog;

    public DialogFactory(Context context) {
        this.context = context;
    }

    public void showLoadingDialog(String msg) {
        // The layout is inflated only once; later calls only change the text.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(context);
            loadingDialog.setContentView(Config.getLayoutByName("dialog_loading_gm"));
            loadingDialog.setCancelable(false);
        }
        ((TextView) loadingDialog.findViewById(Config.getIdByName("tv_loading_msg_gm"))).setText(msg);
        // Calling show again while it is showing is skipped, so repeated calls just update the
        // message.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        // Safe to call before any show or when the dialog is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }
}
