package com.game.sdk.reconstract.views;

/* MINIMAL: compiles only; the issue that names it makes it whole. */
import android.content.Context;
import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.widget.GMLinearLayout;

public class UserCenterAccountListView extends GMLinearLayout {
    public UserCenterAccountListView(Context context) { super(context); }
    protected void initViews() {}
    public void setJumper(MainContentItemListener jumper) {}
}
