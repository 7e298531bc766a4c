/*
 * A dialog that is built only through its Builder. The builder collects a title, a message and an
 * optional button listener. create() makes the dialog, whose constructor sets the layout and turns
 * off cancelling, and then fills the views. The button gets the given listener or, without one, a
 * listener that dismisses the dialog.
 */
package com.game.sdk.reconstract.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;

/**
 * The server's warning or ban notice: a title, a message and one button, which only the button closes.
 */
public class DialogCaveatOrSelNum extends Dialog {

    /**
     * The constructor is private, so create() is the only way to get an instance; it inflates the
     * layout before the builder looks up the views.
     */
    private DialogCaveatOrSelNum(Context context) {
        super(context, Config.getResourceId("sdk_dialog", "style"));
        setContentView(Config.getLayoutByName("dialog_caveat_or_selnum_gm"));
        setCancelable(false);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private View.OnClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** What the button does; without it the button closes the dialog. */
        public Builder setCancelButton(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public DialogCaveatOrSelNum create() {
            // A title or message left unset is null, which TextView shows as empty text.
            final DialogCaveatOrSelNum dialog = new DialogCaveatOrSelNum(context);
            ((TextView) dialog.findViewById(Config.getIdByName("tv_caveat_title_gm"))).setText(title);
            ((TextView) dialog.findViewById(Config.getIdByName("tv_caveat_message_gm"))).setText(message);
            // A given listener replaces the dismiss entirely, and back is disabled. So unless that
            // listener closes the dialog itself, the dialog stays up after the tap.
            dialog.findViewById(Config.getIdByName("tv_caveat_button_gm")).setOnClickListener(cancelListener != null ? cancelListener
                    : new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            return dialog;
        }
    }
}
