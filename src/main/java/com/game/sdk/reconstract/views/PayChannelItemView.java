/*
 * Adds a right-aligned, vertically centred TextView in code to a RelativeLayout whose other
 * children come from XML; setData writes a formatted amount into it.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A pay channel row: its label comes from the layout, the amount on the right from setData.
 */
public class PayChannelItemView extends RelativeLayout {

    private final TextView amount_TV;

    public PayChannelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built in code, so it needs no id in the layout.
        amount_TV = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        addView(amount_TV, params);
    }

    public void setData(double amount) {
        // %s on a double prints Java's own form, so 6 shows as "6.0元".
        amount_TV.setText(String.format("%s元", amount));
    }
}
