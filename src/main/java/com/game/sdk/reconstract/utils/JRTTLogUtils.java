/*
 * Wraps the TeaAgent analytics SDK. initLog configures it from ConfigManager values and is not
 * gated by any flag. The lifecycle and event methods forward to TeaAgent, EventUtils or
 * AppLogNewUtils only when ConfigManager's ismHasJrtt is true, and otherwise do nothing.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;

import com.game.sdk.reconstract.manager.ConfigManager;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;

import org.json.JSONObject;

public class JRTTLogUtils {

    private static String TAG = JRTTLogUtils.class.getName();

    /**
     * 初始化今日头条统计
     * **/
    public static void initLog(Context context)
    {
        ULogUtil.d(TAG,"开始进行今日头条初始化");
        // The aid must be a decimal integer string; otherwise Integer.parseInt throws
        // NumberFormatException and init is never called.
        TeaAgent.init(TeaConfigBuilder.create(context)
                .setAppName(ConfigManager.getInstance().getAppName(context))
                .setChannel(ConfigManager.getInstance().getChannel(context))
                .setAid(Integer.parseInt(ConfigManager.getInstance().getAId(context)))
                .createTeaConfig());
    }

    /**
     * 在页面resume的时候调用
     * @param context
     */
    public static void onResume(Context context) {
        if (ConfigManager.getInstance().ismHasJrtt())
        {
            TeaAgent.onResume(context);
        }
    }

    /**
     * 在页面pause的时候调用
     * @param context
     */
    public static void onPause(Context context) {
        if (ConfigManager.getInstance().ismHasJrtt())
        {
            TeaAgent.onPause(context);
        }
    }

    public static void doLogPay(String productName,int buyNum,String payment_channel,boolean is_success,int currency_amount)
    {
        if (ConfigManager.getInstance().ismHasJrtt()) {
            // productName is passed twice, and the currency is always RMB.
            EventUtils.setPurchase("purchase", productName, productName, buyNum,
                    payment_channel, "RMB", is_success, currency_amount);
        }
        // The log line is written whether or not the event was sent.
        ULogUtil.d(TAG,"[doLogPay] : purchase"+productName+buyNum+payment_channel+"RMB"+is_success+currency_amount);
    }

    public static void doRegister(String registerType,boolean isSuccess)
    {
        if (ConfigManager.getInstance().ismHasJrtt()) {
            EventUtils.setRegister(registerType, isSuccess);
        }
    }


    public static void doGmEvent(String eventName,JSONObject eventParam)
    {
        if (ConfigManager.getInstance().ismHasJrtt()) {
            AppLogNewUtils.onEventV3(eventName, eventParam);
        }
    }

}
