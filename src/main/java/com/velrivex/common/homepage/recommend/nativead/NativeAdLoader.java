/*
 * Loads and renders native express ads through the ad SDK for one position id. init must run
 * before load; otherwise nativeExpressAd stays null and load requests nothing. onADLoaded filters
 * the returned views, renders each kept one and hands the batch to the callback. Render callbacks
 * then either promote that batch to loadedAds, destroying the earlier loaded batch, or destroy the
 * rendered batch on failure. At init, the video play policy is chosen from the current Wi-Fi
 * state.
 */
package com.velrivex.common.homepage.recommend.nativead;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velrivex.utils.CollectionUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;
import com.garnefen.circle.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader implements NativeExpressAD.NativeExpressADListener {
    private final String posId;
    private NativeExpressAD nativeExpressAd;
    /**
     * Batch whose render last succeeded. It is destroyed when a newer batch renders.
     */
    private List<NativeExpressADView> loadedAds;
    /**
     * Latest batch passed to render, awaiting a render result.
     */
    private List<NativeExpressADView> renderedAds;
    private NativeAdListener callback;
    /**
     * Set on each load. Decides whether video-pattern ads are kept and given the media listener.
     */
    private boolean mediaListenerEnabled = false;

    /**
     * Every callback is empty. It is attached only to video ads kept while mediaListenerEnabled is
     * true.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

        }
    };

    NativeAdLoader(String posId) {
        this.posId = posId;
    }

    void init(Context context) {
        ADSize adSize = createAdSize();
        // Passes this loader as the listener, so all SDK load and render events arrive in the
        // overrides below.
        nativeExpressAd = new NativeExpressAD(context, adSize, "YOUR_GDT_APP_ID", posId, this);

        nativeExpressAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)//automatic playback is muted
                .build());

        //This interface sets the loading playback strategy of the original rendering video
        nativeExpressAd.setVideoPlayPolicy(getVideoPlayPolicy(0, context));
    }

    void load(NativeAdListener callback, boolean mediaListenerEnabled) {
        this.callback = callback;
        this.mediaListenerEnabled = mediaListenerEnabled;
        // Without init, nothing is requested and the callback never fires. The callback and flag
        // are still stored.
        if (nativeExpressAd != null) {
            try {
                // Requests a single ad.
                nativeExpressAd.loadAD(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // A null or empty result returns early, leaving renderedAds and the callback untouched.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        List<NativeExpressADView> ads = new ArrayList<>();

        for (NativeExpressADView view : list) {
            // Video ads are only kept when the media listener is enabled
            if (view.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                if (mediaListenerEnabled) {
                    view.setMediaListener(mediaListener);
                } else {
                    continue;
                }
            }
            ads.add(view);
            // Rendering starts before the callback runs. Its outcome arrives later in
            // onRenderSuccess or onRenderFail.
            view.render();
        }
        this.renderedAds = ads;

        if (callback != null) {
            // Called even when filtering left the list empty.
            callback.onAdsLoaded(posId, ads);
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        // Destroys the previous loaded views before promoting the current batch, so at most one
        // batch stays alive in loadedAds.
        destroyLoadedAds();
        loadedAds = renderedAds;
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        // A failed render discards the whole current batch and clears renderedAds.
        destroyRenderedAds();
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        // The advertising display was exposed successfully.
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        // Advertising has been clicked
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // Advertising has been closed
        if (callback != null) {
            callback.onAdClosed(nativeExpressADView);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        // The advertising landing page is opened
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        // The advertising page is closed
    }

    @Override
    public void onNoAD(AdError adError) {
        // Only logged. The callback is not told that no ad came back.
        DebugLog.warn("devlog", "onNoAD");
    }

    // 1 and 2 map directly; 0 picks by the current Wi-Fi connection state
    private static int getVideoPlayPolicy(int videoPolicyOrdinal, Context context) {
        if (videoPolicyOrdinal == 1) {
            return 1;
        } else if (videoPolicyOrdinal == 0) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns 1 only when Wi-Fi info exists and is connected. Otherwise, including when no
            // Wi-Fi info exists, it returns 2.
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null && info.isConnected()) {
                return 1;
            } else {
                return 2;
            }
        } else if (videoPolicyOrdinal == 2) {
            return 2;
        }

        // Ordinals other than 0, 1 and 2 fall through to 0.
        return 0;
    }

    private void destroyLoadedAds() {
        if (CollectionUtils.isNotEmpty(loadedAds)) {
            for (NativeExpressADView ad : loadedAds) {
                ad.destroy();
            }
        }
        // Nulled, so a repeated call destroys nothing twice.
        loadedAds = null;
    }

    private ADSize createAdSize() {
        // Full width, with height sized by the SDK.
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    /**
     * Public so an owner can release the current batch. It also clears renderedAds, so a later
     * render success promotes null.
     */
    public void destroyRenderedAds() {
        if (CollectionUtils.isNotEmpty(renderedAds)) {
            for (NativeExpressADView ad : renderedAds) {
                ad.destroy();
            }
        }
        renderedAds = null;
    }
}
