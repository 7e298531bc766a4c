/*
 * A pair of strings, name and num, both set by the constructor.
 */
package com.game.sdk.reconstract.model;

public class AccountItemEntity {
    public String name;
    public String num;

    public AccountItemEntity(String name, String num) {
        this.name = name;
        this.num = num;
    }
}
