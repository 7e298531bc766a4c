/*
 * Gson fills these public fields by name from any server reply. The subclasses add their own reply
 * data on top.
 */
package com.game.sdk.reconstract.base;

/**
 * Fields every reply of the SDK server carries; heartbeat replies add an event.
 */
public class BaseResult {
    /**
     * A reply without a status field leaves this false, and HttpProxy then treats it as a refusal.
     */
    public boolean status;
    public String msg;
    public String event_type;
    public String event_data_title;
    public String event_data_message;

    @Override
    public String toString() {
        // Only the status, msg and event fields appear, so the event title and message texts stay
        // out of logs.
        return getClass().getSimpleName() + "{status=" + status + ", msg=" + msg + ", event_type=" + event_type + "}";
    }
}
