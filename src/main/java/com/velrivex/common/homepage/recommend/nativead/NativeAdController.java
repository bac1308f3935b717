/*
 * Wraps a NativeAdLoader for one fixed position id. loadAd initialises the SDK ad object only when
 * CommunityManager reports enabled, but marks loaded either way. requestAds then loads with video
 * ads allowed.
 */
package com.velrivex.common.homepage.recommend.nativead;

import android.content.Context;

import com.velrivex.common.CommunityImpl.CommunityManager;

public class NativeAdController {
    private NativeAdLoader loader;
    private boolean loaded;

    public NativeAdController(Context context) {
        loader = new NativeAdLoader("YOUR_GDT_POS_ID");
    }

    private boolean isUserLoggedIn() {
        return CommunityManager.getInstance().isEnabled();
    }

    public void loadAd(Context context) {
        if (isUserLoggedIn()) {
            loader.init(context);
        }
        // Set even when init was skipped. In that case requestAds makes no request.
        loaded = true;
    }

    public void requestAds(NativeAdListener callback) {
        loader.load(callback, true);
    }

    public boolean isLoaded() {
        return loaded;
    }
}
