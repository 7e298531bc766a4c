/*
 * Builds the user-center function grid (gifts, activities, account, customer service, messages,
 * VIP, logout, change account, bind phone, ID info, app download). It turns taps on those entries
 * into MainContentItemListener callbacks. The red-dot badges are driven by flags and counters read
 * from SharedPreferences, under keys that other code also reads and writes. The owner refreshes
 * them through showTips, refreshDotTips, refreshKFDotTips and refreshActivityTips. Two
 * translationY ObjectAnimators provide bounce effects, and each one is cached until its stop
 * method clears it.
 */
package com.game.sdk.reconstract.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.model.CountTipsEntity;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.GMLinearLayout;

import java.util.List;

public class UserCenterMainFunctionView extends GMLinearLayout implements View.OnClickListener{

	private RelativeLayout gift_RL;
	private RelativeLayout activity_RL;//充值赠送
	private RelativeLayout account_RL;
	private RelativeLayout cs_RL;//客服
	private RelativeLayout message_RL;
	private TextView logout_TV;
	private TextView change_TV;
	private TextView bind_TV;
	private TextView idBind_TV;//身份信息绑定
	private ImageView downloadApp_IV;
	private MainContentItemListener jumper;

	private DotView giftTips_DV;
	private DotView customer_DV;
	private DotView activityTips_DV;
	private DotView vipTips_DV;//vip
	private DotView accountTips_DV;
	private DotView messageTips_DV;
	
	private AnimatorSet animationSet;
	
	
	private ObjectAnimator animator;
	
	
	private RelativeLayout vip_RL;

	private RelativeLayout downloadAppContainer_RL;
	
	public UserCenterMainFunctionView(Context context) {
		super(context);
	}

	public UserCenterMainFunctionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		contentView = inflate(mContext, getLayoutByName("view_user_center_main_functions"), this);

		// Each inflation resets the "entered customer-service page" flag to false.
		SharedPreferencesUtil.saveBoolean("gm_user_has_enter_kf_fragment", false);
		
		gift_RL = (RelativeLayout) contentView.findViewById(getIdByName("ll_user_center_main_function_gift"));
		activity_RL = (RelativeLayout) contentView.findViewById(getIdByName("ll_user_center_main_function_activity"));
		account_RL = (RelativeLayout) contentView.findViewById(getIdByName("ll_user_center_main_function_account"));
		cs_RL = (RelativeLayout) contentView.findViewById(getIdByName("ll_user_center_main_function_customer_service"));
		message_RL = (RelativeLayout) contentView.findViewById(getIdByName("ll_user_center_main_function_message"));
		vip_RL = (RelativeLayout) contentView.findViewById(getIdByName("rl_user_center_main_function_vip"));
		
		logout_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_main_function_logout"));
		// The logout entry is removed from the layout entirely when the platform asks for it to be
		// hidden.
		logout_TV.setVisibility(Platform.getInstance().isHideLogout() ? View.GONE : View.VISIBLE);
		change_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_main_function_change"));
		bind_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_main_function_bind"));
		// INVISIBLE rather than GONE keeps the bind entry's space in the layout when the user
		// needs no binding.
		bind_TV.setVisibility(UserModel.getInstance().getUser().isNeed_bind() ? View.VISIBLE : View.INVISIBLE);
		idBind_TV = (TextView)contentView.findViewById(getIdByName("tv_user_center_main_function_bind_id"));
		downloadApp_IV = (ImageView) contentView.findViewById(getIdByName("iv_user_center_main_function_download_app_guaimao"));
		
		giftTips_DV = (DotView) contentView.findViewById(getIdByName("dv_user_center_main_function_gift_new_tips"));
		customer_DV = (DotView) contentView.findViewById(getIdByName("dv_user_center_main_function_account_customer_tips"));
		activityTips_DV = (DotView)contentView.findViewById(getIdByName("dv_user_center_function_activity_new_tips"));
		vipTips_DV = (DotView)contentView.findViewById(getIdByName("dv_user_center_main_function_vip_new_tips"));
		accountTips_DV = (DotView)  contentView.findViewById(getIdByName("dv_user_center_main_function_account_new_tips"));
		messageTips_DV = (DotView)contentView.findViewById(getIdByName("dv_user_center_main_function_account_message_tips"));
		downloadAppContainer_RL = (RelativeLayout) contentView.findViewById(getIdByName("rl_user_center_main_function_download_app_container_guaimao"));

		gift_RL.setOnClickListener(this);
		activity_RL.setOnClickListener(this);
		account_RL.setOnClickListener(this);
		cs_RL.setOnClickListener(this);
		message_RL.setOnClickListener(this);
		vip_RL.setOnClickListener(this);
		logout_TV.setOnClickListener(this);
		change_TV.setOnClickListener(this);
		bind_TV.setOnClickListener(this);
		idBind_TV.setOnClickListener(this);
		downloadApp_IV.setOnClickListener(this);
		
		// Stores each item's translationY as it stands straight after inflation.
		giftY=gift_RL.getTranslationY();
		messageY=message_RL.getTranslationY();
		customerY=cs_RL.getTranslationY();
		
		updateAppDownloadIcon();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

	}
	
	public void updateAppDownloadIcon() {
	}

	private float giftY;
	private float messageY;
	private float customerY;
	public void onClick(View v) {
		// A tap does nothing until setJumper has been called. The tapped view is matched by
		// comparing view ids.
		if( jumper != null ) {
			if (v.getId() == gift_RL.getId()) {// 礼包列表
				jumper.onGiftItemClick();
			} else if (v.getId() == activity_RL.getId()) {//充值活动
				jumper.onActivityItemClick();
			} else if (v.getId() == account_RL.getId()) { // 账号安全
				jumper.onAccountItemClick();
			} else if (v.getId() == message_RL.getId()) {
				jumper.onMessageItemClick();
			} if (v.getId() == logout_TV.getId()) { // 注销
				jumper.onLogoutClick();
			} else if(v.getId() == change_TV.getId()){ // change account
				jumper.onLogoutClick();
			} else if (v.getId() == cs_RL.getId()) {//客服页面
				jumper.onCSItemClick();
			}else if (v.getId() == vip_RL.getId()) {//vip一级页面
				jumper.onVipItemClick();
			}else if(v.getId() == bind_TV.getId()){ // 绑定
				jumper.onBindPhoneClick();
			} else if(v.getId() == idBind_TV.getId()) {//个人信息
				if( jumper != null ) {
					jumper.onIdItemClick();
				}
			} else if (v.getId() == downloadApp_IV.getId()) {
				// The download is started through GlobalUtil first, and only then is the listener
				// notified.
				GlobalUtil.goToDownLoadGMApk();
				jumper.onDownloadItemClick();
			}
		}
	}
	public void setJumper(MainContentItemListener jumper){
		this.jumper = jumper;
	}
	
	//隐藏绑定手机
	public void setHideBindPhone() {
		ULogUtil.d(UserCenterMainFunctionView.class.getSimpleName(), "setHideBindPhone...");
		bind_TV.setVisibility(View.INVISIBLE);
	}
	
	public void showTips(){
		giftTips_DV.setVisibility((SharedPreferencesUtil.getBoolean("gm_user_has_new_gift", false)) ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void setData() {
		
	}
	
	public void refreshTips(CountTipsEntity countTipsEntity) {
		
		
		// The checks below run only for a non-null entity, and only while GlobalUtil says the
		// float-icon coupon tip should not be shown.
		if( countTipsEntity != null && ! GlobalUtil.shouldShowFloatIconCouponSendTips() ) {
			if ("float_tips_type_send_gift_guaimao".equals(SharedPreferencesUtil.getString("gm_current_float_tips_type",""))
					&& SharedPreferencesUtil.getBoolean("gm_user_gift_has_update", false)
					&& !SharedPreferencesUtil.getBoolean("gm_user_has_enter_gift_list_view", false)
					&& "float_tips_type_send_message_guaimao".equals(SharedPreferencesUtil.getString("gm_current_float_tips_type",""))
					&& GlobalUtil.shouldShowFloatMsgTips()
					&& !SharedPreferencesUtil.getBoolean("gm_user_has_enter_message_list_fragment", false)){

			}
		     //客服消息
			 if(SharedPreferencesUtil.getInt("gm_user_kf_message_number", 0)>0){

			}
		 }	
	}

	private void startAnimator() {
		if (yAnimator == null) {
			// The start and end values come from bind_TV's translationY, but the animation moves
			// downloadApp_IV. With y = 0, one 2000 ms cycle goes 0 → -30 px → 0.
			final float y = bind_TV.getTranslationY();
	        yAnimator = ObjectAnimator.ofFloat(downloadApp_IV, "translationY", y,
	        		-30f, y).setDuration(2000);
		}
		
		// Integer.MAX_VALUE repeats keep the bounce going until stopAnimator ends it.
		yAnimator.setRepeatCount(Integer.MAX_VALUE);
		yAnimator.start();
	}
	
	public void stopAnimator() {
		if( yAnimator != null ) {
			// end() jumps to the final value y, and clearing the field makes the next
			// startAnimator build a new animator.
			yAnimator.end();
			yAnimator = null;
		}
	}
	
	public void stopItemAnimator(){
		if( itemAnimator != null ) {
			itemAnimator.end();
			itemAnimator = null;
		}
	}
	
	private ObjectAnimator itemAnimator;
	private void playItemsAnimation( View view,float y) {
		// Once created, the animator keeps the first view and y it was given. Later calls replay
		// it with those values, whatever is passed in, until stopItemAnimator clears it.
		if (itemAnimator == null) {
			itemAnimator = ObjectAnimator.ofFloat(view, "translationY", y,
	        		-30f, y).setDuration(1000);
		}
		// A repeat count of 3 means four plays in total, so 4 × 1000 ms = 4 s of bouncing.
		itemAnimator.setRepeatCount(3);
		itemAnimator.start();
	}
	
	private ObjectAnimator yAnimator;
	
	private ObjectAnimator leftTranslation;
	private ObjectAnimator rightTranslation;
	private ObjectAnimator topTranslation;
	private ObjectAnimator oriTranslation;
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	public void refreshActivityTips(List<ActivityItemEntity> activityList) {
		// A null or empty list always hides the activity dot. A non-empty list shows it only when
		// GlobalUtil.shouldShowActivityDot() agrees.
		if( activityList == null || activityList.isEmpty() ) {
			activityTips_DV.setVisibility(View.INVISIBLE);
		} else {
			if (GlobalUtil.shouldShowActivityDot()) {
				activityTips_DV.setVisibility(View.VISIBLE);
			} else {
				activityTips_DV.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public void refreshDotTips(CountTipsEntity countTipsEntity) {
		// The gift dot follows the stored new-gift flag, which defaults to false, so the dot is
		// hidden when the flag was never saved.
		if( SharedPreferencesUtil.getBoolean("gm_user_has_new_gift", false) ) {
			giftTips_DV.setVisibility(View.VISIBLE);
		} else {
			giftTips_DV.setVisibility(View.INVISIBLE);
		}
		
		// The account dot is always GONE here, which also gives up its layout space.
		accountTips_DV.setVisibility(View.GONE);
		// The customer-service dot appears only for a stored unread count above zero. For example,
		// 2 shows it, while 0 or an absent key hides it.
		customer_DV.setVisibility((SharedPreferencesUtil.getInt("gm_user_kf_message_number", 0)>0) ? View.VISIBLE : View.INVISIBLE);
	}

	//刷新客服入口的红点
	public void refreshKFDotTips() {
		// Applies the same rule as refreshDotTips to the customer-service dot alone, without
		// touching the other dots.
		customer_DV.setVisibility((SharedPreferencesUtil.getInt("gm_user_kf_message_number", 0)>0) ? View.VISIBLE : View.INVISIBLE);
	}
}
