package com.game.sdk.reconstract.widget.popupfloat.floatwindow;

/* MINIMAL: compiles only; the issue that names it makes it whole. */
import android.content.Context;

public class FloatWindow {
    private static FloatWindow instance;
    public static FloatWindow getInstance(Context context) { if (instance == null) instance = new FloatWindow(); return instance; }
    public void show() {}
    public void hide() {}
    public boolean isShowing() { return false; }
}
