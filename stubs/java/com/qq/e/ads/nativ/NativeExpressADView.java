// Stand-in for the GDT ad SDK (com.qq.e): one native express ad, a view the app places in its
// list. No ad network is reached here, so no such view is ever handed out by NativeExpressAD.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout
{
	private final AdData boundData;
	private NativeExpressMediaListener mediaListener;

	public NativeExpressADView(Context context, int adPatternType)
	{
		super(context);
		this.boundData = new AdData(adPatternType);
	}

	public AdData getBoundData()
	{
		return boundData;
	}

	public void setMediaListener(NativeExpressMediaListener listener)
	{
		this.mediaListener = listener;
	}

	/**
	 * Nothing to draw: the view stays empty.
	 */
	public void render()
	{
	}

	public void destroy()
	{
		mediaListener = null;
		removeAllViews();
	}

	/**
	 * What the ad carries.
	 */
	public static class AdData
	{
		private final int adPatternType;

		AdData(int adPatternType)
		{
			this.adPatternType = adPatternType;
		}

		public int getAdPatternType()
		{
			return adPatternType;
		}
	}
}
