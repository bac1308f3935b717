package com.elnenor.socialitylib.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
 * Chatting with a match: started as the host starts the social pages, a text to a match goes
 * through the IM servers and shows as sent; a tap on a new match in the match list opens the chat
 * with that member; the quick-send tab lists the opening line the backend holds for the user, and sends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMChatActivityTest {

    @After
    public void tearDown() {
        SocialHostSupport.signOut();
    }

    @Test
    @Config(application = MyApplication.class)
    public void aTextToAMatchGoesThroughTheImServersAndShowsAsSent() throws Exception {
        SocialBackend backend = SocialHostSupport.backends();
        backend.setMember("s4", "Sam");
        backend.setMember("m4", "Mia");
        SocialHostSupport.signIn("s4", "Sam");
        IMChatActivity chat = SocialHostSupport.chatWithMatch(backend, "s4", "m4");

        EditText edit = chat.findViewById(R.id.edit_chatMsg);
        edit.setText("hello Mia");
        SocialHostSupport.tap(chat.findViewById(R.id.tv_send));
        ImBackend im = (ImBackend) StubServer.handler("/im/");
        SocialHostSupport.waitFor(() -> !im.sent().isEmpty());
        JsonObject sent = im.sent().get(0);
        assertEquals("s4", sent.get("sender").getAsString());
        assertEquals("m4", sent.get("peer").getAsString());
        MQTTChatMsgVerS mine = chat.mChatList.get(chat.mChatList.size() - 1);
        assertEquals("hello Mia", mine.txt_content);
        SocialHostSupport.waitFor(() -> mine.sendStatus == 1);
        chat.finish();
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

        SocialHostSupport.tap(chat.findViewById(R.id.rl_oneKeySend));
        // the tab's page is made as the panel is laid out
        SocialHostSupport.waitFor(() -> {
            SocialHostSupport.layOut(chat.getWindow().getDecorView());
            TextView greeting = chat.findViewById(R.id.tv_onekeySendMsg);
            return greeting != null && greeting.isShown() && "Hello, I hike too".equals(greeting.getText().toString());
        });
        SocialHostSupport.draw(chat.getWindow().getDecorView(), "social-chat-quick-send");
        SocialHostSupport.tap(chat.findViewById(R.id.tv_onekeySend));
        assertEquals("Hello, I hike too", chat.mChatList.get(chat.mChatList.size() - 1).txt_content);
        chat.finish();
    }

    @Test
    public void aTapOnANewMatchOpensTheChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchListActivity.class);
        MatchListActivity list = Robolectric.buildActivity(MatchListActivity.class, intent).setup().get();
        EngagementListModel model = new EngagementListModel();
        model.models = new ArrayList<>();
        EngagementListModel.UserInfo user = new EngagementListModel.UserInfo();
        user.user_id = "31";
        user.nick_name = "Mia";
        user.leave_time = 600;
        model.models.add(user);
        list.showWaitChatList(model);

        RecyclerView newMatches = list.getWindow().getDecorView().findViewById(R.id.rv_waitEngagement);
        newMatches.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        newMatches.layout(0, 0, 320, 200);
        shadowOf(Looper.getMainLooper()).idle();
        newMatches.getChildAt(0).performClick();

        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(IMChatActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("31", started.intent.getStringExtra("user_id"));
        assertEquals("Mia", started.intent.getStringExtra("nikeName"));
    }
}
