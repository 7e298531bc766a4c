/*
 * Base for the SDK's fragment screens, bound to the BaseActivity it is attached to. A subclass
 * that returns actions from listReceiveActions gets a local receiver registered in onCreate and
 * removed in onDestroy, and each matching broadcast is passed to onMessageReceive. Navigation goes
 * through the activity's redirectFragment and back stack, while the loading dialog is created on
 * first use and dismissed on destroy.
 */
package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.utils.JRTTLogUtils;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.loadingdialog.DialogFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen of an SDK activity: name lookups, moves between screens, the loading dialog, page and click logs,
 * and the local broadcasts it listens to while it lives.
 */
public class BaseFragment extends Fragment {

    private static final String TAG = BaseFragment.class.getName();
    protected BaseActivity baseActivity;
    private DialogFactory dialogFactory;
    private BroadcastReceiver receiver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the host is not a BaseActivity, so these
        // fragments only work inside one.
        baseActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once in onCreate, so the actions are fixed for the fragment's life; null or an
        // empty array registers no receiver.
        String[] actions = listReceiveActions();
        if (actions != null && actions.length > 0) {
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onMessageReceive(intent.getAction(), intent);
                }
            };
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Nulling the field makes a later onDestroy skip the unregister.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            receiver = null;
        }
        // The loading dialog is dismissed so it does not outlive the screen.
        dismissLoading();
    }

    public int getLayoutByName(String name) {
        return Config.getLayoutByName(name);
    }

    public int getIdByName(String name) {
        return Config.getIdByName(name);
    }

    public int getDrawableByName(String name) {
        return Config.getDrawableByName(name);
    }

    /**
     * A new screen of the given class.
     */
    public static <T> T getFragmentByName(Context context, Class<T> fragmentClass) {
        try {
            // Needs a public no-argument constructor; the context is not used. Any reflection
            // failure becomes an IllegalArgumentException carrying the cause.
            return fragmentClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + fragmentClass.getName(), e);
        }
    }

    public void redirectFragment(Fragment fragment) {
        // baseActivity is set in onAttach, so before that this throws NullPointerException.
        baseActivity.redirectFragment(fragment);
    }

    public void finishActivity() {
        // Before onAttach this does nothing.
        if (baseActivity != null) {
            baseActivity.finish();
        }
    }

    public void showLoading(String msg) {
        if (dialogFactory == null) {
            // One DialogFactory per fragment, made with the activity on first use and reused for
            // every later message.
            dialogFactory = new DialogFactory(baseActivity);
        }
        dialogFactory.showLoadingDialog(msg);
    }

    public void dismissLoading() {
        if (dialogFactory != null) {
            dialogFactory.dismissLoading();
        }
    }

    /**
     * type "0" entering the page, "1" leaving it.
     */
    public void logMyPageName(String pageName, String type) {
        JSONObject params = new JSONObject();
        try {
            params.put("page_name", pageName);
            params.put("type", type);
        } catch (JSONException e) {
            // A JSON failure is only logged, and the event is still sent with whatever was put.
            ULogUtil.e(TAG, "page log", e);
        }
        JRTTLogUtils.doGmEvent("gm_page_view", params);
    }

    public void logMyClickEvent(String eventName) {
        // Click events carry an empty JSON object.
        JRTTLogUtils.doGmEvent(eventName, new JSONObject());
    }

    /**
     * Back on this screen: back to the one before.
     */
    protected void onBackPressed() {
        // Pops one screen added by redirectFragment; when none is left, the whole activity
        // finishes.
        if (baseActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            baseActivity.getSupportFragmentManager().popBackStack();
        } else {
            baseActivity.finish();
        }
    }

    /**
     * The local broadcasts this screen listens to.
     */
    public String[] listReceiveActions() {
        return null;
    }

    protected void onMessageReceive(String action, Intent intent) {
        // The default only logs; subclasses override it to act on their actions.
        ULogUtil.d(TAG, "[onMessageReceive] " + action);
    }
}
