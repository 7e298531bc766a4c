/*
 * Hosts the user-center body: two tabs (messages and "mine") above a FrameLayout that shows
 * exactly one page at a time. Child pages report item clicks back here through
 * MainContentItemListener, and most of them are forwarded to the FragmentChangeListener set by
 * setFragmentJumper. Those forwards are skipped while no jumper is set. initViews builds the
 * function page and clicks the "mine" tab, so that page is the first one shown. setUserInfo and
 * stopAnimation dereference the tabs and the function page without a null check, so they need
 * initViews to have run first.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.FragmentChangeListener;
import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.model.CountTipsEntity;
import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.BindIdCardActivity;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.widget.GMLinearLayout;

import java.util.List;

public class UserCenterMainContentView extends GMLinearLayout implements MainContentItemListener, View.OnClickListener{
	
	/**
	 * Single-child host; showCertainView empties it before adding the next page.
	 */
	private FrameLayout container_FL;
	private UserCenterTabView message_MCTV;
	private UserCenterTabView mine_MCTV; 
	private UserCenterMainFunctionView mineDefaultView;
	private UserCenterMessageListView messageListView;
	private UserCenterMessageDetailView msgDetailView;
	private UserCenterAccountListView accountListView;
	private FragmentChangeListener fragmentJumper;
	private User userInfo;
	
	//享个人信息页面
	private UserCenterIdInfoView idInfoView;
	
	public UserCenterMainContentView(Context context){
		super(context);
	}
	
	public UserCenterMainContentView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	protected void initViews() {
		// Passing this as the root attaches the inflated layout directly into this view, so
		// contentView is this view itself.
		contentView = inflate(mContext,getLayoutByName("view_user_center_main_content"),this);
		message_MCTV = (UserCenterTabView)contentView.findViewById(getIdByName("uctv_user_center_message"));
		mine_MCTV = (UserCenterTabView)contentView.findViewById(getIdByName("uctv_user_center_mine"));
		container_FL = (FrameLayout)contentView.findViewById(getIdByName("fl_user_center_main_content_container"));
		message_MCTV.setOnClickListener(this);
		mine_MCTV.setOnClickListener(this);
		mineDefaultView = new UserCenterMainFunctionView(mContext);
		mineDefaultView.setJumper(this);
		// Going through onClick runs showDefaultView, which shows the function page and sets both
		// tab statuses during construction.
		mine_MCTV.performClick();
	}
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A new account list is built on every attach, and its item callbacks come back to
		// accountListItemViewClick.
		accountListView = new UserCenterAccountListView(mContext);
		accountListView.setJumper(this);
	}
	
	/**
	 * Hides the bind-phone entry on the function page, building that page first if it does not
	 * exist yet.
	 */
	public void onHidePhone() {
		if (mineDefaultView == null) {
			mineDefaultView = new UserCenterMainFunctionView(mContext);
			mineDefaultView.setHideBindPhone();
		} else {
			mineDefaultView.setHideBindPhone();
		}
	}

	private void showDefaultView() {
		if(mineDefaultView == null){
			mineDefaultView = new UserCenterMainFunctionView(mContext);
			mineDefaultView.setJumper(this);
		}
		showCertainView(mineDefaultView);
		// The clicked "mine" tab gets status 13 and the message tab gets 11; showMessageView
		// applies the same pair the other way round.
		message_MCTV.showCertainStatus(11);
		mine_MCTV.showCertainStatus(13);
		
	}

	/**
	 * The page instances are cached in fields and re-added here, so each page keeps its state
	 * across tab switches. Every page is stretched to fill the container.
	 */
	public void showCertainView(View v){
		container_FL.removeAllViews();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		container_FL.addView(v,lp);
	}

	@Override
	public void accountListItemViewClick(int itemType) {
		// Only item type 1 (coupons) is handled; any other value does nothing.
		switch (itemType) {
		case 1:
			fragmentJumper.goToCouponListFragment();
			break;
		}
	}

	@Override
	public void messageListItemViewClick(int messageId) {
	}
	
	//跳转到礼包列表
	@Override
	public void onGiftItemClick() {
		showGiftListView();
	}

	public void showGiftListView() {
		if(fragmentJumper !=null )
			fragmentJumper.goToGiftListFragment();
		
	}

	//跳转到充值赠送活动
	@Override
	public void onActivityItemClick() {
		if(fragmentJumper !=null )
			fragmentJumper.goToActivityListFragment();
	}
	
	//点击账号安全
	@Override
	public void onAccountItemClick() {
		LocalBroadcasts.sendLocalBroadcast("bc_intent_go_to_account_view");
	}

	@Override
	public void onLogoutClick() {
		Platform.getInstance().logout();
		if (null != fragmentJumper) {
			fragmentJumper.closeUserCenter();
		}
	}

	@Override
	public void onChangeAccount() {
		if (null != fragmentJumper) {
			fragmentJumper.goToLogin();
		}
	}

	@Override
	public void onBindAccountClick() {
		if (null != fragmentJumper) {
			fragmentJumper.goToChooseBindTypeFragment();
		}
			
	}

	@Override
	public void onMessageItemClick(MessageItemEntity messageItemEntity) {
		showMessageDetailView(messageItemEntity);
	}

	@Override
	public void onBindPhoneClick() {
		if (null != fragmentJumper) {
			fragmentJumper.goToBindPhone();
		}
	}

	@Override
	public void onCSItemClick() {
		if (null != fragmentJumper) {
			fragmentJumper.goToCSFragment();
		}
		
	}
	
	//身份信息绑定页面
	@Override
	public void onIdItemClick() {
		// The jumper is told about the click first, whichever branch follows.
		if (fragmentJumper != null) {
			fragmentJumper.onIdButtonClick();
		}
		// When the user model still needs ID-card data, the binding Activity is opened from
		// mContext; otherwise the ID info page is opened through the jumper.
		if(UserModel.getInstance().isNeedBindIdCardInfo()){
			Intent intent=new Intent(mContext,BindIdCardActivity.class);
			mContext.startActivity(intent);
		}else {
			if(null != fragmentJumper){
				fragmentJumper.gotoIdInfoView();
			}	
		}
	}
	
	@Override
	public void onMessageItemClick() {
		if (null != fragmentJumper) {
			fragmentJumper.goToMessageFragment();
		}
		
	}

	@Override
	public void onVipItemClick() {
		if (null != fragmentJumper) {
			fragmentJumper.goToVipInfoFragment();
		}
	}

	@Override
	public void onDownloadItemClick() {
		if (null != fragmentJumper) {
			fragmentJumper.onDownloadButtonClick();
		}
	}

	//点击站内消息
	private void showMessageDetailView(MessageItemEntity msg){
		// Created lazily on first use and reused afterwards; setData must run before the view is
		// shown.
		if(msgDetailView == null){
			msgDetailView = new UserCenterMessageDetailView(mContext);
		}
		msgDetailView.setData(msg);
		showUnSelectedTabs();
		mine_MCTV.showCertainStatus(11);
		// While a message detail is shown, the message tab takes status 12 instead of the 13 used
		// by the message list.
		message_MCTV.showCertainStatus(12);
		showCertainView(msgDetailView);
	}
	
	private void showUnSelectedTabs(){
		message_MCTV.showCertainStatus(11);
		mine_MCTV.showCertainStatus(11);
	}

	@Override
	public void onClick(View v) {
		//tab点击事件
		if(v.getId() == mine_MCTV.getId()){ // 点击Tab中个人
				showDefaultView();
		}else if(v.getId() == message_MCTV.getId()){ // 点击Tab中站内信
			showMessageView();
		}
	}
	
	//展示消息列表布局
	private void showMessageView(){
		if(messageListView == null ){
			messageListView = new UserCenterMessageListView(mContext);
		}
		// The jumper is reassigned on every show, including when the cached list is reused.
		messageListView.setJumper(this);
		showUnSelectedTabs();
		message_MCTV.showCertainStatus(13);
		mine_MCTV.showCertainStatus(11);
		showCertainView(messageListView);
		// Each time the message tab is shown, the jumper is asked to refresh message tips.
		refreshMessageTips();
	}

	 //点击站内信刷新
	 private void refreshMessageTips(){
		if( fragmentJumper != null ) {
			fragmentJumper.onMessageTabClick();
		}
	}

	public void setFragmentJumper(FragmentChangeListener fragmentJumper) {
		this.fragmentJumper = fragmentJumper;
	}

	/**
	 * Only true switches to the message tab; false leaves the current tab as it is.
	 */
	public void setMsgList(boolean isShowMessageList) {
		if( isShowMessageList )
			message_MCTV.performClick();
	}
	
	public void setUserInfo(User info) {
		userInfo = info;
		message_MCTV.showNewTips(info.has_new_msg);
		// The "mine" tab shows a new-item dot when there is either a new gift box or a discount.
		mine_MCTV.showNewTips(info.has_new_giftbox || info.has_discount);
		mineDefaultView.showTips();
		mineDefaultView.setData();
	}
	
	public void updateAppDownloadIcon() {
		if (mineDefaultView != null) {
			mineDefaultView.updateAppDownloadIcon();
		}
	}
	
	
	public void refreshTips(CountTipsEntity countTipsEntity){
		// These refresh calls do nothing until the function page exists.
		if (mineDefaultView != null) {
			mineDefaultView.refreshTips(countTipsEntity);
		}
	}
	
	public void refreshDotTips(CountTipsEntity countTipsEntity){
		if (mineDefaultView != null) {
			mineDefaultView.refreshDotTips(countTipsEntity);
		}
	}
	
	//刷新客服入口的红点
	public void refreshKFDotTips() {
		if (mineDefaultView != null) {
			mineDefaultView.refreshKFDotTips();
		}
	}
	
	public void refreshActivityTips(List<ActivityItemEntity> activityList) {
		if (mineDefaultView != null) {
			mineDefaultView.refreshActivityTips(activityList);
		}
	}
	
	public void stopAnimation() {
		mineDefaultView.stopItemAnimator();
	}
	
}
