/*
 * Reports Baidu ad conversion events by posting them to the SDK's own server, which takes an
 * action name, the log id, the event type, the game id and the device IMEI. The log id is fixed at
 * construction, and an empty or null id turns every sendLog call into a no-op.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.text.TextUtils;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Baidu ad conversion reports, sent through the SDK server; nothing is sent without a log id.
 */
public class BaiduLog {

    /**
     * Values for sendLog's type: "1" for activation, "2" for payment.
     */
    public static final String BaiduMobAdTrackActEventTypeActive = "1";
    public static final String BaiduMobAdTrackActEventTypePay = "2";

    private final String logId;

    public BaiduLog(String logId) {
        this.logId = logId;
    }

    public void sendLog(Context context, String type) {
        // Nothing is posted without a log id, so the same call can be made whether or not one was
        // given.
        if (TextUtils.isEmpty(logId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("action", "system.baidu_log");
        params.put("log_id", logId);
        params.put("type", type);
        params.put("game_id", Config.getGameId());
        params.put("imei", DeviceUtil.getIMEI(context));
        // The reply is parsed as BaseResult and handed to a plain HttpRequestCallback; nothing
        // here waits for it or checks it.
        HttpProxy.post(params, BaseResult.class, new HttpRequestCallback());
    }
}
