package com.game.sdk.reconstract.views;

/* MINIMAL: compiles only; the issue that names it makes it whole. */
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PayChannelItemView extends RelativeLayout {
    public PayChannelItemView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setData(double amount) {}
}
