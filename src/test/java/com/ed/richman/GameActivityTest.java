package com.ed.richman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.game.sdk.SdkTestBase;
import com.game.sdk.reconstract.ui.LoginActivity;
import com.game.sdk.reconstract.ui.LoginEntranceFragment;
import com.game.sdk.reconstract.utils.HeartLinkService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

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
}
