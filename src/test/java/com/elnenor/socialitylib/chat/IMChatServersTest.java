package com.elnenor.socialitylib.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.http.RetrofitFactory;
import com.elnenor.socialitylib.mqttchat.IMConnect;
import com.elnenor.socialitylib.mqttchat.SocialityMQTTChat;
import com.elnenor.socialitylib.mqttchat.SocialityMsgUtils;
import com.elnenor.socialitylib.mqttchat.VideoCompService;
import com.elnenor.socialitylib.notification.NotificationInfo;
import com.elnenor.socialitylib.util.SharePreferenceUtils;
import com.elnenor.socialitylib.util.Utils;
import com.google.gson.JsonObject;
import com.taltabex.mqtt.BaseMQTTChatVerS;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ImBackend;
import stubserver.SocialBackend;
import stubserver.StubServer;
import stubserver.WalletBackend;

/**
 * Chatting with a match over the IM servers: the chat client is joined as a host app joins it
 * (IMConnect: an IM token from the social backend, the IM API server's sign-in, the MQTT broker);
 * a gift is given (charged on the page's flower count, recorded by the social backend) and sent as
 * a gift message; a held voice message is put into storage and sent with its URL; a text the match
 * sends reaches the chat over the broker and shows on the left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMChatServersTest {
    private SocialBackend social;
    private ImBackend im;
    private HostIMConnect host;
    private ActivityController<IMChatActivity> controller;

    /** The host app's side of the chat client: the signed-in member 7, "Leo". */
    static class HostIMConnect extends IMConnect {
        @Override
        protected void imLogout() {
        }

        @Override
        protected boolean isLogin() {
            return true;
        }

        @Override
        protected String[] getShildIds() {
            return new String[0];
        }

        @Override
        protected Context getAppContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        protected NotificationInfo getNotificationInfo() {
            return new NotificationInfo();
        }

        @Override
        protected String getAppPath() {
            return Utils.getSdcardPath();
        }

        @Override
        protected IMUserInfo getIMUserInfo() {
            IMUserInfo info = new IMUserInfo();
            info.uid = "7";
            info.nickName = "Leo";
            return info;
        }
    }

    private static void dropService() throws Exception {
        Field instance = RetrofitFactory.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiHelper.BASE_URL = StubServer.start() + "/social/index.php/";
        dropService();
        WalletHttpConstant.setModel(false);
        social = (SocialBackend) StubServer.handler("/social/");
        social.reset();
        im = (ImBackend) StubServer.handler("/im/");
        im.reset();
        ((WalletBackend) StubServer.handler("/wallet/")).reset();
        SharePreferenceUtils.put(app, "userid", "7");
        SharePreferenceUtils.put(app, "token", "t7");
        SharePreferenceUtils.put(app, "username", "Leo");
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, VideoCompService.class));
        host = new HostIMConnect();
        host.connetIM();
        waitFor(() -> SocialityMQTTChat.getInstance().isConnected());
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        host.stopCheckIMConnectState();
        SocialityMQTTChat.getInstance().closeBGMqtt();
        im.reset();
        ApiHelper.resetRequestBaseUrl();
        dropService();
    }

    private IMChatActivity openChat() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMChatActivity.class);
        intent.putExtra("user_id", "31");
        intent.putExtra("nikeName", "Mia");
        intent.putExtra("isAlreadyEngagement", true);
        controller = Robolectric.buildActivity(IMChatActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller.get();
    }

    private static MQTTChatMsgVerS last(IMChatActivity chat) {
        return chat.mChatList.get(chat.mChatList.size() - 1);
    }

    private JsonObject lastSent() {
        List<JsonObject> sent = im.sent();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    @Test
    public void aGiftIsChargedAndSentToTheMatch() throws Exception {
        ((WalletBackend) StubServer.handler("/wallet/")).setBuds("7", 50, 0);
        social.addGift("12", "Rose", 10);
        IMChatActivity chat = openChat();
        TextView flowers = chat.findViewById(R.id.tv_residual);
        waitFor(() -> "50".equals(flowers.getText().toString()));

        chat.findViewById(R.id.rl_giftCommon).performClick();
        waitFor(() -> chat.findViewById(R.id.tv_giveGift) != null && chat.findViewById(R.id.rv_emotionGifts) != null
                && ((RecyclerView) chat.findViewById(R.id.rv_emotionGifts)).getAdapter().getItemCount() == 1);
        chat.findViewById(R.id.tv_giveGift).performClick();

        waitFor(() -> lastSent() != null);
        JsonObject sent = lastSent();
        assertEquals("gift", sent.get("type").getAsString());
        assertEquals("7", sent.get("sender").getAsString());
        assertEquals("31", sent.get("peer").getAsString());
        assertTrue(sent.get("extra").getAsString().contains("\"gift_id\":\"12\""));
        assertEquals(List.of("7>31:12"), social.given());
        assertEquals("40", flowers.getText().toString());
        waitFor(() -> last(chat).sendStatus == 1);
        assertEquals("gift", last(chat).type);
        assertEquals(sent.get("msg_id").getAsString(), last(chat).msg_id);
    }

    @Test
    public void aHeldVoiceMessageIsStoredAndSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        IMChatActivity chat = openChat();
        chat.findViewById(R.id.img_audio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View hold = chat.findViewById(R.id.btn_audio);
        assertEquals(View.VISIBLE, hold.getVisibility());

        long now = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // what the microphone wrote (Robolectric's recorder writes nothing): the take, where the
        // recorder was told to write it
        Field pathField = IMChatActivity.class.getDeclaredField("mRecordPath");
        pathField.setAccessible(true);
        byte[] take = "a voice message".getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream((String) pathField.get(chat))) {
            out.write(take);
        }
        Thread.sleep(1300); // held over the second a voice message needs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now + 1300, MotionEvent.ACTION_UP, 5, 5, 0));

        waitFor(() -> lastSent() != null);
        JsonObject sent = lastSent();
        assertEquals("sound", sent.get("type").getAsString());
        assertEquals("31", sent.get("peer").getAsString());
        String url = sent.getAsJsonObject("items").get("sound_url").getAsString();
        assertArrayEquals(take, social.object(url));
        waitFor(() -> last(chat).sendStatus == 1);
        assertEquals("sound", last(chat).type);
        assertTrue(last(chat).soundLength >= 1);
    }

    @Test
    public void aTextFromTheMatchArrivesOverTheBroker() throws Exception {
        IMChatActivity chat = openChat();
        // the match's app sends a text to member 7 through the send server
        JsonObject token = im.issueToken("31");
        MQTTChatMsgVerS msg = SocialityMsgUtils.createTextMsg("31", "7", "hi back");
        String query = "?identify=31&expire=" + token.get("expire_in").getAsLong()
                + "&access_key=" + token.get("access_key").getAsString()
                + "&access_token=" + token.get("access_token").getAsString();
        HttpURLConnection post = (HttpURLConnection) new URL(StubServer.start() + "/im/imcore/sender" + query).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(BaseMQTTChatVerS.msgToJsonStr(msg).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        post.getInputStream().close();

        waitFor(() -> !chat.mChatList.isEmpty() && "hi back".equals(last(chat).txt_content));
        assertEquals(2, last(chat).owntype);
        assertEquals("31", last(chat).sender);
        RecyclerView list = chat.findViewById(R.id.rv_matchMsg);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        boolean shown = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView left = list.getChildAt(i).findViewById(R.id.tv_leftMsg);
            shown |= left != null && "hi back".equals(left.getText().toString());
        }
        assertTrue(shown);
        // the client confirms the delivery to the broker
        waitFor(() -> im.readPoint("client/7") == 1);
    }
}
