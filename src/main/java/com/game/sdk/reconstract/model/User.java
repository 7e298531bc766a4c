/*
 * Holds one account's server fields plus flags for binding, messages and real-name checks. Strings
 * start as "" and promote_point as "0", so a freshly made User, which UserModel uses for the
 * logged-out state, has an empty token.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

/**
 * A logged-in account as the server describes it.
 */
public class User extends BaseResult {
    public String sid = "";
    public String uid = "";
    /**
     * An empty token is what UserModel.isLogin reads as logged out.
     */
    public String token = "";
    public String phone = "";
    public String nickName = "";
    public String account = "";
    public String password = "";
    public int coins;
    public boolean need_bind;
    public boolean has_new_msg;
    public boolean has_new_giftbox;
    public boolean has_discount;
    public String promote_point = "0";
    /**
     * BindIdCardActivity clears this after a successful bind; UserModel.isNeedBindIdCardInfo reads
     * it.
     */
    public boolean need_idcard;
    public int forced_verified;
    public String id_name = "";
    public String id_number = "";

    public String getSid() {
        return sid;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public boolean isNeed_bind() {
        return need_bind;
    }

    @Override
    public String toString() {
        // Token, password and the id fields are left out of this text.
        return "User{uid=" + uid + ", phone=" + phone + ", nickName=" + nickName + ", account=" + account + "}";
    }
}
