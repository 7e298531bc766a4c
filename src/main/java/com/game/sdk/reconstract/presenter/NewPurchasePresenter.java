/*
 * Drives the coupon and third-party payment steps of a purchase screen: it reads price, purchase
 * and coupon id from the fragment, calls UserCenterManager or PurchaseManager, and hands every
 * result back to that same fragment. As PurchaseManager.ThirdPayCallback it receives the Alipay
 * and WeChat outcomes and maps them to onPaySuccess, onPayFailed or onPayCancle.
 */
package com.game.sdk.reconstract.presenter;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.PurchaseManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.ui.PurchaseBaseFragment;

import java.util.List;

public class NewPurchasePresenter implements PurchaseManager.ThirdPayCallback {

    private final PurchaseBaseFragment f;

    public NewPurchasePresenter(PurchaseBaseFragment f) {
        this.f = f;
    }

    /** The coupons usable for the price, and the one that saves most (null without any). */
    public void doLoadCouponList() {
        UserCenterManager.getCouponList(f.getCoins(), new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                List<CouponItemEntity> list = ((UserCenterManager.CouponListResult) data).list;
                CouponItemEntity best = null;
                if (list != null) {
                    for (CouponItemEntity c : list) {
                        // Strict > keeps the first coupon on ties; e.g. deductions 5, 8, 8 pick
                        // the first 8.
                        if (best == null || c.deduct_amount > best.deduct_amount) {
                            best = c;
                        }
                    }
                }
                // A null or empty list gives best null; the list itself is passed on as received,
                // null included.
                f.onLoadCouponListResult(list, best);
            }
        });
    }

    public void doPayByAlipay() {
        // The purchase and coupon id are read from the fragment at tap time, so overrides there,
        // as in CoinPayLeftFragment, decide what is ordered.
        PurchaseManager.getInstance().startAlipay(f.getPurchase(), f.getCouponId(), this);
    }

    public void doPayByWechat() {
        PurchaseManager.getInstance().startWeChatPay(f.getPurchase(), f.getCouponId(), this);
    }

    @Override
    public void paySuccess(String orderId, Purchase purchase) {
        // The callback carries no balance, so null goes in its place; the purchase argument is not
        // used.
        f.onPaySuccess(orderId, null);
    }

    @Override
    public void payFailed(String msg) {
        f.onPayFailed();
    }

    @Override
    public void payCancel(String msg) {
        f.onPayCancle();
    }
}
