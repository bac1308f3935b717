// The IM client's message: the fields the chat screen and its rows read and write.
package com.taltabex.core.model;

import java.io.Serializable;

public class ImMessage implements Serializable {
    /**
     * Stays 0 until ImClient.save gives it the next local number.
     */
    public long localId;
    public String msgId;
    public String uuid;
    public String type;
    public String chatType;
    public String sessionId;
    public String senderId;
    public String receiverId;
    public String receiverType;
    public String userId;
    public String userName;
    public String avatar;
    public String content;
    public String extra;
    public long time;
    /**
     * 1 for a message sent from here, 2 for one received from the peer.
     */
    public int direction;
    /**
     * 2 while sending, 1 when the send is done or the message was received, 0 when the send
     * failed.
     */
    public int sendState;
    /**
     * Set to 1 when ImSender.reportReceived marks the message read.
     */
    public int readState;
    public String imagePath;
    public String imageUrl;
    public String thumbPath;
    public String thumbUrl;
    public String soundPath;
    public String soundUrl;
    public String localSoundPath;
    public String soundFile;
    public int soundLength;
    public int duration;
    public boolean showTime;
}
