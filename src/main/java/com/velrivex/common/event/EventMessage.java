/*
 * Carries an event id with any number of arguments, plus a consumed flag that starts false;
 * consume sets it to true and nothing in this class ever clears it again.
 */
package com.velrivex.common.event;

import com.velrivex.framework.EventId;

public class EventMessage {
    private EventId eventId;
    private Object[] args;
    private boolean consumed;

    public EventMessage(EventId eventId, Object... args) {
        this.eventId = eventId;
        // Called with no extra arguments, args is an empty array.
        this.args = args;
    }

    public EventId getEventId() {
        return eventId;
    }

    public Object[] getArgs() {
        return args;
    }

    /** The event is handled: later subscribers may leave it. */
    public void consume() {
        consumed = true;
    }
}
