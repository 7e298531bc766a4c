/*
 * Each method is one kind of click inside the user center. The int arguments carry an item type or
 * a message id. onMessageItemClick has two overloads, told apart only by whether a message entity
 * is passed.
 */
package com.game.sdk.reconstract.listeners;

import com.game.sdk.reconstract.model.MessageItemEntity;

/**
 * Clicks of the user center's inner views, handled by its main content view.
 */
public interface MainContentItemListener {
    void accountListItemViewClick(int itemType);

    void messageListItemViewClick(int messageId);

    void onGiftItemClick();

    void onActivityItemClick();

    void onAccountItemClick();

    void onLogoutClick();

    void onChangeAccount();

    void onBindAccountClick();

    void onMessageItemClick(MessageItemEntity messageItemEntity);

    void onBindPhoneClick();

    void onCSItemClick();

    void onIdItemClick();

    void onMessageItemClick();

    void onVipItemClick();

    void onDownloadItemClick();
}
