/*
 * Inflates a two-line layout and fills it once the server returns the user's info. The real name
 * keeps its first character and the ID number its first three and last four, with everything
 * between replaced by '*'. A failed request shows the error message as a toast.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.GMLinearLayout;

/**
 * The real name and ID number the account is bound to, as the server tells them, masked.
 */
public class UserCenterIdInfoView extends GMLinearLayout {

    public UserCenterIdInfoView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_user_center_id_info"), this);
        final TextView name_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_id_info_name"));
        final TextView number_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_id_info_number"));
        // The request is made on every construction; the text views stay as the layout left them
        // until the reply comes.
        UserCenterManager.getUserInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                User user = (User) data;
                // mask(name, 1, 0) turns a two-character name into its first character plus "*".
                name_TV.setText("姓名：" + mask(user.id_name, 1, 0));
                // An 18-character number becomes 3 kept characters, 11 '*' and the last 4.
                number_TV.setText("身份证号：" + mask(user.id_number, 3, 4));
            }

            @Override
            public void onFail(String msg) {
                GlobalUtil.shortToast(msg);
            }
        });
    }

    /** Keeps head characters in front and tail at the end, the rest as '*'. */
    private static String mask(String s, int head, int tail) {
        // Strings no longer than the kept parts are returned unmasked; a one-character name with
        // head 1 stays as it is.
        if (s.length() <= head + tail) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.substring(0, head));
        for (int i = head; i < s.length() - tail; i++) {
            sb.append('*');
        }
        // With tail 0 the substring is empty, so nothing follows the stars.
        return sb.append(s.substring(s.length() - tail)).toString();
    }
}
