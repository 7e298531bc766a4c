package com.game.sdk.reconstract.presenter;

/* MINIMAL: compiles only; the issue that names it makes it whole. */
import android.app.Activity;
import android.content.Context;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.ui.PurchaseBaseFragment;

public class PurchasePresenter {
    public static void initNowPay(Activity activity) {}
    public static void showPurchaseChannel(Context context, Purchase purchase) {}
    public static void getCoins(PurchaseBaseFragment f) {}
    public static void coinsPay(PurchaseBaseFragment f) {}
}
