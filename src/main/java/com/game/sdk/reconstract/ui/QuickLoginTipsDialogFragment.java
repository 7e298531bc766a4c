/*
 * Shows a tip with two buttons. Either tap dismisses the dialog and then reports confirm or cancel
 * to the listener given by setListener. Only confirm_TV is kept as a field, since the handler
 * tells the taps apart by comparing with it. Any other view routed here counts as cancel.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.DialogGeneralButtonClickListener;

/**
 * A tip with confirm and cancel, both told to the listener.
 */
public class QuickLoginTipsDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private DialogGeneralButtonClickListener listener;
    private View confirm_TV;

    public void setListener(DialogGeneralButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Config.getLayoutByName("dialog_quick_login_tips_guaimao"), null, false);
        confirm_TV = view.findViewById(Config.getIdByName("tv_quick_login_tips_confirm_guaimao"));
        confirm_TV.setOnClickListener(this);
        view.findViewById(Config.getIdByName("tv_quick_login_tips_cancel_guaimao")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The dialog is gone before the listener runs, whichever button was tapped.
        dismiss();
        if (v == confirm_TV) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
