/*
 * Presents a user center tab whose children come from XML; a status code sets the selected and
 * activated states the background reacts to, and a dot found by id shows or hides new tips.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.game.sdk.reconstract.base.Config;

/**
 * A user center tab: its label and new-tips dot come from the layout; the background shows the status.
 */
public class UserCenterTabView extends RelativeLayout {

    public UserCenterTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 11 normal, 12 open beneath (a page of this tab is shown), 13 selected. */
    public void showCertainStatus(int status) {
        // Any other code, such as 11, clears both states, which is the normal look.
        setSelected(status == 13);
        setActivated(status == 12);
    }

    public void showNewTips(boolean show) {
        // INVISIBLE keeps the dot's space, so the tab layout doesn't shift when tips change.
        findViewById(Config.getIdByName("dv_user_center_tab_new_tips")).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
