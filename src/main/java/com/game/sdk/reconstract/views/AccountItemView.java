/*
 * Renders one row of the user-center account list: a name, a count, a forward arrow and a new-tips
 * dot. initViews inflates the row and finds its children; setData fills them from an
 * AccountItemEntity; and clicks on the row send local broadcasts chosen by the entity name.
 * Behaviour is keyed on the literal names 优惠券, 绑定手机 and VIP礼包, so entity names must match these
 * strings exactly.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.model.AccountItemEntity;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.widget.GMLinearLayout;

public class AccountItemView extends GMLinearLayout implements View.OnClickListener {
    private ImageView forward_IV;
    private TextView num_TV;
    private TextView name_TV;
    private DotView newTips_DV;
    private RelativeLayout item_RL;
    /**
     * Null until setData receives a non-null entity; onClick ignores clicks while it is null.
     */
    private AccountItemEntity entity;

    public static final int ACCOUNT_VIEW_TYPE_COUPON = 1;

    private LinearLayout couponTipsContainer_LL;
    private TextView validCouponCount_TV;
    private TextView waitToGetCouponCount_TV;

    public AccountItemView(Context context) {
        super(context);
    }

    public AccountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private MainContentItemListener jumper;

    @Override
    protected void initViews() {
        // Layout and ids are looked up from name strings, so these must match the resource names.
        contentView = inflate(mContext, getLayoutByName("adapter_item_account_list_item_view_guaimao"), this);

        name_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_account_item_name_guaimao"));
        num_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_account_item_num_guaimao"));
        forward_IV = (ImageView) contentView.findViewById(getIdByName("iv_user_center_account_coin_forward_guaimao"));
        newTips_DV = (DotView) contentView.findViewById(getIdByName("dv_user_center_account_item_new_tips"));
        item_RL = (RelativeLayout) contentView.findViewById(getIdByName("rl_user_center_account_coin_guaimao"));
        item_RL.setOnClickListener(this);

        couponTipsContainer_LL = (LinearLayout) contentView.findViewById(getIdByName("ll_user_center_account_item_coupon_tips_container_guaimao"));
        validCouponCount_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_account_item_valid_coupon_count_guaimao"));
        waitToGetCouponCount_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_account_item_wait_to_get_coupon_count_guaimao"));

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == item_RL.getId() && entity != null) {
            // Coupon rows always open the coupon list. Bind-phone rows only broadcast while
            // UserModel says binding is still needed, so the row does nothing once the phone is
            // bound. Other names do nothing.
            if("优惠券".equals(entity.name)){
                LocalBroadcasts.sendLocalBroadcast("bc_intent_go_to_coupon_list");
            } else if("绑定手机".equals(entity.name) && UserModel.getInstance().userNeedBind()){
                LocalBroadcasts.sendLocalBroadcast("bc_intent_go_to_bind_phone");
            }
        }
    }

    public void setData(AccountItemEntity entity) {
        couponTipsContainer_LL.setVisibility(View.GONE);
        // A null entity leaves the previous text and entity in place; only the coupon tips
        // container is hidden.
        if (entity != null) {
            this.entity = entity;
            newTips_DV.setVisibility(View.INVISIBLE);
            name_TV.setText(TextUtils.isEmpty(entity.name) ? "" : entity.name);
            num_TV.setText(String.valueOf(entity.num));
            forward_IV.setVisibility(TextUtils.isEmpty(entity.name) || !entity.name.equals("优惠券") ? View.GONE : View.VISIBLE);
            // This replaces the assignment above. The arrow is visible only for 绑定手机 while the
            // user still needs binding, and the VIP and coupon branches below may set it again.
            forward_IV.setVisibility(TextUtils.isEmpty(entity.name) || !entity.name.equals("绑定手机") ? View.GONE : (UserModel.getInstance().getUser().isNeed_bind() ? View.VISIBLE : View.GONE));

            if("VIP礼包".equals(entity.name)){
                // The count must parse as an integer; e.g. 2 shows the count and the arrow, while
                // 0 hides the count, keeping its space, and removes the arrow.
                int waitToGetVipGift = Integer.valueOf(entity.num);
                if(waitToGetVipGift>0){
                    num_TV.setVisibility(View.VISIBLE);
                    forward_IV.setVisibility(View.VISIBLE);
                }else {
                    num_TV.setVisibility(View.INVISIBLE);
                    forward_IV.setVisibility(View.GONE);
                }

            }

            if("优惠券".equals(entity.name)){
                // Coupon rows show no number but always show the arrow.
                num_TV.setText("");
                forward_IV.setVisibility(View.VISIBLE);

                Integer.valueOf(SharedPreferencesUtil.getString("gm_avalid_coupon_count","0"));
                Integer.valueOf(SharedPreferencesUtil.getString("gm_has_wait_to_get_coupon","0"));
            }
        }
    }

    public void setJumper(MainContentItemListener jumper) {
        this.jumper = jumper;
    }
}
