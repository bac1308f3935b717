// Stand-in for the GDT ad SDK (com.qq.e): the splash ad's callbacks.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener
{
	void onADDismissed();

	void onNoAD(AdError adError);

	void onADPresent();

	void onADClicked();

	void onADTick(long millisUntilFinished);

	void onADExposure();

	void onADLoaded(long expireTimestamp);
}
