/*
 * Wraps the WeChat sends of its superclass for callers that check failures afterwards. Each share
 * call passes its result through done, which copies the inherited lastErrorCode into LAST_ERROR
 * only on failure. setSendWXResponse turns the superclass's listener callback into the
 * SendWXResponse codes.
 */
package cn.garmevio.blogcore;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * WeChat as ShareTools calls it: the sends of WeChatShare, their error in LAST_ERROR.
 */
public class WeiXinBlog extends WeChatShare
{
	/**
	 * Written only by done on a failed call and never reset, so after a success it still shows the
	 * previous failure's code.
	 */
	public int LAST_ERROR = 0;

	/**
	 * retCode: 0 failed, 1 sent, 2 cancelled.
	 */
	public interface SendWXResponse
	{
		void response(int retCode);
	}

	public WeiXinBlog(Context context)
	{
		super(context);
	}

	public void setSendWXResponse(final SendWXResponse response)
	{
		// A listener is installed even when response is null; results then go nowhere.
		setListener(new WeChatListener()
		{
			@Override
			public void onWeChatResult(int code)
			{
				if(response != null)
				{
					response.response(code);
				}
			}
		});
	}

	public boolean registerWeiXin()
	{
		return done(checkAndRegister());
	}

	public void getCode()
	{
		requestLogin();
	}

	public boolean isWXAppInstalled()
	{
		return isInstalled();
	}

	public void openWeiXinWithSDK()
	{
		openApp();
	}

	public boolean sendToWeiXin(String pic, Bitmap thumb, boolean session)
	{
		return done(shareImage(pic, thumb, session));
	}

	public boolean sendUrlToWeiXin(String url, String title, String description, Bitmap thumb, boolean session)
	{
		return done(shareWebpage(url, title, description, thumb, session));
	}

	public boolean sendFileToWeiXin(String file, String name, Bitmap thumb)
	{
		return done(shareFile(file, name, thumb));
	}

	/**
	 * The emoji file goes to a chat as a picture.
	 */
	public boolean sendEmojiToWeiXin(String emoji, Bitmap thumb)
	{
		// Always goes to a chat (session true), through the same image share as sendToWeiXin.
		return done(shareImage(emoji, thumb, true));
	}

	public void clear()
	{
		release();
	}

	private boolean done(boolean ok)
	{
		if(!ok)
		{
			LAST_ERROR = lastErrorCode;
		}
		return ok;
	}
}
