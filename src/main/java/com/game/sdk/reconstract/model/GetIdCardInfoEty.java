/*
 * Holds the account's real-name rule code and lets the one-time ask be used up, turning 1 into 0.
 */
package com.game.sdk.reconstract.model;

/**
 * The real-name rule of the logged-in account: 0 pays freely, 1 asks once, 2 always asks, 3 pays only once bound.
 */
public class GetIdCardInfoEty {
    private int forcedVerified;

    public GetIdCardInfoEty(int forcedVerified) {
        this.forcedVerified = forcedVerified;
    }

    public int getForcedVerified() {
        return forcedVerified;
    }

    /**
     * The one-time ask (1) is used up: later payments go through.
     */
    public void forcedVerifiedReduce() {
        // Only 1 drops to 0; 0, 2, 3 and any other value stay as they are, so a second call
        // changes nothing.
        if (forcedVerified == 1) {
            forcedVerified = 0;
        }
    }
}
