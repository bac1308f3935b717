/*
 * Starts NotificationService against the StubServer IM backend and checks the path from a message
 * posted to the backend's send endpoint to a shown notification with id 1007. setUp signs the
 * app's own ImClient out and waits for the shared ComunityMQTTChat to disconnect. It then starts
 * the server, resets its IM handler and registers SignInProvider under the authority the presenter
 * is pointed at. The test sends "restart" to the service, waits for the connection, and posts an
 * android_notify message as member 2049 with a token the backend issues. tearDown sends "close",
 * waits for the disconnect and undoes the static config and callback, which live on shared
 * singletons across tests.
 */
package com.velrivex.common.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.taltabex.core.ImClient;
import com.taltabex.mqtt.BaseMQTTChat;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;
import com.velrivex.common.mqtt_v2.ComunityMQTTChat;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import stubserver.ImBackend;
import stubserver.StubServer;

/**
 * The IM notifications (nothing in the program starts NotificationService or sets the provider
 * authority it reads; started here as a host app would, its provider giving member 1024's
 * sign-in): the service signs in on the chat's background connection, and a chat message pushed
 * to the member over the broker shows as the chat notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMNotificationTest {

    /** The host app's record of the signed-in member (table notice_ser). */
    public static class SignInProvider extends ContentProvider {
        /**
         * Holds the last values inserted; a one-element array lets insert write through a static
         * final field.
         */
        static final ContentValues[] cleared = new ContentValues[1];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection as its columns and holds one row: member
            // 1024, token t1024 and an empty third value. addRow throws IllegalArgumentException
            // unless the projection has exactly three columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"1024", "t1024", ""});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Keeps the values and reports success by returning the uri unchanged.
            cleared[0] = values;
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ImBackend im;
    private ServiceController<NotificationService> service;

    /**
     * Alternates 100 ms of looper time with a 20 ms real sleep until done holds or 20 s of wall
     * time pass. It then asserts done, so a timeout fails the test instead of returning quietly.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The service reads its command from the "start_service" extra; the tests use "restart" and
     * "close".
     */
    private static Intent command(String command) {
        return new Intent(RuntimeEnvironment.getApplication(), NotificationService.class).putExtra("start_service", command);
    }

    @Before
    public void setUp() throws Exception {
        // the app's own chat signed out (an earlier start may have signed it in): its messages
        // would go to the chat screens, not to the background connection
        ImClient.getInstance().logout();
        // Waiting for the disconnect first means the connected check in the test can only be met
        // by the service's own connection.
        waitFor(() -> !ComunityMQTTChat.getInstance().isConnected());
        // The return value of start() is used in the test as the server's base URL.
        StubServer.start();
        im = (ImBackend) StubServer.handler("/im/");
        im.reset();
        // The provider's authority and the presenter's providerAuthority must match for the
        // service's sign-in query to reach SignInProvider.
        Robolectric.setupContentProvider(SignInProvider.class, "test.notice");
        IMNotificationPresenter.config.providerAuthority = "test.notice";
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            // Start id 2 follows the id 1 the test used.
            service.withIntent(command("close")).startCommand(0, 2);
            waitFor(() -> !ComunityMQTTChat.getInstance().isConnected());
        }
        IMNotificationPresenter.config.providerAuthority = null;
        // Clears any custom callback left on the singleton so it does not carry into the next
        // test.
        ComunityMQTTChat.getInstance().setmCustomMqttCallback(null);
        im.reset();
    }

    @Test
    public void aChatMessagePushedToTheMemberShowsAsANotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // "restart" makes the service sign in on the background connection; the wait passes once
        // the shared chat reports connected.
        service = Robolectric.buildService(NotificationService.class, command("restart")).create().startCommand(0, 1);
        waitFor(() -> ComunityMQTTChat.getInstance().isConnected());

        // member 2049's text, pushed to member 1024 as a notice through the send server
        JsonObject token = im.issueToken("2049");
        MQTTChatMsgVerS msg = new MQTTChatMsgVerS();
        msg.type = "android_notify";
        msg.andr_type = "text";
        msg.andr_content = "are you coming tonight?";
        msg.from = "client";
        msg.to = "client";
        msg.sender = "2049";
        msg.peer = "1024";
        String query = "?identify=2049&expire=" + token.get("expire_in").getAsLong()
                + "&access_key=" + token.get("access_key").getAsString()
                + "&access_token=" + token.get("access_token").getAsString();
        // The body is the message as JSON from msgToJsonStr, encoded as UTF-8.
        HttpURLConnection post = (HttpURLConnection) new URL(StubServer.start() + "/im/imcore/sender" + query).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(BaseMQTTChat.msgToJsonStr(msg).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the status and closing the input stream completes the exchange before the wait
        // for the notification.
        assertEquals(200, post.getResponseCode());
        post.getInputStream().close();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 1007 is the id under which the chat notification is looked up.
        waitFor(() -> shadowOf(manager).getNotification(1007) != null);
        Notification shown = shadowOf(manager).getNotification(1007);
        // The notification's text must equal andr_content.
        assertEquals("are you coming tonight?", shown.extras.getString(Notification.EXTRA_TEXT));
    }
}
