/*
 * A coupon; NewPurchasePresenter picks the one with the largest deduct_amount as best.
 */
package com.game.sdk.reconstract.model;

import java.io.Serializable;

public class CouponItemEntity implements Serializable {
    public String pay_coupon_id;
    public double deduct_amount;
    public String name;
}
