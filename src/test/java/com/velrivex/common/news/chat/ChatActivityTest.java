/*
 * Runs the private chat pages against the local StubServer's IM handler, which issues tokens,
 * records sent messages, acts as the send server and delivers over the MQTT broker connection.
 * Before each test the member id, token and nickname are written to prefs. The community's login
 * notice is then dispatched repeatedly until the IM client is logged in as that member and MQTT
 * reports connected. Tests open ChatActivity from an intent, either through ChatActivity.open or
 * from the messages tab's chat list, then drive the ChatView's fields directly. They check what
 * the server recorded, the local history and drafts kept by MqttManager, and the rows the list
 * adapter shows. Peer messages are injected by an HTTP POST to the send server, signed with a
 * token the IM handler issues.
 */
package com.velrivex.common.news.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.mqtt.MqttManager;
import com.velrivex.utils.SharedPrefsUtils;
import com.taltabex.core.ImClient;
import com.taltabex.core.model.ImMessage;
import com.taltabex.mqtt.BaseMQTTChat;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.res2.ViewIds;
import com.velrivex.common.minepage.mine.MineZoneFragmentTest;
import stubserver.CommunityBackend;
import stubserver.ImBackend;
import stubserver.StubServer;

/**
 * The private chat over the IM servers: the community's sign-in (the host's login notice) signs
 * member 1024 in on the chat; a sent text reaches the send server and shows as sent, an unsent
 * input becomes a draft, a photo from the album is put into the storage and sent with its URL,
 * and a text member 2048 sends comes over the broker into the open chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatActivityTest {
    /**
     * The IM handler of the StubServer, reset before and after each test so its sent list and read
     * points start empty.
     */
    private ImBackend im;

    /**
     * Polls up to 20 s of real time, advancing the main looper 100 ms and then sleeping 20 ms each
     * round. It fails through the final assertion if the condition never held, unlike a silent
     * timeout.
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
    public void signIn() throws Exception {
        // Starts the server before the handler lookup. The reset clears the sent record, so the
        // sent().size() checks count only this test's messages.
        StubServer.start();
        im = (ImBackend) StubServer.handler("/im/");
        im.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The member id 1024 is the one the login check below waits for and the one peer messages
        // are addressed to.
        SharedPrefsUtils.setUserData(app, "user_id", "1024");
        SharedPrefsUtils.setUserData(app, "token", "t1024");
        SharedPrefsUtils.setUserData(app, "nickname", "Mara");
        // the host's login notice to the community (cn.garmevio.community.CommunityManager), again
        // while a sign-in an earlier test started is still under way
        int[] tries = {0};
        // tries is a one-element array because the lambda must change it. tries[0]++ % 10 is 0 on
        // rounds 0, 10, 20, and so on, so the login notice is resent about every tenth round until
        // the login id is 1024 and MQTT is connected.
        waitFor(() -> {
            if ("1024".equals(ImClient.getInstance().getLoginId()) && MqttManager.getInstance().isConnected()) {
                return true;
            }
            if (tries[0]++ % 10 == 0) {
                CommunityManager.getInstance().dispatchEvent(new CommunityAction("LOGIN_NOTIFY_COMMUNITY", app));
            }
            return false;
        });
    }

    @After
    public void signOut() {
        // Logs the IM client out so the next setUp has to sign in again.
        ImClient.getInstance().logout();
        im.reset();
    }

    /**
     * The peerName argument is passed through to ChatActivity.open as the title name.
     */
    private static ActivityController<ChatActivity> openChat(String peer, String peerName) {
        // the community's start (CircleSdk.init) registers its pages so
        ActivityLoader.registerActivities();
        // opened from another page, as the user's space (TaActivity) does
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Records the chat intent on the bare activity. The test checks it names ChatActivity,
        // then builds the chat page from it.
        ChatActivity.open(from, peer, "1024", peerName, "Mara");
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, started).setup();
        // Gives the page a second of looper time to load its history and settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }

    private static ChatView chatView(ChatActivity activity) {
        // The ChatView is the first child of the content area; the tests reach its fields through
        // it.
        return (ChatView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static int rows(ChatView chatView) {
        // The ListView adapter counts header and footer views too. Subtracting them leaves only
        // the message rows, so 1 means one message.
        return chatView.listView.getAdapter().getCount() - chatView.listView.getHeaderViewsCount()
                - chatView.listView.getFooterViewsCount();
    }

    /** The peer's app sends a text to member 1024 through the send server. */
    private void peerSends(String peer, String text, String extra) throws Exception {
        // A token for the peer, whose expiry, key and token go into the send server's query
        // string.
        JsonObject token = im.issueToken(peer);
        MQTTChatMsgVerS msg = new MQTTChatMsgVerS();
        msg.type = "text";
        msg.from = "client";
        msg.to = "client";
        msg.sender = peer;
        msg.peer = "1024";
        msg.txt_content = text;
        msg.extra = extra;
        // Authenticates the POST as the peer with the issued token's fields.
        String query = "?identify=" + peer + "&expire=" + token.get("expire_in").getAsLong()
                + "&access_key=" + token.get("access_key").getAsString()
                + "&access_token=" + token.get("access_token").getAsString();
        // start() returns the server's base address, which is reused to build the send server URL.
        HttpURLConnection post = (HttpURLConnection) new URL(StubServer.start() + "/im/imcore/sender" + query).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // The body is the message as BaseMQTTChat serialises it, encoded as UTF-8.
            out.write(BaseMQTTChat.msgToJsonStr(msg).getBytes(StandardCharsets.UTF_8));
        }
        // A 200 means the send server accepted the message for delivery to 1024. The response
        // stream is then read and closed.
        assertEquals(200, post.getResponseCode());
        post.getInputStream().close();
    }

    /**
     * Needs the full app and native graphics, because it starts from the home page and saves
     * screenshots.
     */
    @Test
    @Config(application = cn.garmevio.exception.MyApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMessagesTabOpensAChatWhoseSentTextReachesTheServerAtTodaysTime() throws Exception {
        // the community's pages registered and its publish queue's service bound, as the app's start leaves them
        CommunityBackend community = com.velrivex.common.CommunityStubSupport.start(RuntimeEnvironment.getApplication(), null);
        // Tao (106), who never signed in on the chat (his app sends no nickname), greets me
        peerSends("106", "hi there", "{\"type\":\"sayHello\"}");
        // One history entry for peer 106 means the greeting was delivered to 1024 before the app's
        // pages start.
        waitFor(() -> MqttManager.getInstance().loadHistory("106", "client", -1, 40).size() == 1);

        // Starts the home activity and accepts the first-run agreement.
        cn.garmevio.interphoto2.PocoCamera home = cn.garmevio.interphoto2.StartTestSupport.startAndAgree();
        // past the splash: the home page's bottom bar
        View[] tab = new View[1];
        // Waits for the Messages label in the bottom bar to be shown with a measured width, so the
        // tap lands on a laid-out view.
        waitFor(() -> (tab[0] = MineZoneFragmentTest.findText(com.velrivex.common.CommunityStubSupport.find(home.getWindow().getDecorView(),
                com.velrivex.common.mainpage.HomePageNavigationBar.class), home.getString(cn.garmevio.interphoto2.R.string.nav_tab_msg))) != null
                && tab[0].isShown() && tab[0].getWidth() > 0);
        // the start signed the chat out (the host's account is not signed in here): signed in again, as the host's login notice does
        signIn();
        // The tap is made after the second sign-in, so the chat list it leads to is loaded for
        // 1024.
        MineZoneFragmentTest.tap(tab[0]);
        // the messages tab's private messages row opens the page of my chats
        View[] row = new View[1];
        // Waits for the private messages row to be shown and laid out before tapping it.
        waitFor(() -> (row[0] = home.findViewById(ViewIds.message_linear_layout)) != null && row[0].isShown() && row[0].getWidth() > 0);
        MineZoneFragmentTest.tap(row[0]);
        // The row must open StrangerActivity, the page that lists chats.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(com.velrivex.common.news.stranger.StrangerActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<com.velrivex.common.news.stranger.StrangerActivity> chats =
                Robolectric.buildActivity(com.velrivex.common.news.stranger.StrangerActivity.class, started).setup();
        // The chat list is a ListView from the community library's layout.
        android.widget.ListView list = chats.get().findViewById(cn.garmevio.communitylib.R.id.swipe_menu_list_view);
        // Waits for a first row with real height, so performItemClick hits a laid-out view.
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).getHeight() > 0);
        // Tao's chat, under his name
        assertNotNull(MineZoneFragmentTest.findText(list, "Tao"));
        // Clicking row 0 opens that chat; the row must carry the peer's name the test expects.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chat = shadowOf(chats.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Builds the chat page from the intent the list recorded, then gives it a second to load.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ChatView chatView = chatView(controller.get());
        // The title uses the peer's name even though that peer never sent a nickname.
        assertEquals("Tao", chatView.titleText.getText().toString());

        chatView.inputEdit.setText("hello");
        // Lets the text change be handled before the send, since the send button reacts to the
        // box's content.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MineZoneFragmentTest.tap(chatView.sendButton);
        // The box is cleared as soon as send is tapped, before the server has the message.
        assertEquals("", chatView.inputEdit.getText().toString());
        // my text (the stand-in's record was cleared as the chat signed in again)
        waitFor(() -> im.sent().size() == 1);
        // The send server's record: sender 1024, peer 106, and the text under items.txt_content.
        JsonObject sent = im.sent().get(0);
        assertEquals("1024", sent.get("sender").getAsString());
        assertEquals("106", sent.get("peer").getAsString());
        assertEquals("hello", sent.getAsJsonObject("items").get("txt_content").getAsString());
        // History now holds the received greeting and the sent text.
        ArrayList<ImMessage> kept = MqttManager.getInstance().loadHistory("106", "client", -1, 40);
        assertEquals(2, kept.size());
        // my message's time shows as today's (the time of day only)
        int at = -1;
        // Finds the adapter position of the sent text, so its row view can be built.
        for (int i = 0; i < chatView.listView.getAdapter().getCount(); i++) {
            Object item = chatView.listView.getAdapter().getItem(i);
            if (item instanceof ImMessage && "hello".equals(((ImMessage) item).content)) at = i;
        }
        // Builds that row's view directly from the adapter, without needing it on screen.
        View shown = chatView.listView.getAdapter().getView(at, null, chatView.listView);
        com.velrivex.common.news.chat.module.TimeView time = com.velrivex.common.CommunityStubSupport.find(shown, com.velrivex.common.news.chat.module.TimeView.class);
        // The TimeView shows only HH:mm in the default locale, which is how a message from today
        // is shown.
        assertEquals(new java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(new java.util.Date()), time.getText().toString());
        View screen = controller.get().getWindow().getDecorView();
        // Draws the window into a bitmap of the window's size and writes it as a PNG under target.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/chat-with-tao.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // a picture from the album of the more panel: stored, sent with its URL, and its upload reported done
        MineZoneFragmentTest.tap(chatView.addMoreButton);
        // The album entry in the more panel is found by its label. The loop climbs to the first
        // ancestor with a click listener, which is what tap needs.
        View album = MineZoneFragmentTest.findText(chatView.moreList, controller.get().getString(cn.garmevio.communitylib.R.string.album));
        while (!album.hasOnClickListeners()) album = (View) album.getParent();
        MineZoneFragmentTest.tap(album);
        // A real 64 x 48 PNG in the cache dir, whose path is returned as the picker's result.
        File photo = new File(controller.get().getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album tap started a picker for a result. Answering with RESULT_OK and a String[]
        // under "path" hands the photo to the chat.
        Intent picked = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        shadowOf(controller.get()).receiveResult(picked, Activity.RESULT_OK, new Intent().putExtra("path", new String[]{photo.getPath()}));
        // The picture is the second sent message, of type image, with its storage URL under
        // items.img_url.
        waitFor(() -> im.sent().size() == 2);
        assertEquals("image", im.sent().get(1).get("type").getAsString());
        String url = im.sent().get(1).getAsJsonObject("items").get("img_url").getAsString();
        // The community backend reports state 1 for that URL once the upload finished.
        waitFor(() -> Integer.valueOf(1).equals(community.uploadState(url)));
        // The picture's row is found by its image URL; its sendState must also be 1.
        ImMessage picture = null;
        for (int i = 0; i < chatView.listView.getAdapter().getCount(); i++) {
            Object item = chatView.listView.getAdapter().getItem(i);
            if (item instanceof ImMessage && url.equals(((ImMessage) item).imageUrl)) picture = (ImMessage) item;
        }
        assertEquals(1, picture.sendState);
        cn.garmevio.interphoto2.StartTestSupport.drawScreen(controller.get(), "chat-picture-sent");

        // Text left in the box when the page pauses.
        chatView.inputEdit.setText("see you");
        // Pausing saves the box's text as a draft for this peer; exactly one draft holds it.
        controller.pause();
        ImMessage[] drafts = MqttManager.getInstance().loadDrafts("106", "client");
        assertEquals(1, drafts.length);
        assertEquals("see you", drafts[0].content);
        // Destroys the chat page and then the chat list page, so neither outlives the test.
        controller.destroy();
        chats.pause().stop().destroy();
    }

    @Test
    public void aTextFromThePeerArrivesOverTheBroker() throws Exception {
        // Opens a chat with member 2049, whose message is sent below.
        ActivityController<ChatActivity> controller = openChat("2049", "Ode");
        ChatView chatView = chatView(controller.get());

        // the peer's app sends a text to member 1024 through the send server
        JsonObject token = im.issueToken("2049");
        // The same message shape as peerSends builds: text from client to client, sender 2049,
        // peer 1024.
        MQTTChatMsgVerS msg = new MQTTChatMsgVerS();
        msg.type = "text";
        msg.from = "client";
        msg.to = "client";
        msg.sender = "2049";
        msg.peer = "1024";
        msg.txt_content = "hi back";
        String query = "?identify=2049&expire=" + token.get("expire_in").getAsLong()
                + "&access_key=" + token.get("access_key").getAsString()
                + "&access_token=" + token.get("access_token").getAsString();
        // Posts to the send server, which passes the message to 1024 over the broker.
        HttpURLConnection post = (HttpURLConnection) new URL(StubServer.start() + "/im/imcore/sender" + query).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(BaseMQTTChat.msgToJsonStr(msg).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        post.getInputStream().close();

        // The open chat shows the message as its only row once the broker delivered it.
        waitFor(() -> rows(chatView) == 1);
        // The first data row sits right after the header views.
        ImMessage shown = (ImMessage) chatView.listView.getAdapter().getItem(chatView.listView.getHeaderViewsCount());
        assertEquals("hi back", shown.content);
        assertEquals("2049", shown.senderId);
        // The message is also kept in the local history for peer 2049.
        List<ImMessage> kept = MqttManager.getInstance().loadHistory("2049", "client", -1, 40);
        assertEquals(1, kept.size());
        // the client confirms the delivery to the broker
        waitFor(() -> im.readPoint("client/1024") == 1);
        // The broker's read point for client/1024 reaching 1 is waited for first, then the page is
        // destroyed.
        controller.destroy();
    }

    @Test
    public void theEmojiPanelsSendButtonSendsTheTypedText() throws Exception {
        // A fresh peer id keeps this chat's history and drafts apart from the other tests.
        ActivityController<ChatActivity> controller = openChat("2050", "Ode");
        ChatView chatView = chatView(controller.get());
        // The text is typed before the emoji panel opens, so the panel's send button has something
        // to send.
        chatView.inputEdit.setText("hi");
        MineZoneFragmentTest.tap(chatView.emojiButton);
        // The emoji panel is found by its class anywhere in the window.
        com.velrivex.common.news.chat.module.EmotIconPage panel = com.velrivex.common.CommunityStubSupport.find(
                controller.get().getWindow().getDecorView(), com.velrivex.common.news.chat.module.EmotIconPage.class);
        // The panel's send button is found by its label.
        MineZoneFragmentTest.tap(MineZoneFragmentTest.findText(panel, "发送"));
        // The box is cleared and the server receives the typed text.
        assertEquals("", chatView.inputEdit.getText().toString());
        waitFor(() -> im.sent().size() == 1);
        assertEquals("hi", im.sent().get(0).getAsJsonObject("items").get("txt_content").getAsString());
        controller.destroy();
    }

    @Test
    public void aDraftSentAfterTheChatWasPausedIsNotRestoredNextTime() throws Exception {
        ActivityController<ChatActivity> controller = openChat("2051", "Ode");
        ChatView chatView = chatView(controller.get());
        // This text is saved as a draft by the pause below.
        chatView.inputEdit.setText("see you");
        // the app goes to the background and comes back; the text is then sent
        controller.pause().resume();
        // Lets the resume settle before tapping send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Sends the text that was saved as a draft at the pause.
        MineZoneFragmentTest.tap(chatView.sendButton);
        waitFor(() -> im.sent().size() == 1);
        // Closes the chat after the server has the message.
        controller.pause().stop().destroy();

        // Reopens the same chat. Because the draft's text was sent, the box must come back empty
        // rather than showing the draft again.
        ActivityController<ChatActivity> again = openChat("2051", "Ode");
        assertEquals("", chatView(again.get()).inputEdit.getText().toString());
        again.destroy();
    }

    @Test
    public void anInputOverAThousandCharactersIsNotSentAndStaysInTheBox() {
        // A separate peer id, so the empty history checked below belongs to this test only.
        ActivityController<ChatActivity> controller = openChat("4096", "Ode");
        ChatView chatView = chatView(controller.get());

        StringBuilder longText = new StringBuilder();
        // 1001 characters, one more than a thousand.
        for (int i = 0; i < 1001; i++) {
            longText.append('a');
        }
        chatView.inputEdit.setText(longText);
        // performClick rather than tap, then idle() runs everything already posted on the main
        // looper.
        chatView.sendButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The box keeps all 1001 characters instead of being cleared.
        assertEquals(1001, chatView.inputEdit.getText().length());
        // The rejected input is not kept in history for this peer.
        assertEquals(0, MqttManager.getInstance().loadHistory("4096", "client", -1, 40).size());
        // Nothing reached the send server.
        assertEquals(0, im.sent().size());
    }
}
