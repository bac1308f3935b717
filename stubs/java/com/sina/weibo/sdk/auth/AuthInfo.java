// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): only what the app calls; no Weibo client is here, so shares and sign-ins do not go through.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo
{
	private final String appKey;
	private final String redirectUrl;
	private final String scope;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope)
	{
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}

	public String getAppKey()
	{
		return appKey;
	}

	public String getRedirectUrl()
	{
		return redirectUrl;
	}

	public String getScope()
	{
		return scope;
	}
}
