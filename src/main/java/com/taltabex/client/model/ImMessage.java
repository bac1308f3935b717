package com.taltabex.client.model;

/**
 * A message pushed to the client over the chat's background connection: its push kind
 * ("android_notify"), the kind of message it tells of (type: "system_notify" or a chat message's
 * type), the sender's app type (from), sender, time (Unix seconds), text (content) and extra (JSON:
 * type, uri, topic).
 */
public class ImMessage {
    public String pushType;
    public String type;
    public String from;
    public String senderId;
    public long time;
    public String content;
    public String extra;
}
