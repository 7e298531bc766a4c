package com.game.sdk.reconstract.model;

/**
 * Counts behind the user center's dots.
 */
public class CountTipsEntity {
}
