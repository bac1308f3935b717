/*
 * Shares content to Weibo through its SDK, using the text, image path, type and thumbnail bytes
 * passed in the launching intent. After installing the SDK it shares right away if a saved token
 * exists, and otherwise runs SSO authorization and shares once that succeeds. The share result
 * comes back through onNewIntent and the authorization result through onActivityResult, and each
 * is forwarded to the matching SDK handler. The share callbacks and a cancelled or failed
 * authorization all finish the activity.
 */
package com.velrivex.common.friendbytag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import cn.garmevio.communitylib.R;

import com.velrivex.framework.Event;
import com.velrivex.framework.EventId;
import com.velrivex.utils.Utils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.garnefen.circle.Configure;
import com.garnefen.circle.Constant;

public class WBShareActivity extends Activity implements WbShareCallback
{
	/**
	 * The activity itself, cast to Activity for the SDK handlers.
	 */
	Context mContext = this;
	WbShareHandler mShareHandler;
	AuthInfo mAuthInfo;
	SsoHandler mSsoHandler;
	/**
	 * Either the saved token or the token returned by authorization.
	 */
	private String sAccess_token;

	@Override protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		String content = "";
		String path = "";
		int type = 0;
		Bitmap thump = null;
		if(intent != null)
		{
			content = intent.getStringExtra("content");
			path = intent.getStringExtra("path");
			type = intent.getIntExtra("type", 0);
			// If the thumbnail extra is missing the array is null, and the exception from reading
			// its length is caught, leaving thump null.
			try
			{
				byte[] b = intent.getByteArrayExtra("thump");
				thump = BitmapFactory.decodeByteArray(b, 0, b.length);
			}catch(Exception e)
			{

			}
		}
		initWeiBo(content, path, type,thump);
	}

	private void initWeiBo(String content, String path, int type, Bitmap thump)
	{
		// The SDK is installed before the SSO and share handlers are created.
		mAuthInfo = new AuthInfo(mContext, "YOUR_SINA_APP_KEY", Constant.REDIRECTURL_SINA, null);
		WbSdk.install(mContext,mAuthInfo);
		mSsoHandler = new SsoHandler((Activity)mContext);
		sAccess_token = Configure.getSinaToken();
		mShareHandler = new WbShareHandler((Activity)mContext);
		// Any non-empty saved token leads to an immediate share, and its validity is not checked
		// here.
		if(sAccess_token != null && sAccess_token.length() > 0)
		{
			shareToWeiBo(content, path, type, thump);
		}
		else
		{
			mSsoHandler.authorizeClientSso(new AuthListener(content, path, type, thump));
		}
	}

	@Override public void onWbShareSuccess()
	{
		Log.i("WbShareCallback","onWbShareSuccess");
		finish();
	}

	@Override public void onWbShareCancel()
	{
		Log.i("WbShareCallback","onWbShareCancel");
		finish();
	}

	@Override public void onWbShareFail()
	{
		finish();
	}

	/**
	 * An image is attached when path is non-empty. Non-empty content with a positive type adds the
	 * fixed text and a web page card that links to content. Type 0 adds only the fixed text, and
	 * any other case adds no text.
	 */
	private void shareToWeiBo(String content, String path, int type, Bitmap thump)
	{
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		if(path != null && path.length() > 0)
		{
			ImageObject image = new ImageObject();
			image.imagePath = path;
			weiboMessage.imageObject = image;
		}
		if(content != null && content.length() > 0 && type > 0)
		{
			TextObject textObject = new TextObject();
			textObject.text = "#我最好的作品就是我的生活# 打破你原有的社交圈，开启另一个新世界。阅读全文：";
			weiboMessage.textObject = textObject;
			WebpageObject mediaObject = new WebpageObject();
			mediaObject.identify = Utility.generateGUID();
			mediaObject.title = "title";
			mediaObject.description = "description";
			if(thump != null)
			{
				// The thumbnail is scaled to a target of 150 before it is attached.
				mediaObject.setThumbImage(Utils.scaleBitmap(thump, 150));
			}
			else
			{
				// 使用默认图标作为缩略图
				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.circle_share_icon);
				bitmap = Utils.scaleBitmap(bitmap, 150);
				mediaObject.setThumbImage(bitmap);
			}
			// The content value becomes the card's link.
			mediaObject.actionUrl = content;

			weiboMessage.mediaObject = mediaObject;
		}
		else if(type == 0)
		{
			TextObject textObject = new TextObject();
			textObject.text = "#我最好的作品就是我的生活# 打破你原有的社交圈，开启另一个新世界。阅读全文：";
			weiboMessage.textObject = textObject;
		}
		mShareHandler.registerApp();
		mShareHandler.shareMessage(weiboMessage, true);
	}


	/**
	 * The SDK sends the share result back as a new intent, and doResultIntent routes it to this
	 * activity's WbShareCallback methods.
	 */
	@Override protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if(mShareHandler != null)
			mShareHandler.doResultIntent(intent, this);
	}

	/**
	 * Passes the SSO result to the handler, which reports it to AuthListener.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(mSsoHandler != null)
		{
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Holds the share arguments so the share can run after authorization, which completes
	 * asynchronously.
	 */
	class AuthListener implements WbAuthListener
	{
		String content;
		String path;
		int type;
		Bitmap thump;

		AuthListener(String c, String p, int t, Bitmap b)
		{
			content = c;
			path = p;
			type = t;
			thump = b;
		}

		/**
		 * The token is saved, and the share runs, only when the session is valid.
		 */
		@Override public void onSuccess(final Oauth2AccessToken token)
		{
			sAccess_token = token.getToken();
			if(token.isSessionValid())
			{
				Configure.setSinaToken(sAccess_token.toString());
				shareToWeiBo(content, path, type, thump);
			}
		}

		@Override public void cancel()
		{
			// Cancel and failure report to the user and close the screen; no share is attempted.
			Toast.makeText(mContext, mContext.getString(R.string.cancel), Toast.LENGTH_LONG).show();
			finish();
		}

		@Override public void onFailure(WbConnectErrorMessage errorMessage)
		{
			// The failure event is sent before the toast and finish.
			Event.sendEvent(EventId.AUTH_FAIL, 0);
			Toast.makeText(mContext, "Auth exception : " + errorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
			finish();
		}
	}
}
