// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): only what the app calls; no Weibo client is here, so shares and sign-ins do not go through.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken
{
	private String token;
	private long expiresAt;

	public Oauth2AccessToken(String token, long expiresAt)
	{
		this.token = token;
		this.expiresAt = expiresAt;
	}

	public String getToken()
	{
		return token;
	}

	public boolean isSessionValid()
	{
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresAt;
	}
}
