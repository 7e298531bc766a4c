/*
 * Inflates a list container and an empty-state label, then asks the server for the account's
 * messages. The reply adds one tappable row per message. A tap passes that message to the jumper,
 * which is read only when the tap happens. A failed request shows its message in the empty-state
 * label.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.widget.GMLinearLayout;

import java.util.List;

/**
 * The account's messages from the server, a row each; a tap opens the message.
 */
public class UserCenterMessageListView extends GMLinearLayout {

    private LinearLayout list_LL;
    private TextView empty_TV;
    /**
     * Set by setJumper, which may come after the rows are built, since it is read only when a row
     * is tapped.
     */
    private MainContentItemListener jumper;

    public UserCenterMessageListView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_user_center_message_list"), this);
        list_LL = (LinearLayout) contentView.findViewById(getIdByName("ll_user_center_message_list"));
        empty_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_message_empty"));
        // The request goes out during construction; rows appear only when the reply arrives.
        UserCenterManager.getMessageList(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                List<MessageItemEntity> list = ((UserCenterManager.MessageListResult) data).list;
                empty_TV.setText("暂无消息");
                // The label shows "暂无消息" (no messages) when the list is empty and is hidden
                // otherwise.
                empty_TV.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                for (MessageItemEntity msg : list) {
                    addRow(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                // Writes the failure text into the label; the label's visibility is whatever the
                // layout set.
                empty_TV.setText(msg);
            }
        });
    }

    private void addRow(final MessageItemEntity msg) {
        // A null root makes inflate return the row itself, a TextView, so the cast and the addView
        // below work.
        TextView row = (TextView) inflate(mContext, getLayoutByName("adapter_item_user_center_message_gm"), null);
        row.setText(msg.title + "\n" + msg.time);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // msg is captured per row, so each tap reports its own message.
                jumper.onMessageItemClick(msg);
            }
        });
        list_LL.addView(row);
    }

    public void setJumper(MainContentItemListener jumper) {
        this.jumper = jumper;
    }
}
