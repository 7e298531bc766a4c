/*
 * Hosts the purchase flow. It takes the Purchase from its launching intent, starts a request for
 * phone-binding info and shows PayInfoFragment as the first screen. Fragments reach the purchase
 * and the binding info through its getters, and the back key walks the fragment back stack before
 * it cancels the purchase.
 */
package com.game.sdk.reconstract.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.PurchaseManager;
import com.game.sdk.reconstract.model.BindPhoneInfoEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.JRTTLogUtils;
import com.game.sdk.reconstract.utils.ULogUtil;

public class PurchaseActivity extends BaseActivity {
    private static final String TAG = PurchaseActivity.class.getSimpleName();

    Purchase purchase;
    BindPhoneInfoEntity phoneInfoEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        purchase = (Purchase) (getIntent().getSerializableExtra("purchase"));
        // The answer arrives later, so phoneInfoEntity stays null until onSuccess runs.
        PurchaseManager.getInstance().getBindPhoneInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object object) {
                phoneInfoEntity = (BindPhoneInfoEntity) object;
            }
        });
        // Runs right after the binding request is sent, without waiting for its answer.
        showPurchaseProcessView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the matching call in onPause for JRTTLogUtils.
        JRTTLogUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JRTTLogUtils.onPause(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 切换为横屏
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 切换为竖屏

        }
    }

    private void showPurchaseProcessView() {
        showPurchaseProcessView(null, false);
    }

    public void showPurchaseProcessView(Fragment curFragment, boolean isRedirect) {
        ULogUtil.d(TAG, "showPurchaseProcessView");
        String pointS = UserModel.getInstance().getUserPromotePoint();
        double userPromotePoint = Double.parseDouble(pointS);
        PayInfoFragment payInfoFragment = PayInfoFragment.getFragmentByName(this, PayInfoFragment.class);
        Bundle bundle = new Bundle();
        // The same key that PayInfoFragment reads in onCreate.
        bundle.putSerializable("data_for_purchase_entity", purchase);
        payInfoFragment.setArguments(bundle);
        initFragment(payInfoFragment);
    }

    private void showBindPhoneView() {
        PurchaseBindPhoneFragment bindPhoneFragment = PurchaseBindPhoneFragment.getFragmentByName(this, PurchaseBindPhoneFragment.class);
        initFragment(bindPhoneFragment);
    }

    /**
     * Returns null until the binding request succeeds; callers must check for it.
     */
    public BindPhoneInfoEntity getPhoneInfoEntity() {
        return phoneInfoEntity;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    @Override
    public void onBackPressed() {
        // With no back-stack entries, back reports a cancel through the purchase callback and
        // closes the activity; otherwise it pops only the top entry.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            CallbackManager.getPurchaseCallback().onCancel("支付已取消");
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

}
