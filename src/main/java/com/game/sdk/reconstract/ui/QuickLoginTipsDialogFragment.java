package com.game.sdk.reconstract.ui;

/* MINIMAL: compiles only; the issue that names it makes it whole. */
import com.game.sdk.reconstract.listeners.DialogGeneralButtonClickListener;

public class QuickLoginTipsDialogFragment extends BaseDialogFragment {
    public void setListener(DialogGeneralButtonClickListener listener) {}
}
