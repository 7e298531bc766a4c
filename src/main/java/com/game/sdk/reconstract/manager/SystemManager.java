/*
 * The two requests made at start-up, each posted without a token. The version check sends the
 * app's own version code and expects a VersionCheckResultEntity, and the banner request expects a
 * BannerResultEntity.
 */
package com.game.sdk.reconstract.manager;

import android.content.Context;

import com.game.network.HttpProxy;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.BannerResultEntity;
import com.game.sdk.reconstract.model.VersionCheckResultEntity;
import com.game.sdk.reconstract.utils.AppInfoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The start-up requests: the version check and the banner.
 */
public class SystemManager {

    public static void getCheckVersion(HttpRequestCallback callback) {
        Context context = Platform.getInstance().getContext();
        Map<String, String> params = new HashMap<>();
        params.put("action", "system.check_version");
        params.put("game_id", Config.getGameId());
        // The version code is read from this app's own package and sent as text.
        params.put("version_code", String.valueOf(AppInfoUtils.getAppVersion(context, context.getPackageName())));
        params.put("sdk_ver", "wsy");
        HttpProxy.post(params, VersionCheckResultEntity.class, callback);
    }

    /**
     * Sends only the action, the game id and the SDK version field, so the banner does not depend
     * on who is logged in.
     */
    public static void getBannerInfo(HttpRequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "system.banner");
        params.put("game_id", Config.getGameId());
        params.put("sdk_ver", "wsy");
        HttpProxy.post(params, BannerResultEntity.class, callback);
    }
}
