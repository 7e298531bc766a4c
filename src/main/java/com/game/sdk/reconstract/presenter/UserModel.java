/*
 * A lazily created singleton holding the current User. setUser and logout always put in a User, a
 * fresh empty one for null or logout, so getUser never returns null, and login state is read from
 * the token alone.
 */
package com.game.sdk.reconstract.presenter;

import android.text.TextUtils;

import com.game.sdk.reconstract.model.User;

/**
 * The session: the account logged in now, or an empty one.
 */
public class UserModel {

    private static UserModel instance;
    private User user = new User();

    public static UserModel getInstance() {
        if (instance == null) {
            instance = new UserModel();
        }
        return instance;
    }

    private UserModel() {
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        // null becomes an empty User, so callers may dereference getUser() without checks.
        this.user = user == null ? new User() : user;
    }

    public boolean isLogin() {
        // Any non-empty token counts as logged in; the server is not asked.
        return !TextUtils.isEmpty(user.getToken());
    }

    public String getToken() {
        return user.getToken();
    }

    public String getSid() {
        return user.getSid();
    }

    public boolean isNeedBindIdCardInfo() {
        return user.need_idcard;
    }

    public boolean userNeedBind() {
        return user.need_bind;
    }

    public String getUserPromotePoint() {
        return TextUtils.isEmpty(user.promote_point) ? "0" : user.promote_point;
    }

    public void logout() {
        user = new User();
    }
}
