/*
 * Checks Event's listener registry. After addListener, sendEvent delivers the id and its arguments
 * as an array to the listener; after removeListener, a sent event leaves the recorded fields
 * untouched.
 */
package com.velrivex.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventTest {

    private EventId lastId;
    private Object[] lastArgs;

    private final Event.OnEventListener listener = new Event.OnEventListener() {
        @Override
        public void onEvent(EventId eid, Object[] args) {
            lastId = eid;
            lastArgs = args;
        }
    };

    @Test
    public void pagesHearTheEventsSentUntilTheyStopListening() {
        Event.addListener(listener);
        // The arguments after the id arrive as an Object array, here {"7"}.
        Event.sendEvent(EventId.DELETE_NOTE_REFRESH_NOTE_LIST, "7");
        assertEquals(EventId.DELETE_NOTE_REFRESH_NOTE_LIST, lastId);
        assertArrayEquals(new Object[]{"7"}, lastArgs);

        Event.removeListener(listener);
        // Reset first, so a stale id cannot hide a delivery after removal.
        lastId = null;
        Event.sendEvent(EventId.REFRESH_AFTER_NEW_OPUS);
        assertNull(lastId);
    }
}
