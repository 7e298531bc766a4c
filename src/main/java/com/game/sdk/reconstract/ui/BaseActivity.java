/*
 * Hosts the SDK's screens in one container, fl_base_container_gm. initFragment sets the first
 * fragment without history, redirectFragment stacks later ones, and Back is first offered to the
 * shown BaseFragment, which pops the stack or finishes. The activity also stores itself in
 * Platform when no context is set yet.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;

/**
 * An SDK screen that shows one fragment at a time in its container.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first SDK activity is stored; later ones leave the existing context.
        if (Platform.getInstance().getContext() == null) {
            Platform.getInstance().setContext(this);
        }
        setContentView(Config.getLayoutByName("activity_base_gm"));
    }

    /**
     * Shows the fragment as the screen's first one.
     */
    public void initFragment(Fragment fragment) {
        // The tag is the class name, so two fragments of one class share a tag.
        getSupportFragmentManager().beginTransaction()
                .replace(Config.getIdByName("fl_base_container_gm"), fragment, fragment.getClass().getName())
                .commit();
    }

    /**
     * Shows the fragment over the current one; Back returns to it.
     */
    public void redirectFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(Config.getIdByName("fl_base_container_gm"), fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    /**
     * Back goes to the shown fragment first.
     */
    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(Config.getIdByName("fl_base_container_gm"));
        // When the container holds no BaseFragment, or nothing at all, the activity's default Back
        // runs.
        if (current instanceof BaseFragment) {
            ((BaseFragment) current).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
