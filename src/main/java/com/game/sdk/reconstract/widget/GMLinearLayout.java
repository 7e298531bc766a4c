/*
 * Serves as the base for the SDK's LinearLayout panels: both constructors store the context and
 * then call the subclass's initViews, which inflates and binds the panel. Resource ids are looked
 * up by name through Config.
 */
package com.game.sdk.reconstract.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.game.sdk.reconstract.base.Config;

/**
 * A user center part: its layout is inflated into itself by initViews(), which both constructors run.
 */
public abstract class GMLinearLayout extends LinearLayout {

    protected Context mContext;
    protected View contentView;

    public GMLinearLayout(Context context) {
        super(context);
        mContext = context;
        // initViews runs inside the superclass constructor, before subclass field initializers.
        // Any subclass field given an initializer would overwrite what initViews set, so
        // subclasses leave those fields uninitialized.
        initViews();
    }

    public GMLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    protected abstract void initViews();

    /**
     * Resource ids are looked up by name through Config and not through R.
     */
    public int getLayoutByName(String name) {
        return Config.getLayoutByName(name);
    }

    public int getIdByName(String name) {
        return Config.getIdByName(name);
    }
}
