package cn.garmevio.interphoto2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import cn.garmevio.album.site.OtherCallAlbumSite;
import cn.garmevio.bootimg.site.NavigationSite;
import cn.garmevio.camera2.site.CameraActivitySite2;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.interphoto2.site.activity.MainActivitySite;

import java.util.ArrayList;

/**
 * The launcher activity. After the privacy consent it opens the boot page (NavigationSite), which
 * shows the splash and then the welcome or the home page.
 */
public class PocoCamera extends BaseFwActivity<MainActivitySite>
{
	/**
	 * The running main activity, for the older pages that use it as their context.
	 */
	public static PocoCamera main;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		main = this;
		super.onCreate(savedInstanceState);
	}

	/**
	 * A launch from the launcher carries no site class, so the main site is made here.
	 */
	@Override
	protected void initSite(@Nullable Bundle savedInstanceState)
	{
		super.initSite(savedInstanceState);
		if(this.site == null)
		{
			this.site = new MainActivitySite();
		}
	}

	/**
	 * On the first start with an empty stack the boot page opens once the privacy consent is
	 * given; a stack kept over a restart is rebuilt by the superclass instead. Another app asking
	 * for a photo gets the camera (IMAGE_CAPTURE) or the album (PICK, GET_CONTENT) instead, whose
	 * photo goes back to it (MainActivitySite).
	 */
	@Override
	protected void resumeSite(Context context, Bundle savedInstanceState, boolean first)
	{
		super.resumeSite(context, savedInstanceState, first);
		if(first)
		{
			ArrayList<?> stack = this.siteStack.getCurrentStack();
			if(stack == null || stack.size() == 0)
			{
				runAfterPrivacyAgreed(new Runnable()
				{
					@Override
					public void run()
					{
						String action = getIntent() != null ? getIntent().getAction() : null;
						Class<? extends BaseSite> first = MediaStore.ACTION_IMAGE_CAPTURE.equals(action) ? CameraActivitySite2.class
								: Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action) ? OtherCallAlbumSite.class : NavigationSite.class;
						PocoCamera.this.open(PocoCamera.this, first, null, 0);
					}
				});
			}
		}
	}

	public MainActivitySite getActivitySite()
	{
		return getSite();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(main == this)
		{
			main = null;
		}
	}
}
