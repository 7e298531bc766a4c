/*
 * Fetches the balance when the view is made, then works out the yuan still due and shows it on
 * both channel items. getPurchase and getCouponId are overridden, so NewPurchasePresenter, which
 * reads both from this fragment, orders only the remainder and uses no coupon. A successful
 * payment closes the activity.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.presenter.NewPurchasePresenter;
import com.game.sdk.reconstract.presenter.PurchasePresenter;
import com.game.sdk.reconstract.views.PayChannelItemView;

/**
 * The coins don't cover the price: pays the yuan they lack by Alipay or WeChat, as an order of that amount.
 */
public class CoinPayLeftFragment extends PurchaseBaseFragment implements View.OnClickListener {

    private PayChannelItemView alipay_PIV, wechat_PIV;
    private NewPurchasePresenter newPurchasePresenter;
    private double left;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_coin_pay_left_guaimao"), null, false);
        alipay_PIV = (PayChannelItemView) view.findViewById(getIdByName("piv_coin_pay_left_alipay_guaimao"));
        wechat_PIV = (PayChannelItemView) view.findViewById(getIdByName("piv_coin_pay_left_wechat_guaimao"));
        alipay_PIV.setOnClickListener(this);
        wechat_PIV.setOnClickListener(this);
        newPurchasePresenter = new NewPurchasePresenter(this);
        // The answer comes back through setCoins, and only then is left computed.
        PurchasePresenter.getCoins(this);
        return view;
    }

    @Override
    public void setCoins(int coins) {
        super.setCoins(coins);
        // Price minus deduction minus coins, rounded up to whole yuan; e.g. 30 − 5 − 12 = 13, and
        // 30.5 − 0 − 10 = 20.5 becomes 21.
        left = Math.ceil(super.getPurchase().getCoins() - getDeduction() - coins);
        alipay_PIV.setData(left);
        wechat_PIV.setData(left);
    }

    /** The purchase for the yuan the coins lack. */
    @Override
    public Purchase getPurchase() {
        // A new Purchase with every field copied except the price, so the purchase held by the
        // base class stays as it was.
        Purchase all = super.getPurchase();
        Purchase rest = new Purchase();
        rest.setCoins(left);
        rest.setProductName(all.getProductName());
        rest.setDeveloperInfo(all.getDeveloperInfo());
        rest.setRoleid(all.getRoleid());
        rest.setServerid(all.getServerid());
        return rest;
    }

    /** The rest has the coupon taken off already, so its order goes without it. */
    @Override
    public String getCouponId() {
        return "0";
    }

    @Override
    public void onClick(View v) {
        // Any view other than alipay_PIV pays by WeChat.
        if (v == alipay_PIV) {
            newPurchasePresenter.doPayByAlipay();
        } else {
            newPurchasePresenter.doPayByWechat();
        }
    }

    @Override
    public void onPaySuccess(String orderId, String balance) {
        super.onPaySuccess(orderId, balance);
        // The pay screen closes after the base class's success handling.
        finishActivity();
    }
}
