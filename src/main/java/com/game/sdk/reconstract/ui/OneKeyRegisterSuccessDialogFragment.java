/*
 * A non-cancelable alert whose only button calls onSuccessConfirm on a listener of the
 * PurchaseSuccessDialogListener type.
 */
package com.game.sdk.reconstract.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The one-key SMS went out: the tip, and confirm goes on to the login.
 */
public class OneKeyRegisterSuccessDialogFragment extends BaseDialogFragment {

    private PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener listener;

    public void setListener(PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back and outside taps don't close it, so the button is the only way on.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setMessage("短信已发送，账号已生成，点击确定登录游戏~")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // setListener must be called before the button is pressed, or this throws
                        // NullPointerException.
                        listener.onSuccessConfirm();
                    }
                }).create();
    }
}
