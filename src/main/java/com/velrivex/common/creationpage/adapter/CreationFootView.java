/*
 * Footer at the end of the creation list that shows one banner: either a CreationAdres ad fetched
 * through BannerAdManager or a UnifiedBannerView from the com.qq.e ads SDK. The fetch starts in
 * the constructor, and onResult chooses the banner from the ad's probability, the community switch
 * and the discover banner flag. For the CreationAdres ad, the touch points recorded by
 * touchListener go to the click trackers, and the impression trackers fire on each showAd call.
 * Closing the SDK banner sets adClosed, so a later result does not add it again.
 */
package com.velrivex.common.creationpage.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.cache2.CacheCallback;
import app.cache2.ResourceCache;
import app.callback.ResultListener;
import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.elnenor.admasterlibs.data.AdBundle;
import com.velrivex.common.ad.BannerAdManager;
import com.velrivex.ctrls.imageview.RoundImageView;
import com.velrivex.utils.BannerFlags;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;

import tracking.Tracker;

public class CreationFootView extends FrameLayout {
    LinearLayout contentLayout ;
    RoundImageView adImage;
    FrameLayout adContainer;
    TextView tipsText;
    /**
     * Created in initView, which runs in the constructor, so it is bound to the thread that builds
     * the view; loadAd hands it to the result callback.
     */
    Handler handler ;

    /**
     * banner ad
     */
    private UnifiedBannerView banner;
    FrameLayout gdtAdLayout;
    /**
     * Down x, down y, up x and up y of the latest touch; -999 marks a value not yet recorded. Sent
     * with each click tracker.
     */
    private int[] touchPoints = {-999, -999, -999, -999};
    View.OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) //按下
            {
                touchPoints[0] = (int) event.getX();
                touchPoints[1] = (int) event.getY();
            }else if(event.getAction() == MotionEvent.ACTION_UP){
                touchPoints[2] = (int) event.getX();
                touchPoints[3] = (int) event.getY();
            }
            // Returning false lets the event reach the click listener, so a tap still triggers
            // onClick after its points are stored.
            return false;
        }
    };
    /**
     * Set when the SDK banner is closed; a result arriving later then adds no banner.
     */
    boolean adClosed = false;

    public CreationFootView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CreationFootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        contentLayout  = (LinearLayout)LayoutInflater.from(getContext()).inflate(LayoutRes.layout_creation_foot,null);
        // The content width is the screen's short side, so the footer is equally wide in either
        // orientation.
        LayoutParams params = new LayoutParams(CommonUtils.getScreenShortSide(),LayoutParams.WRAP_CONTENT);
        addView(contentLayout,params);

        tipsText = contentLayout.findViewById(ViewIds.tips_text_view);
        adContainer =contentLayout.findViewById(ViewIds.Creation_foot_ad_container);
        adImage =contentLayout.findViewById(ViewIds.Creation_foot_ad_img);
        adImage.setRoundType(1);
        adImage.setTopLeftRadius(CommonUtils.scaleByScreenWidth(2));
        adImage.setBottomLeftRadius(CommonUtils.scaleByScreenWidth(2));
        adImage.setTopRightRadius(CommonUtils.scaleByScreenWidth(2));
        adImage.setBottomRightRadius(CommonUtils.scaleByScreenWidth(2));

        gdtAdLayout = contentLayout.findViewById(ViewIds.gdt_ad_layout);

        handler = new Handler();

        // Both constructors start the ad request as soon as the view is built.
        loadAd(getContext());
    }

    private synchronized void loadAd(Context context) {
        CacheCallback<ArrayList<AdBundle>> callback = new CacheCallback<>(new ResultListener<ArrayList<AdBundle>>() {
            @Override
            public void onResult(ArrayList<AdBundle> adBundles) {
                boolean isCommunityLoggedIn = isCommunityLoggedIn();
                // hasAd needs at least one bundle whose ad list is not empty and whose first ad is
                // a CreationAdres; the checks run in order, so each get is guarded by the check
                // before it.
                boolean hasAd = adBundles!=null &&  !adBundles.isEmpty() &&  !adBundles.get(0).ads.isEmpty()&&
                        adBundles.get(0).ads.get(0) instanceof CreationAdres;
                // 自有广告概率不足100时，已开启社区才展示；否则直接展示自有广告
                if(!hasAd || adBundles.get(0).ads.get(0).mProbability < 100){
                    // Example: a CreationAdres ad with mProbability 50 and the community disabled
                    // shows nothing, while one with mProbability 100 is shown whatever the
                    // community state.
                    if(!isCommunityLoggedIn){
                        return;
                    }
                    // With the community enabled, the CreationAdres ad is chosen over the SDK
                    // banner only when the discover banner flag is set; otherwise the SDK banner
                    // loads unless it was closed before.
                    if(hasAd && BannerFlags.isDiscoverBannerShown(getContext())){
                        showAd(adBundles);
                    }else{
                        if(!adClosed) {
                            // getBanner must run first, because loadAD dereferences the banner
                            // field, which is null until getBanner creates it.
                            getBanner();
                            banner.loadAD();
                            gdtAdLayout.addView(banner);
                            gdtAdLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else{
                    showAd(adBundles);
                }
            }
        });
        callback.setHandler(handler);
        BannerAdManager.Builder builder=new BannerAdManager.Builder();
        builder.setPlacement("creation_banner");
        // CreationAdres is the type that onResult checks for in the first bundle.
        builder.setAdClass(CreationAdres.class);
        ResourceCache<AdBundle, ArrayList<AdBundle>> resourceCache=builder.build();
        resourceCache.invalidate();
        resourceCache.loadAsyncRefresh(context,null,false,callback);
    }

    private void showAd(ArrayList<AdBundle> adBundles) {
        CreationAdres ad = (CreationAdres) adBundles.get(0).ads.get(0);
        // The first adm URL is preferred; url_thumb is used when adm is missing, empty or its
        // first entry is empty.
        if(ad.url_adm != null && ad.url_adm.length > 0 && !TextUtils.isEmpty(ad.url_adm[0])){
            ImageRequestBuilder builder = ImageRequestBuilder.with(getContext());
            builder.load2(ad.url_adm[0]);
            builder.asBitmap2();
            builder.into(new SimpleImageCallback<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap) {
                    // The ratio comes from the loaded bitmap, so the rounded image view keeps the
                    // picture's aspect.
                    adImage.setRatio(bitmap.getWidth(), bitmap.getHeight());
                    adImage.setImageBitmap(bitmap);
                }
            });
        }else{
            ImageRequestBuilder builder = ImageRequestBuilder.with(getContext());
            builder.load2(ad.url_thumb);
            builder.asBitmap2();
            builder.into(new SimpleImageCallback<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap) {
                    adImage.setRatio(bitmap.getWidth(), bitmap.getHeight());
                    adImage.setImageBitmap(bitmap);
                }
            });
        }

        // The tips label follows isAd, which CreationAdres sets when is_hide_icon is 0.
        if(ad.isAd){
            tipsText.setVisibility(View.VISIBLE);
        }else{
            tipsText.setVisibility(View.GONE);
        }
        adContainer.setVisibility(View.VISIBLE);

        // Touch and click listeners go on the whole footer, so a tap anywhere on it counts as an
        // ad click.
        setOnTouchListener(touchListener);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no click URL, a tap sends no trackers and opens nothing.
                if (!TextUtils.isEmpty(ad.mClick)) {
                    if (ad.mClickTjs != null && ad.mClickTjs.length > 0) {
                        for (String tjs : ad.mClickTjs) {
                            if (!TextUtils.isEmpty(tjs))
                                Tracker.sendClickRequest(CreationFootView.this.getContext(), tjs, touchPoints);
                        }
                    }

                    LinkOpener.getInstance().openUrl(getContext(),ad.mClick);
                }
            }
        });

        // Impression trackers are sent every time showAd runs, skipping empty entries.
        if (ad.mShowTjs != null && ad.mShowTjs.length > 0) {
            for (String tjs : ad.mShowTjs) {
                if (!TextUtils.isEmpty(tjs))
                    Tracker.send(getContext(), tjs);
            }
        }
    }
    private boolean isCommunityLoggedIn(){
        return com.velrivex.common.CommunityImpl.CommunityManager.getInstance().isEnabled();
    }

    private void getBanner()
    {
        if(banner ==null)
        {
            // The context is cast to Activity, so this path needs the footer to be built with an
            // Activity context.
            this.banner = new UnifiedBannerView((Activity) getContext(), "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this.bannerListener);
            this.banner.setLayoutParams(getUnifiedBannerLayoutParams());
        }
    }

    private RecyclerView.LayoutParams getUnifiedBannerLayoutParams()
    {
        // Example: a 1080 px short side minus 30 dp at density 3 (90 px) gives a width of 990 and
        // a height of round(990 / 6.4) = 155.
        int width = CommonUtils.getScreenShortSide()- CommonUtils.dpToPx(getContext(),30.0F);
        int height = Math.round(width / 6.4F);
        return new RecyclerView.LayoutParams(width, height);
    }

    // Banner广告各个状态的回调
    UnifiedBannerADListener bannerListener = new UnifiedBannerADListener() {

        @Override
        public void onNoAD(AdError arg0) {
        }

        @Override
        public void onADReceive() {

        }

        @Override
        public void onADExposure() {

        }

        @Override
        public void onADClosed() {
            // Clearing the field would let getBanner build a new banner, but adClosed stops
            // onResult from asking for one.
            gdtAdLayout.removeAllViews();
            banner.destroy();
            banner =null;
            adClosed = true;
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
    };
}
