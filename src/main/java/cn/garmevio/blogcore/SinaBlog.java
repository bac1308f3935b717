/*
 * Connects Weibo: sign-in runs the SDK's client SSO on the app's Activity, the token it yields is
 * stored with setAccessToken for later WeiboShare sends, and send results come back through the
 * SendSinaResponse set here. flowerCameraSinaWeibo posts a follow request straight to the Weibo
 * API. Failures leave a code in LAST_ERROR: 16386 for a failed or impossible sign-in, 20501 for a
 * cancelled one.
 */
package cn.garmevio.blogcore;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sina Weibo as ShareTools calls it: sign-in through the SDK's SSO, sends through WeiboShare.
 */
public class SinaBlog extends WeiboShare
{
	public int LAST_ERROR = 0;

	private SendSinaResponse mSendResponse;

	public interface BindSinaCallback
	{
		void success(String accessToken, String nickName, String gender, String headPath, String userId);

		void fail();
	}

	/**
	 * ERROR_CODE: 0 sent, 1 cancelled, 2 failed.
	 */
	public interface SendSinaResponse
	{
		void response(boolean ret, int ERROR_CODE);
	}

	public SinaBlog(Context context)
	{
		super(context);
	}

	public void setSendSinaResponse(SendSinaResponse response)
	{
		mSendResponse = response;
		// The listener reads mSendResponse when a result arrives, so clear, which nulls it,
		// silences results still pending.
		setListener(new ShareListener()
		{
			@Override
			public void onResult(boolean succ, int code)
			{
				if(mSendResponse != null)
				{
					mSendResponse.response(succ, code);
				}
			}
		});
	}

	/**
	 * Needs the Activity the app runs in; anything else fails at once (16386).
	 */
	public void bindSinaWithSSO(final BindSinaCallback callback)
	{
		if(!(context instanceof Activity))
		{
			LAST_ERROR = 16386;
			if(callback != null)
			{
				callback.fail();
			}
			return;
		}
		new SsoHandler((Activity)context).authorizeClientSso(new WbAuthListener()
		{
			@Override
			public void onSuccess(Oauth2AccessToken token)
			{
				// The token is stored before the callback runs, so a send started from success
				// already has it; the other callback fields are always null.
				setAccessToken(token.getToken());
				if(callback != null)
				{
					callback.success(token.getToken(), null, null, null, null);
				}
			}

			@Override
			public void onFailure(WbConnectErrorMessage message)
			{
				LAST_ERROR = 16386;
				if(callback != null)
				{
					callback.fail();
				}
			}

			@Override
			public void cancel()
			{
				LAST_ERROR = 20501;
				if(callback != null)
				{
					callback.fail();
				}
			}
		});
	}

	/**
	 * Follows the Weibo account uid with the signed-in user's token; true when Weibo accepts.
	 */
	public boolean flowerCameraSinaWeibo(String uid, String accessToken)
	{
		if(uid == null || uid.length() <= 0 || accessToken == null)
		{
			return false;
		}
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection)new URL("https://api.weibo.com/2/friendships/create.json").openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			OutputStream out = conn.getOutputStream();
			// The form body is access_token and uid, each URL-encoded and sent as UTF-8; any
			// status but 200, or any exception, gives false.
			out.write(("access_token=" + urlEncode(accessToken) + "&uid=" + urlEncode(uid)).getBytes("UTF-8"));
			out.close();
			return conn.getResponseCode() == 200;
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			return false;
		}
		finally
		{
			if(conn != null)
			{
				// The connection is closed on every path, success or exception.
				conn.disconnect();
			}
		}
	}

	public boolean checkSupportNewApi()
	{
		return isWeiboSupported();
	}

	public void clear()
	{
		mSendResponse = null;
		release();
	}
}
