/*
 * Shows a notice naming the purchased product, and adds the remaining balance when the success
 * type argument is 2. The dialog cannot be cancelled, so the confirm view is the only way out. A
 * confirm tap dismisses the dialog and then tells the listener, if one was set.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.Purchase;

/**
 * Tells the purchase went through: type 1 paid by Alipay or WeChat, 2 by coins (with the balance left).
 */
public class PurchaseSuccessDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private PurchaseSuccessDialogListener listener;

    public void setListener(PurchaseSuccessDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false); // only 确定 leaves it, so nothing pays the purchase again meanwhile
        View view = inflater.inflate(Config.getLayoutByName("dialog_purchase_success_guaimao"), null, false);
        Purchase purchase = (Purchase) getArguments().getSerializable("data_for_purchase_entity");
        String text = "支付成功，您已购买" + purchase.getProductName();
        // Any other type, or a missing one (getInt then returns 0), shows only the product line.
        if (getArguments().getInt("data_for_purchase_success_type") == 2) {
            text += "\n余额：" + getArguments().getString("data_for_purchase_success_balance");
        }
        ((TextView) view.findViewById(Config.getIdByName("tv_purchase_success_dialog_tips"))).setText(text);
        view.findViewById(Config.getIdByName("tv_purchase_success_dialog_confirm")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs; with no listener set, the tap only
        // closes it.
        dismiss();
        if (listener != null) {
            listener.onSuccessConfirm();
        }
    }

    public interface PurchaseSuccessDialogListener {
        void onSuccessConfirm();
    }
}
