/*
 * Builds the requests made for the logged-in account. Each one starts from the current session's
 * token and the game id, and is posted through HttpProxy with a reply type. Typed replies that
 * extend BaseResult turn a false status into onFail. The game url request asks for the raw text
 * instead, so its caller must read the status itself.
 */
package com.game.sdk.reconstract.manager;

import com.game.network.HttpProxy;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests about the logged-in account: game url, activation and level reports, coins, coupons and messages.
 */
public class UserCenterManager {

    /** Reply of message.list. */
    public static class MessageListResult extends BaseResult {
        /**
         * Filled by Gson from the reply's "list" array.
         */
        public List<MessageItemEntity> list;
    }

    /** Reply of coupon.list: the coupons usable for the asked price. */
    public static class CouponListResult extends BaseResult {
        public List<CouponItemEntity> list;
    }

    private static Map<String, String> params(String action) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        // Read when the request is built, so it is the token of the account logged in at that
        // moment.
        params.put("token", UserModel.getInstance().getToken());
        params.put("game_id", Config.getGameId());
        params.put("sdk_ver", "wsy");
        return params;
    }

    /**
     * The game's url for this account; the raw JSON reply (status, down_url) reaches the callback.
     */
    public static void getGameUrl(String token, HttpRequestCallback callback) {
        Map<String, String> params = params("user.game_url");
        // Replaces the session token with the one passed in.
        params.put("token", token);
        // Asking for String means no status check is made. onSuccess gets the JSON text even when
        // the server refused.
        HttpProxy.post(params, String.class, callback);
    }

    public static void activateGame(String type) {
        Map<String, String> params = params("system.activate");
        params.put("type", type);
        params.put("device_info", GameInfoManager.getDeviceInfo());
        params.put("device_no", GlobalUtil.getDeviceNo(Platform.getInstance().getContext()));
        // The empty callback discards the answer, so a failed activation is not reported anywhere.
        HttpProxy.post(params, BaseResult.class, new HttpRequestCallback());
    }

    public static void requestUpdateUserLevelInfo(int level, HttpRequestCallback callback) {
        Map<String, String> params = params("system.update_level");
        params.put("level", String.valueOf(level));
        HttpProxy.post(params, BaseResult.class, callback);
    }

    /** The account as the server has it now (coins included): a User. */
    public static void getUserInfo(HttpRequestCallback callback) {
        HttpProxy.post(params("user.coins"), User.class, callback);
    }

    /** A CouponListResult. */
    public static void getCouponList(double coins, HttpRequestCallback callback) {
        Map<String, String> params = params("coupon.list");
        // A double becomes text with a decimal point, so 6 coins are sent as "6.0".
        params.put("coins", String.valueOf(coins));
        HttpProxy.post(params, CouponListResult.class, callback);
    }

    /** A MessageListResult. */
    public static void getMessageList(HttpRequestCallback callback) {
        HttpProxy.post(params("message.list"), MessageListResult.class, callback);
    }
}
