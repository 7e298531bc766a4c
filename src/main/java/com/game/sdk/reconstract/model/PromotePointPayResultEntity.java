/*
 * A payment result that carries only the order_id.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

public class PromotePointPayResultEntity extends BaseResult {
    public String order_id;
}
