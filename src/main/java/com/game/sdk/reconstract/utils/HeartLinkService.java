/*
 * Runs a service that repeatedly sends a heartbeat carrying the app's foreground state and the
 * current interval. Each onStartCommand starts a thread whose runnable advances the interval,
 * reposts itself on the handler after that many seconds, then reports through GameInfoManager if
 * the Platform has a context. The handler is created with the service, so later runs happen on
 * that thread's looper rather than on the new thread. onDestroy removes pending posts, which ends
 * the chain.
 */
package com.game.sdk.reconstract.utils;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.manager.GameInfoManager;

import java.util.List;

public class HeartLinkService extends Service {

    public static final String TAG = HeartLinkService.class.getName();
    /**
     * Seconds between heartbeats; 0 means none has been sent yet.
     */
    private int intervalTime = 0;
    private static final String SELNUMBER="由于您的账号多次违反了《示例游戏服务使用协议》第x条，现给予永久封号处理；若有疑问或需解封，请咨询QQ：10000000，或者联系客服热线：400-000-0000";
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        ULogUtil.d(TAG, "[HeartLinkService is onCreat] ....");

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {

        new Thread() {
            public void run() {
                super.run();

                // 获取心跳时间 间隔时间 逐级递增  5  10  20 30  40  50  60
                getInterval();

                // 按间隔时间再次执行本任务
                handler.postDelayed(this, intervalTime * 1000);

                // Reposting comes before this check, so the chain keeps running while the Platform
                // has no context; such runs only skip the report.
                if (Platform.getInstance().getContext() != null) {
                    //判断前后台 1为前台;0为后台
                    String stateType = isBackground(Platform.getInstance().getContext().getApplicationContext());
                    // stateType is "1" in the foreground and "0" in the background, as returned by
                    // isBackground.
                    GameInfoManager.heartLink(stateType, intervalTime);
                    ULogUtil.d(TAG, "[intervalTime..] :   " + intervalTime);
                }

            }

            ;
        }.start();

        return super.onStartCommand(intent, flags, startId);
    }

    //获取心跳时间 间隔时间 逐级递增 ....
    private void getInterval() {
        // Sequence 0→5→10→20→30→40→50→60, then it stays at 60; e.g. from 30 the third branch adds
        // 10 to give 40.
        if (intervalTime == 0)
            intervalTime = 5;
        else if (intervalTime == 5)
            intervalTime = 10;
        else if (intervalTime != 60) {
            intervalTime += 10;
        } else if (intervalTime == 60)
            intervalTime = 60;

    }

    //判断app前后台
    public static String isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // Only the process named after the package is checked; any importance other than
        // IMPORTANCE_FOREGROUND counts as background.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                ULogUtil.d(TAG, context.getPackageName() + "此appimportace =" + appProcess.importance + ",context.getClass().getName()=" + context.getClass().getName());
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    ULogUtil.d(TAG, context.getPackageName() + "处于后台" + appProcess.processName);
                    return "0";
                } else {
                    ULogUtil.d(TAG, context.getPackageName() + "处于前台" + appProcess.processName);
                    return "1";
                }
            }
        }
        // If no process matches, the app is reported as foreground.
        return "1";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //清除计时...
        handler.removeCallbacksAndMessages(null);
    }
}
