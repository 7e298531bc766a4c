/*
 * Each method asks the host screen for one jump or for closing. None takes arguments, so the view
 * asking for the jump passes no state with it.
 */
package com.game.sdk.reconstract.listeners;

/**
 * The user center screen's answers to the jumps its main content view asks for.
 */
public interface FragmentChangeListener {
    void closeUserCenter();

    void goToLogin();

    void goToCSFragment();

    void goToBindPhone();

    void goToChooseBindTypeFragment();

    void gotoIdInfoView();

    void goToMessageFragment();

    void goToGiftListFragment();

    void goToActivityListFragment();

    void goToVipInfoFragment();

    void goToCouponListFragment();

    void onIdButtonClick();

    void onDownloadButtonClick();

    void onMessageTabClick();
}
