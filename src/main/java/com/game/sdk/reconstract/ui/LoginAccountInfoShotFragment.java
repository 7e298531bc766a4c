/*
 * Shows the signed-in user's account and password as labelled text, then captures the screen so
 * the player keeps a copy of the credentials. The text is filled in onViewCreated, and the capture
 * runs one second later so the labels are already laid out. After saving the capture to the
 * gallery, it waits two more seconds before calling checkShouldGoToBind, which moves on to the
 * next step.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;

public class LoginAccountInfoShotFragment extends UserBaseFragment {

    private static final String TAG = LoginAccountInfoShotFragment.class.getSimpleName();
    private RelativeLayout whole_RL;
    private TextView account_TV, password_TV;

    private String account, password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_login_account_info_shot_guaimao"), null, false);

        account_TV = (TextView) view.findViewById(getIdByName("tv_login_account_info_detail_account_guaimao"));
        password_TV = (TextView) view.findViewById(getIdByName("tv_login_account_info_detail_password_guaimao"));

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both values are read from the current UserModel user each time the view is created, so
        // the capture shows the credentials as they stand at that moment.
        account_TV.setText("登录账号：" + UserModel.getInstance().getUser().account);
        password_TV.setText("登录密码：" + UserModel.getInstance().getUser().password);
        // The first delay (1000 ms) lets the labels draw before shotActivity captures the activity
        // window. The nested delay (2000 ms) starts only after the save call returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GlobalUtil.saveImageToGallery(getActivity(), GlobalUtil.shotActivity(getActivity()));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkShouldGoToBind();
                    }
                }, 2000);
            }
        }, 1000);

    }
}
