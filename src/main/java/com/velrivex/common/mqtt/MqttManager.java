package com.velrivex.common.mqtt;

import com.taltabex.core.ImClient;
import com.taltabex.core.model.ImMessage;

import java.io.File;
import java.util.ArrayList;

/**
 * The community's chat connection: which chat is open, listeners per chat, and the messages and
 * drafts kept by the IM client.
 */
public class MqttManager {

    private static MqttManager sInstance;

    private String activeChatId;
    private String activeChatType;

    public static synchronized MqttManager getInstance() {
        if (sInstance == null) {
            sInstance = new MqttManager();
        }
        return sInstance;
    }

    public ImClient getClient() {
        return ImClient.getInstance();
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
                com.velrivex.common.mqtt_v2.ComunityMQTTChat.getInstance().getDBDir(), peerId, chatType);
    }
}
