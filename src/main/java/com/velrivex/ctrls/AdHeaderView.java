/*
 * Fills a header slot with either a server-supplied image ad or a banner from the
 * UnifiedBannerView SDK. setData and getData decide which one appears. showAd loads the image,
 * shows or hides the tips label, and fires impression trackers. Its click handler fires click
 * trackers, using the touch coordinates that touchListener recorded, and then opens the link.
 * bannerAdListener removes the SDK banner when it is closed or no ad is returned, and reports both
 * cases to GdtClosedListener. After a close, the closed flag blocks any further SDK loads.
 */
package com.velrivex.ctrls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.elnenor.admasterlibs.data.AbsClickAdRes;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.ad.HomeBannerAdRes;
import com.velrivex.utils.BannerFlags;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;
import com.garnefen.circle.DebugLog;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.List;

import tracking.Tracker;

/**
 * 广告头
 */
public class AdHeaderView extends RelativeLayout
{
    /**
     * Shows the image ad; its aspect ratio is taken from each loaded bitmap before the bitmap is
     * set.
     */
    private ResizableImageView adImageView;
    private TextView tipsTextView;
    /**
     * Created lazily by loadBanner and reused while non-null. destroyBanner, onADClosed and onNoAD
     * set it back to null, so the next load builds a fresh view.
     */
    private UnifiedBannerView unifiedBannerView;

    public AdHeaderView(Context context) {
        this(context,null);
    }

    public AdHeaderView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AdHeaderView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView(context);
    }

    private void initView(Context paramContext) {
        // Inflating with attachToRoot true puts the children inside this view, so the findViewById
        // calls below can resolve them.
        LayoutInflater.from(paramContext).inflate(LayoutRes.view_ad_head, this, true);
        adImageView = (ResizableImageView) findViewById(ViewIds.ad_image_view);
        tipsTextView = (TextView) findViewById(ViewIds.tips_text_view);
        Handler handler = new Handler();
    }

    /**
     * Holds downX, downY, upX, upY in view-local pixels, with -999 until a gesture is seen. Each
     * gesture overwrites it, and the click handler passes it to Tracker.sendClickRequest.
     */
    private int[] touchPoints = new int[]{-999, -999, -999, -999};
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View paramAnonymousView, MotionEvent pevent) {
            if (pevent.getAction() == MotionEvent.ACTION_DOWN) {
                touchPoints[0] = ((int) pevent.getX());
                touchPoints[1] = ((int) pevent.getY());
            } else if (pevent.getAction() == MotionEvent.ACTION_UP) {
                touchPoints[2] = ((int) pevent.getX());
                touchPoints[3] = ((int) pevent.getY());
            }
            // Returning false leaves the event unconsumed, so the click listener set in showAd
            // still fires.
            return false;
        }
    };

    /**
     * A null ad returns with no change. The image URL is the first url_adm entry when that entry
     * is non-empty, otherwise url_thumb.
     */
    private void showAd(final AbsClickAdRes ad, final boolean isStartPage) {
        if (ad == null) {
            return;
        }
        adImageView.setVisibility(View.VISIBLE);
        if (ad.url_adm != null && ad.url_adm.length > 0 && !TextUtils.isEmpty(ad.url_adm[0])) {
            ImageRequestBuilder builder = ImageRequestBuilder.with(getContext());
            builder.load2(ad.url_adm[0]);
            builder.asBitmap2();
            builder.into(new SimpleImageCallback<Bitmap>() {
                public void onResourceReady(@NonNull Bitmap paramAnonymousBitmap) {
                    // The aspect ratio comes from the bitmap's own size; for example, a 640x100
                    // bitmap gives 6.4:1.
                    adImageView.setAspectRatio(paramAnonymousBitmap.getWidth(), paramAnonymousBitmap.getHeight());
                    adImageView.setImageBitmap(paramAnonymousBitmap);
                }
            });
        } else {
            ImageRequestBuilder builder = ImageRequestBuilder.with(getContext());
            builder.load2(ad.url_thumb);
            builder.asBitmap2();
            builder.into(new SimpleImageCallback<Bitmap>() {
                public void onResourceReady(@NonNull Bitmap paramAnonymousBitmap) {
                    adImageView.setAspectRatio(paramAnonymousBitmap.getWidth(), paramAnonymousBitmap.getHeight());
                    adImageView.setImageBitmap(paramAnonymousBitmap);
                }
            });
        }
        // On the start page, a HomeBannerAdRes with isAd false hides the tips label, and so does
        // any other AbsClickAdRes subtype. With isAd true, or with isStartPage false, the label is
        // visible.
        if (isStartPage && (!(ad instanceof HomeBannerAdRes) || !((HomeBannerAdRes) ad).isAd)) {
            tipsTextView.setVisibility(View.GONE);
        } else {
            tipsTextView.setVisibility(View.VISIBLE);
        }
        setOnTouchListener(touchListener);
        setOnClickListener(new OnClickListener() {
            public void onClick(View paramAnonymousView) {
                // An empty mClick makes the click do nothing at all, with no tracking and no
                // navigation.
                if (!TextUtils.isEmpty(ad.mClick)) {
                    if (ad.mClickTjs != null && ad.mClickTjs.length > 0) {
                        String[] adArrayOfString = ad.mClickTjs;
                        int i = adArrayOfString.length;
                        for (int k = 0; k < i; ++k) {
                            String temp = adArrayOfString[k];
                            if (!TextUtils.isEmpty(temp)) {
                                // Every non-empty click-tracking URL is sent with the recorded
                                // touch points before the link is opened.
                                Tracker.sendClickRequest(getContext(), temp, touchPoints);
                            }
                        }
                    }
                    LinkOpener.getInstance().openUrl(getContext(), ad.mClick);
                    if (isStartPage) {
                        // The analytics event is recorded only for start-page clicks.
                        Analytics.startPageById(getContext(), StringRes2.发现_发现页_点击广告条);
                    }
                }
            }
        });
        // Impression URLs are sent on every showAd call, so repeated setData calls send them
        // again.
        if (ad.mShowTjs != null && ad.mShowTjs.length > 0) {
            String[] arrayOfString = ad.mShowTjs;
            int j = arrayOfString.length;
            for (int i = 0; i < j; ++i) {
                String temp = arrayOfString[i];
                if (!TextUtils.isEmpty(temp)) {
                    Tracker.send(getContext(), temp);
                }
            }
        }
    }

    /**
     * Whether optional ads appear depends only on the community manager's enabled flag.
     */
    private boolean shouldShowAd() {
        return CommunityManager.getInstance().isEnabled();
    }

    /*
    * 创建广点通广告条
    * */
    private void loadBanner(String posID) {
        // posID is used only when a new banner is built. If a banner already exists, a call with a
        // different posID reuses the old one.
        if (unifiedBannerView == null) {
            unifiedBannerView = new UnifiedBannerView((Activity) getContext(), "YOUR_GDT_APP_ID", posID, bannerAdListener);
            unifiedBannerView.setLayoutParams(getUnifiedBannerLayoutParams());
        }
    }

    private RecyclerView.LayoutParams getUnifiedBannerLayoutParams() {
        // Width is the screen's short side and height is that value divided by 6.4, rounded. For
        // example, 1080 / 6.4 = 168.75, which gives 169.
        return new RecyclerView.LayoutParams(CommonUtils.getScreenShortSide(), Math.round(CommonUtils.getScreenShortSide() / 6.4f));
    }

    /**
     * 用完之后需要释放掉
     */
    public void destroyBanner() {
        // The banner is detached before it is destroyed, and the field is nulled so the next load
        // creates a new one.
        if (unifiedBannerView != null) {
            removeView(unifiedBannerView);
            unifiedBannerView.destroy();
            unifiedBannerView = null;
        }
    }

    public void setTipsLayout(int width, int height, int rightMargin) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        // The top margin also uses the rightMargin value, so the label sits that far from both the
        // top and the right edge.
        layoutParams.topMargin = rightMargin;
        layoutParams.rightMargin = rightMargin;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tipsTextView.setLayoutParams(layoutParams);
    }

    private AdHeaderView.GdtClosedListener gdtClosedListener;

    public void setOnGDTClosedListener(AdHeaderView.GdtClosedListener paramGdtClosedListener) {
        gdtClosedListener = paramGdtClosedListener;
    }

    public void setData(List<HomeBannerAdRes> bannerAdResList) {
        // Detaches any banner left over from an earlier call before deciding what to show now.
        removeView(unifiedBannerView);

        boolean shouldShowAd = shouldShowAd();

        // 如果服务器的数据不是确实展示第一位广告，则有可能显示广点通广告
        boolean hasAdvertisement = bannerAdResList != null && !bannerAdResList.isEmpty();
        // A first item with mProbability of 100 or more is shown whatever shouldShowAd returns and
        // even after the banner was closed.
        boolean forceHasAdvertisement = hasAdvertisement && bannerAdResList.get(0).mProbability >= 100;

        if (forceHasAdvertisement) {
            showAd(bannerAdResList.get(0), true);
            return;
        }

        if (!shouldShowAd) return;

        // Otherwise the server image wins only when BannerFlags reports it; if not, an SDK banner
        // is loaded unless one was closed.
        if (hasAdvertisement && BannerFlags.isCreateBannerShown(getContext())) {
            // 展示了图片了就不展示广点通广告
            showAd(bannerAdResList.get(0), true);
        } else if (!closed) {
            loadBanner("YOUR_GDT_HOME_BANNER_POS_ID");
            // loadBanner has just made sure the field is set. The image is hidden so the banner
            // takes the slot, and the outcome of loadAD arrives through bannerAdListener.
            addView(unifiedBannerView);
            adImageView.setVisibility(View.GONE);
            unifiedBannerView.loadAD();
        }
    }


    /**
     * Set to true only in onADClosed and never reset here. After that, neither setData nor getData
     * loads another SDK banner, though setData's forced image can still appear.
     */
    boolean closed = false;
    /**
     * Uses a different position ID from setData and hides both the image and the tips label.
     */
    public void getData() {
        removeView(unifiedBannerView);
        boolean shouldShowAd = shouldShowAd();
        if (shouldShowAd && !closed) {
            loadBanner("YOUR_GDT_BANNER_POS_ID");
            addView(unifiedBannerView);
            adImageView.setVisibility(View.GONE);
            tipsTextView.setVisibility(View.GONE);
            unifiedBannerView.loadAD();
        }

    }

    UnifiedBannerADListener bannerAdListener = new UnifiedBannerADListener() {
        @Override
        public void onADReceive() {
        }

        @Override
        public void onADExposure() {
        }

        @Override
        public void onADClosed() {

            // Same teardown as destroyBanner, so a closed banner is not reused.
            if (unifiedBannerView != null) {
                removeView(unifiedBannerView);
                unifiedBannerView.destroy();
                unifiedBannerView = null;
            }

            closed = true;

            if (gdtClosedListener != null) {
                gdtClosedListener.onClose();
            }
        }

        @Override
        public void onADClicked() {
        }

        @Override
        public void onADLeftApplication() {
        }

        @Override
        public void onADOpenOverlay() {
        }

        @Override
        public void onADCloseOverlay() {
        }

        @Override
        public void onNoAD(AdError adError) {
            // Unlike onADClosed, this path leaves closed false, so a later setData or getData call
            // can try loading again.
            DebugLog.warn("dev", "腾讯广点通：onNoAD" + adError.getErrorMsg());
            if (unifiedBannerView != null) {
                removeView(unifiedBannerView);
                unifiedBannerView.destroy();
                unifiedBannerView = null;
            }
            if (gdtClosedListener != null) {
                gdtClosedListener.onNoAd();
            }
        }
    };

    /**
     * Callback for the host: onNoAd after a failed load, onClose after the user closes the banner.
     */
    public interface GdtClosedListener {
        void onNoAd();
        void onClose();
    }
}
