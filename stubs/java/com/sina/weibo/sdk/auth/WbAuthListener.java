// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): only what the app calls; no Weibo client is here, so shares and sign-ins do not go through.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener
{
	void onSuccess(Oauth2AccessToken token);

	void onFailure(WbConnectErrorMessage message);

	void cancel();
}
