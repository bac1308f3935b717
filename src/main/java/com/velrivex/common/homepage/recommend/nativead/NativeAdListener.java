/*
 * Callback from NativeAdLoader, receiving the kept ad views with their position id, and close
 * events.
 */
package com.velrivex.common.homepage.recommend.nativead;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

public interface NativeAdListener {

    void onAdsLoaded(String posId, List<NativeExpressADView> ads);

    void onAdClosed(NativeExpressADView view);

}
