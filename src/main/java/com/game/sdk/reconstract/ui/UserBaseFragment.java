/*
 * Base for the login activity's screens. getPhone and getPassword return empty strings until a
 * form screen overrides them. The result hooks have defaults: a toast for a code request, and
 * closing the activity on login. checkShouldGoToBind asks PurchaseManager for the bind settings
 * and then either opens the phone bind screen or ends the login.
 */
package com.game.sdk.reconstract.ui;

import android.text.TextUtils;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.manager.PurchaseManager;
import com.game.sdk.reconstract.model.BindPhoneInfoEntity;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;

/**
 * A screen of the login activity.
 */
public class UserBaseFragment extends BaseFragment {

    public String getPhone() {
        return "";
    }

    public String getPassword() {
        return "";
    }

    /**
     * The answer to a code request: the server's words either way.
     */
    public void sendCodeResult(boolean result, String msg) {
        // An empty message shows no toast, whether the request succeeded or not.
        if (!TextUtils.isEmpty(msg)) {
            GlobalUtil.shortToast(msg);
        }
    }

    /**
     * The account is in: the login screen closes.
     */
    public void loginSuccess(boolean isRegister) {
        finishActivity();
    }

    /**
     * After a quick register: a phone-less account binds one first when the server asks for it (bindType 1),
     * else the login ends.
     */
    public void checkShouldGoToBind() {
        PurchaseManager.getInstance().getBindPhoneInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                BindPhoneInfoEntity info = (BindPhoneInfoEntity) data;
                String phone = UserModel.getInstance().getUser().getPhone();
                // The phone counts as missing when it is empty or the text "null". For example,
                // isOpenBind true, bindType 1 and phone "null" opens the bind screen, while
                // bindType 2 with the same phone ends the login.
                if (info.isOpenBind && info.bindType == 1 && (TextUtils.isEmpty(phone) || "null".equals(phone))) {
                    redirectFragment(getFragmentByName(baseActivity, PurchaseBindPhoneFragment.class));
                } else {
                    LoginPresenter.loginSuccessAndSave(UserModel.getInstance().getUser());
                }
            }

            @Override
            public void onFail(String msg) {
                // A failed settings request does not hold the player back: the login ends as if no
                // bind were needed.
                LoginPresenter.loginSuccessAndSave(UserModel.getInstance().getUser());
            }
        });
    }
}
