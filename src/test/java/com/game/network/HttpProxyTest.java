/*
 * Tests that HttpProxy.post reaches onFail in two failure cases: a reply the server marks as
 * failed, and a server that cannot be reached. The outcome field receives the result written from
 * inside the callback, and the test thread polls it.
 */
package com.game.network;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.game.sdk.Platform;
import com.game.sdk.SdkTestBase;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

public class HttpProxyTest extends SdkTestBase {

    /**
     * A one-element array lets the anonymous callback store a result. The slot stays null until a
     * callback runs, which is what waitFor polls for.
     */
    private final String[] outcome = new String[1];

    private void login(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "user.login");
        params.put("phone", phone);
        params.put("password", "secret1");
        HttpProxy.post(params, User.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                outcome[0] = "success";
            }

            @Override
            public void onFail(String msg) {
                outcome[0] = "fail:" + msg;
            }
        });
    }

    @Test
    public void replyWithStatusFalseReachesOnFailWithTheServersMessage() throws Exception {
        // Platform is given an activity as its context before any request is posted.
        Platform.getInstance().setContext(Robolectric.buildActivity(Activity.class).create().get());
        login("13800000000");
        waitFor(() -> outcome[0] != null);
        // The server's message for the rejected phone and password reaches onFail unchanged after
        // the prefix.
        assertEquals("fail:账号或密码错误", outcome[0]);
    }

    @Test
    public void serverDownReachesOnFail() throws Exception {
        Platform.getInstance().setContext(Robolectric.buildActivity(Activity.class).create().get());
        // With the server stopped before the request, the connection fails and onFail receives the
        // proxy's own network message instead of a server message.
        server.stop();
        login("13800000000");
        waitFor(() -> outcome[0] != null);
        assertEquals("fail:网络连接失败，请稍后重试", outcome[0]);
    }
}
