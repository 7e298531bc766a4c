package com.game.sdk.reconstract.presenter;

/* MINIMAL: compiles only; the issue that names it makes it whole. */
import com.game.sdk.reconstract.ui.PurchaseBaseFragment;

public class NewPurchasePresenter {
    public NewPurchasePresenter(PurchaseBaseFragment f) {}
    public void doLoadCouponList() {}
    public void doPayByAlipay() {}
    public void doPayByWechat() {}
}
