/*
 * Sends game telemetry to the server through HttpProxy: periodic heartbeats carrying foreground
 * state, and role or tutorial progress updates. Each do* method builds a string parameter map with
 * an action name, the login token, the game id and a fixed sdk_ver. It posts the map with
 * BaseResult as the reply type and forwards success or failure to the caller's callback after the
 * base callback has run. The shorter wrappers supply their own callbacks. Among them, heartLink
 * reads the heartbeat reply and, for event types 1 or 2, hands the title and message to
 * roleCaveatOrSelNumDialog, which broadcasts them.
 */
package com.game.sdk.reconstract.manager;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.game.network.HttpProxy;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.DeviceUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameInfoManager {

    private static final String TAG = GameInfoManager.class.getName();

    //角色创建节点
    private static final String ROLE_NODE = "3";


    private static final String SELNUMBER = "由于您的账号多次违反了《示例游戏服务使用协议》第x条，现给予永久封号处理；若有疑问或需解封，请咨询QQ：10000000，或者联系客服热线：400-000-0000";

    /**
     * 心跳上报，将前后台状态、设备信息和心跳间隔提交给服务器
     */
    public static void doHeartbeatLink(final int interval,
                                       final String isFront,
                                       final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[doHeartbeatLink....]    start");
        // Every value is a String, so the interval is converted and device info is sent as
        // serialized JSON. The token is empty rather than absent when no user is logged in, so the
        // heartbeat still goes out.
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "system.heartbeat");
        params.put("ts", getTimeStamp());
        params.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getToken() : "");
        params.put("is_front", isFront);
        params.put("game_id", Config.getGameId());
        params.put("device_info", getDeviceInfo());
        params.put("interval", String.valueOf(interval));
        params.put("sdk_ver", "wsy");
        // Both branches call the caller's callback, so callback must not be null; super runs first
        // so base handling precedes forwarding.
        HttpProxy.post(params, BaseResult.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                ULogUtil.d(TAG, "[doHeartbeatLink....]    onSuccess");
                super.onSuccess(data);
                Log.e("doHeartbeatLink: ", data.toString());
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                ULogUtil.d(TAG, "[doHeartbeatLink....]    onFail");
                super.onFail(msg);
                callback.onFail(msg);
            }
        });
    }


    //创建角色或新手引导节点上报
    public static void doCreatRoleOrBeginnerGuide(String status, final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[doCreatRoleOrBeginnerGuide....]    start");
        Map<String, String> params = new HashMap<String, String>();
        // This action is shared with doUpdateRole; the status value tells the server which node is
        // reported, while doUpdateRole always sends ROLE_NODE.
        params.put("action", "system.update_role");
        params.put("ts", getTimeStamp());
        params.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getToken() : "");
        params.put("game_id", Config.getGameId());
        params.put("status", status);
        params.put("device_info", getDeviceInfo());
        params.put("sdk_ver", "wsy");
        HttpProxy.post(params, BaseResult.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                ULogUtil.d(TAG, "[doCreatRoleOrBeginnerGuide....]    onSuccess");
                super.onSuccess(data);
                Log.e("doBeginnerGuide: ", data.toString());
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                ULogUtil.d(TAG, "[doCreatRoleOrBeginnerGuide....]    onFail");
                super.onFail(msg);
                callback.onFail(msg);
            }
        });
    }


    /**
     * 角色信息作为上报数据
     */
    public static void doUpdateRole(String game_level,
                                    String role_name,
                                    String server_id,
                                    final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[doUpdateRole....]    start");
        Map<String, String> params = new HashMap<String, String>();
        // Unlike the other two requests, this map carries the role's level, name and server id
        // instead of a timestamp and device info.
        params.put("action", "system.update_role");
        params.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getToken() : "");
        params.put("game_id", Config.getGameId());
        params.put("status", ROLE_NODE);

        params.put("game_level", game_level);
        params.put("role_name", role_name);
        params.put("server_id", server_id);
        params.put("sdk_ver", "wsy");
        HttpProxy.post(params, BaseResult.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                ULogUtil.d(TAG, "[doUpdateRole....]    onSuccess" + data.toString());
                super.onSuccess(data);
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                ULogUtil.d(TAG, "[doUpdateRole....]    onFail");
                super.onFail(msg);
                callback.onFail(msg);
            }
        });
    }


    public static void heartLink(String isFront, int interval) {
        doHeartbeatLink(interval, isFront, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // The cast holds because doHeartbeatLink posts with BaseResult.class as the reply
                // type.
                BaseResult baseResult = (BaseResult) data;
                //事件类型为 1 或 2 时弹框提示
                if (baseResult.event_type != null) {
                    ULogUtil.d(TAG, "[心跳时候弹框处理....] baseResult : " + baseResult.event_type);
                    if (baseResult.event_type.equals("1") || baseResult.event_type.equals("2")) {
                        ULogUtil.d(TAG, "[心跳时候弹框内容....] baseResult.event_data_title : " + baseResult.event_data_title
                                + "    baseResult.event_data_message : " + baseResult.event_data_message);
                        roleCaveatOrSelNumDialog(baseResult.event_data_title, baseResult.event_data_message);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                // A failed heartbeat is only passed to the base callback; nothing is retried here.
                super.onFail(msg);
            }

        });
    }

    /**
     * Fire-and-forget: the empty callback discards both the reply and any failure.
     */
    public static void creatRoleOrbeginnerGuide(String status) {
        doCreatRoleOrBeginnerGuide(status, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * Same request as the four-argument overload, with the result ignored.
     */
    public static void doUpdateRole(String game_level, String role_name, String server_id) {
        doUpdateRole(game_level, role_name, server_id, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }


    //返回毫秒
    public static String getTimeStamp() {
        //精确到毫秒
        long time = System.currentTimeMillis();
        //转换成字符窜
        String timeStamp = String.valueOf(time);
        // Current epoch time in milliseconds as a plain decimal string, used as the ts parameter.
        return timeStamp;
    }

    public static String getDeviceInfo() {
        // If a put throws JSONException, the trace is printed and the keys added before it are
        // still returned, so the server may receive partial device info. The IMEI lookup needs
        // Platform's context to be set before this runs.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oc", "android");
            jsonObject.put("osv", Build.VERSION.RELEASE);
            jsonObject.put("mac", DeviceUtil.getLocalMacAddressFromIp());
            jsonObject.put("imei", DeviceUtil.getIMEI(Platform.getInstance().getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ULogUtil.d(TAG, jsonObject.toString());
        return jsonObject.toString();
    }

    public static void roleCaveatOrSelNumDialog(String title, String message) {
        // title must not be null. Only the exact title "封号" stores the flag in shared preferences,
        // and that happens before the broadcast is sent.
        if (title.equals("封号")) {
            SharedPreferencesUtil.saveString("gm_change_user_to_login", "gm_change_user_to_login_user");
        }
        Intent intent = new Intent();
        // The dialog is not shown here; only components listening for the "caveat" action receive
        // the title and message extras.
        intent.setAction("caveat");
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        Platform.getInstance().getContext().sendBroadcast(intent);
    }
}
