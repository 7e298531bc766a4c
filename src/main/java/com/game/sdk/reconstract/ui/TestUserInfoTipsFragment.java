/*
 * Explains the trial account and offers two actions, back and start. Start logs a click event and
 * asks LoginManager for a quick-registered account. On success, the account becomes the current
 * user in UserModel, is stored through FileUserInfoManager, and LoginAccountInfoShotFragment opens
 * over this screen; a failure only shows the server's message. The login is not completed in this
 * class.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * Quick login: tells what a trial account is, then makes one and shows its name and password.
 */
public class TestUserInfoTipsFragment extends UserBaseFragment implements View.OnClickListener {

    private static final String TAG = TestUserInfoTipsFragment.class.getName();
    private View back_TV;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_test_user_info_tips_gm"), null, false);
        back_TV = view.findViewById(getIdByName("tv_test_user_info_tips_back_gm"));
        back_TV.setOnClickListener(this);
        view.findViewById(getIdByName("tv_test_user_info_tips_start_gm")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Every view other than back_TV is the start button, so back returns early, before any
        // event or request.
        if (v == back_TV) {
            onBackPressed();
            return;
        }
        logMyClickEvent("quick_register_button_click");
        showLoading("注册中~");
        LoginManager.quickRegister(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                User user = (User) data;
                ULogUtil.d(TAG, "[quickRegister] " + user);
                // The user is set and saved before the redirect, so UserModel already holds the
                // new account when the next screen opens.
                UserModel.getInstance().setUser(user);
                FileUserInfoManager.getInstance().saveUser(user);
                redirectFragment(getFragmentByName(baseActivity, LoginAccountInfoShotFragment.class));
            }

            @Override
            public void onFail(String msg) {
                dismissLoading();
                GlobalUtil.shortToast(msg);
            }
        });
    }
}
