/*
 * Static helpers for the session: open LoginActivity, read login state from UserModel, and log out
 * with the flags and callback that go with it.
 */
package com.game.sdk.reconstract.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.ui.LoginActivity;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;

/**
 * Opens the login screen and ends the session.
 */
public class UserPresenter {

    public static void showLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // A context that is not an Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK
        // is added; an Activity starts the screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isLogin() {
        return UserModel.getInstance().isLogin();
    }

    public static void logoutAccount() {
        logoutAccount(Platform.getInstance().getContext());
    }

    /**
     * Ends the session, tells the game, and opens the login screen again when the game asked for it to show by itself.
     */
    public static void logoutAccount(Activity activity) {
        // The session is cleared before the game's callback runs, so isLogin() is already false
        // inside it.
        UserModel.getInstance().logout();
        // LoginActivity reads this flag and skips auto-login while it is set.
        SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", true);
        SharedPreferencesUtil.saveString("gm_change_user_to_login", "gm_change_user_to_login_user");
        // With no callback registered the game is not told, but the logout still happens.
        if (CallbackManager.getLogoutCallback() != null) {
            CallbackManager.getLogoutCallback().onLogoutSuccess();
        }
        if (Platform.getInstance().isShouldShowLoginView()) {
            showLoginActivity(activity);
        }
    }
}
