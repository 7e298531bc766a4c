package com.game.sdk.reconstract.ui;

/* MINIMAL: compiles only; the issue that names it makes it whole. */
import android.app.Activity;

public class BindIdCardActivity extends Activity {
}
