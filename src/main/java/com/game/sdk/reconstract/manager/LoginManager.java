/*
 * Builds the form fields for each account action and posts them through HttpProxy. The reply type
 * decides what the callback gets. Logins and both registrations ask for User, so onSuccess
 * receives an account. The other actions ask for BaseResult, so a false status reaches onFail with
 * the server's message.
 */
package com.game.sdk.reconstract.manager;

import com.game.network.HttpProxy;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The account requests: logins, codes, register, password reset and the phone and ID bindings.
 * Logins answer a User.
 */
public class LoginManager {

    public static final String CODE_TYPE_LOGIN = "login";
    public static final String CODE_TYPE_REGISTER = "register";
    public static final String CODE_TYPE_RESET = "reset";
    public static final String CODE_TYPE_BIND = "bind";

    /**
     * The shared fields sent with every account request. Callers add to the map afterwards, and
     * putting a key that is already there replaces its value.
     */
    private static Map<String, String> params(String action) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("game_id", Config.getGameId());
        params.put("device_no", GlobalUtil.getDeviceNo(Platform.getInstance().getContext()));
        params.put("sdk_ver", "wsy");
        return params;
    }

    public static void checkDeviceHasPlayed(String deviceNo, HttpRequestCallback callback) {
        Map<String, String> params = params("system.device_played");
        // Replaces the current device's number with the one passed in, so any device can be
        // checked.
        params.put("device_no", deviceNo);
        HttpProxy.post(params, BaseResult.class, callback);
    }

    public static void login(String phone, String password, HttpRequestCallback callback) {
        Map<String, String> params = params("user.login");
        params.put("phone", phone);
        params.put("password", password);
        HttpProxy.post(params, User.class, callback);
    }

    public static void loginByCode(String phone, String code, HttpRequestCallback callback) {
        Map<String, String> params = params("user.login_code");
        params.put("phone", phone);
        params.put("code", code);
        HttpProxy.post(params, User.class, callback);
    }

    public static void loginByToken(String token, HttpRequestCallback callback) {
        Map<String, String> params = params("user.login_token");
        params.put("token", token);
        HttpProxy.post(params, User.class, callback);
    }

    /** The one-key login: the temporary password the phone sent by SMS. */
    public static void loginBySms(String tempPassword, HttpRequestCallback callback) {
        Map<String, String> params = params("user.login_sms");
        params.put("password", tempPassword);
        HttpProxy.post(params, User.class, callback);
    }

    /** type: one of the CODE_TYPE_ values. */
    public static void sendCode(String phone, String type, HttpRequestCallback callback) {
        Map<String, String> params = params("user.send_code");
        params.put("phone", phone);
        // The type goes to the server as given; the CODE_TYPE_ constants above are the defined
        // choices.
        params.put("type", type);
        HttpProxy.post(params, BaseResult.class, callback);
    }

    public static void register(String phone, String code, String password, HttpRequestCallback callback) {
        Map<String, String> params = params("user.register");
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        HttpProxy.post(params, User.class, callback);
    }

    public static void resetPassword(String phone, String code, String password, HttpRequestCallback callback) {
        Map<String, String> params = params("user.reset_password");
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        HttpProxy.post(params, BaseResult.class, callback);
    }

    /** A new account with a generated name and password (User.account, User.password). */
    public static void quickRegister(HttpRequestCallback callback) {
        HttpProxy.post(params("user.quick_register"), User.class, callback);
    }

    public static void bindPhone(String phone, String code, HttpRequestCallback callback) {
        Map<String, String> params = params("user.bind_phone");
        // The token of the account logged in now, so this needs an active session.
        params.put("token", UserModel.getInstance().getToken());
        params.put("phone", phone);
        params.put("code", code);
        HttpProxy.post(params, BaseResult.class, callback);
    }

    public static void bindIdCard(String name, String idNumber, HttpRequestCallback callback) {
        Map<String, String> params = params("user.bind_idcard");
        // Like bindPhone, this binds to the current session's token.
        params.put("token", UserModel.getInstance().getToken());
        params.put("name", name);
        params.put("id_number", idNumber);
        HttpProxy.post(params, BaseResult.class, callback);
    }
}
