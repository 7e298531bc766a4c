/*
 * The game's login result: the logged-in user, or a failure or cancel message.
 */
package com.game.sdk.reconstract.listeners;

import com.game.sdk.reconstract.model.User;

public interface LoginCallback {
    void loginSuccess(User user);

    void loginFail(String msg);

    void loginCancel(String msg);
}
