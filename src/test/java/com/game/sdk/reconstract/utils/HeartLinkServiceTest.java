/*
 * Drives one heartbeat session end to end under Robolectric: a signed-in user, a started
 * HeartLinkService, then four steps of main-looper time, each checked against the heartbeat
 * requests the server recorded. nextBeat moves the clock and returns the newest recorded beat, and
 * shownDialog replays the latest "caveat" broadcast into the receivers registered for it so the
 * dialog opens. The field game holds the launched activity and shownDialog passes it as the
 * receiver context, so the activity must be launched before either helper runs.
 */
package com.game.sdk.reconstract.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ed.richman.GameActivity;
import com.game.sdk.SdkTestBase;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.LoginActivity;
import com.game.sdk.reconstract.ui.dialog.DialogCaveatOrSelNum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

public class HeartLinkServiceTest extends SdkTestBase {

    private GameActivity game;

    /**
     * Advances the main looper's clock by seconds, waits until exactly count heartbeat requests
     * are recorded and returns the count-th one, counting from one; after a beat that announced
     * interval 10, nextBeat(3, 10) returns the third request. The check is equality, so a beat
     * beyond count leaves the wait unmet.
     */
    private Map<String, String> nextBeat(int count, int seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        waitFor(() -> server.requests("system.heartbeat").size() == count);
        settle();
        List<Map<String, String>> beats = server.requests("system.heartbeat");
        return beats.get(count - 1);
    }

    /**
     * Android hands a receiver registered on an activity that activity as onReceive's context; Robolectric hands it
     * the activity's ContextImpl, so the broadcast the heartbeat sent is delivered here as Android would.
     */
    private Dialog shownDialog() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.getBroadcastIntents().stream().anyMatch(i -> "caveat".equals(i.getAction())));
        // The first "caveat" intent is taken; get() cannot fail here because the wait above
        // already saw one.
        Intent caveat = app.getBroadcastIntents().stream().filter(i -> "caveat".equals(i.getAction())).findFirst().get();
        // Clearing makes the next call wait for a new broadcast, and lets the later no-caveat
        // check see only broadcasts sent after this one.
        app.clearBroadcastIntents();
        for (ShadowApplication.Wrapper wrapper : app.getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction("caveat")) {
                wrapper.broadcastReceiver.onReceive(game, caveat);
            }
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogCaveatOrSelNum && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void heartbeatGrowsItsIntervalAndShowsTheServersWarnings() throws Exception {
        game = launch(GameActivity.class);
        User user = signIn("13800000001");
        // Flags 0 and start id 1; the service starts after signIn, so the first beat can carry
        // this user's token, which the next assertions check.
        Robolectric.buildService(HeartLinkService.class).create().startCommand(0, 1);
        waitFor(() -> server.requests("system.heartbeat").size() == 1);
        Map<String, String> first = server.requests("system.heartbeat").get(0);
        assertEquals(user.getToken(), first.get("token"));
        assertEquals("5", first.get("interval"));
        assertTrue(first.get("device_info").contains("\"osv\""));
        assertEquals("1", first.get("is_front"));
        // Each wait uses the interval the previous beat announced: 5 seconds here, then 10, 20 and
        // 30.
        assertEquals("10", nextBeat(2, 5).get("interval"));

        // Queued before the third beat, so that beat's reply is the one to carry the warning.
        server.queueEvent("1", "警告", "请文明游戏");
        assertEquals("20", nextBeat(3, 10).get("interval"));
        Dialog caveat = shownDialog();
        assertEquals("请文明游戏", ((TextView) caveat.findViewById(Config.getIdByName("tv_caveat_message_gm"))).getText().toString());
        caveat.findViewById(Config.getIdByName("tv_caveat_button_gm")).performClick();
        assertFalse(caveat.isShowing());
        assertTrue(UserModel.getInstance().isLogin());

        // Event type "3" must send no caveat broadcast; the clear in shownDialog keeps the first
        // warning's intent out of this check.
        server.queueEvent("3", "通知", "无弹框");
        assertEquals("30", nextBeat(4, 20).get("interval"));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "caveat".equals(i.getAction())));

        server.queueEvent("2", "封号", "账号已封禁");
        // Only the ban matters for this beat, so its interval is not checked.
        nextBeat(5, 30);
        Dialog ban = shownDialog();
        // The ban must mark the switch to login before the button is pressed.
        assertEquals("gm_change_user_to_login_user", SharedPreferencesUtil.getString("gm_change_user_to_login", ""));
        // Dropped so the wait below sees the activity the button starts, not an older one.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ban.findViewById(Config.getIdByName("tv_caveat_button_gm")).performClick();
        assertFalse(ban.isShowing());
        assertFalse(UserModel.getInstance().isLogin());
        waitFor(() -> followNextActivity() instanceof LoginActivity);
        // The default true makes the test fail when the flag was never written.
        assertFalse(SharedPreferencesUtil.getBoolean("gm_is_need_auto_login", true));
    }
}
