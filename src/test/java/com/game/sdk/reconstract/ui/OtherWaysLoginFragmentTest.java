/*
 * Drives the login screens under Robolectric by launching the game activity, following it into
 * LoginActivity, and reading whichever fragment occupies the base container once the main looper
 * has idled. The helpers chain: entrance seeds the unread customer-service count before the login
 * activity is followed, otherWays clicks through to the alternative-login screen, and click
 * returns the fragment that replaced the clicked one. The tests cover QQ and Weibo web login,
 * which follow the page's form to a redirect carrying a token, and SMS one-key login through the
 * shadow SmsManager. They also cover the loading dialog's failure and silent-timeout paths, the
 * customer-service dot, and back navigation.
 */
package com.game.sdk.reconstract.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ed.richman.GameActivity;
import com.game.sdk.SdkTestBase;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.qiyukf.unicorn.api.Unicorn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

public class OtherWaysLoginFragmentTest extends SdkTestBase {

    /**
     * The SMS button id, clicked in two tests.
     */
    private static final String SMS = "rl_login_entrance_sms_login_container_guaimao";
    /**
     * Set only by entrance; every other helper reads it, so each test must call entrance (directly
     * or through otherWays) first.
     */
    private LoginActivity login;

    /**
     * Advances the main looper's clock by ms and runs every task due by then; idle(0) runs only
     * tasks that are already due.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Idles first so that pending fragment transactions commit; after a click this returns the new
     * fragment rather than the one that was clicked.
     */
    private Fragment shown() {
        idle(0);
        return login.getSupportFragmentManager().findFragmentById(Config.getIdByName("fl_base_container_gm"));
    }

    /**
     * Ids are resolved by resource name; this throws NullPointerException if the fragment has no
     * view yet.
     */
    private View view(Fragment f, String id) {
        return f.getView().findViewById(Config.getIdByName(id));
    }

    /**
     * Returning the now-shown fragment lets calls nest, as in click(otherWays(), button).
     */
    private Fragment click(Fragment f, String id) {
        view(f, id).performClick();
        return shown();
    }

    /**
     * Waits until GameActivity has queued its next start and saves the unread count before
     * following it, so the login screen sees the seeded value when it is built.
     */
    private Fragment entrance(int unreadKf) throws Exception {
        launch(GameActivity.class);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        SharedPreferencesUtil.saveInt("gm_user_kf_message_number", unreadKf);
        login = (LoginActivity) followNextActivity();
        return shown();
    }

    private Fragment otherWays() throws Exception {
        return click(entrance(0), "tv_login_by_otherways_btn_gm");
    }

    /** Follows the page's form to the auth url, whose redirect carries the token. */
    private void thirdLogin(int type, String button) throws Exception {
        // The third-login fragment's root view holds the WebView as its first child.
        WebView web = (WebView) ((ViewGroup) click(otherWays(), button).getView()).getChildAt(0);
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "?action=page.third_login&type=" + type, page);
        // With "\A" as the delimiter, Scanner returns the whole response body as one token.
        String html = new Scanner(new URL(page).openStream(), "UTF-8").useDelimiter("\\A").next();
        // The pattern captures the form action, the hidden action value and a one-digit type, then
        // rebuilds them as a GET URL; form "X", action "Y", type 1 gives
        // "X?action=Y&type=1&openid=fan". (?s) lets . span newlines; a page that doesn't match
        // leaves the HTML unchanged and new URL throws.
        HttpURLConnection c = (HttpURLConnection) new URL(html.replaceFirst("(?s).*<form action=\"([^\"]*)\">.*\"action\" value=\"([^\"]*)\""
                + ".*\"type\" value=\"(\\d)\".*", "$1?action=$2&type=$3&openid=fan")).openConnection();
        // Redirects are turned off so the 302 and its Location header stay readable instead of
        // being followed.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        String done = c.getHeaderField("Location");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Type 1 delivers the token URL through shouldOverrideUrlLoading and the other type
        // through onPageStarted; either one must lead the client to finish the login.
        if (type == 1) {
            client.shouldOverrideUrlLoading(web, done);
        } else {
            client.onPageStarted(web, done, null);
        }
        waitFor(login::isFinishing);
        assertEquals(1, server.requests("user.login_token").size());
        // The greedy ".*token=" strips everything up to the last "token=", leaving the token value
        // to compare with the one UserModel holds.
        assertEquals(done.replaceFirst(".*token=", ""), UserModel.getInstance().getToken());
    }

    @Test
    public void qqLogsInByTheTokenItsPageLeadsTo() throws Exception {
        thirdLogin(1, "rl_login_entrance_qq_login_container_guaimao");
    }

    @Test
    public void weiboLogsInByTheTokenItsPageLeadsTo() throws Exception {
        thirdLogin(2, "rl_login_entrance_weibo_login_container_guaimao");
    }

    @Test
    public void oneKeyLoginSendsTheSmsAndLogsInByItsPassword() throws Exception {
        click(otherWays(), SMS);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("106900008642", sms.getDestinationAddress());
        // Expects "1#", seven digits, one free field, "0#YOUR_GAME_ID", then exactly three more
        // '#'-separated fields.
        assertTrue(sms.getText().matches("1#\\d{7}#[^#]*#0#YOUR_GAME_ID(#[^#]*){3}"));
        assertTrue(server.deliverSms("13900139000", sms.getText()));
        // Firing the sent intent with RESULT_OK stands for the platform reporting a successful
        // send, which lets the login continue.
        sms.getSentIntent().send(login, Activity.RESULT_OK, null);
        // Polls up to 20 × 100 ms of looper time for the success dialog, which lives in the
        // framework fragment manager rather than the support one.
        for (int step = 0; step < 20 && login.getFragmentManager().findFragmentByTag("sms_register_success") == null; step++) {
            idle(100);
        }
        AlertDialog tip = (AlertDialog) ((OneKeyRegisterSuccessDialogFragment) login.getFragmentManager()
                .findFragmentByTag("sms_register_success")).getDialog();
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        waitFor(login::isFinishing);
        // substring(2, 9) takes the seven digits after "1#"; they must arrive as the password of
        // the first user.login_sms request.
        assertEquals(sms.getText().substring(2, 9), server.requests("user.login_sms").get(0).get("password"));
        assertEquals("13900139000", UserModel.getInstance().getUser().getPhone());
    }

    @Test
    public void failedSendClosesTheLoadingAndSilenceEndsInTheCountdownToast() throws Exception {
        Fragment other = otherWays();
        click(other, SMS);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // A generic-failure result on the sent intent must close the loading dialog at once.
        shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent()
                .send(login, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        idle(0);
        assertFalse(loading.isShowing());
        // The same fragment is reused because a failed send leaves the screen in place, and the
        // same dialog object is expected to show again.
        click(other, SMS);
        assertTrue(loading.isShowing());
        // No sent result arrives this time, so 7000 ms of looper time must run out the countdown,
        // hide the dialog and show the failure toast.
        idle(7000);
        assertFalse(loading.isShowing());
        assertEquals("登录失败，请使用其他登录方式登录~", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks that the dot is visible before the click and invisible after it, and that the
     * customer-service source title names the screen it came from.
     */
    private void customerService(Fragment screen, String page) {
        View dot = view(screen, "dv_user_center_main_function_account_customer_tips");
        assertEquals(View.VISIBLE, dot.getVisibility());
        click(screen, "gm_ll_user_center_main_function_customer_service");
        assertEquals(View.INVISIBLE, dot.getVisibility());
        assertEquals(page, Unicorn.getLastSource().sourceTitle);
    }

    @Test
    public void customerServiceFromBothLoginScreensClearsTheDot() throws Exception {
        Fragment entrance = entrance(2);
        customerService(entrance, "登录页面");
        // Reseeds the unread count so the dot is visible again on the other-ways screen.
        SharedPreferencesUtil.saveInt("gm_user_kf_message_number", 3);
        customerService(click(entrance, "tv_login_by_otherways_btn_gm"), "其他登录页面");
    }

    @Test
    public void backOnOtherWaysReturnsToTheEntrance() throws Exception {
        Fragment other = otherWays();
        // The screen's own back button leads to the entrance; the next line then returns to
        // other-ways for the system back check.
        assertEquals(LoginEntranceFragment.class, click(other, "rl_login_entrance_back_gm").getClass());
        assertEquals(OtherWaysLoginFragment.class, click(shown(), "tv_login_by_otherways_btn_gm").getClass());
        login.onBackPressed();
        assertEquals(LoginEntranceFragment.class, shown().getClass());
        // System back pops to the entrance instead of finishing the login activity.
        assertFalse(login.isFinishing());
    }
}
