// Stand-in for the GDT ad SDK (com.qq.e): a splash ad request. There is no ad network here, so
// every fetch answers, on the main thread, with onNoAD and a no-fill error; nothing is shown.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.Map;

public class SplashAD
{
	/**
	 * The SDK's code for "no ad to show".
	 */
	public static final int ERROR_NO_FILL = 5004;

	private final SplashADListener listener;

	public SplashAD(Activity activity, View skipView, String appId, String posId, SplashADListener listener, int fetchDelay)
	{
		this.listener = listener;
	}

	public void fetchAndShowIn(ViewGroup container)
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
	 * Extra data of the shown ad; empty, as no ad is shown.
	 */
	public Map<String, ?> getExt()
	{
		return Collections.emptyMap();
	}
}
