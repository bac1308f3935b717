package com.velrivex.common.mqtt;

import android.content.Context;
import android.text.TextUtils;

import com.garnefen.circle.UserPrefs;
import com.taltabex.core.ImClient;
import com.taltabex.core.model.ImMessage;
import com.taltabex.mqtt.BaseMQTTChat;
import com.velrivex.common.mqtt_v2.ComunityMQTTChat;
import com.velrivex.common.mqtt_v2.ObjectStoreHandle;

import java.io.File;
import java.util.ArrayList;

/**
 * The community's chat connection: the signed-in user's sign-in on the IM client (over
 * ComunityMQTTChat), which chat is open, listeners per chat, and the messages and drafts kept by
 * the IM client.
 */
public class MqttManager {

    private static MqttManager sInstance;

    private String activeChatId;
    private String activeChatType;
    private volatile boolean signingIn;

    public static synchronized MqttManager getInstance() {
        if (sInstance == null) {
            sInstance = new MqttManager();
        }
        return sInstance;
    }

    public ImClient getClient() {
        return ImClient.getInstance();
    }

    /**
     * Signs the community's signed-in user in on the chat, on a thread of its own: the IM token
     * comes from the IM server's sign-in (MqttLoginHelper), then the IM client connects with it.
     * Another user signed in on the chat is signed out first; with nobody signed in to the
     * community, the chat's user is signed out.
     */
    public synchronized void login(final Context context) {
        final String userId = UserPrefs.getUserId(context);
        final String accessToken = UserPrefs.getToken(context);
        final String nickname = UserPrefs.getNickname(context);
        final ImClient client = ImClient.getInstance();
        if (signingIn || (TextUtils.isEmpty(userId) && client.getLoginId() == null)
                || (userId.equals(client.getLoginId()) && (client.isConnected() || client.isConnecting()))) {
            return;
        }
        signingIn = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (client.getLoginId() != null) {
                        client.logout();
                    }
                    if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accessToken)) {
                        return;
                    }
                    String token = MqttLoginHelper.fetchToken(context, userId, accessToken);
                    if (!TextUtils.isEmpty(token) && !"205".equals(token)) {
                        // each user's chat store in a folder of its own
                        ComunityMQTTChat chat = ComunityMQTTChat.getInstance();
                        chat.setDbDir(context.getDir("CommunityIM", Context.MODE_PRIVATE) + File.separator + userId);
                        // image and voice messages go up through the community's OSS upload first
                        chat.setFileMsgCallback(new BaseMQTTChat.FileMsgCallback() {
                            @Override
                            public void onUploadFile(String filePath, final BaseMQTTChat.FileUploadCallback callback) {
                                new ObjectStoreHandle().uploadFile(context, filePath, new ObjectStoreHandle.AliyunUploadListener() {
                                    @Override
                                    public void onProgress(long currentSize, long totalSize) {
                                        callback.onProgress(currentSize, totalSize);
                                    }

                                    @Override
                                    public void onEnd(boolean isSuccess, String imgUrl, String smallUrl) {
                                        if (isSuccess) {
                                            callback.onSuccess(imgUrl, smallUrl);
                                        } else {
                                            callback.onFailure();
                                        }
                                    }
                                });
                            }
                        });
                        client.login(context, chat, userId, token, nickname);
                    }
                } finally {
                    signingIn = false;
                }
            }
        }).start();
    }

    public boolean isConnected() {
        return ImClient.getInstance().isConnected();
    }

    public String getLoginId() {
        return ImClient.getInstance().getLoginId();
    }

    public String getDownloadDir() {
        return System.getProperty("java.io.tmpdir") + File.separator + "chat_voice";
    }

    /** The chat on screen: its messages count as read. */
    public synchronized void setActiveChat(String chatId, String chatType) {
        activeChatId = chatId;
        activeChatType = chatType;
    }

    public synchronized String getActiveChatId() {
        return activeChatId;
    }

    public void addListener(ImClient.MessageListener listener, String chatId) {
        ImClient.getInstance().addListener(chatId, listener);
    }

    public void removeListener(ImClient.MessageListener listener) {
        ImClient.getInstance().removeListener(listener);
    }

    public void saveMessage(ImMessage message, String chatId) {
        ImClient.getInstance().save(message, chatId);
    }

    /** Up to count messages of the chat not newer than startTime (seconds; -1: newest). */
    public ArrayList<ImMessage> loadHistory(String chatId, String chatType, long startTime, int count) {
        return ImClient.getInstance().query(chatId, startTime, 0, count);
    }

    /** The page of count messages before the offset newest ones not newer than time. */
    public ArrayList<ImMessage> loadOlderHistory(long time, String chatId, int offset, int count) {
        return ImClient.getInstance().query(chatId, time, offset, count);
    }

    public boolean removeMessage(ImMessage message) {
        return ImClient.getInstance().remove(message);
    }

    public ImMessage[] loadDrafts(String chatId, String chatType) {
        return ImClient.getInstance().drafts(chatId);
    }

    public void deleteDraft(ImMessage draft) {
        ImClient.getInstance().remove(draft);
    }

    public void markAsRead(ImMessage message) {
        message.readState = 1;
    }

    public void markSoundRead(ImMessage message) {
        message.readState = 1;
    }

    /** The chat topics subscribed to, "spec/<chat type>/<user>/<peer>". */
    private final java.util.Set<String> topics = new java.util.HashSet<>();

    public synchronized java.util.Set<String> getTopics() {
        return new java.util.HashSet<>(topics);
    }

    public synchronized void subscribe(String userId, String peerId, String chatType) {
        topics.add("spec/" + chatType + "/" + userId + "/" + peerId);
    }

    public synchronized void unsubscribe(String peerId, String chatType) {
        java.util.Iterator<String> it = topics.iterator();
        while (it.hasNext()) {
            String topic = it.next();
            if (topic.startsWith("spec/" + chatType + "/") && topic.endsWith("/" + peerId)) {
                it.remove();
            }
        }
    }

    /** Drops the chat with peerId: its messages in the IM client and its table in the chat store. */
    public void deleteChat(String peerId, String chatType) {
        for (ImMessage message : ImClient.getInstance().query(peerId, -1, 0, Integer.MAX_VALUE)) {
            ImClient.getInstance().remove(message);
        }
        com.taltabex.mqtt.MQTTChatMsgDbVerS.clear(
                ComunityMQTTChat.getInstance().getDBDir(), peerId, chatType);
    }

    // The chat's background connection (ComunityMQTTChat's, which receives the messages pushed
    // while no chat screen listens): the IM notifications sign in and listen on it.
    private final java.util.Map<com.taltabex.client.callback.MessageListener, BaseMQTTChat.OnReceiveListener>
            messageListeners = new java.util.HashMap<>();

    public void setToken(String token) {
        ComunityMQTTChat.getInstance().setIMToken(token);
    }

    /** Asked for a fresh IM token when the background connection's has run out. */
    public void setTokenProvider(final com.taltabex.client.callback.MessageProvider provider) {
        ComunityMQTTChat.getInstance().setmCustomMqttCallback(
                new BaseMQTTChat.CustomMqttCallback() {
                    @Override
                    public String getImToken() {
                        return provider.getToken();
                    }

                    @Override
                    public com.taltabex.mqtt.entity.UserInfo getUserInfo() {
                        return null;
                    }
                });
    }

    /** Signs userId in on the background connection (keepTime: its keep-alive). Blocks. */
    public boolean connect(Context context, String userId, int keepTime) {
        return ComunityMQTTChat.getInstance().connectServerReveiceBgMsg(context, userId, keepTime);
    }

    public boolean isConnecting() {
        return ComunityMQTTChat.getInstance().isConnecting();
    }

    /** Leaves the background connection. Blocks. */
    public void disconnect() {
        ComunityMQTTChat.getInstance().closeBGMqtt();
    }

    /**
     * The background connection's messages go to listener as pushes: the push kind is the
     * message's type ("android_notify"), its type, text and extra are the notice's (andr_type,
     * andr_content, andr_addon).
     */
    public void addMessageListener(final com.taltabex.client.callback.MessageListener listener) {
        BaseMQTTChat.OnReceiveListener receiver = new BaseMQTTChat.OnReceiveListener() {
            @Override
            public void onReceivedMsg(com.taltabex.mqtt.entity.MQTTChatMsgVerS msg) {
                listener.onMessage(toPush(msg));
            }

            @Override
            public void onReceivedHistoryMsg(com.taltabex.mqtt.entity.MQTTChatMsgVerS[] msgs) {
                com.taltabex.client.model.ImMessage[] pushes = new com.taltabex.client.model.ImMessage[msgs.length];
                for (int i = 0; i < msgs.length; i++) {
                    pushes[i] = toPush(msgs[i]);
                }
                listener.onMessages(pushes);
                listener.onComplete();
            }

            @Override
            public void onForceOffline() {
            }
        };
        synchronized (messageListeners) {
            removeMessageListener(listener);
            messageListeners.put(listener, receiver);
        }
        ComunityMQTTChat.getInstance().addBackgroundMsgReceiveListener(receiver);
    }

    public void removeMessageListener(com.taltabex.client.callback.MessageListener listener) {
        BaseMQTTChat.OnReceiveListener receiver;
        synchronized (messageListeners) {
            receiver = messageListeners.remove(listener);
        }
        if (receiver != null) {
            ComunityMQTTChat.getInstance().removeBackgroundMsgReceiveListener(receiver);
        }
    }

    private static com.taltabex.client.model.ImMessage toPush(com.taltabex.mqtt.entity.MQTTChatMsgVerS msg) {
        com.taltabex.client.model.ImMessage push = new com.taltabex.client.model.ImMessage();
        push.pushType = msg.type;
        push.type = msg.andr_type;
        push.from = msg.from;
        push.senderId = msg.sender;
        push.time = msg.time;
        push.content = msg.andr_content;
        push.extra = msg.andr_addon;
        return push;
    }
}
