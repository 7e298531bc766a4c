/*
 * Lets the user enter a phone and an SMS code: the countdown button asks for a bind code, and the
 * other view submits phone and code to the bind call. Both clicks check the phone first, so
 * neither request is sent with a number checkPhone rejects. On a successful bind, the cached user
 * gets the phone and loses need_bind. The login activity then completes the login through
 * LoginPresenter, while any other host is simply closed.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.CountDownButton;

/**
 * Binds a phone to the account by an SMS code, then leaves its screen (after a quick register: ends the login).
 */
public class PurchaseBindPhoneFragment extends PurchaseBaseFragment implements View.OnClickListener {

    private EditText phone_ET, code_ET;
    private CountDownButton code_cdb;
    private View bind_TV;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_purchase_bind_phone_guaimao"), null, false);
        phone_ET = (EditText) view.findViewById(getIdByName("et_purchase_bind_phone_phone_guaimao"));
        code_ET = (EditText) view.findViewById(getIdByName("et_purchase_bind_phone_code_guaimao"));
        code_cdb = (CountDownButton) view.findViewById(getIdByName("cdb_purchase_bind_phone_send_code_guaimao"));
        bind_TV = view.findViewById(getIdByName("tv_purchase_bind_phone_bind_guaimao"));
        // Both views share one handler, which tells them apart by comparing the clicked view with
        // code_cdb.
        code_cdb.setOnClickListener(this);
        bind_TV.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(final View v) {
        final String phone = phone_ET.getText().toString().trim();
        // A phone rejected by checkPhone ends the click before any request, whichever view was
        // tapped.
        if (!RegisterPresenter.checkPhone(phone)) {
            return;
        }
        if (v == code_cdb) {
            LoginManager.sendCode(phone, LoginManager.CODE_TYPE_BIND, new HttpRequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    GlobalUtil.shortToast("验证码已发送");
                    // The countdown starts only after the server accepted the request, so a failed
                    // send leaves the button free to tap again; v is the button itself here.
                    code_cdb.onClick(v);
                }

                @Override
                public void onFail(String msg) {
                    GlobalUtil.shortToast(msg);
                }
            });
        } else {
            showLoading("绑定中~");
            LoginManager.bindPhone(phone, code_ET.getText().toString().trim(), new HttpRequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    dismissLoading();
                    GlobalUtil.shortToast(((BaseResult) data).msg);
                    // The cached user is updated in place, so later reads of its phone or
                    // need_bind see the bind without a reload.
                    UserModel.getInstance().getUser().setPhone(phone);
                    UserModel.getInstance().getUser().need_bind = false;
                    // In the login flow the bind is the last step, so the user is saved and the
                    // login is completed here; any other host, such as the user center, is just
                    // finished.
                    if (baseActivity instanceof LoginActivity) {
                        LoginPresenter.loginSuccessAndSave(UserModel.getInstance().getUser());
                    } else {
                        finishActivity();
                    }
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
