/*
 * Static input checks that each return false on bad input, null included.
 */
package com.game.sdk.reconstract.presenter;

import com.game.sdk.reconstract.utils.GlobalUtil;

/**
 * Checks of what the user typed; each failure tells the user why.
 */
public class RegisterPresenter {

    public static boolean checkPhone(String phone) {
        // matches() tests the whole string: a 1 followed by exactly ten digits, so spaces or a
        // leading +86 fail.
        if (phone == null || !phone.matches("1\\d{10}")) {
            GlobalUtil.shortToast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    public static boolean checkPassport(String password) {
        // Length 6 to 16 inclusive is the only rule; which characters are used is not checked.
        if (password == null || password.length() < 6 || password.length() > 16) {
            GlobalUtil.shortToast("密码长度为6-16位");
            return false;
        }
        return true;
    }
}
