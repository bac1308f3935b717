package com.elnenor.socialitylib.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.SocialHostSupport;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Chatting with a match by text: a text typed and sent shows in the chat; with no IM token (the chat
 * client not joined to its servers) it is kept as the user's and marked failed. Texts arriving over
 * the broker: IMChatServersTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMChatTextTest {

    /**
     * The stand-in servers up before the chat opens, as for the other social tests: the chat's
     * wallet endpoints (WalletHttpConstant) take their host once per test sandbox, so opened without them
     * they would stay on the production hosts for the chat tests that follow.
     */
    @Before
    public void setUp() throws Exception {
        SocialHostSupport.backends();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTextSentShowsInTheChatAndFailsWithoutAnImToken() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMChatActivity.class);
        intent.putExtra("user_id", "31");
        intent.putExtra("nikeName", "Mia");
        ActivityController<IMChatActivity> controller = Robolectric.buildActivity(IMChatActivity.class, intent).setup();
        IMChatActivity chat = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        EditText edit = chat.findViewById(R.id.edit_chatMsg);
        edit.setText("hello there");
        chat.findViewById(R.id.tv_send).performClick();
        RecyclerView list = chat.findViewById(R.id.rv_matchMsg);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        MQTTChatMsgVerS sent = chat.mChatList.get(chat.mChatList.size() - 1);
        assertEquals("hello there", sent.txt_content);
        assertEquals("31", sent.peer);
        assertEquals("", edit.getText().toString());
        TextView sentRow = rowText(list, R.id.tv_rightMsg, "hello there");
        assertTrue(((View) sentRow.getParent()).isShown());
        // handed to the chat client: stored as mine, then refused (no IM token, so no send host here)
        long end = System.currentTimeMillis() + 5000;
        while (sent.sendStatus != 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, sent.owntype);
        assertEquals(0, sent.sendStatus);
        SocialHostSupport.draw(chat.getWindow().getDecorView(), "social-chat-text");

        controller.destroy();
    }

    @Test
    public void aRecallThatFailsLeavesTheMessageAndSaysSo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMChatActivity.class);
        intent.putExtra("user_id", "31");
        ActivityController<IMChatActivity> controller = Robolectric.buildActivity(IMChatActivity.class, intent).setup();
        IMChatActivity chat = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        MQTTChatMsgVerS mine = new MQTTChatMsgVerS();
        mine.peer = mine.userId = "31";
        mine.msg_id = "m1";
        mine.type = "text";
        mine.txt_content = "hello there";
        chat.mChatList.add(mine);

        // no IM token: the recall message is refused
        chat.mIMChatPresenter.recallMsg(mine);
        long end = System.currentTimeMillis() + 5000;
        while (!ShadowToast.showedToast("撤回失败") && chat.mChatList.get(0) == mine
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowToast.showedToast("撤回失败"));
        assertEquals(1, chat.mChatList.size());
        assertSame(mine, chat.mChatList.get(0));
        controller.destroy();
    }

    private static TextView rowText(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(id);
            if (tv != null && text.equals(tv.getText().toString())) {
                return tv;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
