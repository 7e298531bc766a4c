/*
 * Acts as a single entry point for the game: initPlatform stores the host Activity, starts the
 * heartbeat service, prepares crash reporting, payments and the optional trackers, and registers a
 * receiver for "caveat" broadcasts. login() runs a chain of requests: version check, then banner
 * fetch, then the login screen. A failed or empty response at each step moves on to the next step,
 * so the player always reaches the login view unless a new version or banner screen is opened.
 * Login, logout and purchase callbacks live in CallbackManager and must be set before login() or
 * purchase(Purchase) will proceed. mContext is shared by every method and is replaced on each
 * floatResume or setContext; exit() unregisters the receiver and drops the singleton.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.LoginCallback;
import com.game.sdk.reconstract.listeners.LogoutCallback;
import com.game.sdk.reconstract.listeners.PurchaseCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.FileUserInfoManagerOld;
import com.game.sdk.reconstract.manager.GameInfoManager;
import com.game.sdk.reconstract.manager.SystemManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.BannerResultEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.VersionCheckResultEntity;
import com.game.sdk.reconstract.presenter.PurchasePresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.ui.SDKInitActivity;
import com.game.sdk.reconstract.ui.dialog.DialogCaveatOrSelNum;
import com.game.sdk.reconstract.utils.AppInfoUtils;
import com.game.sdk.reconstract.utils.BaiduLog;
import com.game.sdk.reconstract.utils.DeviceUtil;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.HeartLinkService;
import com.game.sdk.reconstract.utils.JRTTLogUtils;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.loadingdialog.DialogFactory;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;
import com.tencent.bugly.crashreport.CrashReport;

public class Platform {

    private static final String TAG = Platform.class.getName();
    /**
     * Created lazily by getInstance and set back to null by exit(), so the next getInstance call
     * builds a new Platform with every field at its default.
     */
    private static Platform ourInstance;
    private Activity mContext; //上下文（Activity）
    private boolean shouldShowLoginView = false; // 是否需要自动启动登录视图
    /**
     * Both isHideLogout and shouldHideLogout return this same flag.
     */
    private boolean hideLogout = false; // 控制退出按钮的显示与隐藏；默认不隐藏
    /**
     * Holds the last non-null version check result; getVersionEntity substitutes an empty entity
     * while this is null.
     */
    private VersionCheckResultEntity versionCheckResultEntity;
    /**
     * Set only when a banner is actually going to be shown, so after a no-banner response this
     * still holds any earlier banner or null.
     */
    private BannerResultEntity bannerResultEntity;
    private DialogFactory dialogFactory;
    private DynamicReceiver dynamicReceiver;
    /**
     * mContext can be swapped later by floatResume or setContext, so the Activity that registered
     * the receiver is kept here and exit() unregisters through it.
     */
    private Activity receiverContext; // 注册广播时的上下文, 注销时用同一个
    /**
     * At most one warning dialog is kept; showDialogCaveatOrSelNum dismisses the previous one
     * before building a new one.
     */
    private DialogCaveatOrSelNum dialogCaveatOrSelNum;
    /**
     * mCaveat and mSelNum are matched as substrings of the broadcast title to decide what the
     * dialog's button does.
     */
    private static final String mCaveat="警告";
    private static final String mSelNum="封号";

    public boolean isHideLogout() {
        return hideLogout;
    }
    public static Platform getInstance() {
        if (ourInstance == null) {
            ourInstance = new Platform();
        }
        return ourInstance;
    }

    private Platform() {
    }

    /**
     * 初始化SDK
     * @param context
     * @param appid
     */
    public Platform initPlatform(Activity context,String appid) {
        // 设置LOG级别
        ULogUtil.setLogLevel(Log.DEBUG);
        ULogUtil.d(TAG, "[initPlatform]....  初始化");
        // mContext must be set before doService and DialogFactory, both of which build on it.
        mContext = context;
        doService();
        Config.setGameId(appid);
//------------------------------------------------------------------ 检测第三方配置，并提示开发者
        // 检测第三方配置，并提示开发者
        ConfigManager.getInstance().checkThirdSDK(context);
//-----------------------------------------------------------------Crash收集
        // Crash收集
        CrashReport.setIsDevelopmentDevice(mContext, true);
//-----------------------------------------------------------------初始化支付环境
        PurchasePresenter.initNowPay(context);
//-----------------------------------------------------------------
        SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", false);
//-----------------------------------------------------------------
        dialogFactory = new DialogFactory(mContext);
        // 上报激活
        UserCenterManager.activateGame("device_activated");
        // Read with a default of true, so an install with no stored value runs the old user-info
        // migration.
        if (SharedPreferencesUtil.getBoolean("gm_is_first_to_initialize", true)) {
            // 第一次初始化时，检查并处理之前的数据
            FileUserInfoManagerOld.CheckAndTranslationUserInfo();
        }
        DeviceUtil.getGuid();
//------------------------------------------------------------------ crash收集
        CrashReport.initCrashReport(mContext, "YOUR_BUGLY_APP_ID", false);
//----------------------------------------------------------------- 获取apk包信息
        // 获取APK包信息列表
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Posted to a Handler, so the scan runs after initPlatform returns, on the calling
                // thread's Looper, using whatever getContext() holds at that moment.
                AppInfoUtils info=new AppInfoUtils();
                info.scanLocalInstallAppList(getContext().getPackageManager());
            }
        });

        // Each tracker is started only when ConfigManager reports its configuration; the others
        // are skipped silently.
        if(ConfigManager.getInstance().ismHasRy()) {
            Tracking.initWithKeyAndChannelId(mContext,ConfigManager.getInstance().getRyAppKey(mContext),
                    ConfigManager.getInstance().getRyChannelId(mContext));
        }
        
        if(ConfigManager.getInstance().ismHasJrtt()){
            JRTTLogUtils.initLog(context);
        }
        
        if(ConfigManager.getInstance().ismHasBaidu()){
            BaiduLog baiduLog=new BaiduLog(ConfigManager.getInstance().getBaiduLogId(mContext));
            baiduLog.sendLog(mContext,BaiduLog.BaiduMobAdTrackActEventTypeActive);
        }
        // Registration happens last and is guarded by dynamicReceiver == null, so it registers at
        // most once per Platform instance.
        registeBroadcst();
        return this;
    }

    /**
     * 请求检测是否有版本更新
     */
    private void requestCheckVersion() {
        ULogUtil.d(TAG, "[requestCheckVersion  获取版本信息中] ... ");
        // The loading dialog opened here is dismissed in each of the three callback outcomes
        // before the chain continues.
        dialogFactory.showLoadingDialog("获取中~");
        SystemManager.getCheckVersion(new HttpRequestCallback(){

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                ULogUtil.d(TAG, "[requestCheckVersion] succ... "+data.toString());
                dialogFactory.dismissLoading();
                VersionCheckResultEntity entity =(VersionCheckResultEntity) data;
                ULogUtil.d(TAG, "[requestCheckVersion ...]" + entity.toString());
                if(entity != null) {
                    versionCheckResultEntity = entity;
                    // The QQ login mode is overwritten only when the server sends a non-empty
                    // value; otherwise the earlier setting stays.
                    if (!TextUtils.isEmpty(entity.qq_login_type)) {
                        // 设置QQ登录方式
                        ConfigManager.getInstance().setQQLOGIN_WEB_OR_APP(entity.qq_login_type);

                        ULogUtil.d(TAG, "[requestCheckVersion ...qqlogintype ... "+ConfigManager.getInstance().getQQLOGIN_WEB_OR_APP());
                    }
                    // 如果有新版本就启动新版本提示界面
                    if (entity.hasNewVersion) {
                        // 跳转版本检测界面
                        showSDKInitActivity(1);
                    } else {
                        // No update available: continue to the banner step. Type 1 opens the
                        // update screen instead, and the chain stops here.
                        requestBannerInfo();
                    }
                }else{
                    requestBannerInfo();
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                ULogUtil.d(TAG , "[requestCheckVersion] failed... ");
                dialogFactory.dismissLoading();
                // A failed version check does not block the player; the flow goes straight on to
                // the banner request.
                requestBannerInfo();
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                ULogUtil.d(TAG , "[requestCheckVersion] onError... ");
                dialogFactory.dismissLoading();
                requestBannerInfo();
            }
        });

    }

    /**
     * 获取Banner信息
     */
    public void requestBannerInfo() {
        ULogUtil.d(TAG, "[requestBannerInfo  获取banner信息中] ... ");
        dialogFactory.showLoadingDialog("获取中~");
        SystemManager.getBannerInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                dialogFactory.dismissLoading();
                BannerResultEntity entity = (BannerResultEntity) data;
                // The banner is shown only when hasBanner is true and the user has not logged out
                // on purpose; initPlatform and exit reset that flag to false. Any other case opens
                // the login activity.
                if(entity != null) {
                    // 如果有Banner就启动banner界面
                    if(entity.hasBanner && !SharedPreferencesUtil.getBoolean("gm_is_logout_by_user",false)){
                        bannerResultEntity = entity;
                        // 跳转Banner界面
                        showSDKInitActivity(2);
                    }else{
                        UserPresenter.showLoginActivity(mContext);
                    }
                }else{
                    UserPresenter.showLoginActivity(mContext);
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                ULogUtil.d(TAG , "[requestBannerInfo] onFail... ");
                dialogFactory.dismissLoading();
                // Failures and errors skip the banner and open the login screen, so login never
                // depends on this request succeeding.
                UserPresenter.showLoginActivity(mContext);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                ULogUtil.d(TAG , "[requestBannerInfo] onError... ");
                dialogFactory.dismissLoading();
                UserPresenter.showLoginActivity(mContext);
            }
        });
    }

    /**
     * 开启心跳服务
     */
    private void doService() {
        // 开启心跳服务
        Intent intent = new Intent(mContext,
                HeartLinkService.class);
        Bundle bundle = new Bundle();

        intent.putExtras(bundle);
        // An Intent with an empty extras Bundle starts HeartLinkService from the host Activity.
        mContext.startService(intent);
    }

    /**
     * 显示SDKInit 界面
     * @param dataType 1：版本更新，2：Banner
     */
    private void showSDKInitActivity(int dataType) {
        Intent intent = new Intent();
        // SDKInitActivity receives which screen to show under this key: 1 for the version update,
        // 2 for the banner.
        intent.putExtra("data_for_init_view_type",dataType);
        intent.setClass(mContext, SDKInitActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 隐藏退出按钮
     *
     * @param hide
     */
    public void hideLogoutButton(boolean hide) {
        hideLogout = hide;
    }

    public boolean shouldHideLogout() {
        return hideLogout;
    }

    /**
     * 判断用户是否登录
     *
     * @return
     */
    public boolean isLogin() {
        return UserPresenter.isLogin();
    }

    public void logout(Activity activity, LogoutCallback logoutCallback) {
        // Registers the given callback and then logs out without checking login state, unlike
        // logout(). The float window is still looked up with mContext rather than the passed
        // activity.
        CallbackManager.setLogoutCallback(logoutCallback);
        UserPresenter.logoutAccount(activity);
        FloatWindow.getInstance(mContext).hide();
    }

    public void logout() {
        ULogUtil.d(TAG, "[logout...start]");
        // Logs out and hides the float window only when a user is logged in; otherwise nothing
        // happens.
        if (UserModel.getInstance().isLogin()) {
            
            UserPresenter.logoutAccount();
            FloatWindow.getInstance(mContext).hide();
        }
    }

    /**
     * 登录
     */
    public void login() {
        // The public login asks for auto-login, while loginSwitch and selNumGoNormolLoginView pass
        // false so the login screen does not reuse the saved account.
        login(true);
    }

    public void loginSwitch() {
        logout();
        login(false);
    }

    /**
     * 登录
     *
     * @param needAutoLogin 是否需要自动登录
     */
    private void login(boolean needAutoLogin) {
        // A LoginCallback is a precondition: without one, only a toast is shown and no request is
        // made.
        if (CallbackManager.getLoginCallback() == null) {
            // 登录回调未设置
            GlobalUtil.shortToast("请先设置登录回调");
            return;
        }
        // 记录是否需要自动登录这个标识
        SharedPreferencesUtil.saveBoolean("gm_is_need_auto_login",needAutoLogin);
        // 检查版本
        requestCheckVersion();
    }


    /**
     * Forces a fresh manual login, then clears the stored flag; because login only starts an async
     * request, the flag is cleared before any screen opens.
     */
    public void selNumGoNormolLoginView() {
        logout();
        login(false);
        SharedPreferencesUtil.saveBoolean("gm_selnum_go_to_normol_login_view",false);
    }

    /**
     * 创建角色
     */
    public void creatRole() {
        // The string code tells GameInfoManager which event to report: "1" is role creation and
        // "2" is the end of the beginner guide.
        GameInfoManager.creatRoleOrbeginnerGuide("1");
    }

    /**
     * 新手引导完成
     */
    public void overBeginnerGuide() {
        GameInfoManager.creatRoleOrbeginnerGuide("2");
    }

    /**
     * 更新角色信息
     * @param game_level 游戏等级
     * @param role_name  角色昵称
     * @param server_id  区服信息
     */
    public void updateRole(String game_level,String role_name,String server_id) {
        GameInfoManager.doUpdateRole(game_level , role_name , server_id);
    }

    /**
     * 显示登录视图
     */
    public void showLoginView(Activity activity) {
        // 显示注册登录界面
        UserPresenter.showLoginActivity(activity);
    }

    /**
     * 支付
     * @param purchase
     */
    public void purchase(Activity activity, Purchase purchase, PurchaseCallback purchaseCallback) {
        // Stores the callback and opens the payment channels directly, without the callback and
        // product-name checks that purchase(Purchase) makes.
        CallbackManager.setPurchaseCallback(purchaseCallback);
        PurchasePresenter.showPurchaseChannel(activity,purchase);
    }

    public void purchase(Purchase purchase) {
        // Needs a PurchaseCallback and a non-empty product name; either one missing ends the call
        // with a toast, and the channel list opens on mContext.
        if (CallbackManager.getPurchaseCallback() == null) {
            // 支付回调未设置
            GlobalUtil.shortToast("请先设置PurchaseCallback");
            return;
        }
        if (TextUtils.isEmpty(purchase.getProductName())) {
            GlobalUtil.shortToast("请调用purchase.setProductName()方法设置商品名称");
            return;
        }



        PurchasePresenter.showPurchaseChannel(mContext,purchase);
    }

    /**
     * 设置回调
     *
     * @param loginCallback 登陆回调
     * @param logoutCallback 注销回调
     * @param purchaseCallback 支付回调
     */
    public void setCallbacks(LoginCallback loginCallback, LogoutCallback logoutCallback, PurchaseCallback purchaseCallback) {
        // Any of these may be null; a null login callback makes later login() calls stop at the
        // toast.
        CallbackManager.setLoginCallback(loginCallback);
        CallbackManager.setLogoutCallback(logoutCallback);
        CallbackManager.setPurchaseCallback(purchaseCallback);
    }
    /**
     * 设置注销回调
     *
     * @param logoutCallback 注销回调
     */
    public void setLogoutCallback(LogoutCallback logoutCallback) {
        CallbackManager.setLogoutCallback(logoutCallback);
    }

    /**
     * 设置登录回调
     *
     * @param loginCallback 登陆回调
     */
    public void setLoginCallback(LoginCallback loginCallback) {
        CallbackManager.setLoginCallback(loginCallback);
    }

    /**
     * 设置支付回调
     *
     * @param purchaseCallback 支付回调
     */
    public void setPurchaseCallback(PurchaseCallback purchaseCallback) {
        CallbackManager.setPurchaseCallback(purchaseCallback);
    }
    public void setShouldShowLoginViewAuto(boolean shouldShow) {
        // 是否需要自动启动账号登录界面
        shouldShowLoginView = shouldShow;
    }

    /**
     * 显示悬浮窗视图
     *
     * @param context Activity  context 需要Activity类型
     */
    public void startFloatView(Context context) {
        // Shows the window only when it is not already showing, the passed context is an Activity
        // and a user is logged in.
        if (!FloatWindow.getInstance(mContext).isShowing()) {
            if (context instanceof Activity && UserPresenter.isLogin()) {
                FloatWindow.getInstance(mContext).show();
            }
        }
    }

    public void floatResume(Activity context) {
        ULogUtil.d(TAG, "floatResume");
        JRTTLogUtils.onResume(context);
        // The resumed Activity becomes mContext, so later dialogs, intents and float window
        // lookups attach to the foreground screen.
        mContext = context;
        // START_APP is reported on every resume; onGmResume reports the same event without
        // changing the context.
        GDTAction.logAction("START_APP");
        if (UserModel.getInstance().isLogin()) {
            // 显示悬浮窗视图
            startFloatView(context);
        }
    }


    public void onGmResume(){
        GDTAction.logAction("START_APP");
    }

    /**
     * 程序退出
     */
    public void exit() {
        // Unregisters through receiverContext, the Activity that registered, because mContext may
        // since have changed.
        if(dynamicReceiver!=null){
            receiverContext.unregisterReceiver(dynamicReceiver);
            dynamicReceiver=null;
        }
        
        // 热云游戏结束日志
        Tracking.exitSdk();
        UserModel.getInstance().logout();
        SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", false);
        // Dropping the singleton discards mContext, cached entities and dialog state; the next
        // getInstance needs initPlatform again.
        ourInstance = null;
    }

    /**
     * 获取上下文（Activity）
     *
     * @return
     */
    public Activity getContext() {
        return mContext;
    }

    /**
     * 设置Activity上下文
     * @param context
     */
    public void setContext(Activity context) {
        mContext = context;
    }

    /**
     * 获取Banner Entity
     * @return
     */
    public BannerResultEntity getBannerEntity() {
        // Returns a new empty entity each time the cache is null, so callers never get null but
        // also never share that placeholder.
        return bannerResultEntity != null ? bannerResultEntity : new BannerResultEntity();
    }

    /**
     * 获取版本信息
     * @return
     */
    public VersionCheckResultEntity getVersionEntity() {
        // Same rule as getBannerEntity: a new empty VersionCheckResultEntity is returned while no
        // result is cached.
        return versionCheckResultEntity != null ? versionCheckResultEntity : new VersionCheckResultEntity();
    }

    /**
     * 注册广播
     */

    private void registeBroadcst() {
        IntentFilter intentFilter=new IntentFilter();
        // Only the "caveat" action is received; both warning and ban notices arrive under it and
        // are told apart by their title.
        intentFilter.addAction("caveat");
        if(dynamicReceiver==null){
            dynamicReceiver=new DynamicReceiver();
            receiverContext=mContext;
            // Android 13 and later require an exported flag on runtime receivers;
            // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(dynamicReceiver,intentFilter,Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(dynamicReceiver,intentFilter);
            }
        }
    }

    /**
     * 显示警告or封号Dialog
     * @param context
     * @param title
     * @param msg
     * @param onClickListener
     */
    private void showDialogCaveatOrSelNum(Context context,String title,String msg,View.OnClickListener onClickListener){
        String name = context.getClass().getName();
        String topActivity=AppInfoUtils.getTopActivity(context);
        // The dialog is shown only when the given context's class is the top activity reported by
        // AppInfoUtils; otherwise the notice is dropped.
        if(name.equals(topActivity)){
            if(dialogCaveatOrSelNum!=null){
                // Dismissing the old dialog first keeps two notices from stacking.
                dialogCaveatOrSelNum.dismiss();
            }
            dialogCaveatOrSelNum = new DialogCaveatOrSelNum.Builder(context).setTitle(title)
                    .setMessage(msg)
                    .setCancelButton(onClickListener)
                    .create();
            dialogCaveatOrSelNum.show();
        }

    }

    public boolean isShouldShowLoginView() {
        return shouldShowLoginView;
    }

    public void exitApp() {
        // exit() runs first so the receiver is unregistered and tracking is closed before the
        // Activity finishes and the process ends.
        exit();
        mContext.finish();
        System.exit(0);
    }

    public void isDebug(boolean isDebug){
        Config.setIsDebug(isDebug);
    }

    // 上报游戏内角色当前等级
    public void updateRoleLevel(int roleLevel){
        // The anonymous callback overrides nothing, so the outcome of the level report is ignored.
        UserCenterManager.requestUpdateUserLevelInfo(roleLevel, new HttpRequestCallback() {

        });
    }
    
    /////////////////////////////////////////////////////////////
    // 内部类
    ////////////////////////////////////////////////////////////
    // 动态广播接收器
    class DynamicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            // Title and message come from the intent extras, and the button decision reads the
            // title again when the user clicks.
            showDialogCaveatOrSelNum(context,intent.getStringExtra("title"),intent.getStringExtra("message"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The warning check comes first, so a title containing both words only
                    // dismisses. A ban title also restarts login without auto-login. A title with
                    // neither word leaves the dialog open on click.
                    if(intent.getStringExtra("title").contains(mCaveat)){
                        ULogUtil.d(TAG,"[platform..]" + "dialogCaveatOrSelNum.dismiss()....."+"警告");
                        dialogCaveatOrSelNum.dismiss();
                    }else if (intent.getStringExtra("title").contains(mSelNum)){
                        ULogUtil.d(TAG,"[platform..]" + "dialogCaveatOrSelNum.dismiss()....."+"封号");
                        dialogCaveatOrSelNum.dismiss();
                        selNumGoNormolLoginView();
                    }
                }
            });
        }
    }
    

    public void onPause(Context context) {
        // Forwarded to JRTTLogUtils without checking ismHasJrtt, as floatResume also does on
        // resume.
        JRTTLogUtils.onPause(context);
    }
}
