/*
 * Inflates a layout with title, time and content text views in initViews; setData then writes one
 * message's fields into them.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.widget.TextView;

import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.widget.GMLinearLayout;

/**
 * One message: title, time and text.
 */
public class UserCenterMessageDetailView extends GMLinearLayout {

    private TextView title_TV;
    private TextView time_TV;
    private TextView content_TV;

    public UserCenterMessageDetailView(Context context) {
        super(context);
    }

    /**
     * Called from the superclass constructor, so the fields are set before any setData call.
     */
    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_user_center_message_detail"), this);
        title_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_message_detail_title"));
        time_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_message_detail_time"));
        content_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_message_detail_content"));
    }

    /**
     * The view has to be constructed first, because setData writes into the text views initViews
     * found.
     */
    public void setData(MessageItemEntity msg) {
        title_TV.setText(msg.title);
        time_TV.setText(msg.time);
        content_TV.setText(msg.content);
    }
}
