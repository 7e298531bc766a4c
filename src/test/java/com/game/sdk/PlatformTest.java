/*
 * Checks the logged-in Platform calls that report roles and levels to the server, the exit dialog
 * on back, and the reset of the Platform singleton by exit. In the exit test, a SecurityManager
 * turns the exit call into an exception so the test process survives, and the previous manager is
 * restored afterwards.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;

import com.ed.richman.GameActivity;
import com.ed.richman.R;
import com.game.sdk.reconstract.presenter.UserModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.Map;
import java.util.TreeMap;

public class PlatformTest extends SdkTestBase {

    @Test
    public void roleReportsReachTheServerWithTheLoggedInToken() throws Exception {
        launch(GameActivity.class);
        String token = signIn("13800000002").getToken();
        // Four calls send three role reports and one level report, and their order of arrival on
        // the server is not relied on.
        Platform.getInstance().creatRole();
        Platform.getInstance().overBeginnerGuide();
        Platform.getInstance().updateRole("12", "大亨", "3");
        Platform.getInstance().updateRoleLevel(13);
        waitFor(() -> server.requests("system.update_role").size() == 3 && server.requests("system.update_level").size() == 1);
        // The TreeMap keys the reports by status, so statuses 1, 2 and 3 read in order whatever
        // their arrival order.
        Map<String, Map<String, String>> byStatus = new TreeMap<>();
        for (Map<String, String> report : server.requests("system.update_role")) {
            assertEquals(token, report.get("token"));
            byStatus.put(report.get("status"), report);
        }
        assertEquals("[1, 2, 3]", byStatus.keySet().toString());
        Map<String, String> role = byStatus.get("3");
        // Worked example: updateRole("12", "大亨", "3") arrives as game_level 12, the role name and
        // server_id 3, under status 3.
        assertEquals("12", role.get("game_level"));
        assertEquals("大亨", role.get("role_name"));
        assertEquals("3", role.get("server_id"));
        assertEquals("13", server.requests("system.update_level").get(0).get("level"));
        // The level report updates the stored account as well as the request, so level 13 is
        // stored.
        assertEquals(13, server.findAccount(token).level);
    }

    @Test
    public void backAsksBeforeTheGameExitsThroughTheSdk() throws Exception {
        GameActivity game = launch(GameActivity.class);
        signIn("13800000003");
        // Cancelling the first dialog closes it and leaves the game running.
        game.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.game_exit_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        game.onBackPressed();
        Platform before = Platform.getInstance();
        SecurityManager previous = System.getSecurityManager();
        // checkExit turns an exit call into a SecurityException carrying its status.
        // checkPermission does nothing, so the previous manager can be set back afterwards.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.game_exit_confirm)).performClick();
        } catch (SecurityException e) {
            // When the exception arrives, the exit status must be 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // After confirming, the game finishes, the user is logged out, every receiver is
        // unregistered and Platform is a new instance.
        assertTrue(game.isFinishing());
        assertFalse(UserModel.getInstance().isLogin());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
        assertNotSame(before, Platform.getInstance());
    }

    @Test
    public void exitAloneLeavesAFreshInstanceThatNeedsInit() throws Exception {
        launch(GameActivity.class);
        Platform first = Platform.getInstance();
        first.exit();
        assertNotSame(first, Platform.getInstance());
        // The new instance has no context, so it must be initialised again before use.
        assertNull(Platform.getInstance().getContext());
    }
}
