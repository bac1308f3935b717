/*
 * Seeds the community chat's message store with two received messages, one whose extra marks it a
 * sayHello greeting and one plain, then starts StrangerActivity and checks that only the greeting
 * is listed. The list is laid out at 720×1280 so its first row exists, and the nickname and text
 * are read from that row. Clicking the row checks the chat intent; the row's swipe menu then
 * deletes the chat, and both the list and the store must end up empty. tearDown destroys the
 * activity and clears the store directory set on the shared ComunityMQTTChat instance, which
 * outlives each test.
 */
package com.velrivex.common.news.stranger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taltabex.mqtt.MQTTChatMsgDbVerS;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;
import com.velrivex.common.chatlist.widget.SwipeMenuLayout;
import com.velrivex.common.chatlist.widget.SwipeMenuListView;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.mqtt_v2.ComunityMQTTChat;
import com.velrivex.common.news.chat.ChatActivity;
import com.velrivex.utils.SharedPrefsUtils;

import cn.garmevio.communitylib.R;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The stranger inbox (nothing in the program opens it: started here as its own start() would):
 * the greetings in the community chat's store are listed, a row opens the chat in greeting mode,
 * and the row's swiped-out "delete" drops the chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StrangerInboxTest {

    /**
     * Kept in a field so tearDown can pause, stop and destroy the activity even when an assertion
     * fails part way.
     */
    private ActivityController<StrangerActivity> controller;

    /**
     * Builds a text message to member 1024 from sender, with sender also as userId and the given
     * extra JSON. time is in seconds, as the caller computes it from currentTimeMillis / 1000.
     */
    private static MQTTChatMsgVerS received(String id, String sender, String text, String extra, long time) {
        MQTTChatMsgVerS msg = new MQTTChatMsgVerS();
        msg.msg_id = id;
        msg.from = "client";
        msg.to = "client";
        msg.sender = sender;
        msg.peer = "1024";
        msg.userId = sender;
        msg.owntype = 2;
        msg.type = "text";
        msg.txt_content = text;
        msg.extra = extra;
        msg.time = time;
        return msg;
    }

    /**
     * Polls until the adapter count equals count, for at most 100 rounds of a 20 ms real sleep
     * plus 50 ms of looper time. The sleep lets work on other threads go on, and idling runs what
     * they post back. A timeout does not fail here; the caller's assertEquals does. The last idle
     * runs anything posted after the final round.
     */
    private static void waitFor(SwipeMenuListView list, int count) throws InterruptedException {
        for (int i = 0; i < 100 && list.getAdapter().getCount() != count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        ComunityMQTTChat.getInstance().setDbDir(null);
    }

    @Test
    public void greetingsAreListedOpenedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsUtils.setUserData(app, "user_id", "1024");
        SharedPrefsUtils.setUserData(app, "nickname", "Mara");
        ActivityLoader.registerActivities();
        // The same directory goes to the singleton and to each add and query below.
        String dir = new File(app.getFilesDir(), "im-stranger").getPath();
        ComunityMQTTChat.getInstance().setDbDir(dir);
        // In seconds; the greeting is a minute older than the plain message.
        long now = System.currentTimeMillis() / 1000;
        MQTTChatMsgDbVerS.add(received("s1", "70001", "hello there",
                "{\"type\":\"sayHello\",\"nickname\":\"Ode\"}", now - 60), dir, "70001");
        MQTTChatMsgDbVerS.add(received("s2", "70002", "a friend's note", "{}", now), dir, "70002");

        controller = Robolectric.buildActivity(StrangerActivity.class).setup();
        StrangerActivity activity = controller.get();
        SwipeMenuListView list = activity.findViewById(R.id.swipe_menu_list_view);
        // One row is expected: the message whose extra is "{}" is left out.
        waitFor(list, 1);
        assertEquals(1, list.getAdapter().getCount());
        // A ListView creates its child rows only during layout; without measure and layout,
        // getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(0);
        assertEquals("Ode", ((TextView) row.findViewById(R.id.nickname_text_view)).getText().toString());
        assertEquals("hello there", ((TextView) row.findViewById(R.id.content_text_view)).getText().toString());

        // Clicking row 0 must open the chat with the greeting's sender "70001" as receiver_id and
        // say_hello set.
        list.performItemClick(row, 0, 0);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("70001", chat.getStringExtra("receiver_id"));
        assertTrue(chat.getBooleanExtra("say_hello", false));

        // openMenu reveals the swipe menu; its first child is the delete item.
        row.openMenu();
        row.getMenuView().getChildAt(0).performClick();
        waitFor(list, 0);
        assertEquals(0, list.getAdapter().getCount());
        // Querying the store with the same directory shows the delete reached the store and not
        // only the adapter.
        assertEquals(0, MQTTChatMsgDbVerS.getChatListOfSayhello(dir).length);
    }
}
