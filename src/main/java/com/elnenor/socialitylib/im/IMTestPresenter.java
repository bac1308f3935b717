/*
 * Presenter tied to one receiver id given at construction; each sendMsg hands the message to the
 * MessageManager instance obtained for that id.
 */
package com.elnenor.socialitylib.im;

import android.content.Context;

import com.elnenor.socialitylib.mqttchat.MessageManager;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

public class IMTestPresenter extends IMTestContract.Presenter
{
    private String mReceiverId;
	public IMTestPresenter(Context context,String receiverId)
	{
		super(context);
        mReceiverId = receiverId;
	}
	
	@Override
    void sendMsg(MQTTChatMsgVerS msg)
    {
        MessageManager.getInstance(mReceiverId).send(msg);
    }
}
