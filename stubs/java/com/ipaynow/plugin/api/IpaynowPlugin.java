package com.ipaynow.plugin.api;

/*
 * STAND-IN for the ipaynow payment plug-in (a billing service), which is not served by any registry reachable here.
 * Only the members the project calls; it does the local part of the work and talks to no service.
 */
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

/*
 * Billing: every payment answers unpaid ("02"), unless a test's own call to setNextResult chose the next answer.
 */
public class IpaynowPlugin {

    private static IpaynowPlugin instance;
    private ReceivePayResult receiver;
    private Activity activity;
    private String lastRequest;
    private String nextRespCode;

    public static IpaynowPlugin getInstance() {
        if (instance == null) {
            instance = new IpaynowPlugin();
        }
        return instance;
    }

    public IpaynowPlugin init(Activity activity) {
        this.activity = activity;
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    /** Only a test calls this: the answer of the next payment ("00" paid). */
    public void setNextResult(String respCode) {
        nextRespCode = respCode;
    }

    public String getLastRequest() {
        return lastRequest;
    }

    /** Answers the request on the main thread, as the payment screen would on closing. */
    public void pay(String requestMessage) {
        lastRequest = requestMessage;
        final ResponseParams resp = new ResponseParams();
        resp.respCode = nextRespCode == null ? "02" : nextRespCode;
        nextRespCode = null;
        if ("00".equals(resp.respCode)) {
            resp.respMsg = "支付成功";
        } else {
            resp.errorCode = "PE002";
            resp.respMsg = "未支付";
        }
        final ReceivePayResult target = receiver;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onIpaynowTransResult(resp);
                }
            }
        });
    }
}
