// Stand-in for the GDT ad SDK (com.qq.e): loads native express ads for one position. There is no
// ad network here, so every load answers, on the main thread, with onNoAD and a no-fill error.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD
{
	/**
	 * The SDK's code for "no ad to show".
	 */
	public static final int ERROR_NO_FILL = 5004;

	private final NativeExpressADListener listener;
	private VideoOption videoOption;
	private int videoPlayPolicy;

	public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener)
	{
		this.listener = listener;
	}

	public void setVideoOption(VideoOption option)
	{
		this.videoOption = option;
	}

	public void setVideoPlayPolicy(int policy)
	{
		this.videoPlayPolicy = policy;
	}

	public void loadAD(int count)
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

	public interface NativeExpressADListener
	{
		void onADLoaded(List<NativeExpressADView> list);

		void onRenderSuccess(NativeExpressADView view);

		void onRenderFail(NativeExpressADView view);

		void onADExposure(NativeExpressADView view);

		void onADClicked(NativeExpressADView view);

		void onADClosed(NativeExpressADView view);

		void onADLeftApplication(NativeExpressADView view);

		void onADOpenOverlay(NativeExpressADView view);

		void onADCloseOverlay(NativeExpressADView view);

		void onNoAD(AdError error);
	}
}
