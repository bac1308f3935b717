// The IM client of the community chat: signs the user in on the chat connection
// (com.taltabex.mqtt.BaseMQTTChat: the IM API server and the MQTT broker), sends messages through
// the connection's send server, and passes on to the session's listeners the messages that arrive
// over the broker. The messages of each session and its drafts are kept here, in memory, for the
// history and draft queries.
package com.taltabex.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taltabex.core.model.ImMessage;
import com.taltabex.core.model.SendResult;
import com.taltabex.mqtt.BaseMQTTChat;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;
import com.taltabex.mqtt.entity.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImClient {

    public interface MessageListener {
        void onMessageReceived(ImMessage message);

        void onHistoryReceived(ImMessage[] messages);

        void onSyncDone();
    }

    public interface SendCallback {
        void onProgress(ImMessage message, int total, int count);

        void onComplete(SendResult result, ImMessage message, boolean succeeded);
    }

    /** One conversation: the peer's id and its chat type. */
    public static class Session {
        public final String peerId;
        public final String chatType;

        public Session(String peerId, String chatType) {
            this.peerId = peerId;
            this.chatType = chatType;
        }
    }

    private static ImClient sInstance;

    private final Map<String, List<ImMessage>> store = new HashMap<>();
    private final Map<String, List<MessageListener>> listeners = new HashMap<>();
    private long nextLocalId = 1;
    private String loginId;
    private BaseMQTTChat chat;

    /** Messages of this user's sessions that arrive over the broker. */
    private final BaseMQTTChat.OnReceiveListener chatListener = new BaseMQTTChat.OnReceiveListener() {
        @Override
        public void onReceivedMsg(MQTTChatMsgVerS msg) {
            if (msg != null && "client".equals(msg.to) && msg.owntype != 1 && MQTTChatMsgVerS.isChatMsg(msg)) {
                receive(toImMessage(msg));
            }
        }

        @Override
        public void onReceivedHistoryMsg(MQTTChatMsgVerS[] msgs) {
            if (msgs != null) {
                for (MQTTChatMsgVerS msg : msgs) {
                    onReceivedMsg(msg);
                }
            }
        }

        @Override
        public void onForceOffline() {
        }
    };

    public static synchronized ImClient getInstance() {
        if (sInstance == null) {
            sInstance = new ImClient();
        }
        return sInstance;
    }

    /**
     * Signs userId in on the chat connection with its IM token (a JSON of identify, expire,
     * access_key and access_token): the user info goes to the IM API server, then the connection
     * subscribes to the user's topics on the broker. Blocks: call it off the main thread.
     */
    public boolean login(Context context, BaseMQTTChat connection, String userId, String imToken, String nickname) {
        synchronized (this) {
            loginId = userId;
            chat = connection;
        }
        UserInfo info = new UserInfo();
        info.user_id = userId;
        info.nick_name = TextUtils.isEmpty(nickname) ? userId : nickname;
        info.app_type = BaseMQTTChat.APP_TYPE_CLIENT;
        info.device_type = "android";
        connection.setIMToken(imToken);
        connection.addReceiveListener(chatListener, null);
        return connection.connectServer(context, userId, info);
    }

    public synchronized boolean isConnected() {
        return chat != null && chat.isConnected();
    }

    public synchronized boolean isConnecting() {
        return chat != null && chat.isConnecting();
    }

    /** Leaves the chat connection: nothing is sent or received until the next login. */
    public void logout() {
        BaseMQTTChat connection;
        synchronized (this) {
            connection = chat;
            chat = null;
            loginId = null;
        }
        if (connection != null) {
            connection.removeReceiveListener(chatListener);
            connection.closeBGMqtt();
        }
    }

    public synchronized String getLoginId() {
        return loginId;
    }

    public synchronized void addListener(String peerId, MessageListener listener) {
        List<MessageListener> list = listeners.get(peerId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(peerId, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(MessageListener listener) {
        for (List<MessageListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    private List<ImMessage> messagesOf(String peerId) {
        List<ImMessage> list = store.get(peerId);
        if (list == null) {
            list = new ArrayList<>();
            store.put(peerId, list);
        }
        return list;
    }

    /** Keeps the message under its session; gives it its ids if it has none yet. */
    public synchronized void save(ImMessage message, String peerId) {
        if (message.localId == 0) {
            message.localId = nextLocalId++;
        }
        if (message.msgId == null) {
            message.msgId = String.valueOf(message.localId);
        }
        if (message.uuid == null) {
            message.uuid = message.msgId;
        }
        List<ImMessage> list = messagesOf(peerId);
        if (!list.contains(message)) {
            list.add(message);
        }
    }

    /**
     * Sends a message to its session's peer through the send server: it is kept as sending
     * (direction 1) and reported done with the number the server gave it, or failed when no user is
     * signed in or the server refuses it.
     */
    public void send(final ImMessage message, final SendCallback callback) {
        String peerId = message.sessionId != null ? message.sessionId : message.receiverId;
        final BaseMQTTChat connection;
        final String sender;
        synchronized (this) {
            message.direction = 1;
            message.sendState = 2;
            save(message, peerId);
            connection = chat;
            sender = loginId;
        }
        if (connection == null) {
            finish(message, callback, false);
            return;
        }
        final MQTTChatMsgVerS msg = toChatMsg(message, sender, peerId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                connection.sendMsg(msg, new BaseMQTTChat.SendMsgCallback() {
                    @Override
                    public void onProgress(long progress, long total) {
                        if (callback != null) {
                            callback.onProgress(message, (int) total, (int) progress);
                        }
                    }

                    @Override
                    public void onSuccess(MQTTChatMsgVerS sent) {
                        synchronized (ImClient.this) {
                            message.msgId = sent.msg_id;
                            if (sent.time > 0) {
                                message.time = sent.time;
                            }
                            message.imageUrl = sent.img_url;
                            message.thumbUrl = sent.img_thumb;
                            message.soundUrl = sent.sound_url;
                        }
                        finish(message, callback, true);
                    }

                    @Override
                    public void onFailure(MQTTChatMsgVerS failed) {
                        finish(message, callback, false);
                    }
                });
            }
        }).start();
    }

    private void finish(final ImMessage message, final SendCallback callback, final boolean succeeded) {
        synchronized (this) {
            message.sendState = succeeded ? 1 : 0;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(new SendResult(succeeded, message.msgId), message, succeeded);
                }
            });
        }
    }

    /** The message as the connection sends it: from this user to the peer, both chat clients. */
    private static MQTTChatMsgVerS toChatMsg(ImMessage message, String sender, String peerId) {
        MQTTChatMsgVerS msg = new MQTTChatMsgVerS();
        msg.type = message.type;
        msg.from = BaseMQTTChat.APP_TYPE_CLIENT;
        msg.to = BaseMQTTChat.APP_TYPE_CLIENT;
        msg.sender = sender;
        msg.peer = peerId;
        msg.userId = peerId;
        msg.time = message.time;
        msg.extra = message.extra;
        msg.txt_content = message.content;
        msg.tips_content = message.content;
        msg.img_path = message.imagePath;
        msg.img_url = message.imageUrl;
        msg.img_thumb = message.thumbUrl;
        msg.img_thumb_path = message.thumbPath;
        msg.sound_path = message.soundPath;
        msg.sound_url = message.soundUrl;
        msg.soundLength = message.soundLength;
        return msg;
    }

    /** A message that came over the broker, as the chat screen reads it. */
    private static ImMessage toImMessage(MQTTChatMsgVerS msg) {
        ImMessage message = new ImMessage();
        message.msgId = msg.msg_id;
        message.uuid = msg.msg_id;
        message.type = msg.type;
        message.chatType = msg.to;
        message.senderId = msg.sender;
        message.userId = msg.sender;
        message.receiverId = msg.peer;
        message.receiverType = msg.to;
        message.sessionId = msg.sender;
        message.time = msg.time;
        message.extra = msg.extra;
        message.content = "tips".equals(msg.type) ? msg.tips_content : msg.txt_content;
        message.imageUrl = msg.img_url;
        message.thumbUrl = msg.img_thumb;
        message.soundUrl = msg.sound_url;
        message.soundLength = msg.soundLength;
        message.sendState = 1;
        return message;
    }

    /** A message that arrives from the peer: kept as received (direction 2) and passed on. */
    private void receive(ImMessage message) {
        List<MessageListener> list;
        synchronized (this) {
            message.direction = 2;
            save(message, message.senderId);
            list = listeners.get(message.senderId);
        }
        if (list != null) {
            for (MessageListener listener : list) {
                listener.onMessageReceived(message);
            }
        }
    }

    /** Messages of the session (drafts left out) older than before (seconds; -1: no bound), newest last. */
    public synchronized ArrayList<ImMessage> query(String peerId, long before, int offset, int count) {
        ArrayList<ImMessage> older = new ArrayList<>();
        for (ImMessage m : messagesOf(peerId)) {
            if (!"draft".equals(m.type) && (before < 0 || m.time <= before)) {
                older.add(m);
            }
        }
        int end = Math.max(0, older.size() - offset);
        int start = Math.max(0, end - count);
        return new ArrayList<>(older.subList(start, end));
    }

    public synchronized ImMessage[] drafts(String peerId) {
        ArrayList<ImMessage> result = new ArrayList<>();
        for (ImMessage m : messagesOf(peerId)) {
            if ("draft".equals(m.type)) {
                result.add(m);
            }
        }
        return result.toArray(new ImMessage[0]);
    }

    public synchronized boolean remove(ImMessage message) {
        for (List<ImMessage> list : store.values()) {
            if (list.remove(message)) {
                return true;
            }
        }
        return false;
    }
}
