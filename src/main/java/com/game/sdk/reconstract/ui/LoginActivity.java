/*
 * Registers for the login-success local broadcast, shows LoginEntranceFragment, and logs in with
 * the last stored account's token when auto-login is on, the user did not log out by hand and that
 * account has a token. A successful token login is handed to LoginPresenter.loginSuccessAndSave,
 * and a BC_LOGIN_SUCCESS broadcast is what closes this screen; a failed one toasts and leaves the
 * entrance screen open. The receiver is removed in onDestroy.
 */
package com.game.sdk.reconstract.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;

/**
 * The login screen: the entrance fragment, or at once the last account's token when the game asked for auto-login.
 * It closes when a login succeeds.
 */
public class LoginActivity extends BaseActivity {

    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the auto-login request, so a quick success is not missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, new IntentFilter(LoginPresenter.BC_LOGIN_SUCCESS));
        // The entrance screen is shown even during auto-login, so it is there if the token login
        // fails.
        initFragment(getFragmentByName(LoginEntranceFragment.class));
        User last = FileUserInfoManager.getInstance().getLastUser();
        // Not after a logout by the user: the login screen shown then is the manual one.
        if (SharedPreferencesUtil.getBoolean("gm_is_need_auto_login", false) && !SharedPreferencesUtil.getBoolean("gm_is_logout_by_user", false)
                && last != null && !TextUtils.isEmpty(last.getToken())) {
            // Only the token is sent; no password is used.
            LoginManager.loginByToken(last.getToken(), new HttpRequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    LoginPresenter.loginSuccessAndSave((User) data);
                }

                @Override
                public void onFail(String msg) {
                    GlobalUtil.shortToast(msg);
                }
            });
        }
    }

    private static <T> T getFragmentByName(Class<T> fragmentClass) {
        // Passes a null context, which BaseFragment.getFragmentByName does not use.
        return BaseFragment.getFragmentByName(null, fragmentClass);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the local broadcast manager from keeping this finished
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
    }
}
