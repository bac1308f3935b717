/*
 * Mutable holder for one MQTTChatMsgVerS. The message is set at construction, can be replaced
 * through the setter, and is the only state the class carries.
 */
package com.elnenor.socialitylib.bean.engagemntmodel;

import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

public class RepeatSendMsgFinish {

    private MQTTChatMsgVerS mqttChatMsgVerS;

    /**
     * The message is stored as given, with no null check.
     */
    public RepeatSendMsgFinish(MQTTChatMsgVerS mqttChatMsgVerS) {

        this.mqttChatMsgVerS = mqttChatMsgVerS;
    }

    public MQTTChatMsgVerS getMqttChatMsgVerS() {
        return mqttChatMsgVerS;
    }

    public void setMqttChatMsgVerS(MQTTChatMsgVerS mqttChatMsgVerS) {
        this.mqttChatMsgVerS = mqttChatMsgVerS;
    }
}
