package com.game.sdk.reconstract.ui;

/* MINIMAL: compiles only; the issue that names it makes it whole. */
public class UserCenterActivity extends BaseActivity {
}
