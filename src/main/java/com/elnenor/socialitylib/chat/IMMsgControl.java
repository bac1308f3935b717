/*
 * Process-wide holder that sends chat messages through the per-peer MessageManager and relays send
 * results to one optional listener. The private constructor registers the relay with
 * MessageManager. IMControlDestroy unregisters it and drops the instance, so the next getInstance
 * builds a new one and registers again.
 */
package com.elnenor.socialitylib.chat;

import com.elnenor.socialitylib.mqttchat.MessageManager;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

public class IMMsgControl {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile IMMsgControl instance;
    private SendMsgFinishListener sendMsgFinishListener;
    private MessageManager.SendMsgListener mSendMsgListener = new MessageManager.SendMsgListener() {
        @Override
        public void onReadProgress(MQTTChatMsgVerS msg, int current, int total) {

        }

        @Override
        public void onWriteProgress(MQTTChatMsgVerS msg, int current, int total) {

        }

        @Override
        public void finish(MQTTChatMsgVerS msg, boolean sussces) {
            // Results that finish while no listener is set are dropped.
            if (sendMsgFinishListener != null) {
                sendMsgFinishListener.sendMsgFinish(msg, sussces);
            }
        }
    };

    /**
     * Registration happens once per instance, here in the constructor.
     */
    private IMMsgControl() {
        setAddOnSendMsgListener();
    }

    public static IMMsgControl getInstance() {
        if (instance == null) {
            synchronized (IMMsgControl.class) {
                if (instance == null) {
                    instance = new IMMsgControl();
                }
            }
        }
        return instance;
    }


    private void setAddOnSendMsgListener() {
        MessageManager.addOnSendMsgListener(mSendMsgListener);
    }

    /**
     * Routes by msg.peer. The outcome reaches the listener through mSendMsgListener.finish.
     */
    public void sendMsg(MQTTChatMsgVerS msg, boolean isReSend) {
        if (isReSend) {
            MessageManager.getInstance(msg.peer).reSend(msg);
        } else {
            MessageManager.getInstance(msg.peer).send(msg);
        }
    }

    public void setSendMsgFinishListener(SendMsgFinishListener sendMsgFinishListener) {
        // Only one listener is kept: a new one replaces the old, and null stops forwarding.
        this.sendMsgFinishListener = sendMsgFinishListener;
    }

    public void IMControlDestroy() {
        MessageManager.removeOnSendMsgListener(mSendMsgListener);
        instance = null;
    }

    public interface SendMsgFinishListener {
        void sendMsgFinish(MQTTChatMsgVerS msg, boolean sussces);
    }
}
