/*
 * Keeps a single shared icon that show adds to the content frame of the Platform's current
 * activity, vertically centred on the left edge. A tap on it starts UserCenterActivity. hide
 * detaches the icon from whatever parent holds it, and isShowing is true only while the icon sits
 * in the current activity's content frame.
 */
package com.game.sdk.reconstract.widget.popupfloat.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.ui.UserCenterActivity;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * The user center's icon over the current activity's content; a tap opens the user center.
 */
public class FloatWindow {

    private static final String TAG = FloatWindow.class.getName();
    private static FloatWindow instance;
    /**
     * Holds the icon added by the last show; hide sets it back to null.
     */
    private ImageView icon;

    /**
     * The context argument is not used; one instance is made on first call and returned from then
     * on.
     */
    public static FloatWindow getInstance(Context context) {
        if (instance == null) {
            instance = new FloatWindow();
        }
        return instance;
    }

    /**
     * Looks up android.R.id.content on whichever activity the Platform holds at the time of the
     * call.
     */
    private static ViewGroup content() {
        return (ViewGroup) Platform.getInstance().getContext().findViewById(android.R.id.content);
    }

    public void show() {
        // Removing any earlier icon first means at most one icon is attached at a time.
        hide();
        final Activity activity = Platform.getInstance().getContext();
        icon = new ImageView(activity);
        icon.setImageResource(Config.getDrawableByName("ic_float_window_gm"));
        icon.setContentDescription("用户中心");
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the activity that was current when show ran, not from the one
                // current at tap time.
                activity.startActivity(new Intent(activity, UserCenterActivity.class));
            }
        });
        // The content frame is a FrameLayout, so the gravity in these params places the icon.
        content().addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        ULogUtil.d(TAG, "[show] on " + activity.getClass().getSimpleName());
    }

    public void hide() {
        // Detaches from the icon's actual parent, which may belong to an earlier activity than the
        // current one.
        if (icon != null && icon.getParent() != null) {
            ((ViewGroup) icon.getParent()).removeView(icon);
        }
        icon = null;
    }

    public boolean isShowing() {
        // Once the Platform moves to another activity this is false, even while the icon is still
        // attached to the old one.
        return icon != null && icon.getParent() == content();
    }
}
