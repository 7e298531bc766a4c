/*
 * One lazily created instance holds two kinds of state. The first is three flags telling whether
 * each optional tracker has its manifest meta-data. checkThirdSDK sets them, and they all stay
 * false until it runs. The second is two settings taken from server replies: the QQ login mode,
 * which starts as "web", and the real-name rule, which is never null.
 */
package com.game.sdk.reconstract.manager;

import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.GetIdCardInfoEty;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * Which optional trackers the game configured (manifest meta-data), and settings the server hands out.
 */
public class ConfigManager {

    private static final String TAG = ConfigManager.class.getName();
    private static ConfigManager instance;

    private boolean mHasRy;
    private boolean mHasJrtt;
    private boolean mHasBaidu;
    private String qqLoginWebOrApp = "web";
    private GetIdCardInfoEty mGetIdCardInfoEty = new GetIdCardInfoEty(0);

    /**
     * Created on the first call and shared from then on.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    private ConfigManager() {
    }

    /**
     * Each flag is true only when its meta-data key holds a non-empty value. Config.getMetaData
     * returns "" for a missing key or context, so an unconfigured tracker is simply off. A debug
     * log line names each tracker that stays off.
     */
    public void checkThirdSDK(Context context) {
        mHasRy = !TextUtils.isEmpty(getRyAppKey(context));
        if (!mHasRy) {
            ULogUtil.d(TAG, "未配置热云参数 REYUN_APPKEY，热云统计不启用");
        }
        mHasJrtt = !TextUtils.isEmpty(getAId(context));
        if (!mHasJrtt) {
            ULogUtil.d(TAG, "未配置今日头条参数 JRTT_AID，头条统计不启用");
        }
        mHasBaidu = !TextUtils.isEmpty(getBaiduLogId(context));
        if (!mHasBaidu) {
            ULogUtil.d(TAG, "未配置百度参数 BAIDU_LOG_ID，百度统计不启用");
        }
    }

    public boolean ismHasRy() {
        return mHasRy;
    }

    public boolean ismHasJrtt() {
        return mHasJrtt;
    }

    public boolean ismHasBaidu() {
        return mHasBaidu;
    }

    public String getRyAppKey(Context context) {
        return Config.getMetaData(context, "REYUN_APPKEY");
    }

    public String getRyChannelId(Context context) {
        return Config.getMetaData(context, "REYUN_CHANNELID");
    }

    public String getAppName(Context context) {
        return Config.getMetaData(context, "JRTT_APPNAME");
    }

    public String getChannel(Context context) {
        return Config.getMetaData(context, "JRTT_CHANNEL");
    }

    public String getAId(Context context) {
        return Config.getMetaData(context, "JRTT_AID");
    }

    public String getBaiduLogId(Context context) {
        return Config.getMetaData(context, "BAIDU_LOG_ID");
    }

    public String getQQLOGIN_WEB_OR_APP() {
        return qqLoginWebOrApp;
    }

    public void setQQLOGIN_WEB_OR_APP(String type) {
        qqLoginWebOrApp = type;
    }

    public GetIdCardInfoEty getmGetIdCardInfoEty() {
        return mGetIdCardInfoEty;
    }

    public void setmGetIdCardInfoEty(GetIdCardInfoEty ety) {
        // A null value is replaced by a rule built from 0, so callers of the getter never need a
        // null check.
        mGetIdCardInfoEty = ety == null ? new GetIdCardInfoEty(0) : ety;
    }
}
