/*
 * Pays for a purchase with the player's coin balance. The cost comes from getCoins() and is shown
 * at once, while the balance is fetched asynchronously through PurchasePresenter.getCoins, which
 * calls back into setCoins. setCoins decides whether the balance covers the cost and relabels the
 * pay button. A click then either pays with coins or moves to CoinPayLeftFragment to cover the
 * rest.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.reconstract.presenter.PurchasePresenter;

public class PayByCoinFragment extends PurchaseBaseFragment implements View.OnClickListener {

    private TextView gameName_TV, costCoin_TV, myCoin_TV, pay_TV;
    private int cur_my_balance = 0;//当前余额
    /**
     * isEnough stays false until setCoins has run, so a click before the balance arrives always
     * goes to the top-up screen.
     */
    private boolean isEnough = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_pay_by_coin"), null, false);

        gameName_TV = (TextView) view.findViewById(getIdByName("tv_pay_coin_game_name"));
        costCoin_TV = (TextView) view.findViewById(getIdByName("tv_pay_coin_game_cost"));
        myCoin_TV = (TextView) view.findViewById(getIdByName("tv_pay_coin_my_coin_balance"));
        pay_TV = (TextView) view.findViewById(getIdByName("tv_pay_coin_confirm"));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gameName_TV.setText(getPurchase().getProductName());
        costCoin_TV.setText(String.valueOf(getCoins()));
        PurchasePresenter.getCoins(this);

        pay_TV.setOnClickListener(this);
    }

    @Override
    public void setCoins(int coins) {
        super.setCoins(coins);

        myCoin_TV.setText(String.valueOf(coins));
        // The shortfall is getCoins() at this point minus the fetched balance, rounded up. For
        // example, a cost of 30 and a balance of 12 give 18, shown as "还需支付18元". A balance of 40
        // gives -10, which counts as enough.
        int needPayRMB = (int) Math.ceil(getCoins() - coins);
        isEnough = needPayRMB <= 0;
        if (isEnough) {
            pay_TV.setText("确认支付");
        } else {
            pay_TV.setText(String.format("还需支付%d元", needPayRMB));
        }

    }

    private void coinsPay(){
        PurchasePresenter.coinsPay(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == pay_TV.getId()) {
            if (isEnough) {
                coinsPay();
            } else {
                goToChooseLeftPay();
            }
        }
    }

    private void goToChooseLeftPay() {
        CoinPayLeftFragment coinPayLeftFragment = CoinPayLeftFragment.getFragmentByName(baseActivity, CoinPayLeftFragment.class);
        // The same arguments are passed on, so the next screen sees the same purchase.
        coinPayLeftFragment.setArguments(getArguments());
        redirectFragment(coinPayLeftFragment);
    }

    /** The coins are paid: back to the pay screen, which tells the success with the balance left. */
    @Override
    public void onPaySuccess(String orderId, String balance) {
        // This requires a PayInfoFragment to be registered under its class name as the tag. The
        // result is forwarded to it after this screen is popped.
        getFragmentManager().popBackStack();
        ((PurchaseBaseFragment) getFragmentManager().findFragmentByTag(PayInfoFragment.class.getName())).onPaySuccess(orderId, balance);
    }


}
