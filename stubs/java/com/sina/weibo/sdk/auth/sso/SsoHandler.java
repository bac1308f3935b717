// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): only what the app calls; no Weibo client is here, so shares and sign-ins do not go through.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

/** sign-in through the Weibo client: there is none, so it fails at once */
public class SsoHandler
{
	private final Activity activity;

	public SsoHandler(Activity activity)
	{
		this.activity = activity;
	}

	public void authorizeClientSso(WbAuthListener listener)
	{
		if(listener != null)
		{
			listener.onFailure(new WbConnectErrorMessage("the Weibo client is not installed"));
		}
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data)
	{
	}
}
