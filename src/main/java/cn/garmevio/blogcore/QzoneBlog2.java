/*
 * Wraps the QQ and Qzone sends of QqShare: each send method passes its boolean through done, which
 * copies the inherited errorCode into LAST_ERROR on failure and leaves it untouched on success.
 * Sign-in and send results are relayed to this class's own callback types.
 */
package cn.garmevio.blogcore;

import android.content.Context;

/**
 * QQ and Qzone as ShareTools calls them: the sends of QqShare, their error in LAST_ERROR.
 */
public class QzoneBlog2 extends QqShare
{
	public int LAST_ERROR = 0;
	public boolean showDialog = true;

	public interface BindQzoneCallback
	{
		void success(String accessToken, String nickName, String gender, String headPath);

		void fail();
	}

	/**
	 * code: 1001 sent, 1002 cancelled, 1003 failed.
	 */
	public interface SendQQorQzoneCompletelistener
	{
		void sendComplete(int code);
	}

	public QzoneBlog2(Context context)
	{
		super(context);
	}

	public void bindQzoneWithSDK(final BindQzoneCallback callback)
	{
		// showDialog is copied into showProgress only here, so changing it affects later sign-ins,
		// not one already running.
		showProgress = showDialog;
		login(new AuthCallback()
		{
			@Override
			public void onSuccess(String accessToken, String expiresIn, String openId, String userName)
			{
				if(callback != null)
				{
					// Only the token and user name are passed on; gender and head path are always
					// null.
					callback.success(accessToken, userName, null, null);
				}
			}

			@Override
			public void onFail()
			{
				// LAST_ERROR is set before fail runs, so the callback can read it.
				LAST_ERROR = errorCode;
				if(callback != null)
				{
					callback.fail();
				}
			}
		});
	}

	public void setSendQQorQzoneCompletelistener(final SendQQorQzoneCompletelistener l)
	{
		setShareCallback(new ShareCallback()
		{
			@Override
			public void onResult(int code)
			{
				if(l != null)
				{
					l.sendComplete(code);
				}
			}
		});
	}

	public boolean sendToQQ(String pic)
	{
		return done(shareImageToQQ(pic));
	}

	public boolean sendUrlToQQ(String pic, String title, String content, String url)
	{
		return done(shareToQQ(pic, title, content, url));
	}

	public boolean sendToPublicQzone(int type, String content)
	{
		return done(publishToQzone(type, content));
	}

	public boolean sendToQzone2(String content, String pic, String title, String url)
	{
		return done(shareToQzone(content, pic, title, url));
	}

	public void clear()
	{
		release();
	}

	private boolean done(boolean ok)
	{
		if(!ok)
		{
			LAST_ERROR = errorCode;
		}
		return ok;
	}
}
