package com.game.sdk.reconstract.ui;

import android.app.DialogFragment;

/**
 * The SDK's dialogs, shown through the activity's framework fragment manager.
 */
public class BaseDialogFragment extends DialogFragment {
}
