/*
 * Static entry points of the purchase flow: start the ipaynow plugin, open PurchaseActivity with a
 * Purchase, refresh the coin balance into a fragment, and run the coin payment behind a
 * confirmation dialog. coinsPay builds the dialog's arguments from the fragment and calls
 * PurchaseManager.coinPay only when the user confirms; the result goes back to the same fragment
 * as onPaySuccess with the returned balance, or as onPayFailed. Nothing is cached here, and every
 * value is read from the fragment when it is needed.
 */
package com.game.sdk.reconstract.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.PurchaseManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.CoinPayResultEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.ui.PurchaseActivity;
import com.game.sdk.reconstract.ui.PurchaseBaseFragment;
import com.game.sdk.reconstract.ui.PurchaseConfirmDialogFragment;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.ipaynow.plugin.api.IpaynowPlugin;

public class PurchasePresenter {

    private static final String TAG = PurchasePresenter.class.getName();

    public static void initNowPay(Activity activity) {
        IpaynowPlugin.getInstance().init(activity);
    }

    public static void showPurchaseChannel(Context context, Purchase purchase) {
        Intent intent = new Intent(context, PurchaseActivity.class);
        // The Purchase travels as a Serializable extra under "purchase". No NEW_TASK flag is
        // added, unlike UserPresenter.showLoginActivity, so a non-Activity context would need that
        // flag to start it.
        intent.putExtra("purchase", purchase);
        context.startActivity(intent);
    }

    /** The balance as the server has it now → f.setCoins. */
    public static void getCoins(final PurchaseBaseFragment f) {
        UserCenterManager.getUserInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // Only coins of the fresh User is used; the User stored in UserModel is not
                // replaced here.
                f.setCoins(((User) data).coins);
            }

            @Override
            public void onFail(String msg) {
                GlobalUtil.shortToast(msg);
            }
        });
    }

    /** Asks to confirm, then pays f's purchase from the coins. */
    public static void coinsPay(final PurchaseBaseFragment f) {
        PurchaseConfirmDialogFragment dialog = new PurchaseConfirmDialogFragment();
        Bundle bundle = new Bundle();
        // The dialog gets the purchase, the view type and the deduction through these keys, so a
        // key renamed on one side only loses that value.
        bundle.putSerializable("data_for_purchase_entity", f.getPurchase());
        bundle.putInt("data_for_purchase_confirm_type", PurchaseConfirmDialogFragment.VIEW_TYPE_COIN);
        bundle.putDouble("data_for_purchase_confirm_decut_amount", f.getDeduction());
        dialog.setArguments(bundle);
        dialog.setListener(new PurchaseConfirmDialogFragment.PurchaseDialogListener() {
            @Override
            public void onConfirm() {
                // Purchase and coupon id are read again at confirm time, so whatever the fragment
                // holds then is what gets paid.
                PurchaseManager.getInstance().coinPay(f.getPurchase(), f.getCouponId(), new HttpRequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        CoinPayResultEntity result = (CoinPayResultEntity) data;
                        // The returned coins become the balance string, e.g. 120 gives "120".
                        f.onPaySuccess(result.order_id, String.valueOf(result.coins));
                    }

                    @Override
                    public void onFail(String msg) {
                        f.onPayFailed();
                    }
                });
            }

            @Override
            public void onCancel() {
                // Cancel only logs, and no request is made.
                ULogUtil.d(TAG, "[coinsPay] cancel");
            }
        });
        // BaseDialogFragment is an android.app.DialogFragment, so it is shown through the
        // framework fragment manager; f must be attached, or getActivity() is null.
        dialog.show(f.getActivity().getFragmentManager(), "purchase_confirm");
    }
}
