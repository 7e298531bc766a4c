/*
 * Base class for every test here. It resets the SDK's static singletons by reflection, starts a
 * stub server and points the SDK at it. Afterwards it waits for the SDK's HTTP thread pool to go
 * idle before stopping the server. Tests rely on waitFor and settle, which run the main looper
 * while the HTTP threads answer. They also use helpers to launch activities, follow the last
 * started intent, and log a phone in through the SMS-code calls.
 */
package com.game.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.stubserver.SdkStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Each test gets its own SDK stub server on a free loopback port (the GM_SDK_API_URL setting points at it) and the
 * SDK's singletons as a fresh process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * A new server per test, started in startServer and stopped in stopServer.
     */
    protected SdkStubServer server;

    @Before
    public void startServer() throws Exception {
        // Each entry names a static field as class#field, and the field is set to null. A field
        // that does not exist makes Class.forName or getDeclaredField throw, which fails every
        // test.
        for (String singleton : new String[]{"com.game.sdk.Platform#ourInstance",
                "com.game.sdk.reconstract.presenter.UserModel#instance",
                "com.game.sdk.reconstract.manager.FileUserInfoManager#instance",
                "com.game.sdk.reconstract.manager.ConfigManager#instance",
                "com.game.sdk.reconstract.manager.PurchaseManager#instance",
                "com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow#instance",
                "com.ipaynow.plugin.api.IpaynowPlugin#instance",
                "android.support.v4.content.LocalBroadcastManager#mInstance",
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
        // The property is set only after start, once baseUrl carries the chosen port.
        System.setProperty("GM_SDK_API_URL", server.baseUrl());
    }

    /**
     * Lets the test's requests in flight end before the main looper is cleared, so that none of their answers runs in
     * the next test.
     */
    @After
    public void stopServer() throws Exception {
        ThreadPoolExecutor http = httpThreads();
        // The wait needs the pool to be inactive twice, 30 ms apart. After 10 s the server is
        // stopped even if threads are still busy.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            if (http.getActiveCount() == 0 && sleep() && http.getActiveCount() == 0) {
                break;
            }
        }
        server.stop();
        System.clearProperty("GM_SDK_API_URL");
    }

    /**
     * The private static EXECUTOR field is read by reflection and cast to ThreadPoolExecutor.
     */
    private static ThreadPoolExecutor httpThreads() throws Exception {
        Field field = HttpProxy.class.getDeclaredField("EXECUTOR");
        field.setAccessible(true);
        return (ThreadPoolExecutor) field.get(null);
    }

    /** Runs the main looper (and lets the HTTP threads answer) until the condition holds; 10 s at most. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // The main looper is idled before each check, so replies posted from HTTP threads run
        // first. Exceptions thrown by the condition propagate unchanged.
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

    /**
     * Lets every SDK request in flight answer and runs the main looper until nothing is left to do; quiet twice in a
     * row, as a request handed to an idle thread is not counted active at once.
     */
    protected void settle() throws Exception {
        ThreadPoolExecutor http = httpThreads();
        // Quiet means no active HTTP thread and an idle main looper. Checking it twice with a
        // sleep in between is what the 30 ms pause is for.
        Callable<Boolean> quiet = () -> http.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        waitFor(() -> quiet.call() && sleep() && quiet.call());
    }

    /**
     * Sleep returns true so it can sit inside && chains between two checks.
     */
    private static boolean sleep() throws InterruptedException {
        Thread.sleep(30);
        return true;
    }

    protected <T extends Activity> T launch(Class<T> activityClass) {
        // setup takes the activity through create, start and resume, so it is visible and resumed
        // when returned.
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    /** Builds the activity the app asked to start last, as the system would; null when it started none. */
    protected Activity followNextActivity() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        // asSubclass throws ClassCastException if the started component is not an Activity.
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Logs the phone in by an SMS code, as the login screen would (Platform needs a context first). */
    protected User signIn(String phone) throws Exception {
        // One-element arrays let the anonymous callbacks write results that the waits poll.
        final User[] user = new User[1];
        final boolean[] sent = new boolean[1];
        // The code must be sent first so the server has a code that readCode can return.
        LoginManager.sendCode(phone, LoginManager.CODE_TYPE_LOGIN, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                sent[0] = true;
            }
        });
        waitFor(() -> sent[0]);
        LoginManager.loginByCode(phone, server.readCode(phone), new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                user[0] = (User) data;
                // loginSuccessAndSave runs before this method returns, because the wait below only
                // ends after user[0] is set in this same callback.
                LoginPresenter.loginSuccessAndSave(user[0]);
            }
        });
        waitFor(() -> user[0] != null);
        return user[0];
    }
}
