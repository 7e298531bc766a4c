/*
 * Two static helpers that change an activity's window: one removes the title bar, the other sets
 * the fullscreen flag.
 */
package com.ed.richman;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window settings of the game's screens.
 */
public class CommonUtil {

	/**
	 * Call this before the activity sets its content view, because Android rejects a window
	 * feature request made after that.
	 */
	public static void setNoTitleBar(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static void setFullScreen(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
