/*
 * Boots the app once against a local stub server and reports where it ends up: start owns the
 * server for the whole run and always stops it, its loop pumps the main looper and moves top to
 * each activity that gets started, and texts turns the final window and any showing dialog into a
 * list of visible strings.
 */
package com.ed.richman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.stubserver.SdkStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): starts the SDK stub server on its default port, which the manifest's GM_SDK_API_URL
 * names, launches GameActivity (or the activity given with -Dactivity=MainActivity) in its host, Robolectric, runs
 * its looper, follows the screens it opens and prints the one it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SdkStubServer server = new SdkStubServer(SdkStubServer.DEFAULT_PORT);
        server.start();
        try {
            String name = System.getProperty("activity", "GameActivity");
            // A bare class name is looked up in com.ed.richman, so -Dactivity=MainActivity loads
            // com.ed.richman.MainActivity, while a name with a dot is used as given.
            Class<?> first = Class.forName(name.contains(".") ? name : "com.ed.richman." + name);
            // setup() runs the activity through create, start and resume, so its first work is
            // queued before the loop begins.
            Activity top = Robolectric.buildActivity(first.asSubclass(Activity.class)).setup().get();
            // A wall-clock deadline from -Dseconds, default 5, so 5000 ms of real time whatever
            // the looper does.
            long end = System.currentTimeMillis() + Long.getLong("seconds", 5) * 1000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                // Only one started activity is taken per pass, so a chain of screens advances one
                // step per pass.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    // Built with the intent itself so its extras reach the new activity; the
                    // previous top is not finished.
                    top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                } else if (next != null) {
                    // An intent without a component, such as one for a browser, is only printed.
                    System.out.println("opens outside the app: " + next);
                }
                // The pause gives threads other than the main looper real time to post their
                // results before the next idle.
                Thread.sleep(20);
            }
            System.out.println("== screen: " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : ""));
            System.out.println("texts: " + texts(top.getWindow().getDecorView(), new ArrayList<String>()));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + texts(dialog.getWindow().getDecorView(), new ArrayList<String>()));
            }
        } finally {
            // Stopped in finally so a failed launch still frees the port for the next run.
            server.stop();
        }
    }

    /**
     * Depth-first over the visible tree: a view that is not VISIBLE hides its whole subtree, and
     * every non-empty TextView, buttons included, adds its text in layout order to the shared out
     * list, which is also returned.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
