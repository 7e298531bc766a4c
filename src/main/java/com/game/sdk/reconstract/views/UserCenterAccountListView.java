/*
 * Builds the account page as three AccountItemView rows from the logged-in user's state: coupons,
 * the phone binding status and the VIP gift flag. setJumper then passes one click listener to
 * every row.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;

import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.model.AccountItemEntity;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.widget.GMLinearLayout;

/**
 * The account page: coupons, the bound phone and the VIP gifts of the logged-in user.
 */
public class UserCenterAccountListView extends GMLinearLayout {

    public UserCenterAccountListView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        setOrientation(VERTICAL);
        // The rows read the user when the view is built, so a user must already be logged in.
        User user = UserModel.getInstance().getUser();
        addItem("优惠券", "");
        // When need_bind is set the row shows "未绑定" (unbound) instead of a number.
        addItem("绑定手机", user.isNeed_bind() ? "未绑定" : user.getPhone());
        // Shows "1" when a new gift box waits and "0" otherwise.
        addItem("VIP礼包", user.has_new_giftbox ? "1" : "0");
    }

    private void addItem(String name, String num) {
        AccountItemView item = new AccountItemView(mContext);
        item.setData(new AccountItemEntity(name, num));
        addView(item);
    }

    /**
     * Every child must be an AccountItemView, since each one is cast.
     */
    public void setJumper(MainContentItemListener jumper) {
        for (int i = 0; i < getChildCount(); i++) {
            ((AccountItemView) getChildAt(i)).setJumper(jumper);
        }
    }
}
