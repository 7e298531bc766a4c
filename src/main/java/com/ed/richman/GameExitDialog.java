/*
 * A dialog built from the dialog_game_exit layout with two buttons that both close it. Only the
 * confirm button then asks the platform instance to exit the app.
 */
package com.ed.richman;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.game.sdk.Platform;

/**
 * Asks before the game closes: "退出游戏" leaves through the SDK, "取消" goes back to the game.
 */
public class GameExitDialog extends Dialog implements View.OnClickListener {

	public GameExitDialog(Activity activity) {
		super(activity, R.style.sdk_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_game_exit);
		findViewById(R.id.game_exit_confirm).setOnClickListener(this);
		findViewById(R.id.game_exit_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first, for either button, so it is already closed when the exit
		// runs.
		dismiss();
		if (v.getId() == R.id.game_exit_confirm) {
			Platform.getInstance().exitApp();
		}
	}
}
