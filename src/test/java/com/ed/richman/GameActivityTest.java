package com.ed.richman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.SdkTestBase;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.ui.LoginActivity;
import com.game.sdk.reconstract.ui.LoginEntranceFragment;
import com.game.sdk.reconstract.utils.HeartLinkService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

public class GameActivityTest extends SdkTestBase {

    @Test
    public void startShowsTheLoginScreen() throws Exception {
        launch(GameActivity.class);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HeartLinkService.class.getName(), service.getComponent().getClassName());
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(1, server.requests("system.check_version").size());
        assertEquals(1, server.requests("system.banner").size());
        assertTrue(server.requests("system.activate").get(0).get("device_info").contains("\"oc\":\"android\""));
        Activity login = followNextActivity();
        assertTrue(login instanceof LoginActivity);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(((LoginActivity) login).getSupportFragmentManager().findFragmentByTag(LoginEntranceFragment.class.getName()));
    }

    @Test
    public void loginLoadsTheGame() throws Exception {
        GameActivity game = launch(GameActivity.class);
        User user = signIn("13800000008");
        WebView view = (WebView) game.mWvView.getView();
        ShadowWebView web = shadowOf(view);
        waitFor(() -> web.getLastLoadedUrl() != null);
        String url = server.baseUrl() + "?action=page.game&sid=" + user.sid;
        assertEquals(user.token, server.requests("user.game_url").get(0).get("token"));
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals("1.0.0", web.getLastAdditionalHttpHeaders().get("sdkversion"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomProgressDialog && dialog.isShowing());
        TextView percent = dialog.findViewById(R.id.loadingTv);
        waitFor(() -> !"0%".equals(percent.getText().toString()));
        view.loadUrl("about:blank");
        dialog.findViewById(R.id.progress_dialog_restart).performClick();
        assertEquals(url, web.getLastLoadedUrl());
        ((GameActivity.GmGameInfo) web.getJavascriptInterface("GmGameInfo")).GameComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(dialog.isShowing());
    }
}
