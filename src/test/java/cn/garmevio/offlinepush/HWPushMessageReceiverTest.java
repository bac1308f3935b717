/*
 * Sends the push receive broadcast with a UTF-8 JSON payload in the pushMsg extra, limited to the
 * app's package so its manifest receiver gets it, and runs the main looper. It then scans the
 * broadcasts the app sent for the PUSH_MESSAGE action and checks that broadcast's extras.
 */
package cn.garmevio.offlinepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A Huawei push message reaches the manifest's receiver and is handed on as the app's own push broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HWPushMessageReceiverTest {

    @Test
    public void aPushMessageIsRebroadcastToTheAppWithItsContent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.huawei.android.push.intent.RECEIVE");
        push.setPackage(app.getPackageName());
        // The payload travels as bytes, and the receiver must decode it back to text.
        push.putExtra("pushMsg", "{\"title\":\"Lin liked your work\"}".getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();

        Intent handedOn = null;
        // Keeps the last broadcast with the handed-on action if there are several.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.tencent.android.tpush.action.PUSH_MESSAGE".equals(sent.getAction())) handedOn = sent;
        }
        assertNotNull(handedOn);
        assertEquals("{\"title\":\"Lin liked your work\"}", handedOn.getStringExtra("content"));
        // A default of 0 makes a missing extra fail here as well as a wrong value.
        assertEquals(4, handedOn.getIntExtra("PUSH.CHANNEL", 0));
        assertEquals(1, handedOn.getIntExtra("type", 0));
        assertEquals(app.getPackageName(), handedOn.getPackage());
    }
}
