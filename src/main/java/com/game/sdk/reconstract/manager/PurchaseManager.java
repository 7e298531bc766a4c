/*
 * Runs the SDK's purchase flows: Alipay and WeChat payments create a server order and pass its
 * signed parameters to the Ipaynow plugin, while coin and promote-point payments are settled by
 * one server request. One shared instance keeps the current Purchase, the server order id and the
 * third-party callback. These fields carry state from order creation to the later Ipaynow result,
 * so startAlipay or startWeChatPay must run before onIpaynowTransResult can report to the right
 * caller. Payment results from the coin, promote-point and Ipaynow paths end in
 * paySuccessAndNotify or payFailAndNotify, which forward them to the purchase callback held by
 * CallbackManager. A bind-phone lookup is also passed straight through.
 */
package com.game.sdk.reconstract.manager;

import android.text.TextUtils;
import android.util.Log;

import com.game.network.HttpProxy;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.BindPhoneInfoEntity;
import com.game.sdk.reconstract.model.CoinPayResultEntity;
import com.game.sdk.reconstract.model.OrderParamsEntity;
import com.game.sdk.reconstract.model.OrderResultEntity;
import com.game.sdk.reconstract.model.PromotePointPayResultEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.BaiduLog;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements ReceivePayResult so the instance can register itself as the Ipaynow result receiver
 * in createOrder.
 */
public class PurchaseManager implements ReceivePayResult {

    private static final String TAG = PurchaseManager.class.getName();
    /**
     * Each start call overwrites this callback, so only the most recent third-party caller gets
     * the Ipaynow result.
     */
    private ThirdPayCallback thirdPayCallback;
    private static PurchaseManager instance;
    /**
     * The current purchase, passed on to success callbacks; coinPay and the start methods set it,
     * but promotePointPay does not, so that flow reports whatever purchase was stored last.
     */
    private Purchase purchase;
    /**
     * Server order id of the latest order, set in the success handlers and read when success is
     * reported.
     */
    private String orderId;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    private PurchaseManager() {
    }

    /**
     * Callback and purchase are stored before the order is created because the Ipaynow result
     * arrives later and reads them; "12" is the Alipay channel code in the list below.
     */
    public void startAlipay(Purchase purchase, String couponId, ThirdPayCallback thirdPayCallback) {
        this.thirdPayCallback = thirdPayCallback;
        this.purchase = purchase;
        createOrder(purchase, couponId, "12");
    }

    /**
     * Same flow as startAlipay, using channel code "13" for WeChat.
     */
    public void startWeChatPay(Purchase purchase, String couponId, ThirdPayCallback thirdPayCallback) {
        this.thirdPayCallback = thirdPayCallback;
        this.purchase = purchase;
        createOrder(purchase, couponId, "13");
    }

    //  平台支付方式：
    //  11 银联
    //  12 支付宝
    //  13 微信

    public void createOrder(Purchase purchase, String couponId, String purchaseType) {
        // Posts order.create with the user token; on success it builds the Ipaynow request from
        // the server's parameters and starts payment, and the final result comes back through
        // onIpaynowTransResult.
        ULogUtil.d(TAG, "createOrder");
        Map<String, String> params = new HashMap<>();
        params.put("action", "order.create");
        params.put("token", UserModel.getInstance().getToken());
        params.put("coins", String.valueOf(purchase.getCoins()));
        params.put("game_id", Config.getGameId());
        params.put("server_id", purchase.getServerid());
        params.put("roleid", purchase.getRoleid());
        params.put("item_name", purchase.getProductName());
        params.put("developerinfo", purchase.getDeveloperInfo());
        // A null or empty coupon id is sent as "0".
        params.put("pay_coupon_id", TextUtils.isEmpty(couponId) ? "0" : couponId);
        params.put("payChannelType", purchaseType);
        params.put("sdk_ver", "wsy");
        HttpProxy.post(params, OrderResultEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                OrderResultEntity entity = (OrderResultEntity) object;
                OrderParamsEntity paramsEntity = entity.channel_order_info.params;
                // Builds key=value pairs joined by '&' in a fixed order with no trailing '&', e.g.
                // "appId=...&mhtOrderNo=...&...&mhtSignType=...", with values appended as received
                // from the server.
                StringBuilder requestMessage = new StringBuilder();
                requestMessage.append("appId=").append(paramsEntity.appId).append("&");
                requestMessage.append("mhtOrderNo=").append(paramsEntity.mhtOrderNo).append("&");
                requestMessage.append("mhtOrderName=").append(paramsEntity.mhtOrderName).append("&");
                requestMessage.append("mhtOrderType=").append(paramsEntity.mhtOrderType).append("&");
                requestMessage.append("mhtCurrencyType=").append(paramsEntity.mhtCurrencyType).append("&");
                requestMessage.append("mhtOrderAmt=").append(String.valueOf(paramsEntity.mhtOrderAmt)).append("&");
                requestMessage.append("mhtOrderDetail=").append(paramsEntity.mhtOrderDetail).append("&");
                requestMessage.append("funcode=").append(paramsEntity.funcode).append("&");
                requestMessage.append("mhtOrderStartTime=").append(paramsEntity.mhtOrderStartTime).append("&");
                requestMessage.append("notifyUrl=").append(paramsEntity.notifyUrl).append("&");
                requestMessage.append("mhtCharset=").append(paramsEntity.mhtCharset).append("&");
                requestMessage.append("payChannelType=").append(paramsEntity.payChannelType).append("&");
                requestMessage.append("mhtSignature=").append(paramsEntity.mhtSignature).append("&");
                requestMessage.append("mhtSignType=").append(paramsEntity.mhtSignType);
                ULogUtil.d(TAG, "[createOrder].......: " + requestMessage);

                // The order id is saved before payment starts so the result handler can report it.
                orderId = entity.order_id;
                //调用ipaynow支付
                IpaynowPlugin.getInstance().setCallResultReceiver(PurchaseManager.this);
                IpaynowPlugin.getInstance().pay(requestMessage.toString());


            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                // Only the third-party callback hears about a failed order creation; the
                // CallbackManager purchase callback is not told.
                GlobalUtil.shortToast("创建订单失败");
                thirdPayCallback.payFailed(msg);
            }
        });
    }

    /**
     * Maps a channel code to a pay type name; any unknown code falls back to "alipay".
     */
    private String getPayType(String purchaseType) {
        switch (purchaseType) {
            case "12":
                return "alipay";
            case "13":
                return "weixinpay";
            case "11":
                return "unionpay";
            default:
                return "alipay";
        }
    }

    /**
     * Sends order.pay_by_promote_coins with the session sid; the caller's callback runs first, and
     * then the outcome goes to the CallbackManager purchase callback.
     */
    public void promotePointPay(Purchase purchase, final HttpRequestCallback callback) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("action", "order.pay_by_promote_coins");
        parameters.put("sid", UserModel.getInstance().getSid());
        parameters.put("coins", String.valueOf(purchase.getCoins()));
        parameters.put("serverid", purchase.getServerid());
        parameters.put("roleid", purchase.getRoleid());
        parameters.put("item_name", purchase.getProductName());
        parameters.put("developerinfo", purchase.getDeveloperInfo());
        parameters.put("game_id", Config.getGameId());
        parameters.put("sdk_ver", "wsy");
        HttpProxy.get(parameters, PromotePointPayResultEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                callback.onSuccess(object);

                if ( object != null ) {
                    // A missing or empty order id is stored as "", so success is reported with an
                    // empty id rather than the previous order's id.
                    orderId = TextUtils.isEmpty(((PromotePointPayResultEntity) object).order_id) ? "" : ((PromotePointPayResultEntity) object).order_id;
                }
                paySuccessAndNotify();
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                callback.onFail(msg);
                payFailAndNotify(msg);
            }
        });
    }

    /**
     * Pays from the coin balance with order.pay; a null purchase only shows a toast and returns,
     * and no callback is called.
     */
    public void coinPay(Purchase purchase, String couponId, final HttpRequestCallback callback) {
        if (purchase == null) {
            GlobalUtil.shortToast("支付信息非法~");
            return;
        }
        this.purchase = purchase;
        // Logs the balance before payment so it can be compared with the server's balance after
        // success.
        ULogUtil.d(TAG, "[支付前的猫币  :]" + UserModel.getInstance().getUser().getCoins());
        ULogUtil.d(TAG, "[支付了多少猫币  :]" + purchase.getCoins());
        ULogUtil.d(TAG, "[支付前的purchase.getDeveloperInfo()  :]" + purchase.getDeveloperInfo());
        Map<String, String> parameters = new HashMap<>();
        parameters.put("action", "order.pay");
        parameters.put("sid", UserModel.getInstance().getSid());
        parameters.put("coins", String.valueOf(purchase.getCoins()));
        parameters.put("game_id", Config.getGameId());
        parameters.put("serverid", purchase.getServerid());
        parameters.put("roleid", purchase.getRoleid());
        parameters.put("item_name", purchase.getProductName());
        parameters.put("developerinfo", purchase.getDeveloperInfo());
        // A null or empty coupon id is sent as "0", as in createOrder.
        parameters.put("pay_coupon_id", TextUtils.isEmpty(couponId) ? "0" : couponId);
        HttpProxy.get(parameters, CoinPayResultEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                // The caller's callback runs before orderId is updated and before the purchase
                // callback is notified.
                callback.onSuccess(object);
                if ( object != null ) {
                    orderId = TextUtils.isEmpty(((CoinPayResultEntity) object).order_id) ? "" : ((CoinPayResultEntity) object).order_id;
                }
                ULogUtil.d(TAG, "[coinPay ... succ]");
                ULogUtil.d(TAG, "[支付成功后的猫币  (服务器返回):]" + ((CoinPayResultEntity) object).coins);
                ULogUtil.d(TAG, "[支付成功后的猫币  (内存中):]" + UserModel.getInstance().getUser().getCoins());
                paySuccessAndNotify();
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                callback.onFail(msg);

                ULogUtil.d(TAG, "[支付失败后的猫币  :]" + UserModel.getInstance().getUser().getCoins());
                ULogUtil.d(TAG, "[coinPay ... onFail]");
                payFailAndNotify(msg);
            }
        });
    }

    /*
     * ipaynow支付结果回调
     */
    @Override
    public void onIpaynowTransResult(ResponseParams resp) {
        // 支付状态码
        String respCode = resp.respCode;
        // 错误码
        String errorCode = resp.errorCode;
        // 错误信息描述
        String errorMsg = resp.respMsg;
        Log.i("PurchaseModel", "respCode : " + respCode);
        Log.i("PurchaseModel", "errorCode : " + errorCode);
        Log.i("PurchaseModel", "errorMsg : " + errorMsg);
        // Only a respCode of "00" counts as success; any other code, including null, goes to the
        // failure branch.
        if ("00".equalsIgnoreCase(respCode)) {
            // With no stored third-party callback, the result is only logged and no listener is
            // notified.
            if (thirdPayCallback != null) {
                thirdPayCallback.paySuccess(orderId,purchase);
                paySuccessAndNotify();
            }
        } else {
            if (thirdPayCallback != null) {
                thirdPayCallback.payFailed("errorCode:" + errorCode + ",errorMsg:" + errorMsg);
                payFailAndNotify(errorMsg);
            }
        }
    }

    /**
     * Logs a COMPLETE_ORDER action and a Baidu pay event, then passes the stored orderId and
     * purchase to the purchase callback.
     */
    private void paySuccessAndNotify() {
        GDTAction.logAction("COMPLETE_ORDER");
        BaiduLog baiduLog = new BaiduLog(ConfigManager.getInstance().getBaiduLogId(Platform.getInstance().getContext()));
        baiduLog.sendLog(Platform.getInstance().getContext(), BaiduLog.BaiduMobAdTrackActEventTypePay);
        CallbackManager.getPurchaseCallback().onSuccess(orderId, purchase);
    }

    /**
     * Passes the failure message on to the purchase callback.
     */
    private void payFailAndNotify(String msg) {
        CallbackManager.getPurchaseCallback().onFail(msg);
    }

    /**
     * Fetches user.bindinfo for the game and hands the result straight to the caller; no manager
     * state is touched.
     */
    public void getBindPhoneInfo(final HttpRequestCallback callback) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("action", "user.bindinfo");
        parameters.put("game_id", Config.getGameId());
        HttpProxy.get(parameters, BindPhoneInfoEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                callback.onSuccess(object);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                callback.onFail(msg);
            }
        });
    }

    /**
     * Receives the result of a payment started by startAlipay or startWeChatPay; paySuccess gets
     * the server order id and the purchase.
     */
    public interface ThirdPayCallback {
        void paySuccess(String orderId, Purchase purchase);

        void payFailed(String msg);

        void payCancel(String msg);
    }


}
