/*
 * Test chat screen that builds text messages and sends them through an IMTestPresenter. onCreate
 * picks the receiver id, preferring the RECEIVER_ID intent extra over the built-in default, and
 * creates the presenter for it, so onClick must only run after onCreate. A send click fills a
 * message with the current time, the configured user as sender, the receiver as peer and userId,
 * and the typed text, then clears the input before sending.
 */
package com.elnenor.socialitylib.im;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.util.Configure;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

public class ImTestActivity extends BaseActivity implements IMTestContract.IMTestView
{
	public static final String EXTRA_RECEIVER_ID="RECEIVER_ID";

	RecyclerView mRecyclerView;

	EditText editText;
	Button sendBtn;

    EditText receiverInput;
    Button receiverSetBtn;

    String mReceiverID = "7001595";


    IMTestPresenter mImTestPresenter;


	@Override protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String receiverId = getIntent().getStringExtra(EXTRA_RECEIVER_ID);
		if (receiverId != null)
		{
			mReceiverID = receiverId;
		}
        mImTestPresenter = new IMTestPresenter(this,mReceiverID);

	}
    public void onClick(View v)
    {
        if(v == sendBtn)
        {
        	MQTTChatMsgVerS msg = new MQTTChatMsgVerS();
        	// Seconds, not milliseconds: currentTimeMillis is divided by 1000 with truncation,
        	// e.g. 12,345 ms becomes 12.
        	msg.time = System.currentTimeMillis() / 1000;
			msg.sender = Configure.getUserId(this);
			msg.to = "client";
			msg.txt_content = editText.getText().toString();
			msg.peer = mReceiverID;
			msg.userId = mReceiverID;
			msg.from = "client";
			msg.type = "text";

			editText.setText("");
			mImTestPresenter.sendMsg(msg);
        }
        else if(v == receiverSetBtn)
		{
		}
    }

    @Override public void msgArrive(MQTTChatMsgVerS msg)
    {

    }

    @Override public void msgSendFinish(boolean isSuccess)
    {

    }
}
