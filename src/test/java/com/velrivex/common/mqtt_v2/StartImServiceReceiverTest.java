package com.velrivex.common.mqtt_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The two "start the IM service" receivers (nothing in the program sends them a broadcast: their
 * manifest entries have no intent filter): each starts the community's background message service
 * with "check" while the app is in front, and a second broadcast within 20 s starts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartImServiceReceiverTest {

    private static void assertStartsServiceOnce(android.content.BroadcastReceiver receiver) {
        Application app = RuntimeEnvironment.getApplication();
        receiver.onReceive(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundMsgService.class.getName(), service.getComponent().getClassName());
        assertEquals("check", service.getStringExtra("start_service"));

        receiver.onReceive(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void eachReceiverStartsTheBackgroundMessageService() {
        assertStartsServiceOnce(new StartImServiceBroadcastReceiver());
        assertStartsServiceOnce(new com.velrivex.common.mqtt.StartImServiceBroadcastReceiver());
    }
}
