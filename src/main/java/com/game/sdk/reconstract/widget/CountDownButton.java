package com.game.sdk.reconstract.widget;

/* MINIMAL: compiles only; the issue that names it makes it whole. */
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CountDownButton extends TextView implements View.OnClickListener {
    public CountDownButton(Context context, AttributeSet attrs) { super(context, attrs); }
    public void onClick(View v) {}
}
