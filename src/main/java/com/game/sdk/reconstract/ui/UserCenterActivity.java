/*
 * Hosts the user center view in the base container and acts as its FragmentChangeListener. Each
 * navigation request becomes one of four things: a switch inside the view, a fragment pushed over
 * it, a browser page carrying the session id, or a logged event. Local broadcasts let other
 * screens ask for the coupon page, the phone bind or the account list while the activity lives.
 * The receiver is registered in onCreate and removed in onDestroy. A back stack listener hides the
 * main view while any fragment is stacked and shows it again once the stack is empty.
 */
package com.game.sdk.reconstract.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.FragmentChangeListener;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.JRTTLogUtils;
import com.game.sdk.reconstract.utils.QiYuUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.views.UserCenterAccountListView;
import com.game.sdk.reconstract.views.UserCenterIdInfoView;
import com.game.sdk.reconstract.views.UserCenterMainContentView;

import org.json.JSONObject;

/**
 * The user center: the "mine" and "message" tabs; its pages open over them, the H5 ones in the browser.
 */
public class UserCenterActivity extends BaseActivity implements FragmentChangeListener {

    private static final String TAG = UserCenterActivity.class.getName();
    private UserCenterMainContentView mainContentView;

    /**
     * Any action other than the first two (which, with the filter below, means
     * bc_intent_go_to_account_view) shows a new account list view with the main view as its
     * jumper.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ULogUtil.d(TAG, "[onReceive] " + intent.getAction());
            if ("bc_intent_go_to_coupon_list".equals(intent.getAction())) {
                goToCouponListFragment();
            } else if ("bc_intent_go_to_bind_phone".equals(intent.getAction())) {
                goToBindPhone();
            } else {
                UserCenterAccountListView accountListView = new UserCenterAccountListView(UserCenterActivity.this);
                accountListView.setJumper(mainContentView);
                mainContentView.showCertainView(accountListView);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainContentView = new UserCenterMainContentView(this);
        mainContentView.setFragmentJumper(this);
        mainContentView.setUserInfo(UserModel.getInstance().getUser());
        ((ViewGroup) findViewById(Config.getIdByName("fl_base_container_gm"))).addView(mainContentView);
        // a page shown as a fragment covers the tabs until Back closes it
        final FragmentManager fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // For example, the bind phone screen pushed by redirectFragment makes the count 1
                // and hides the tabs; Back pops it to 0 and the tabs return.
                mainContentView.setVisibility(fm.getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        IntentFilter filter = new IntentFilter("bc_intent_go_to_coupon_list");
        filter.addAction("bc_intent_go_to_bind_phone");
        filter.addAction("bc_intent_go_to_account_view");
        // Registered on the local manager, so only this app's local broadcasts reach it; it must
        // be unregistered from the same manager, as onDestroy does.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void openPage(String page) {
        // For example, "page.gift" opens the api url followed by "?action=page.gift&sid=" and the
        // current session id.
        GlobalUtil.openUrl(this, Config.getApiUrl() + "?action=" + page + "&sid=" + UserModel.getInstance().getSid());
    }

    private void logMyClickEvent(String eventName) {
        JRTTLogUtils.doGmEvent(eventName, new JSONObject());
    }

    @Override
    public void closeUserCenter() {
        finish();
    }

    @Override
    public void goToLogin() {
        UserPresenter.showLoginActivity(this);
    }

    @Override
    public void goToCSFragment() {
        QiYuUtil.goToQiYu(this, "用户中心");
    }

    @Override
    public void goToBindPhone() {
        redirectFragment(BaseFragment.getFragmentByName(this, PurchaseBindPhoneFragment.class));
    }

    @Override
    public void goToChooseBindTypeFragment() {
        // Both bind entry points open the same phone bind screen.
        goToBindPhone();
    }

    @Override
    public void gotoIdInfoView() {
        mainContentView.showCertainView(new UserCenterIdInfoView(this));
    }

    @Override
    public void goToMessageFragment() {
        // The message list is shown inside the main view instead of as a fragment, so the back
        // stack and the tabs' visibility stay as they are.
        mainContentView.setMsgList(true);
    }

    @Override
    public void goToGiftListFragment() {
        openPage("page.gift");
    }

    @Override
    public void goToActivityListFragment() {
        openPage("page.activity");
    }

    @Override
    public void goToVipInfoFragment() {
        openPage("page.vip");
    }

    @Override
    public void goToCouponListFragment() {
        openPage("page.coupon");
    }

    @Override
    public void onIdButtonClick() {
        logMyClickEvent("gm_user_center_id_click");
    }

    @Override
    public void onDownloadButtonClick() {
        logMyClickEvent("gm_user_center_download_click");
    }

    @Override
    public void onMessageTabClick() {
        logMyClickEvent("gm_user_center_message_tab_click");
    }
}
