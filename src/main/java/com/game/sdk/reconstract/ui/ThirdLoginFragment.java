/*
 * Loads the server's third-party login page in a WebView, using the type from the arguments, and
 * checks every url the page moves to. When a url carries a non-empty token query parameter that
 * differs from the last one seen, the token goes to loginPresenter.loginByToken. That presenter is
 * created in onCreate with this fragment as its view, so it exists before the page loads.
 */
package com.game.sdk.reconstract.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * QQ (type 1) or Weibo (type 2) login: the server's third-party login page; the url it ends on carries the token
 * the account logs in by.
 */
public class ThirdLoginFragment extends UserBaseFragment {

    private static final String TAG = ThirdLoginFragment.class.getName();
    private LoginPresenter loginPresenter;
    private String loginToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginPresenter = new LoginPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                loginIfToken(url);
                // Returning false lets the WebView load the url itself; the token check only
                // observes it.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Checked here as well because a page can start without passing through
                // shouldOverrideUrlLoading, such as the first loadUrl. The loginToken guard keeps
                // a token seen by both callbacks from logging in twice.
                loginIfToken(url);
            }
        });
        webView.loadUrl(Config.getApiUrl() + "?action=page.third_login&type=" + getArguments().getInt("type"));
        return webView;
    }

    private void loginIfToken(String url) {
        ULogUtil.d(TAG, "[loginIfToken] " + url);
        // For a url with no token this gives null, which TextUtils.isEmpty treats as no token.
        String token = Uri.parse(url).getQueryParameter("token");
        if (!TextUtils.isEmpty(token) && !token.equals(loginToken)) {
            loginToken = token;
            loginPresenter.loginByToken(token);
        }
    }
}
