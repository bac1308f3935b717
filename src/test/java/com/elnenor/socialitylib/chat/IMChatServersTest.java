/*
 * Exercises the chat page against StubServer's social, IM and wallet handlers, with the host
 * application class, so the sign-in in setUp joins the chat client before each test. openChat
 * builds IMChatActivity directly with Mia's id and name and keeps its controller for tearDown,
 * while other tests open the chat through SocialHostSupport.chatWithMatch. Each test acts on the
 * page, polls with waitFor until the IM backend has recorded a send, then checks that JSON against
 * the page's newest mChatList entry, read through lastSent and last. tearDown destroys any
 * controller, signs out and resets the IM backend, so recorded sends do not carry into the next
 * test.
 */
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
import cn.garmevio.albumlibs.MediaCenterTest;
import cn.garmevio.exception.MyApplication;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.SocialHostSupport;
import com.elnenor.datingwalletlib.buds.activity.FlowerBudsRechargingActivity;
import com.elnenor.socialitylib.photopicker.PhotoPickerActivity;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.http.RetrofitFactory;
import com.elnenor.socialitylib.mqttchat.IMConnect;
import com.elnenor.socialitylib.mqttchat.SocialityMQTTChat;
import com.elnenor.socialitylib.mqttchat.VideoCompService;
import com.elnenor.socialitylib.notification.NotificationInfo;
import com.elnenor.socialitylib.util.SharePreferenceUtils;
import com.elnenor.socialitylib.util.Utils;
import com.google.gson.JsonObject;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ImBackend;
import stubserver.SocialBackend;
import stubserver.StubServer;
import stubserver.WalletBackend;

/**
 * Chatting with a match over the IM servers: the chat client is joined as the host app joins it
 * (InterphotoIMConnect: an IM token from the social backend, the IM API server's sign-in, the MQTT
 * broker); a photo picked in the chat's album picker is stored and sent with its URL; a gift worth
 * more than the flowers held offers the recharge;
 * a gift is given (charged on the page's flower count and the wallet's buds, recorded by the social backend) and sent as
 * a gift message; a held voice message is put into storage and sent with its URL; a text the match
 * sends reaches the chat over the broker and shows on the left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class IMChatServersTest {
    private SocialBackend social;
    private ImBackend im;
    private ActivityController<IMChatActivity> controller;

    /**
     * Polls for up to 20 seconds of wall-clock time. Each round advances the main looper by 100 ms
     * of virtual time for UI posts, then sleeps 20 ms of real time so network threads can
     * progress. The final assertTrue evaluates once more, so a condition still false at the
     * deadline fails the test.
     */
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
        social = SocialHostSupport.backends();
        im = (ImBackend) StubServer.handler("/im/");
        // Every test uses these two ids: 7 is the signed-in member and 31 the peer the chat is
        // opened with.
        social.setMember("7", "Leo");
        social.setMember("31", "Mia");
        // member 7, "Leo", signed in and the chat connected as the host app does
        SocialHostSupport.signIn("7", "Leo");
    }

    @After
    public void tearDown() throws Exception {
        // JUnit makes a new instance for each test, so the controller is null unless this test
        // called openChat.
        if (controller != null) {
            controller.destroy();
        }
        SocialHostSupport.signOut();
        // The IM handler is fetched from StubServer rather than created per test, so without this
        // reset lastSent could return a previous test's message.
        im.reset();
    }

    private IMChatActivity openChat() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMChatActivity.class);
        intent.putExtra("user_id", "31");
        intent.putExtra("nikeName", "Mia");
        intent.putExtra("isAlreadyEngagement", true);
        // setup() runs the activity through create, start and resume; the one-second idle then
        // lets the posts queued at startup run.
        controller = Robolectric.buildActivity(IMChatActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller.get();
    }

    private static MQTTChatMsgVerS last(IMChatActivity chat) {
        return chat.mChatList.get(chat.mChatList.size() - 1);
    }

    private JsonObject lastSent() {
        List<JsonObject> sent = im.sent();
        // Null before anything is sent, which is what waitFor(() -> lastSent() != null) depends
        // on.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    @Test
    public void aGiftIsChargedAndSentToTheMatch() throws Exception {
        ((WalletBackend) StubServer.handler("/wallet/")).setBuds("7", 50, 0);
        social.addGift("12", "Rose", 10);
        IMChatActivity chat = openChat();
        TextView flowers = chat.findViewById(R.id.tv_residual);
        // The page loads the balance asynchronously, so the gift is given only after "50" shows.
        waitFor(() -> "50".equals(flowers.getText().toString()));

        chat.findViewById(R.id.rl_giftCommon).performClick();
        // The gift panel's views appear only after the tap is handled, so the wait checks them for
        // null and waits until the adapter holds exactly the one gift added.
        waitFor(() -> chat.findViewById(R.id.tv_giveGift) != null && chat.findViewById(R.id.rv_emotionGifts) != null
                && ((RecyclerView) chat.findViewById(R.id.rv_emotionGifts)).getAdapter().getItemCount() == 1);
        chat.findViewById(R.id.tv_giveGift).performClick();

        waitFor(() -> lastSent() != null);
        JsonObject sent = lastSent();
        assertEquals("gift", sent.get("type").getAsString());
        assertEquals("7", sent.get("sender").getAsString());
        assertEquals("31", sent.get("peer").getAsString());
        // extra is a JSON string, so the gift id is checked as a substring of it.
        assertTrue(sent.get("extra").getAsString().contains("\"gift_id\":\"12\""));
        // Each entry in given() has the form sender>peer:gift id.
        assertEquals(List.of("7>31:12"), social.given());
        assertEquals("40", flowers.getText().toString());
        // paid from the wallet's buds, which its pages and the settings show
        assertEquals(40, ((WalletBackend) StubServer.handler("/wallet/")).budsHeld("7"));
        waitFor(() -> last(chat).sendStatus == 1);
        assertEquals("gift", last(chat).type);
        // A matching msg_id ties the page's confirmed entry to this particular send.
        assertEquals(sent.get("msg_id").getAsString(), last(chat).msg_id);
    }

    @Test
    public void aHeldVoiceMessageIsStoredAndSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        IMChatActivity chat = openChat();
        // The tap switches the input to the hold-to-talk button, and the idle applies the change
        // before its visibility is checked.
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
        // Real time and looper time both advance by 1.3 seconds, so the hold counts as over a
        // second whichever clock the page measures it with.
        Thread.sleep(1300); // held over the second a voice message needs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now + 1300, MotionEvent.ACTION_UP, 5, 5, 0));

        waitFor(() -> lastSent() != null);
        JsonObject sent = lastSent();
        assertEquals("sound", sent.get("type").getAsString());
        assertEquals("31", sent.get("peer").getAsString());
        String url = sent.getAsJsonObject("items").get("sound_url").getAsString();
        // The bytes stored under the sent sound_url must equal those written to the record path,
        // so the upload took this take's file.
        assertArrayEquals(take, social.object(url));
        waitFor(() -> last(chat).sendStatus == 1);
        assertEquals("sound", last(chat).type);
        assertTrue(last(chat).soundLength >= 1);
    }

    @Test
    public void aTextFromTheMatchArrivesOverTheBroker() throws Exception {
        IMChatActivity chat = openChat();
        // the match's app sends a text to member 7 through the send server
        SocialHostSupport.textFrom("31", "7", "hi back");

        waitFor(() -> !chat.mChatList.isEmpty() && "hi back".equals(last(chat).txt_content));
        // owntype 2 is the value the page gives this received text; the sender is the match,
        // member 31.
        assertEquals(2, last(chat).owntype);
        assertEquals("31", last(chat).sender);
        RecyclerView list = chat.findViewById(R.id.rv_matchMsg);
        // RecyclerView binds children only during layout, so the list is measured and laid out at
        // 480×1600 before the idle lets the rows bind.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        boolean shown = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView left = list.getChildAt(i).findViewById(R.id.tv_leftMsg);
            // The |= collects the result over every child, so any one of them showing the text on
            // the left passes.
            shown |= left != null && "hi back".equals(left.getText().toString());
        }
        assertTrue(shown);
        // the client confirms the delivery to the broker
        waitFor(() -> im.readPoint("client/7") == 1);
    }

    @Test
    public void aPhotoPickedInTheChatsAlbumPickerIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The provider is registered under the "media" authority, so the picker's queries read the
        // single row inserted below.
        MediaCenterTest.FakeMediaProvider store = Robolectric.setupContentProvider(MediaCenterTest.FakeMediaProvider.class, "media");
        File photo = new File(app.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("_data", photo.getAbsolutePath());
        values.put("mime_type", "image/png");
        values.put("_size", photo.length());
        values.put("duration", 0);
        // media_type 1 is MediaStore's image type, and the row's _data points at the PNG just
        // written, so the picker's grid should hold exactly one item.
        values.put("media_type", 1);
        values.put("bucket_id", "1");
        values.put("bucket_display_name", "Camera");
        values.put("date_added", 100);
        store.insert(android.net.Uri.parse("content://media/external/file"), values);
        com.elnenor.socialitylib.chat.IMChatActivity chat = SocialHostSupport.chatWithMatch(social, "7", "31");

        SocialHostSupport.tap(chat.findViewById(R.id.rl_sendPicture));
        ShadowActivity.IntentForResult toPicker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        // Robolectric does not run activities started by the one under test, so the picker is
        // built from the chat's own intent, and its result is later delivered with receiveResult.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, toPicker.intent).setup().get();
        androidx.recyclerview.widget.RecyclerView grid = picker.findViewById(R.id.photopickergrid);
        waitFor(() -> {
            SocialHostSupport.layOut(picker.getWindow().getDecorView());
            return grid.getChildCount() == 1;
        });
        // The selection view is private and is reached by reflection on the first grid cell's
        // first child.
        Field check = com.elnenor.socialitylib.photopicker.PhotoPickerItemView.class.getDeclaredField("mIvSelected");
        check.setAccessible(true);
        SocialHostSupport.tap((View) check.get(((android.view.ViewGroup) grid.getChildAt(0)).getChildAt(0)));
        SocialHostSupport.tap(picker.findViewById(R.id.tvSend));
        // The latest toast text is the assertion's message, so a failure shows why the picker did
        // not finish.
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), picker.isFinishing());
        shadowOf(chat).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        waitFor(() -> lastSent() != null);
        JsonObject sent = lastSent();
        assertEquals("31", sent.get("peer").getAsString());
        String url = sent.getAsJsonObject("items").get("img_url").getAsString();
        assertNotNull(social.object(url));
        waitFor(() -> last(chat).sendStatus == 1);
    }

    @Test
    public void aGiftWorthMoreThanTheFlowersHeldOffersTheRecharge() throws Exception {
        ((WalletBackend) StubServer.handler("/wallet/")).setBuds("7", 5, 0);
        social.addGift("12", "Rose", 10);
        com.elnenor.socialitylib.chat.IMChatActivity chat = SocialHostSupport.chatWithMatch(social, "7", "31");
        TextView flowers = chat.findViewById(R.id.tv_residual);
        waitFor(() -> "5".equals(flowers.getText().toString()));

        SocialHostSupport.tap(chat.findViewById(R.id.rl_giftCommon));
        waitFor(() -> chat.findViewById(R.id.tv_giveGift) != null && chat.findViewById(R.id.rv_emotionGifts) != null
                && ((RecyclerView) chat.findViewById(R.id.rv_emotionGifts)).getAdapter().getItemCount() == 1);
        chat.findViewById(R.id.tv_giveGift).performClick();
        View recharge = SocialHostSupport.popup().findViewById(R.id.rlConfirm);
        // The confirm button's label is compared with the literal the page is expected to show.
        assertEquals("立即充值", ((TextView) recharge.findViewById(R.id.tvConfirmText)).getText().toString());
        SocialHostSupport.tap(recharge);
        assertEquals(FlowerBudsRechargingActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // Nothing is recorded as given, so the recharge path never reached the social backend's
        // gift record.
        assertTrue(social.given().isEmpty());
    }
}
