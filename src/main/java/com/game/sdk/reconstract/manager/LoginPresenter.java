package com.game.sdk.reconstract.manager;

/* MINIMAL: compiles only; the issue that names it makes it whole. */
import android.widget.EditText;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.ui.UserBaseFragment;

public class LoginPresenter {
    public LoginPresenter(UserBaseFragment fragment) {}
    public void login(String phone, String pwd) {}
    public void loginByVCode(String phone, String code) {}
    public void getVerifyCodeForLogin(String phone, EditText codeView) {}
    public void loginByToken(String token) {}
    public void loginByToken(String token, HttpRequestCallback cb) {}
    public void loginBySms(String tempPwd) {}
    public static void loginSuccessAndSave(User user) {}
}
