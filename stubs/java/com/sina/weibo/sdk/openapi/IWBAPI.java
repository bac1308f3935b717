// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): only what the app calls; no Weibo client is here, so shares and sign-ins do not go through.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;

public interface IWBAPI
{
	void registerApp(Context context, AuthInfo info);

	void shareMessage(WeiboMultiMessage message, boolean clientOnly);

	void authorizeCallback(int requestCode, int resultCode, Intent data);
}
