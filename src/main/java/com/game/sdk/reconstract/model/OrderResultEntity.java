/*
 * A created order's server result: its order_id and the channel's OrderInfoEntity.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

public class OrderResultEntity extends BaseResult {
    public String order_id;
    public OrderInfoEntity channel_order_info;
}
