/*
 * Drives the chat pages under Robolectric against the backends SocialHostSupport sets up, with a
 * member signed in as the host app signs in. The long test reaches the match list through a mutual
 * like, opens the chat with Mia through chatFromList, sends two texts, deletes one from its
 * long-press popup, then reopens the chat from the same list to check the history. The
 * chatFromList and bubble helpers lay out the window before scanning RecyclerView children,
 * because only laid-out, shown rows are counted. The last test never signs in: it feeds a
 * MatchListActivity a model directly and checks only the intent it starts.
 */
package com.elnenor.socialitylib.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import android.widget.EditText;
import android.widget.TextView;

import cn.garmevio.exception.MyApplication;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.SocialHostSupport;
import com.google.gson.JsonObject;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementListModel;
import com.elnenor.socialitylib.engagementlist.MatchListActivity;
import com.elnenor.socialitylib.appointment.AppointmentActivity;
import com.elnenor.socialitylib.routepage.MatchTwoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import stubserver.ImBackend;
import stubserver.SocialBackend;
import stubserver.StubServer;

/**
 * Chatting with a match: started as the host starts the social pages, a chat opened from the match
 * list loads its history from the IM servers, a text to a match goes through them and shows as sent,
 * and one deleted from its long-press menu stays gone when the chat is opened again; a tap on a new match in the match list opens the chat
 * with that member; the quick-send tab lists the opening line the backend holds for the user, and sends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMChatActivityTest {

    /**
     * Runs after every test, including the one that never signs in, so one test's signed-in member
     * does not carry into the next.
     */
    @After
    public void tearDown() {
        SocialHostSupport.signOut();
    }

    @Test
    @Config(application = MyApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aChatFromTheMatchListLoadsItsHistoryAndATextSentGoesThroughTheImServersAndCanBeDeleted() throws Exception {
        SocialBackend backend = SocialHostSupport.backends();
        backend.setMember("s4", "Sam");
        // Mia's like of Sam is recorded before Sam likes her, and the test then expects the
        // matching page to start MatchTwoActivity.
        backend.setMember("m4", "Mia");
        backend.setLike("m4", "s4");
        // Mia writes while Sam's app is not running: only the IM servers' history holds her text
        SocialHostSupport.textFrom("m4", "s4", "are you there?");
        SocialHostSupport.signIn("s4", "Sam");
        AppointmentActivity matching = SocialHostSupport.matchingPage(backend, "s4");
        SocialHostSupport.like(matching);
        // The like is answered asynchronously, so the test waits until the matching page has
        // started an activity before next() takes it as MatchTwoActivity.
        SocialHostSupport.waitFor(() -> shadowOf(matching).peekNextStartedActivity() != null);
        SocialHostSupport.tap(SocialHostSupport.next(matching, MatchTwoActivity.class).findViewById(R.id.tvGoOnSearch));
        SocialHostSupport.tap(matching.findViewById(R.id.toMessage));
        MatchListActivity matches = SocialHostSupport.next(matching, MatchListActivity.class);
        IMChatActivity chat = chatFromList(matches);
        // Mia's text was sent before Sam signed in, so it can only appear once the chat has loaded
        // its history, which happens asynchronously.
        SocialHostSupport.waitFor(() -> bubble(chat, "are you there?") != null);

        // The wait for sendStatus 1 sits inside the loop, so the second text is sent only after
        // the first is confirmed, and the two reach the IM backend in this order.
        for (String text : new String[]{"hello Mia", "I hike too"}) {
            ((EditText) chat.findViewById(R.id.edit_chatMsg)).setText(text);
            SocialHostSupport.tap(chat.findViewById(R.id.tv_send));
            // The entry is captured right after the tap, so it is the one the tap appended, and
            // the later wait polls that same object's sendStatus.
            MQTTChatMsgVerS mine = chat.mChatList.get(chat.mChatList.size() - 1);
            assertEquals(text, mine.txt_content);
            SocialHostSupport.waitFor(() -> mine.sendStatus == 1);
        }
        // Index 1 needs at least two sends recorded by the IM backend. Only the sender and peer
        // are checked, so that entry must go from s4 to m4.
        JsonObject sent = ((ImBackend) StubServer.handler("/im/")).sent().get(1);
        assertEquals("s4", sent.get("sender").getAsString());
        assertEquals("m4", sent.get("peer").getAsString());
        // a long press on the first text, then Delete
        SocialHostSupport.waitFor(() -> bubble(chat, "hello Mia") != null);
        bubble(chat, "hello Mia").performLongClick();
        SocialHostSupport.tap(SocialHostSupport.popup().findViewById(R.id.tv_delete));
        // Waiting for null means no laid-out child still shows the text, not merely that a delete
        // request was sent.
        SocialHostSupport.waitFor(() -> bubble(chat, "hello Mia") == null);
        chat.finish();

        IMChatActivity again = chatFromList(matches);
        SocialHostSupport.waitFor(() -> bubble(again, "are you there?") != null && bubble(again, "I hike too") != null);
        SocialHostSupport.draw(again.getWindow().getDecorView(), "social-chat-history");
        assertNull(bubble(again, "hello Mia"));
        again.finish();
    }

    /** The chat opened by a tap on Mia's row (inside its swipe menu's frame) in the match list's chats. */
    private static IMChatActivity chatFromList(MatchListActivity matches) throws Exception {
        RecyclerView chats = matches.findViewById(R.id.smrv_engagement);
        // A one-element array, because the lambda can only capture effectively final locals but
        // must hand the row back.
        View[] row = new View[1];
        SocialHostSupport.waitFor(() -> {
            // Rows arrive after an asynchronous load, so every poll lays the window out again
            // before scanning the children.
            SocialHostSupport.layOut(matches.getWindow().getDecorView());
            for (int i = 0; i < chats.getChildCount(); i++) {
                TextView name = chats.getChildAt(i).findViewById(R.id.tv_engagementNickName);
                // The loop does not break, so the last shown child named Mia wins. Going up two
                // parents from the nickname gives the row inside the swipe menu's frame.
                if (name != null && name.isShown() && "Mia".equals(name.getText().toString())) row[0] = (View) name.getParent().getParent();
            }
            return row[0] != null;
        });
        SocialHostSupport.tap(row[0]);
        IMChatActivity chat = SocialHostSupport.next(matches, IMChatActivity.class);
        // The helper looks only for "Mia" and asserts "m4", so it suits only the member set up in
        // the first test.
        assertEquals("m4", chat.getIntent().getStringExtra("user_id"));
        return chat;
    }

    /** The text bubble showing the text in the chat's list, laid out on the screen, or null. */
    private static View bubble(IMChatActivity chat, String text) {
        RecyclerView list = chat.findViewById(R.id.rv_matchMsg);
        SocialHostSupport.layOut(chat.getWindow().getDecorView());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Both the right- and left-hand text views are checked, so a text is found whichever
            // side it is drawn on.
            for (int id : new int[]{R.id.tv_rightMsg, R.id.tv_leftMsg}) {
                TextView bubble = list.getChildAt(i).findViewById(id);
                if (bubble != null && bubble.isShown() && text.equals(bubble.getText().toString())) {
                    return bubble;
                }
            }
        }
        // Returned when no shown child matches, which lets callers wait for a text to appear and
        // also for it to disappear.
        return null;
    }

    @Test
    @Config(application = MyApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theQuickSendTabListsTheGreetingSaved() throws Exception {
        SocialBackend backend = SocialHostSupport.backends();
        backend.setMember("s6", "Sam");
        backend.setMember("m6", "Mia");
        backend.setGreeting("s6", "Hello, I hike too");
        SocialHostSupport.signIn("s6", "Sam");
        IMChatActivity chat = SocialHostSupport.chatWithMatch(backend, "s6", "m6");

        // The quick-send panel's views may not exist until it is laid out, so the wait below
        // checks for null before reading the greeting.
        SocialHostSupport.tap(chat.findViewById(R.id.rl_oneKeySend));
        // the tab's page is made as the panel is laid out
        SocialHostSupport.waitFor(() -> {
            SocialHostSupport.layOut(chat.getWindow().getDecorView());
            TextView greeting = chat.findViewById(R.id.tv_onekeySendMsg);
            return greeting != null && greeting.isShown() && "Hello, I hike too".equals(greeting.getText().toString());
        });
        SocialHostSupport.draw(chat.getWindow().getDecorView(), "social-chat-quick-send");
        SocialHostSupport.tap(chat.findViewById(R.id.tv_onekeySend));
        // Read with no wait, so tapping tv_onekeySend must append the entry to mChatList within
        // the click itself.
        assertEquals("Hello, I hike too", chat.mChatList.get(chat.mChatList.size() - 1).txt_content);
        chat.finish();
    }

    @Test
    public void aTapOnANewMatchOpensTheChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchListActivity.class);
        // Built with no backend data; showWaitChatList receives the model directly, so the list
        // never loads from the network.
        MatchListActivity list = Robolectric.buildActivity(MatchListActivity.class, intent).setup().get();
        EngagementListModel model = new EngagementListModel();
        model.models = new ArrayList<>();
        EngagementListModel.UserInfo user = new EngagementListModel.UserInfo();
        user.user_id = "31";
        user.nick_name = "Mia";
        user.leave_time = 600;
        model.models.add(user);
        list.showWaitChatList(model);

        // RecyclerView creates its children only during layout, so the list is measured and laid
        // out at a fixed 320×200 before the looper idles and the first child is clicked.
        RecyclerView newMatches = list.getWindow().getDecorView().findViewById(R.id.rv_waitEngagement);
        newMatches.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        newMatches.layout(0, 0, 320, 200);
        shadowOf(Looper.getMainLooper()).idle();
        newMatches.getChildAt(0).performClick();

        // The chat must be started for a result; a plain startActivity would leave this null.
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(IMChatActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("31", started.intent.getStringExtra("user_id"));
        assertEquals("Mia", started.intent.getStringExtra("nikeName"));
    }
}
