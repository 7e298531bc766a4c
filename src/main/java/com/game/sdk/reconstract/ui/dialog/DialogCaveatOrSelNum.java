package com.game.sdk.reconstract.ui.dialog;

/* MINIMAL: compiles only; the issue that names it makes it whole. */
import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class DialogCaveatOrSelNum extends Dialog {
    public DialogCaveatOrSelNum(Context context) { super(context); }

    public static class Builder {
        private final Context context;
        public Builder(Context context) { this.context = context; }
        public Builder setTitle(String title) { return this; }
        public Builder setMessage(String message) { return this; }
        public Builder setCancelButton(View.OnClickListener listener) { return this; }
        public DialogCaveatOrSelNum create() { return new DialogCaveatOrSelNum(context); }
    }
}
