package com.taltabex.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The chat's message store: received messages count as unread in the chat list until read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatMsgStoreTest {

    private static MQTTChatMsgVerS received(String msgId, long time, String text) {
        MQTTChatMsgVerS msg = new MQTTChatMsgVerS();
        msg.msg_id = msgId;
        msg.from = "2001";
        msg.sender = "2001";
        msg.to = "client";
        msg.userId = "2001";
        msg.type = "text";
        msg.txt_content = text;
        msg.time = time;
        msg.owntype = 2;
        return msg;
    }

    /** The chat store's folder, "im" in the app's files. */
    private static String dir() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "im").getAbsolutePath();
    }

    @Test
    public void receivedMessagesAreUnreadUntilTheChatIsRead() {
        String dir = dir();
        assertTrue(MQTTChatMsgDbVerS.add(received("m1", 100, "hello"), dir, "2001") > 0);
        assertTrue(MQTTChatMsgDbVerS.add(received("m2", 101, "are you there"), dir, "2001") > 0);
        // The same message id is kept once.
        assertEquals(-1, MQTTChatMsgDbVerS.add(received("m2", 101, "are you there"), dir, "2001"));

        MQTTChatMsgDbVerS.ChatListInfo[] list = MQTTChatMsgDbVerS.getChatListFromMultiTable(dir);
        assertEquals(1, list.length);
        assertEquals(2, list[0].unreadMsgCount);
        assertEquals("are you there", list[0].lastMsg.txt_content);

        assertTrue(MQTTChatMsgDbVerS.updateMsgToReaded(dir, "2001", "client"));
        assertEquals(0, MQTTChatMsgDbVerS.getChatListFromMultiTable(dir)[0].unreadMsgCount);
    }

    @Test
    public void aClearedChatShowsNoMessagesAndTakesThemAgain() {
        String dir = dir();
        assertTrue(MQTTChatMsgDbVerS.add(received("c1", 100, "hello"), dir, "2002") > 0);
        assertTrue(MQTTChatMsgDbVerS.add(received("c2", 101, "are you there"), dir, "2002") > 0);
        // the chat page reads the chat (the cache-backed read), then the user clears it
        assertEquals(2, MQTTChatMsgDbVerS.getMsgs(dir, "2002", "client").length);
        assertTrue(MQTTChatMsgDbVerS.clear(dir, "2002", "client"));

        assertNull(MQTTChatMsgDbVerS.getMsgs(dir, "2002", "client"));
        // a message of the cleared chat that comes again (the server's chat history) is stored again
        assertTrue(MQTTChatMsgDbVerS.add(received("c2", 101, "are you there"), dir, "2002") > 0);
        assertEquals(1, MQTTChatMsgDbVerS.getMsgs(dir, "2002", "client").length);
    }

    @Test
    public void aMessageStoredAgainKeepsItsRowSoALaterUpdateHitsIt() {
        String dir = dir();
        MQTTChatMsgVerS first = received("u1", 100, "hello");
        MQTTChatMsgVerS second = received("u2", 101, "are you there");
        assertTrue(MQTTChatMsgDbVerS.add(first, dir, "2003") > 0);
        assertTrue(MQTTChatMsgDbVerS.add(second, dir, "2003") > 0);
        long row = second.id;
        assertTrue(row != first.id);

        // the second message is stored again (its row is updated), then its read state is updated
        assertEquals(1, MQTTChatMsgDbVerS.add(second, dir, "2003"));
        assertEquals(row, second.id);
        second.readStatus = 1;
        assertTrue(MQTTChatMsgDbVerS.update(second, dir, "2003"));

        MQTTChatMsgVerS[] kept = MQTTChatMsgDbVerS.getMsgs(dir, "2003", "client");
        assertEquals(2, kept.length);
        assertEquals("hello", kept[0].txt_content);
        assertEquals(0, kept[0].readStatus);
        assertEquals("are you there", kept[1].txt_content);
        assertEquals(1, kept[1].readStatus);
    }
}
