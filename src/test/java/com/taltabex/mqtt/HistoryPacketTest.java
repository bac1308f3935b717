/*
 * Feeds hand-built packets on the "history" topic straight into MQTTConnection.subscribeComplete
 * and captures what its ReceiveListener receives. A packet is a leading byte, then the id as a
 * long, then optionally an int length and that many deflated bytes. Once inflated, the body is an
 * int count followed, for each message, by an int length and the JSON bytes. The listener writes
 * the fields below, and the test reads them only after the latch opens.
 */
package com.taltabex.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

/** The chat server's history packets: the message id, then the zipped JSON messages, one by one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryPacketTest {

    /**
     * Stays -1 until onReceiveHistoryMsg stores the id it was given.
     */
    private long mImId = -1;
    private byte[][] mMessages;

    /**
     * The addresses are loopback and no connect call is made; the listener stores the id and
     * messages, then releases the latch.
     */
    private MQTTConnection connection(final CountDownLatch done) throws Exception {
        MQTTConnection connection = new MQTTConnection(RuntimeEnvironment.getApplication(), "tcp://127.0.0.1:1883", "tcp://127.0.0.1:1883", "token");
        connection.setReceiveListener(new MQTTConnection.ReceiveListener() {
            @Override
            public void onReceiveMsg(byte[] msg) {
            }

            @Override
            public void onReceiveHistoryMsg(long imId, byte[][] msg) {
                mImId = imId;
                mMessages = msg;
                done.countDown();
            }
        });
        return connection;
    }

    @Test
    public void aPacketWithMessagesHandsOnEachJson() throws Exception {
        String[] jsons = {"{\"msg_id\":\"a\"}", "{\"msg_id\":\"bb\"}"};
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The body for two messages is a count of 2, then 4+14 bytes for the first JSON and 4+15
        // for the second, 41 bytes in all.
        body.write(ByteBuffer.allocate(4).putInt(jsons.length).array());
        for (String json : jsons) {
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            body.write(ByteBuffer.allocate(4).putInt(bytes.length).array());
            body.write(bytes);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(body.toByteArray());
        deflater.finish();
        byte[] buf = new byte[1024];
        // One deflate call after finish() is enough, because the 41-byte body fits well within the
        // 1024-byte buffer.
        int zipped = deflater.deflate(buf);
        // The body is preceded by 1 + 8 + 4 header bytes: the leading byte, the id and the
        // compressed length.
        ByteBuffer packet = ByteBuffer.allocate(1 + 8 + 4 + zipped);
        packet.put((byte) 1).putLong(42L).putInt(zipped).put(buf, 0, zipped);

        CountDownLatch done = new CountDownLatch(1);
        connection(done).subscribeComplete("history", packet.array());
        // countDown runs in the listener, possibly on another thread; await waits up to 5 seconds
        // and also makes the stored fields visible here.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(42L, mImId);
        assertEquals(2, mMessages.length);
        assertEquals(jsons[1], new String(mMessages[1], StandardCharsets.UTF_8));
    }

    @Test
    public void aShortPacketOnlyTellsTheLatestId() throws Exception {
        // Only the leading byte and the id, 9 bytes, with no length field or body.
        ByteBuffer packet = ByteBuffer.allocate(9);
        packet.put((byte) 1).putLong(7L);
        CountDownLatch done = new CountDownLatch(1);
        connection(done).subscribeComplete("history", packet.array());
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(7L, mImId);
        // Without a body the listener still runs, passing the id and null messages.
        assertNull(mMessages);
    }
}
