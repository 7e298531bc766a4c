/*
 * One layout serves two modes, picked from the arguments: registering, and resetting the password.
 * Reset mode prefills the phone from preferences and switches the labels and the code type. The
 * send-code button checks the phone, asks LoginManager for a code of the mode's type, reports
 * through sendCodeResult, and starts its countdown only on success. Submit checks phone, code and
 * password in that order and stops at the first failure. A reset then goes back on success, while
 * a register saves the returned user as logged in and calls loginSuccess, which by default closes
 * the activity.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.widget.CountDownButton;

/**
 * "data_for_register_type_register" 1: a new account by phone, code and password; 3: a new password for the phone
 * the entrance saved under gm_user_login_name_to_forget_pwd.
 */
public class RegisterFragment extends UserBaseFragment implements View.OnClickListener {

    private boolean isReset;
    private EditText phone_ET, code_ET, password_ET;
    private CountDownButton code_cdb;
    private TextView back_TV, submit_TV;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_register_gm"), null, false);
        // No arguments, or any value other than 3, means registering; 1 is the default when the
        // key is absent.
        isReset = getArguments() != null && getArguments().getInt("data_for_register_type_register", 1) == 3;
        back_TV = (TextView) view.findViewById(getIdByName("tv_register_back_gm"));
        phone_ET = (EditText) view.findViewById(getIdByName("et_register_phone_gm"));
        code_ET = (EditText) view.findViewById(getIdByName("et_register_code_gm"));
        code_cdb = (CountDownButton) view.findViewById(getIdByName("cdb_register_send_code_gm"));
        password_ET = (EditText) view.findViewById(getIdByName("et_register_password_gm"));
        submit_TV = (TextView) view.findViewById(getIdByName("tv_register_submit_gm"));
        back_TV.setText(isReset ? "< 找回密码" : "< 注册账号");
        submit_TV.setText(isReset ? "重置密码" : "注册并登录");
        if (isReset) {
            // Prefilled from the value stored under this key, or empty if none; the field stays
            // editable.
            phone_ET.setText(SharedPreferencesUtil.getString("gm_user_login_name_to_forget_pwd", ""));
        }
        back_TV.setOnClickListener(this);
        code_cdb.setOnClickListener(this);
        submit_TV.setOnClickListener(this);
        // The page name sent with the view event follows the mode.
        logMyPageName(isReset ? "forget_password_view" : "register_view", "0");
        return view;
    }

    /**
     * These override the empty defaults in UserBaseFragment, so anything there that asks for them
     * gets the typed, trimmed values.
     */
    @Override
    public String getPhone() {
        return phone_ET.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return password_ET.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v == back_TV) {
            onBackPressed();
        } else if (v == code_cdb) {
            if (RegisterPresenter.checkPhone(getPhone())) {
                LoginManager.sendCode(getPhone(), isReset ? LoginManager.CODE_TYPE_RESET : LoginManager.CODE_TYPE_REGISTER, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        sendCodeResult(true, "验证码已发送");
                        // Calling the button's own onClick starts its countdown. This runs only
                        // after the server accepted the request, so a failed request leaves the
                        // button usable.
                        code_cdb.onClick(code_cdb);
                    }

                    @Override
                    public void onFail(String msg) {
                        sendCodeResult(false, msg);
                    }
                });
            }
        } else if (v == submit_TV && RegisterPresenter.checkPhone(getPhone())) {
            String code = code_ET.getText().toString().trim();
            // An empty code is caught here without calling the server; checkPassport then decides
            // on the password.
            if (TextUtils.isEmpty(code)) {
                GlobalUtil.shortToast("请输入验证码");
            } else if (RegisterPresenter.checkPassport(getPassword())) {
                showLoading(isReset ? "提交中~" : "注册中~");
                if (isReset) {
                    LoginManager.resetPassword(getPhone(), code, getPassword(), new HttpRequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            dismissLoading();
                            GlobalUtil.shortToast(((BaseResult) data).msg);
                            // After a successful reset the screen goes back to the previous one.
                            onBackPressed();
                        }

                        @Override
                        public void onFail(String msg) {
                            dismissLoading();
                            GlobalUtil.shortToast(msg);
                        }
                    });
                } else {
                    LoginManager.register(getPhone(), code, getPassword(), new HttpRequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            dismissLoading();
                            // The user is saved as logged in before loginSuccess(true) closes the
                            // screen, so the session exists when the activity ends.
                            LoginPresenter.loginSuccessAndSave((User) data);
                            loginSuccess(true);
                        }

                        @Override
                        public void onFail(String msg) {
                            dismissLoading();
                            GlobalUtil.shortToast(msg);
                        }
                    });
                }
            }
        }
    }
}
