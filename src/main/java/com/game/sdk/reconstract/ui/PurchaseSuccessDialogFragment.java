package com.game.sdk.reconstract.ui;

/* MINIMAL: compiles only; the issue that names it makes it whole. */
public class PurchaseSuccessDialogFragment extends BaseDialogFragment {
    public void setListener(PurchaseSuccessDialogListener listener) {}

    public interface PurchaseSuccessDialogListener {
        void onSuccessConfirm();
    }
}
