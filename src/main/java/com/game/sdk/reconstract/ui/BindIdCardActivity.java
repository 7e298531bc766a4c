/*
 * Submits the typed name and ID number through LoginManager.bindIdCard. On success it toasts the
 * server's message, clears need_idcard on the session's user and finishes; on failure it toasts
 * and stays open. finish() is overridden so every way out, Back included, sends the close
 * broadcast.
 */
package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.LocalBroadcasts;

/**
 * Real-name binding: name and ID number. Leaving it, bound or not, tells the pay screen (bc_for_pay_info_bind_close).
 */
public class BindIdCardActivity extends Activity implements View.OnClickListener {

    private EditText name_ET, number_ET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Config.getLayoutByName("activity_bind_id_card_guaimao"));
        name_ET = (EditText) findViewById(Config.getIdByName("et_bind_id_card_name_guaimao"));
        number_ET = (EditText) findViewById(Config.getIdByName("et_bind_id_card_number_guaimao"));
        findViewById(Config.getIdByName("tv_bind_id_card_submit_guaimao")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are trimmed and sent without local checks, so empty text goes to the server
        // as is.
        LoginManager.bindIdCard(name_ET.getText().toString().trim(), number_ET.getText().toString().trim(), new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                GlobalUtil.shortToast(((BaseResult) data).msg);
                // Changing the in-memory user makes UserModel.isNeedBindIdCardInfo false from now
                // on, without a new login.
                UserModel.getInstance().getUser().need_idcard = false;
                finish();
            }

            @Override
            public void onFail(String msg) {
                GlobalUtil.shortToast(msg);
            }
        });
    }

    /** Back leaves through finish() as well (a task-root activity would otherwise be finished without it). */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // super.finish() runs first, then the broadcast; every call to finish() sends it again.
        super.finish();
        LocalBroadcasts.sendLocalBroadcast("bc_for_pay_info_bind_close");
    }
}
