/*
 * Robolectric tests that drive GameActivity against the stub server set up by SdkTestBase. The
 * first test follows startup. An account line left on external storage is imported into the
 * saved-user store. A second launch then shows the loading dialog, registers a receiver, starts
 * HeartLinkService, sends banner and activate requests, and opens LoginActivity at its entrance
 * fragment. The second test signs in and follows the game URL into the WebView, through the
 * progress dialog, its restart button and the GameComplete JavaScript callback that closes the
 * dialog.
 */
package com.ed.richman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.SdkTestBase;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.ui.LoginActivity;
import com.game.sdk.reconstract.ui.LoginEntranceFragment;
import com.game.sdk.reconstract.utils.HeartLinkService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class GameActivityTest extends SdkTestBase {

    @Test
    public void startShowsTheLoginScreen() throws Exception {
        // The legacy file is only reachable while external storage reports mounted. Of the five
        // space-separated fields on its single line, only the first, third and fourth are checked,
        // as phone, token and nickname.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File old = new File(Environment.getExternalStorageDirectory(), "wsy/wsy_account.txt");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "13900000000 pwd oldtoken 老玩家 1".getBytes("UTF-8"));
        launch(GameActivity.class);
        User migrated = FileUserInfoManager.getInstance().getLastUser();
        assertEquals("13900000000", migrated.getPhone());
        assertEquals("oldtoken", migrated.getToken());
        assertEquals("老玩家", migrated.getNickName());
        // The imported user is removed, pending work is settled and the started-activity queue is
        // emptied. This lets the second launch begin with no saved user and with only its own
        // intents queued. The null check further down shows the legacy file is not imported again.
        FileUserInfoManager.getInstance().removeUser(migrated);
        settle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        launch(GameActivity.class);
        // The dialog is taken from the end of the shown-dialog list, because dialogs from the
        // first launch sit earlier in that list.
        Dialog loading = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
        assertEquals("获取中~", ((TextView) loading.findViewById(Config.getIdByName("tv_loading_msg_gm"))).getText().toString());
        assertNull(FileUserInfoManager.getInstance().getLastUser());
        // Index 0 assumes the receiver with this action is the first one registered on the
        // application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().get(0).intentFilter.hasAction("caveat"));

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HeartLinkService.class.getName(), service.getComponent().getClassName());
        // The banner count of two covers both launches. The activate request carries device info
        // as JSON text, so it is checked by substring.
        waitFor(() -> server.requests("system.banner").size() == 2 && !server.requests("system.activate").isEmpty());
        settle();
        assertTrue(server.requests("system.activate").get(0).get("device_info").contains("\"oc\":\"android\""));
        assertFalse(loading.isShowing());
        // The activity started after the loading dialog closes must be LoginActivity. Idling the
        // main looper lets its fragment transaction commit before the lookup by tag.
        Activity login = followNextActivity();
        assertTrue(login instanceof LoginActivity);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(((LoginActivity) login).getSupportFragmentManager().findFragmentByTag(LoginEntranceFragment.class.getName()));
    }

    @Test
    public void loginLoadsTheGame() throws Exception {
        // Signing in after launch sends a user.game_url request with the new token. The WebView
        // then loads the page.game URL whose sid is the signed-in user's.
        GameActivity game = launch(GameActivity.class);
        User user = signIn("13800000008");
        WebView view = (WebView) game.mWvView.getView();
        ShadowWebView web = shadowOf(view);
        waitFor(() -> web.getLastLoadedUrl() != null);
        String url = server.baseUrl() + "?action=page.game&sid=" + user.sid;
        assertEquals(user.token, server.requests("user.game_url").get(0).get("token"));
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals("1.0.0", web.getLastAdditionalHttpHeaders().get("sdkversion"));
        // The progress dialog must already be showing. Waiting until its percentage leaves 0%
        // proves that load progress reaches it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomProgressDialog && dialog.isShowing());
        TextView percent = dialog.findViewById(R.id.loadingTv);
        waitFor(() -> !"0%".equals(percent.getText().toString()));
        // Loading about:blank first means the restart button must load the game URL again, rather
        // than leave the last URL in place.
        view.loadUrl("about:blank");
        dialog.findViewById(R.id.progress_dialog_restart).performClick();
        assertEquals(url, web.getLastLoadedUrl());
        ((GameActivity.GmGameInfo) web.getJavascriptInterface("GmGameInfo")).GameComplete();
        // Advancing the main looper's clock by four seconds runs any delayed work that
        // GameComplete posted. After that the dialog must be closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(dialog.isShowing());
    }
}
