/*
 * Clicks every Button among the direct children of MainActivity's layout root, in layout order,
 * and checks that five exist beside the price field. It then checks that Platform.login with no
 * login callback set only shows a toast and sends no check_version request.
 */
package com.ed.richman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.game.sdk.Platform;
import com.game.sdk.SdkTestBase;
import com.game.sdk.reconstract.listeners.CallbackManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends SdkTestBase {

    @Test
    public void showsTheButtonsItsHandlersServeAndLoginNeedsACallback() throws Exception {
        MainActivity main = launch(MainActivity.class);
        List<String> labels = new ArrayList<>();
        // The layout root is the first child of the content frame. Only its direct Button children
        // are counted and clicked.
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof Button) {
                labels.add(((Button) child).getText().toString());
                child.performClick();
            }
        }
        assertEquals(5, labels.size());
        assertTrue(main.findViewById(R.id.price_ET) instanceof EditText);
        // The toast checked is whichever handler showed one last.
        assertEquals("切换成无注销按钮模式成功", ShadowToast.getTextOfLatestToast());

        // Startup requests are awaited first, so the check_version count taken next does not grow
        // from them.
        waitFor(() -> server.requests("system.banner").size() >= 1);
        int checks = server.requests("system.check_version").size();
        CallbackManager.setLoginCallback(null);
        Platform.getInstance().login();
        assertEquals("请先设置登录回调", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(checks, server.requests("system.check_version").size());
    }
}
