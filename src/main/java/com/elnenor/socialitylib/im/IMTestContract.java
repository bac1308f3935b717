/*
 * Defines the MVP pair for a chat test screen: the view receives arrived messages and send
 * results, and the presenter, built with a Context, must implement sendMsg.
 */
package com.elnenor.socialitylib.im;

import android.content.Context;

import com.elnenor.socialitylib.base.BaseMvpView;
import com.elnenor.socialitylib.base.BasePresenter;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

public interface IMTestContract
{
	interface IMTestView extends BaseMvpView
	{
		void msgArrive(MQTTChatMsgVerS msg);
		void msgSendFinish(boolean isSuccess);
	}
	
	abstract class Presenter extends BasePresenter<IMTestView>
	{
		public Presenter(Context context)
		{
			super(context);
		}
		
		abstract void sendMsg(MQTTChatMsgVerS msg);
	
	}
}
