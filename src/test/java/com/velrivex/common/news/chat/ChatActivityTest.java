package com.velrivex.common.news.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.mqtt.MqttManager;
import com.velrivex.utils.SharedPrefsUtils;
import com.taltabex.core.model.ImMessage;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatActivityTest {

    @Test
    public void aSentMessageIsShownKeptAndAnUnsentInputBecomesADraft() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsUtils.setUserData(app, "user_id", "1024");
        SharedPrefsUtils.setUserData(app, "nickname", "Mara");
        // the community's start (CircleSdk.init) registers its pages so
        ActivityLoader.registerActivities();

        // opened from another page, as the user's space (TaActivity) does
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ChatActivity.open(from, "2048", "1024", "Lin", "Mara");
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ChatActivity activity = controller.get();
        ChatView chatView = (ChatView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        chatView.inputEdit.setText("hello");
        chatView.sendButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", chatView.inputEdit.getText().toString());
        assertEquals(1, chatView.listView.getAdapter().getCount() - chatView.listView.getHeaderViewsCount()
                - chatView.listView.getFooterViewsCount());
        ArrayList<ImMessage> kept = MqttManager.getInstance().loadHistory("2048", "client", -1, 40);
        assertEquals(1, kept.size());
        assertEquals("hello", kept.get(0).content);
        assertEquals(1, kept.get(0).sendState);

        chatView.inputEdit.setText("see you");
        controller.pause();
        ImMessage[] drafts = MqttManager.getInstance().loadDrafts("2048", "client");
        assertEquals(1, drafts.length);
        assertEquals("see you", drafts[0].content);
    }

    @Test
    public void anInputOverAThousandCharactersIsNotSentAndStaysInTheBox() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsUtils.setUserData(app, "user_id", "1024");
        ActivityLoader.registerActivities();
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ChatActivity.open(from, "4096", "1024", "Ode", "Mara");
        ActivityController<ChatActivity> controller =
                Robolectric.buildActivity(ChatActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ChatView chatView = (ChatView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);

        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 1001; i++) {
            longText.append('a');
        }
        chatView.inputEdit.setText(longText);
        chatView.sendButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1001, chatView.inputEdit.getText().length());
        assertEquals(0, MqttManager.getInstance().loadHistory("4096", "client", -1, 40).size());
    }
}
