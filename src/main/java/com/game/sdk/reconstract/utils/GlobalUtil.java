/*
 * Bundles small UI and device helpers for the SDK's screens: toasts, opening URLs, capturing and
 * saving a screenshot, and reading preference flags. Several of them go through the Platform's
 * current activity, so they need Platform to hold one. getDeviceNo chains DeviceUtil's IMEI and
 * generated id, so every call has some device number to return.
 */
package com.game.sdk.reconstract.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;

/**
 * Small helpers the SDK's screens share.
 */
public class GlobalUtil {

    private static final String TAG = GlobalUtil.class.getName();

    public static void shortToast(String msg) {
        // The toast uses the Platform's current activity, not a caller's context.
        Toast.makeText(Platform.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // An activity can start another in its own task; any other context needs NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The device's IMEI, or the SDK's own device id where the device gives none.
     */
    public static String getDeviceNo(Context context) {
        String imei = DeviceUtil.getIMEI(context);
        // An empty or missing IMEI falls back to the stored UUID, so the result is never empty.
        return TextUtils.isEmpty(imei) ? DeviceUtil.getGuid() : imei;
    }

    public static String getLocalMacAddress(Context context) {
        try {
            // The application context is used to get the Wi-Fi service instead of the caller's
            // context.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * A picture of the activity's window as it is drawn now.
     */
    public static Bitmap shotActivity(Activity activity) {
        View view = activity.getWindow().getDecorView();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Before layout the decor view measures 0×0, so the screen size from display metrics is
        // used instead.
        int width = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Draws the view tree as it stands now into the bitmap; nothing is drawn on screen.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the picture into the gallery; true when it was stored.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        // The title carries the current time in milliseconds so each save is distinct; a null URI
        // means the gallery didn't store it.
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "account_" + System.currentTimeMillis(), "登录账号信息");
        ULogUtil.d(TAG, "[saveImageToGallery] " + uri);
        return uri != null;
    }

    public static void goToDownLoadGMApk() {
        // The download page address is the configured API URL plus a page action query.
        openUrl(Platform.getInstance().getContext(), Config.getApiUrl() + "?action=page.download");
    }

    public static boolean shouldShowFloatMsgTips() {
        // These flags default to false until some code saves them as true under the same key.
        return SharedPreferencesUtil.getBoolean("gm_should_show_float_msg_tips", false);
    }

    public static boolean shouldShowFloatIconCouponSendTips() {
        return SharedPreferencesUtil.getBoolean("gm_should_show_float_coupon_send_tips", false);
    }

    public static boolean shouldShowActivityDot() {
        return SharedPreferencesUtil.getBoolean("gm_should_show_activity_dot", false);
    }
}
