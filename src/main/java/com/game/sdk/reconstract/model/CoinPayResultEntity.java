/*
 * A coin payment's server result; coinsPay shows its coins as the balance.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

public class CoinPayResultEntity extends BaseResult {
    public String order_id;
    public int coins;
}
