/*
 * Runs the requests behind the login screens and reports back to the fragment. Each login request
 * first shows the loading dialog, and the shared callback closes it on either answer. On success
 * the shared callback starts the session through loginSuccessAndSave and then tells the fragment.
 * On failure it shows the server's message as a toast.
 */
package com.game.sdk.reconstract.manager;

import android.widget.EditText;

import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.GetIdCardInfoEty;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.UserBaseFragment;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * The login screens' requests: each shows the loading dialog, and a login that succeeds starts the session.
 */
public class LoginPresenter {

    private static final String TAG = LoginPresenter.class.getName();
    /** Sent when a login succeeded: the login screen closes. */
    public static final String BC_LOGIN_SUCCESS = "bc_login_success";
    private final UserBaseFragment fragment;

    public LoginPresenter(UserBaseFragment fragment) {
        this.fragment = fragment;
    }

    public void login(String phone, String pwd) {
        fragment.showLoading("登录中~");
        LoginManager.login(phone, pwd, loginCallback());
    }

    public void loginByVCode(String phone, String code) {
        fragment.showLoading("登录中~");
        LoginManager.loginByCode(phone, code, loginCallback());
    }

    /**
     * Shows no loading dialog. On success the focus moves to the code field and the fragment gets
     * a sent message. On failure the fragment gets the server's message.
     */
    public void getVerifyCodeForLogin(String phone, final EditText codeView) {
        LoginManager.sendCode(phone, LoginManager.CODE_TYPE_LOGIN, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                codeView.requestFocus();
                fragment.sendCodeResult(true, "验证码已发送");
            }

            @Override
            public void onFail(String msg) {
                fragment.sendCodeResult(false, msg);
            }
        });
    }

    public void loginByToken(String token) {
        fragment.showLoading("登录中~");
        LoginManager.loginByToken(token, loginCallback());
    }

    /**
     * Skips the loading dialog and the session start. The caller's callback gets the raw User and
     * must start the session itself.
     */
    public void loginByToken(String token, HttpRequestCallback callback) {
        LoginManager.loginByToken(token, callback);
    }

    public void loginBySms(String tempPwd) {
        fragment.showLoading("登录中~");
        LoginManager.loginBySms(tempPwd, loginCallback());
    }

    private HttpRequestCallback loginCallback() {
        return new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                fragment.dismissLoading();
                // The cast holds because every login in LoginManager asks HttpProxy for
                // User.class.
                loginSuccessAndSave((User) data);
                fragment.loginSuccess(false);
            }

            @Override
            public void onFail(String msg) {
                fragment.dismissLoading();
                GlobalUtil.shortToast(msg);
            }
        };
    }

    /**
     * Starts the session: the account is kept for the next start, its real-name rule applies, the game hears of
     * the login and the login screen closes.
     */
    public static void loginSuccessAndSave(User user) {
        ULogUtil.d(TAG, "[loginSuccessAndSave] " + user);
        // The account is set first, so its token is already current when the game callback or the
        // broadcast receivers make follow-up requests.
        UserModel.getInstance().setUser(user);
        FileUserInfoManager.getInstance().saveUser(user);
        // Takes the real-name rule from this login's forced_verified value and replaces the
        // previous account's rule.
        ConfigManager.getInstance().setmGetIdCardInfoEty(new GetIdCardInfoEty(user.forced_verified));
        // The game may not have set a login callback; in that case only the broadcast reports the
        // login.
        if (CallbackManager.getLoginCallback() != null) {
            CallbackManager.getLoginCallback().loginSuccess(user);
        }
        LocalBroadcasts.sendLocalBroadcast(BC_LOGIN_SUCCESS);
    }
}
