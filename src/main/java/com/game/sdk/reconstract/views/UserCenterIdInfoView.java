package com.game.sdk.reconstract.views;

/* MINIMAL: compiles only; the issue that names it makes it whole. */
import android.content.Context;
import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.widget.GMLinearLayout;

public class UserCenterIdInfoView extends GMLinearLayout {
    public UserCenterIdInfoView(Context context) { super(context); }
    protected void initViews() {}
}
