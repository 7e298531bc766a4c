/*
 * Base for the purchase screens. The price, coupon and balance come from either the fragment's own
 * purchase or the hosting PurchaseActivity, and from the coupon passed in the arguments. getCoins
 * subtracts getDeduction, which reads getCoupon, so the coupon shown and the price charged come
 * from the same argument. redirectFragment stacks the next screen over this one. The on... methods
 * are hooks that subclasses override, with default toasts for the pay results.
 */
package com.game.sdk.reconstract.ui;

import android.support.v4.app.Fragment;

import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.utils.GlobalUtil;

import java.util.List;

/**
 * A screen of the purchase activity; the presenters report to it.
 */
public class PurchaseBaseFragment extends BaseFragment {

    protected Purchase purchase;
    protected int balance;

    public Purchase getPurchase() {
        // The field is used when set. Otherwise the host activity is cast to PurchaseActivity, so
        // any other host makes this throw a ClassCastException.
        return purchase != null ? purchase : ((PurchaseActivity) baseActivity).getPurchase();
    }

    /**
     * The price to pay, less the coupon picked.
     */
    public double getCoins() {
        // For example, a purchase of 30 coins with a coupon deducting 5 gives 25, and no purchase
        // at all gives 0.
        return getPurchase() == null ? 0 : getPurchase().getCoins() - getDeduction();
    }

    /**
     * The coupon picked on the pay screen, handed on in the arguments; null for none.
     */
    public CouponItemEntity getCoupon() {
        return getArguments() == null ? null : (CouponItemEntity) getArguments().getSerializable("data_for_purchase_coupon_entity");
    }

    public double getDeduction() {
        return getCoupon() == null ? 0 : getCoupon().deduct_amount;
    }

    /**
     * Shows the fragment over this one, which keeps its view and state beneath (hidden) until Back: the pay info
     * keeps the coupon picked meanwhile.
     */
    @Override
    public void redirectFragment(Fragment fragment) {
        baseActivity.getSupportFragmentManager().beginTransaction().hide(this)
                .add(getIdByName("fl_base_container_gm"), fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName()).commit();
    }

    public String getCouponId() {
        // "0" stands for no coupon, the same id the coupon list treats as "不使用优惠券".
        return getCoupon() == null ? "0" : getCoupon().pay_coupon_id;
    }

    /**
     * The account's coin balance, as the server told it.
     */
    public void setCoins(int coins) {
        this.balance = coins;
    }

    public void onLoadCouponListResult(List<CouponItemEntity> matchCoupons, CouponItemEntity targetEntity) {
    }

    public void onLoadUserInfoSuccess() {
    }

    public void onPaySuccess(String orderId, String balance) {
        GlobalUtil.shortToast("支付成功");
    }

    public void onPayFailed() {
        GlobalUtil.shortToast("支付失败");
    }

    public void onPayCancle() {
        GlobalUtil.shortToast("支付已取消");
    }
}
