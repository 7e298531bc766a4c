/*
 * The game's logout result, success or failure, with no details passed.
 */
package com.game.sdk.reconstract.listeners;

public interface LogoutCallback {
    void onLogoutSuccess();

    void onLogoutFail();
}
