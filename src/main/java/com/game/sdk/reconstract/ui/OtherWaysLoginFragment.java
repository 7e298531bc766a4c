/*
 * Offers the other login routes: QQ and Weibo through ThirdLoginFragment, SMS one-key
 * registration, customer service, and a route through the platform app. On an SMS login it first
 * looks for a stored token for the phone number. Otherwise it sends an SMS with a fresh random
 * password and shows a loading dialog driven by the TimeCount countdown. The SMS send callbacks
 * stop the countdown and lead to onSuccessConfirm, which logs in with that same password. The
 * countdown, the isSendingSMS flag and the dialog fields are shared between the click handlers,
 * the SMS callbacks, the timer and the pause/resume hooks.
 */
package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.AppInfoUtils;
import com.game.sdk.reconstract.utils.DeviceUtil;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.QiYuUtil;
import com.game.sdk.reconstract.utils.SMSUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.views.DotView;

import java.io.File;
import java.security.SecureRandom;
import java.util.List;

public class OtherWaysLoginFragment extends UserBaseFragment implements View.OnClickListener, SMSUtil.SMSSendResultListener, PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener {

    private static final String GMAPP_PAGENAME = "com.gm88.game";
    private static final String GMAPP_PATHNAME = "/guaimao/gmapp.apk";
    private static final String GMAPP_APP_NAME = "gmapp.apk";
    private static final String TAG = OtherWaysLoginFragment.class.getName();
    /**
     * The total countdown is in milliseconds; at a one-second tick, 6000 gives six displayed
     * seconds.
     */
    private static int MAX_SECONDS_TO_WAIT = 6000;
    private RelativeLayout qqLogin_RL, weiboLogin_RL, smsLogin_RL, back_RL, callKF_RL;
    private LoginPresenter loginPresenter;
    /**
     * Stays true from sendSMS until a send callback or the timer finishes. onPause reads it to
     * decide whether to restart or cancel the countdown.
     */
    private boolean isSendingSMS = false;//是否正在发送短信
    private String mTempPassw;

    private AlertDialog loadingDialog = null;
    private ImageView loadingImage = null;
    private TextView loadingTitle = null;
    private boolean smsSendSuccess = false;
    private TimeCount timeCount;
    /**
     * Counts the seconds still to show on the dialog. It is reset to 6000 / 1000 = 6 before each
     * countdown start, because onTick decrements it itself rather than using millisUntilFinished.
     */
    private int timeSeconds = MAX_SECONDS_TO_WAIT / 1000;
    private DotView customer_DV;
    /**
     * Matched against stored users' phones in oneKeyLogin. It starts empty, so it only matches a
     * user whose stored phone equals the empty string.
     */
    private String phoneNumber = "";//当前手机号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginPresenter = new LoginPresenter(this);
        // Created once per fragment and restarted with start() on each SMS attempt, so every
        // attempt reuses the same 6 s window.
        timeCount = new TimeCount(MAX_SECONDS_TO_WAIT, 1000);// 构造TimeCount对象
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_login_by_otherways_guaimao"), null);
        qqLogin_RL = (RelativeLayout) view.findViewById(getIdByName("rl_login_entrance_qq_login_container_guaimao"));
        weiboLogin_RL = (RelativeLayout) view.findViewById(getIdByName("rl_login_entrance_weibo_login_container_guaimao"));
        smsLogin_RL = (RelativeLayout) view.findViewById(getIdByName("rl_login_entrance_sms_login_container_guaimao"));
        back_RL = (RelativeLayout) view.findViewById(getIdByName("rl_login_entrance_back_gm"));
        customer_DV = (DotView) view.findViewById(getIdByName("dv_user_center_main_function_account_customer_tips"));
        callKF_RL = (RelativeLayout) view.findViewById(getIdByName("gm_ll_user_center_main_function_customer_service"));
        // The unread customer-service message count controls the red dot. onResume repeats this
        // check so the dot reflects messages that arrived while the page was hidden.
        int kfNumber = SharedPreferencesUtil.getInt("gm_user_kf_message_number", 0);
        customer_DV.setVisibility(kfNumber > 0 ? View.VISIBLE : View.INVISIBLE);

        qqLogin_RL.setOnClickListener(OtherWaysLoginFragment.this);
        weiboLogin_RL.setOnClickListener(OtherWaysLoginFragment.this);
        smsLogin_RL.setOnClickListener(OtherWaysLoginFragment.this);
        back_RL.setOnClickListener(OtherWaysLoginFragment.this);
        callKF_RL.setOnClickListener(this);


        initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logMyPageName("other_ways_login_view", "0");

    }

    private void initView() {
        qqLogin_RL.setVisibility(View.VISIBLE);
        weiboLogin_RL.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == back_RL.getId()) {
            onBackPressed();
        }
        if (v.getId() == qqLogin_RL.getId()) {
            logMyClickEvent("qq_login_button_click");
            ULogUtil.d(TAG, "qqlogintype ... " + ConfigManager.getInstance().getQQLOGIN_WEB_OR_APP());
            qqLogin();

        } else if (v.getId() == weiboLogin_RL.getId()) {
            logMyClickEvent("weibo_login_button_click");
            weiboLogin();
        } else if (v.getId() == smsLogin_RL.getId()) {
            ULogUtil.d(TAG, "click onkeylogin...");
            oneKeyLogin();
        } else if (v.getId() == callKF_RL.getId()) {
            logMyClickEvent("kf_button_click_other_ways_login");
            // Clears the unread state before opening customer service, so the dot stays hidden
            // here and on the next onResume.
            SharedPreferencesUtil.saveBoolean("gm_user_has_new_kf_msg", false);
            SharedPreferencesUtil.saveBoolean("gm_user_has_enter_kf_fragment", true);
            SharedPreferencesUtil.saveInt("gm_user_kf_message_number", 0);
            customer_DV.setVisibility(View.INVISIBLE);
            goToQiYu();
        }
    }

    private void goToQiYu() {
        QiYuUtil.goToQiYu(getActivity(), "其他登录页面");
    }


    /**
     * 一键注册登录
     */
    private void oneKeyLogin() {

        //根据手机号获取token
        List<User> userArrayList = FileUserInfoManager.getInstance().getUserList();
        // The first stored user whose phone equals phoneNumber supplies the token. If none
        // matches, the token keeps the literal text "null".
        String token = "null";
        for (int i = 0; i < userArrayList.size(); i++) {
            if (phoneNumber.equals(userArrayList.get(i).getPhone())) {
                token = userArrayList.get(i).getToken();
                break;
            }
        }
        ULogUtil.d("[oneKeyLogin]", "goToOneKeyReg");
        logMyClickEvent("sms_login_button_click");
        // An empty token takes the token-login path. Any other value, including the "null"
        // default, sends the SMS and restarts the 6 s countdown.
        if (TextUtils.isEmpty(token)) {
            ULogUtil.d(TAG, "token is not null, login by token");
            loginbyphonetoken(token);
        } else {
            ULogUtil.d(TAG, "token is null, login by onkey");
            sendSMS();
            timeSeconds = MAX_SECONDS_TO_WAIT / 1000;
            timeCount.start();
        }
    }

    /**
     * 获取短信内容
     *
     * @return 以#分隔：环境标记、7位随机密码、ip、当前包编号、当前游戏编号、IMEI、物理地址、guid
     */
    private String generateSMSContent() {
        // Fields are joined with '#': an environment flag ("2" in debug, "1" otherwise), then the
        // 7-digit password, which getFixLengthString also stores in mTempPassw. Building the
        // content therefore sets the password that onSuccessConfirm later logs in with.
        return (Config.isDebug() ? "2#" : "1#") + getFixLengthString(7) + "#" +
                DeviceUtil.getIpLongString() + "#" +
                Config.getPromote() + "#" +
                Config.getGameId() + "#" +
                DeviceUtil.getIMEI(baseActivity) + "#" +
                GlobalUtil.getLocalMacAddress(baseActivity) + "#" +
                DeviceUtil.getGuid();
    }

    /**
     * 生成固定长度的随机密码，并保存为临时密码
     *
     * @param strLength 密码长度
     * @return 随机密码
     */
    private String getFixLengthString(int strLength) {

        // The value (1 + nextDouble) × 10^7 lies in [10^7, 2·10^7), so its text starts "1." and
        // the digits after the point are kept. For example, 1.2345678901E7 gives "2345678" from
        // characters 2 to 8. The result also overwrites mTempPassw.
        SecureRandom rm = new SecureRandom();

        // 获得随机数
        double pross = (1 + rm.nextDouble()) * Math.pow(10, strLength);

        // 将获得的获得随机数转化为字符串
        String fixLenthString = String.valueOf(pross);

        // 返回固定的长度的随机数
        mTempPassw = fixLenthString.substring(2, strLength + 2);
        // Each call replaces the previous temporary password. Only the password from the latest
        // generateSMSContent is used by loginBySms.
        return mTempPassw;
    }


    /**
     * 使用手机号对应的token登录，失败时改为发送短信登录
     */
    private void loginbyphonetoken(String token) {
        loginPresenter.loginByToken(token, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                User user = (User) data;
                LoginPresenter.loginSuccessAndSave(user);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                sendSMS();
                timeSeconds = MAX_SECONDS_TO_WAIT / 1000;
                timeCount.start();

            }
        });
    }

    private void sendSMS() {
        // The loading dialog is shown before the send starts, so the countdown's onTick always
        // finds loadingTitle and loadingDialog set.
        showLoading("短信发送中~");
        isSendingSMS = true;
        String content = generateSMSContent();
        SMSUtil smsUtil = new SMSUtil(baseActivity, this);
        smsUtil.sendSMS(Config.getSmsPhoneNumber(), content);
    }

    @Override
    public void showLoading(String msg) {

        // The dialog is built once and reused. Later calls only re-show it and reset its content
        // view.
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(baseActivity).create();
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (loadingDialog != null) {
            loadingDialog.show();
            // The content view is set after show(), and the title and image are looked up again on
            // every call. The fields therefore always point at the views in the current content.
            loadingDialog.getWindow().setContentView(getLayoutByName("layout_my_progress_with_count_down_guaimao"));
            loadingTitle = (TextView) loadingDialog.getWindow()
                    .findViewById(getIdByName("tv_my_progress_title_guaimao"));
            loadingImage = (ImageView) loadingDialog.getWindow()
                    .findViewById(getIdByName("iv_my_progress_loading_guaimao"));
            loadingTitle.setText(msg);

        }
        // The spinner animation is reloaded on each call with a linear interpolator for even
        // rotation. dismissLoading clears it.
        Animation operatingAnim = AnimationUtils.loadAnimation(baseActivity, Config.getAnimByName("loading_tip_guaimao"));
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            loadingImage.startAnimation(operatingAnim);
        }
    }

    @Override
    public void onSendSuccess() {
        // Success stops the countdown through dismissLoading. The success dialog appears after a
        // 600 ms pause.
        isSendingSMS = false;
        smsSendSuccess = true;
        dismissLoading();
        // If the page is no longer resumed when the delay ends, no dialog is shown and the SMS
        // login starts directly through onSuccessConfirm.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isResumed()) {
                    showSendSuccessDialog();
                } else {
                    onSuccessConfirm();
                }

            }
        }, 600);

    }

    private void showSendSuccessDialog() {

        // This fragment is the dialog's listener, so confirming the dialog calls onSuccessConfirm.
        OneKeyRegisterSuccessDialogFragment dialogFragment = new OneKeyRegisterSuccessDialogFragment();
        dialogFragment.setListener(this);
        dialogFragment.show(baseActivity.getFragmentManager(), "sms_register_success");
    }

    @Override
    public void onSendFailed() {
        // A failed send only closes the dialog and stops the countdown; the player can tap SMS
        // login again to retry.
        isSendingSMS = false;
        dismissLoading();
    }

    @Override
    public void onSuccessConfirm() {

        dismissLoading();
        // Waits 500 ms after closing the dialog, then logs in with the password generated for the
        // SMS that was just sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loginPresenter.loginBySms(mTempPassw);
            }
        }, 500);
    }

    @Override
    public void dismissLoading() {
        // Every exit path stops the countdown here: send success, send failure, confirm and the
        // timer's own finish.
        if (timeCount != null) {
            timeCount.cancel();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingImage.clearAnimation();
            loadingDialog.dismiss();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        ULogUtil.d(TAG, "进入:[OTHER_WAYS_LOGIN_VIEW] ...");

        int kfNumber = SharedPreferencesUtil.getInt("gm_user_kf_message_number", 0);
        customer_DV.setVisibility(kfNumber > 0 ? View.VISIBLE : View.INVISIBLE);


        logMyPageName("other_ways_login_view", "0");
    }

    @Override
    public void onPause() {
        super.onPause();
        ULogUtil.d(TAG, "离开:[OTHER_WAYS_LOGIN_VIEW] ...");

        logMyPageName("other_ways_login_view", "1");
        // While an SMS is still pending, leaving the page restarts the full 6 s countdown rather
        // than letting it run out in the background. When no SMS is pending, the countdown is
        // cancelled.
        if (isSendingSMS && timeCount != null) {
            timeSeconds = MAX_SECONDS_TO_WAIT / 1000;
            timeCount.start();
        } else if (timeCount != null) {
            timeCount.cancel();
        }
    }

    /*计时器*/
    class TimeCount extends CountDownTimer {

        /**
         * The countdown calls onTick once per countDownInterval and calls onFinish when
         * millisInFuture has run out.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // 参数依次为总时长,和计时的时间间隔

        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // A timeout closes the dialog, clears the pending flag and resets the seconds for the
            // next try, then reports the failure with a toast.
            dismissLoading();
            timeSeconds = MAX_SECONDS_TO_WAIT / 1000;
            isSendingSMS = false;
            GlobalUtil.shortToast("登录失败，请使用其他登录方式登录~");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            if (timeSeconds > 0) {
                // timeSeconds is shown and then decremented. Starting from 6, the ticks read
                // "账号生成中... 6s", "5s", "4s", then "登录中...3s", "2s", "1s". If the counter reaches 0
                // before the timer ends, onFinish runs early.
                loadingTitle.setText((timeSeconds <= 3 ? "登录中..." : "账号生成中... ") + (timeSeconds--) + "s");
                // After the 4 s tick, timeSeconds has become 3, so from then on a touch outside
                // can close the dialog; earlier ticks keep it fixed.
                loadingDialog.setCanceledOnTouchOutside(timeSeconds <= 3);
            } else {
                onFinish();
            }
        }

    }


    private void qqLogin() {
        ThirdLoginFragment thirdLoginFragment = ThirdLoginFragment
                .getFragmentByName(baseActivity, ThirdLoginFragment.class);
        Bundle bundle = new Bundle();
        // QQ and Weibo share the same fragment and the same "action" value; only "type" differs (1
        // here, 2 in weiboLogin).
        bundle.putInt("type", 1);
        bundle.putInt("action", 3);
        thirdLoginFragment.setArguments(bundle);
        redirectFragment(thirdLoginFragment);
    }

    private void qqLoginByApp() {
        // Any earlier copy of the bundled apk is deleted, and a fresh copy is taken from assets
        // before versions are compared.
        File appFile = new File(FileUserInfoManager.getSDCardPath() + GMAPP_PATHNAME);
        if (appFile.exists()) {
            ULogUtil.d(TAG, "....apk文件存在...");
            appFile.delete();
        }
        AppInfoUtils.copy(getActivity(), GMAPP_APP_NAME, FileUserInfoManager.getSDCardPath() + "/guaimao", GMAPP_APP_NAME);//将assets里面的apk文件，拷贝到内存中
        if (AppInfoUtils.isAppInstalled(getActivity(), GMAPP_PAGENAME)) { //手机上面有没有安装GM平台的app
            int inSideVersion = AppInfoUtils.getApkVersion(getActivity(), FileUserInfoManager.getSDCardPath() + GMAPP_PATHNAME);  //拷贝出的apk的版本号
            int gmAppVersion = AppInfoUtils.getAppVersion(getActivity(), GMAPP_PAGENAME);   //当前手机已经安装的APP的版本号
            ULogUtil.d(TAG, "assetVersion:" + inSideVersion + "    installed Version:" + gmAppVersion);
            // If the bundled apk has a higher version code than the installed app, it is installed
            // over it. Otherwise the installed app is opened.
            if (inSideVersion > gmAppVersion) {
                //安装APP的包含的版本 高于 安装在手机上面的版本
                ULogUtil.d(TAG, "APP已安装....但APP版本较低,覆盖安装....");
                AppInfoUtils.installApp(FileUserInfoManager.getSDCardPath() + GMAPP_PATHNAME, getActivity());
            } else {
                //安装APP的包含的版本 不高于 安装在手机上面的版本
                ULogUtil.d(TAG, "APP已经安装....跳转APP中...");
                Uri uri = Uri.parse("gm88.com://gm88/gm88/login_qq");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                // The request code 10086 must match the check in onActivityResult, which reads the
                // "token" extra that the app returns.
                startActivityForResult(it, 10086);
            }

        } else {

            ULogUtil.d(TAG, "APP未安装....");
            AppInfoUtils.installApp(FileUserInfoManager.getSDCardPath() + GMAPP_PATHNAME, getActivity());

        }
    }

    private void weiboLogin() {

        ThirdLoginFragment thirdLoginFragment = ThirdLoginFragment
                .getFragmentByName(baseActivity, ThirdLoginFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putInt("action", 3);
        thirdLoginFragment.setArguments(bundle);
        redirectFragment(thirdLoginFragment);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ULogUtil.d(TAG, "收到...onActivityResult.... data: " + data);
        // Only an OK result for request 10086 is handled. The returned token goes to the
        // single-argument loginByToken, with no SMS fallback here.
        if (requestCode == 10086 && resultCode == Activity.RESULT_OK) {
            String token = data.getStringExtra("token");
            ULogUtil.d(TAG, "收到...onActivityResult.... token: " + token);
            loginPresenter.loginByToken(token);
        }

    }
}
