/*
 * Inflates the agreement layout and wires its back view to onBackPressed.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The user agreement; its back button returns to the login.
 */
public class ProtocolLoginFragment extends UserBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_protocol_login_gm"), null, false);
        view.findViewById(getIdByName("tv_protocol_back_gm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the same path as the Back key, so a stacked screen pops and a first screen
                // finishes the activity.
                onBackPressed();
            }
        });
        return view;
    }
}
