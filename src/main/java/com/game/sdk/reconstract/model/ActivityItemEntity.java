package com.game.sdk.reconstract.model;

/**
 * A recharge activity of the user center.
 */
public class ActivityItemEntity {
}
