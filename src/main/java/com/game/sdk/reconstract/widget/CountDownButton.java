/*
 * Runs a one-minute resend countdown on a TextView, counting down in whole seconds. The view
 * handles its own clicks and disables itself until the countdown ends, then restores the text it
 * had when it was built.
 */
package com.game.sdk.reconstract.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A "send code" button: a click starts a 60 s countdown "重新发送(n)" during which it is disabled.
 */
public class CountDownButton extends TextView implements View.OnClickListener {

    private final CharSequence normalText;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Taken from the XML text when the view is built; that is the text put back after each
        // countdown.
        normalText = getText();
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks during the countdown, so only one timer runs at a time.
        if (!isEnabled()) {
            return;
        }
        setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 500 ms rounds to the nearest second: the first tick at about 59999 ms
                // shows 60, and 1200 ms shows 1.
                setText("重新发送(" + (millisUntilFinished + 500) / 1000 + ")");
            }

            @Override
            public void onFinish() {
                setText(normalText);
                setEnabled(true);
            }
        }.start();
    }
}
