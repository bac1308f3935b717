// Stand-in for the GDT ad SDK (com.qq.e): a banner ad view. There is no ad network here, so every
// load answers, on the main thread, with onNoAD and a no-fill error; the view stays empty.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout
{
	/**
	 * The SDK's code for "no ad to show".
	 */
	public static final int ERROR_NO_FILL = 5004;

	private UnifiedBannerADListener listener;

	public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener)
	{
		super(activity);
		this.listener = listener;
	}

	public void loadAD()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if(listener != null)
				{
					listener.onNoAD(new AdError(ERROR_NO_FILL, "no ad"));
				}
			}
		});
	}

	/**
	 * After destroy the view reports nothing more.
	 */
	public void destroy()
	{
		listener = null;
	}
}
