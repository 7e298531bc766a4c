/*
 * Confirmation dialog that shows the price left after a deduction, along with the product name. A
 * Cancel or Confirm tap goes to a PurchaseDialogListener and then the dialog closes. The caller
 * supplies the purchase, the deduction and the view type as arguments, and sets the listener
 * before the user taps.
 */
package com.game.sdk.reconstract.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.Purchase;

/**
 * Description: 支付时的确认对话框
 */

public class PurchaseConfirmDialogFragment extends BaseDialogFragment
		implements View.OnClickListener {

	public static final int VIEW_TYPE_COIN = 2; // coins支付确认
	public static final int VIEW_TYPE_PROMOTE_POINT = 3; // 点券支付确认

	private TextView priceTips_TV, productNameTips_TV, cancel_TV, confirm_TV;
	/**
	 * Subtracted from the coins value only for the displayed price.
	 */
	private double decut_amount; // 抵扣的金额
	private PurchaseDialogListener listener;
	private Purchase purchase;
	/**
	 * VIEW_TYPE_PROMOTE_POINT switches the wording to point coupons; any other value, including
	 * the -1 default, uses the yuan wording.
	 */
	private int cur_type = -1; // 当前类型

	public void setListener(PurchaseDialogListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception while reading the arguments is printed and swallowed. Fields not yet
		// assigned keep their defaults: a null purchase, a deduction of 0 and a type of -1.
		try {
			purchase = (Purchase) getArguments().getSerializable("data_for_purchase_entity");
			decut_amount = getArguments().getDouble("data_for_purchase_confirm_decut_amount", 0);
			cur_type = getArguments().getInt("data_for_purchase_confirm_type");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
		// Touches outside the dialog are ignored, but the back key still cancels it. That cancel
		// goes through no onClick, so the listener is not told.
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(true);
		// Window.setLayout takes pixels, so this 270 width does not scale with screen density.
		getDialog().getWindow().setLayout(270, ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = inflater.inflate(getLayoutByName("dialog_purchase_confirm_guaimao"), null, false);
		priceTips_TV = (TextView) view.findViewById(getIdByName("tv_purchase_confirm_dialog_price_tips"));
		productNameTips_TV = (TextView) view.findViewById(getIdByName("tv_purchase_confirm_dialog_product_name_tips"));
		cancel_TV = (TextView) view.findViewById(getIdByName("tv_purchase_confirm_dialog_cancel"));
		confirm_TV = (TextView) view.findViewById(getIdByName("tv_purchase_confirm_dialog_confirm"));
		
		cancel_TV.setOnClickListener(this);
		confirm_TV.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setPriceTips();
	}
	
	private void setPriceTips() {
		// decut_amount is a double, so the price prints with a decimal part.
		String price = String.valueOf(purchase.getCoins() - decut_amount);
		String priceTips = String.format(cur_type == VIEW_TYPE_PROMOTE_POINT ? "您想以%s点券的价格购买" : "您想以%s元的价格购买", price);
		SpannableString spannableString = new SpannableString(priceTips);
		// 价格部分标红
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f85d5d")), 3, price.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		priceTips_TV.setText(spannableString);
		// An empty product name leaves the line blank rather than printing only the question
		// suffix.
		productNameTips_TV.setText(TextUtils.isEmpty(purchase.getProductName()) ? "" : purchase.getProductName() + "吗？");
	}
	
	/**
	 * Both lookups resolve resources by name through Config.
	 */
	public int getLayoutByName(String layoutName) {
		return Config.getLayoutByName(layoutName);
	}

	public int getIdByName(String idName) {
		return Config.getIdByName(idName);
	}
	
	@Override
	public void onClick(View v) {
		// The two checks are independent, and dismiss runs after every click. With a null listener
		// the dialog just closes.
		if (v.getId() == cancel_TV.getId()) {
			if (listener != null) listener.onCancel();
		}
		if (v.getId() == confirm_TV.getId()) {
			if (listener != null) listener.onConfirm();
		}
		dismiss();
	}

	/**
	 * The host implements this to act on the user's answer; PayInfoFragment builds one that starts
	 * the payment for the current channel.
	 */
	public interface PurchaseDialogListener {
		void onConfirm();
		void onCancel();
	}

}
