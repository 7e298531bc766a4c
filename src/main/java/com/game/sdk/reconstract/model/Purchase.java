/*
 * A Serializable bean for one sale, so it can be put as an Intent extra or Bundle argument.
 */
package com.game.sdk.reconstract.model;

import java.io.Serializable;

/**
 * What the game sells: the price in yuan, the product and the role it is for.
 */
public class Purchase implements Serializable {
    /**
     * A double, not whole coins; CoinPayLeftFragment stores a rounded-up remainder here, e.g. 30.5
     * − 0 − 10 = 20.5 becomes 21.0.
     */
    private double coins;
    private String productName;
    private String developerInfo;
    private String roleid;
    private String serverid;

    public double getCoins() {
        return coins;
    }

    public void setCoins(double coins) {
        this.coins = coins;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDeveloperInfo() {
        return developerInfo;
    }

    public void setDeveloperInfo(String developerInfo) {
        this.developerInfo = developerInfo;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }
}
