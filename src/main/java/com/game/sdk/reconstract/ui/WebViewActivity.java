/*
 * Shows the payment H5 page in a full-screen WebView and reports its outcome back to the game.
 * startH5 stores the purchase in a static field, builds the order-confirm URL from config, session
 * and purchase data, and starts this activity. The activity sets up the WebView before loading
 * that URL. The WebViewClient hands wallet-app schemes to other apps and records the current page
 * URL. The page reports success, failure or cancel through the GMPayResult bridge, which only acts
 * while the current page shares scheme and authority with the start URL; every outcome, including
 * back on the first page, goes to the purchase callback and closes the activity.
 */
package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * 展示游戏提供的H5对应 的Activity
 */
public class WebViewActivity extends Activity {
    private String   mUrl;
    /**
     * Volatile because it is written from the WebViewClient callback and read by the bridge
     * methods, which run on a WebView background thread.
     */
    private volatile String mPageUrl; // 当前页面的地址, 只有支付页同源的页面可以回报支付结果
    private WebView mWebView;
    private static final String TAG =WebViewActivity.class.getName();
    private static final String INTENT_URL="url";
    /**
     * Set by startH5 and passed to the success callback; being static, it holds whichever purchase
     * was started last.
     */
    public static  Purchase mPurchase;

    /**
     *@method 用于启动本页面
     */
    public static void startH5(Context context, Purchase purchase){
        mPurchase=purchase;
        StringBuilder sb = new StringBuilder();
        // Only roleid, developerinfo and item_name are URL-encoded; coins, sid and game_id are
        // appended as they are. Every pair but the last ends with &, e.g. coins=6 gives
        // ?coins=6&sid=...
        sb.append(Config.getApiUrl()).append("?");
        sb.append("coins=").append(purchase.getCoins()).append("&");
        sb.append("sid=").append(UserModel.getInstance().getUser().getSid()).append("&");
        sb.append("roleid=").append(Uri.encode(purchase.getRoleid())).append("&");
        sb.append("developerinfo=").append(Uri.encode(purchase.getDeveloperInfo())).append("&");
        sb.append("item_name=").append(Uri.encode(purchase.getProductName())).append("&");
        sb.append("action=").append("order.confirm").append("&");
        sb.append("pay_coupon_id=").append("0").append("&"); //固定值
        sb.append("server_id=").append("0").append("&");
        sb.append("game_id=").append(Config.getGameId()).append("&");
        sb.append("pay_from=").append("sdk");
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(INTENT_URL,sb.toString());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        // Settings, clients and the bridge are applied before loadUrl so the first page already
        // runs with JavaScript and can reach GMPayResult.
        doWebViewSetting();
        mUrl = getIntent().getStringExtra(INTENT_URL);
        mWebView.loadUrl(mUrl);

    }

    /**
     * 辅助类参数设置
     */
    private void doWebViewSetting(){
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setLoadWithOverviewMode(false);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        WebViewClient mWebClient =new WebViewClient(){

            /**
             *需要使用微信支付的 解决方案
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ULogUtil.d(TAG,"override url:"+url);
                if (url == null) return false;

                try {
                    // Wallet schemes go to whichever installed app handles them, and returning
                    // true keeps the WebView from loading them; any other URL returns false and
                    // loads in the WebView.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return false;
                }

                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each navigation updates mPageUrl, which isPayPage uses to decide whether bridge
                // calls count.
                mPageUrl = url;
            }

            /**
             * 证书校验失败时不加载页面
             * @param view
             * @param handler
             * @param error
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();

            }
        };

        mWebView.setWebViewClient(mWebClient);
        mWebView.setWebChromeClient(new WebChromeClient());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // LOAD_NO_CACHE makes every load come from the network.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        // Page script reaches the methods below as window.GMPayResult.
        mWebView.addJavascriptInterface(new GMPayResult(),"GMPayResult");
    }

    /**
     * 网页可回退时先回退, 否则告知游戏支付取消并关闭页面
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()){
            mWebView.goBack();
        }else {
            CallbackManager.getPurchaseCallback().onCancel("支付取消");
            finish();
        }
    }

    private boolean isPayPage() {
        // String.valueOf turns a null mPageUrl into "null", which parses with no scheme, so the
        // check fails before any page has started. Authority covers host and port, so a page on
        // the same host under another path passes, while another host, or an http page against an
        // https start URL, fails.
        Uri page = Uri.parse(String.valueOf(mPageUrl));
        Uri pay = Uri.parse(mUrl);
        return TextUtils.equals(page.getScheme(), pay.getScheme()) && TextUtils.equals(page.getAuthority(), pay.getAuthority());
    }

    /**
     * Each method returns early unless isPayPage holds; otherwise it notifies the purchase
     * callback and closes the activity. Success passes an empty string and the static mPurchase.
     */
    public class GMPayResult {

        @JavascriptInterface
        public void paySucc() {
            if (!isPayPage()) return;
            ULogUtil.d(TAG,"get pay result succ");
            CallbackManager.getPurchaseCallback().onSuccess("",mPurchase);
            finish();
        }


        @JavascriptInterface
        public void payFailed() {
            if (!isPayPage()) return;
            ULogUtil.d(TAG,"get pay result failed");
            CallbackManager.getPurchaseCallback().onFail("支付失败");
            finish();
        }


        @JavascriptInterface
        public void payCancel() {
            if (!isPayPage()) return;
            ULogUtil.d(TAG,"get pay result cancel");
            CallbackManager.getPurchaseCallback().onCancel("支付取消");
            finish();
        }
    }
}
