/*
 * Reuses LoginEntranceFragment unchanged, under another class name and fragment tag.
 */
package com.game.sdk.reconstract.ui;

public class LoginByVerifyCodeFragment extends LoginEntranceFragment {
}
