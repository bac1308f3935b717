/*
 * Hosts a SharePanel and carries its share requests to a ShareHelper. Image and text arrive
 * through SetData or setImagePath and are held in fields until a button calls enqueueShare. That
 * posts share, which picks the helper method by type code. Activity results go to the helper, and
 * onClose releases the panel and then the helper.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import java.util.HashMap;

import app.site3.ShareSite;
import cn.garmevio.blogcore.BlogConfig;
import cn.garmevio.blogcore.QqShare;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;

/**
 * Page of the share site: holds a {@link SharePanel} and runs the share its buttons ask for
 * (2 Weibo, 10000 WeChat, 10001 WeChat moments, 10004 QZone) through a {@link ShareHelper}.
 */
public class SharePanel2 extends KeyHandlingPage
{
	/**
	 * Reports to authorizeQZone's caller whether the QQ login succeeded.
	 */
	public interface ShareCallback
	{
		void onSuccess();

		void onFailure();
	}

	private final BaseSite site;
	private final ShareHelper helper;
	private final SharePanel panel;
	private String text;
	private String imagePath;

	public SharePanel2(Context context, BaseSite site)
	{
		super(context, site);
		this.site = site;
		helper = new ShareHelper(context);
		panel = new SharePanel(context, this);
		addView(panel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Puts the redirect addresses of the share platforms in place; the keys stay as configured.
	 */
	public static void initShareKeys()
	{
		// Each empty or null redirect is filled: Weibo's from siteUrl, QZone's and QQ's from
		// homeUrl; set values stay.
		if(BlogConfig.weiboRedirectUrl == null || BlogConfig.weiboRedirectUrl.length() == 0)
		{
			BlogConfig.weiboRedirectUrl = BlogConfig.siteUrl;
		}
		if(BlogConfig.qzoneRedirectUrl == null || BlogConfig.qzoneRedirectUrl.length() == 0)
		{
			BlogConfig.qzoneRedirectUrl = BlogConfig.homeUrl;
		}
		if(BlogConfig.qqRedirectUrl == null || BlogConfig.qqRedirectUrl.length() == 0)
		{
			BlogConfig.qqRedirectUrl = BlogConfig.homeUrl;
		}
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		// Null params are ignored; "img" wins over "path", and a non-string value leaves the
		// previous image in place.
		if(params == null)
		{
			return;
		}
		Object path = params.get("img");
		if(path == null)
		{
			path = params.get("path");
		}
		if(path instanceof String)
		{
			imagePath = (String)path;
			panel.setImage(imagePath);
		}
	}

	/**
	 * The text is always replaced, even by null, but a null path keeps the old image; the panel's
	 * picture is not updated here.
	 */
	public void setImagePath(String text, String path)
	{
		this.text = text;
		if(path != null)
		{
			imagePath = path;
		}
	}

	/**
	 * Runs the share of the given type once the current click has been handled.
	 */
	public void enqueueShare(final int type)
	{
		// Posting defers the share until the current UI event has been handled.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				share(type);
			}
		});
	}

	private void share(int type)
	{
		ShareHelper.ShareCallback callback = new ShareHelper.ShareCallback()
		{
			@Override
			public void onResult(int result)
			{
				// Only result 0 shows the success message; other results pass silently.
				if(result == 0)
				{
					ShareHelper.showShareSuccess(getContext());
				}
			}
		};
		// Type codes other than the four cases do nothing.
		switch(type)
		{
			case 2:
				helper.shareImageToWeibo(imagePath, text, callback);
				break;
			case 10000:
				helper.shareImageToWechat(imagePath, false, callback);
				break;
			case 10001:
				helper.shareImageToWechat(imagePath, true, callback);
				break;
			case 10004:
				helper.shareImageToQqZone(imagePath, callback);
				break;
		}
	}

	/**
	 * A null callback is allowed; the login result is then dropped.
	 */
	public void authorizeQZone(final ShareCallback callback)
	{
		QqShare qq = new QqShare(getContext());
		qq.login(new QqShare.AuthCallback()
		{
			@Override
			public void onSuccess(String accessToken, String expiresIn, String openId, String userName)
			{
				if(callback != null) callback.onSuccess();
			}

			@Override
			public void onFail()
			{
				if(callback != null) callback.onFailure();
			}
		});
	}

	public void returnToSite()
	{
		// When the site is not a ShareSite, nothing happens.
		if(site instanceof ShareSite)
		{
			((ShareSite)site).goBack(getContext());
		}
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		// The helper sees the result before the page's own handling.
		helper.onActivityResult(requestCode, resultCode, data);
		return super.onActivityResult_2(requestCode, resultCode, data);
	}

	@Override
	public void onBack()
	{
		returnToSite();
	}

	@Override
	public void onClose()
	{
		// The panel and the helper are released before super closes the page.
		panel.release();
		helper.release();
		super.onClose();
	}
}
