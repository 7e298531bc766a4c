package com.game.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.stubserver.SdkStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Each test gets its own SDK stub server on a free loopback port (the GM_SDK_API_URL setting points at it) and the
 * SDK's singletons as a fresh process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected SdkStubServer server;

    @Before
    public void startServer() throws Exception {
        for (String singleton : new String[]{"com.game.sdk.Platform#ourInstance",
                "com.game.sdk.reconstract.presenter.UserModel#instance",
                "com.game.sdk.reconstract.manager.FileUserInfoManager#instance",
                "com.game.sdk.reconstract.manager.ConfigManager#instance",
                "com.game.sdk.reconstract.manager.PurchaseManager#instance",
                "com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow#instance",
                "com.ipaynow.plugin.api.IpaynowPlugin#instance",
                "com.game.sdk.reconstract.listeners.CallbackManager#loginCallback",
                "com.game.sdk.reconstract.listeners.CallbackManager#logoutCallback",
                "com.game.sdk.reconstract.listeners.CallbackManager#purchaseCallback"}) {
            String[] parts = singleton.split("#");
            Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        server = new SdkStubServer(0);
        server.start();
        System.setProperty("GM_SDK_API_URL", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and lets the HTTP threads answer) until the condition holds; 10 s at most. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached in 10 s");
    }
}
