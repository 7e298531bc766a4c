package com.game.sdk.reconstract.ui;

/* MINIMAL: compiles only; the issue that names it makes it whole. */
public class SDKInitActivity extends BaseActivity {
}
