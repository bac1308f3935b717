/*
 * Fills one card in a topic ranking list from a TopicListBean. The constructor looks up the card's
 * views once and sizes them from the screen's short side, and bind() is then called for each item
 * the holder shows. bind sets the background colour and two texts, loads up to three cover images
 * and up to eight follower avatars through ImageRequestBuilder, and shows only as many avatar
 * views as it loaded. It also installs a click handler that opens the bound item's uri; that
 * handler reads the topicBean field at click time and shares lastClickTime with isRapidClick, so
 * taps within two seconds of an accepted one are dropped. Avatars pass through a nested
 * BitmapTransformation that crops them to a circle inside a white ring.
 */
package com.velrivex.common.topicranklistpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.ViewIds;

import cn.garmevio.tianutils.BitmapUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.velrivex.common.bean.TopicRankListBean;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.google.android.material.card.MaterialCardView;

import java.security.MessageDigest;

/**
 * Keeps direct references to every view it fills, so bind() does no view lookups. One instance is
 * reused for many items, so bind writes each text even when the data is empty and hides avatar
 * views it does not fill.
 */
public class TopicRankListViewHolder extends RecyclerView.ViewHolder {
    
    /**
     * Used for every Glide request and passed to LinkOpener when the card is clicked.
     */
    private Context context;
    private View rootView;
    
    private MaterialCardView cardView;
    private LinearLayout mainLayout;
    private LinearLayout coverLayout;
    private TextView titleText;
    private TextView followNumberText;
    private ImageView coverImage1;
    private ImageView coverImage2;
    private ImageView coverImage3;
    private ImageView followHead1;
    private ImageView followHead2;
    private ImageView followHead3;
    private ImageView followHead4;
    private ImageView followHead5;
    private ImageView followHead6;
    private ImageView followHead7;
    private ImageView followHead8;
    
    /**
     * The bean from the latest bind. The click listener reads this field when tapped rather than a
     * captured copy, so it opens the most recently bound item.
     */
    private TopicRankListBean.TopicListBean topicBean;
    /**
     * Time in ms of the last click that was let through. It starts at 0, so the first click passes
     * the two-second check.
     */
    private long lastClickTime;


    /**
     * Looks up every view once and fixes the sizes in pixels. The sizes depend only on the screen,
     * not on the item, so they are computed here rather than in bind.
     */
    public TopicRankListViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        
        cardView = itemView.findViewById(ViewIds.topic_rl_cardview);
        
        // Card width is CommonUtils.getScreenShortSide() less the four 16-unit margins converted
        // by scaleByDensity. For example, if the short side is 1080 and scaleByDensity(64) gives
        // 192, cardW is 888.
        int cardW = CommonUtils.getScreenShortSide() - CommonUtils.scaleByDensity(16+16+16+16);
        
        mainLayout = itemView.findViewById(ViewIds.topic_rl_card_mainlayout);
        mainLayout.getLayoutParams().width = cardW;
        
        coverLayout = itemView.findViewById(ViewIds.topic_rl_card_cover_layout);
        // The large cover is a square two thirds of the card wide, and the cover row is exactly as
        // tall as it. With cardW 888 this gives 888 * 2 / 3 = 592.
        int cover1W = cardW * 2 / 3;
        coverLayout.getLayoutParams().height = cover1W;
        
        titleText = itemView.findViewById(ViewIds.topic_rl_card_topic_title);
        followNumberText = itemView.findViewById(ViewIds.topic_rl_card_follow_number);
        
        coverImage1 = itemView.findViewById(ViewIds.topic_rl_card_cover1);
        coverImage1.getLayoutParams().width = cover1W;
        coverImage1.getLayoutParams().height = cover1W;
        
        // Each small cover is a third of the card minus scaleByDensity(1). With cardW 888 and that
        // call giving 3, each small cover is 296 - 3 = 293 pixels square.
        int cover23W = cardW / 3 - CommonUtils.scaleByDensity(1);
        
        coverImage2 = itemView.findViewById(ViewIds.topic_rl_card_cover2);
        coverImage2.getLayoutParams().width = cover23W;
        coverImage2.getLayoutParams().height = cover23W;
        coverImage3 = itemView.findViewById(ViewIds.topic_rl_card_cover3);
        coverImage3.getLayoutParams().width = cover23W;
        coverImage3.getLayoutParams().height = cover23W;
        
        followHead1 = itemView.findViewById(ViewIds.topic_rl_card_follow_head1);
        followHead2 = itemView.findViewById(ViewIds.topic_rl_card_follow_head2);
        followHead3 = itemView.findViewById(ViewIds.topic_rl_card_follow_head3);
        followHead4 = itemView.findViewById(ViewIds.topic_rl_card_follow_head4);
        followHead5 = itemView.findViewById(ViewIds.topic_rl_card_follow_head5);
        followHead6 = itemView.findViewById(ViewIds.topic_rl_card_follow_head6);
        followHead7 = itemView.findViewById(ViewIds.topic_rl_card_follow_head7);
        followHead8 = itemView.findViewById(ViewIds.topic_rl_card_follow_head8);
    }
    
    /**
     * Shows the first count avatar views in order and hides the rest with GONE. Only counts 0 to 8
     * are handled; any other value leaves visibility as it was, which is why bind caps the value
     * at 8 before calling.
     */
    private void setFollowHeadCount(int count) {
        if(count == 0) {
            followHead1.setVisibility(View.GONE);
            followHead2.setVisibility(View.GONE);
            followHead3.setVisibility(View.GONE);
            followHead4.setVisibility(View.GONE);
            followHead5.setVisibility(View.GONE);
            followHead6.setVisibility(View.GONE);
            followHead7.setVisibility(View.GONE);
            followHead8.setVisibility(View.GONE);
        }
        else if(count == 1) {
            followHead1.setVisibility(View.VISIBLE);
            followHead2.setVisibility(View.GONE);
            followHead3.setVisibility(View.GONE);
            followHead4.setVisibility(View.GONE);
            followHead5.setVisibility(View.GONE);
            followHead6.setVisibility(View.GONE);
            followHead7.setVisibility(View.GONE);
            followHead8.setVisibility(View.GONE);
        }
        else if(count == 2) {
            followHead1.setVisibility(View.VISIBLE);
            followHead2.setVisibility(View.VISIBLE);
            followHead3.setVisibility(View.GONE);
            followHead4.setVisibility(View.GONE);
            followHead5.setVisibility(View.GONE);
            followHead6.setVisibility(View.GONE);
            followHead7.setVisibility(View.GONE);
            followHead8.setVisibility(View.GONE);
        }
        else if(count == 3) {
            followHead1.setVisibility(View.VISIBLE);
            followHead2.setVisibility(View.VISIBLE);
            followHead3.setVisibility(View.VISIBLE);
            followHead4.setVisibility(View.GONE);
            followHead5.setVisibility(View.GONE);
            followHead6.setVisibility(View.GONE);
            followHead7.setVisibility(View.GONE);
            followHead8.setVisibility(View.GONE);
        }
        else if(count == 4) {
            followHead1.setVisibility(View.VISIBLE);
            followHead2.setVisibility(View.VISIBLE);
            followHead3.setVisibility(View.VISIBLE);
            followHead4.setVisibility(View.VISIBLE);
            followHead5.setVisibility(View.GONE);
            followHead6.setVisibility(View.GONE);
            followHead7.setVisibility(View.GONE);
            followHead8.setVisibility(View.GONE);
        }
        else if(count == 5) {
            followHead1.setVisibility(View.VISIBLE);
            followHead2.setVisibility(View.VISIBLE);
            followHead3.setVisibility(View.VISIBLE);
            followHead4.setVisibility(View.VISIBLE);
            followHead5.setVisibility(View.VISIBLE);
            followHead6.setVisibility(View.GONE);
            followHead7.setVisibility(View.GONE);
            followHead8.setVisibility(View.GONE);
        }
        else if(count == 6) {
            followHead1.setVisibility(View.VISIBLE);
            followHead2.setVisibility(View.VISIBLE);
            followHead3.setVisibility(View.VISIBLE);
            followHead4.setVisibility(View.VISIBLE);
            followHead5.setVisibility(View.VISIBLE);
            followHead6.setVisibility(View.VISIBLE);
            followHead7.setVisibility(View.GONE);
            followHead8.setVisibility(View.GONE);
        }
        else if(count == 7) {
            followHead1.setVisibility(View.VISIBLE);
            followHead2.setVisibility(View.VISIBLE);
            followHead3.setVisibility(View.VISIBLE);
            followHead4.setVisibility(View.VISIBLE);
            followHead5.setVisibility(View.VISIBLE);
            followHead6.setVisibility(View.VISIBLE);
            followHead7.setVisibility(View.VISIBLE);
            followHead8.setVisibility(View.GONE);
        }
        else if(count == 8) {
            followHead1.setVisibility(View.VISIBLE);
            followHead2.setVisibility(View.VISIBLE);
            followHead3.setVisibility(View.VISIBLE);
            followHead4.setVisibility(View.VISIBLE);
            followHead5.setVisibility(View.VISIBLE);
            followHead6.setVisibility(View.VISIBLE);
            followHead7.setVisibility(View.VISIBLE);
            followHead8.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Returns true when this click comes 0 to 2000 ms after the last accepted one. Only a
     * non-rapid click updates lastClickTime, so a stream of fast taps does not keep pushing the
     * window forward. For example, with an accepted click at 10000, a tap at 11500 is rapid, while
     * one at 12001 passes and sets lastClickTime to 12001. A negative gap, as after the system
     * clock moves back, counts as not rapid and resets the time.
     */
    private boolean isRapidClick() {
        long time = System.currentTimeMillis();
        long timeD = time-this.lastClickTime;
        if(timeD >= 0 && timeD <= 2000) {
            return true;
        } else {
            this.lastClickTime = time;
            return false;
        }
    }
    
    /**
     * White (the card's own colour) when the string is empty, yellow when Color.parseColor
     * rejects it. A bad colour never throws out of bind.
     */
    private int parseColorOrDefault(String strColor) {
        if(TextUtils.isEmpty(strColor)) {
            return Color.WHITE;
        }
        try {
            return Color.parseColor(strColor);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return Color.YELLOW;
    }
    
    public void onStatusChanged(String status) {

    }

    /**
     * Called once for each item the holder shows. A null bean returns at once and leaves the card
     * showing whatever it last held.
     */
    public void bind(TopicRankListBean.TopicListBean bean) {
        if(bean == null) {
            return;
        }
        this.topicBean = bean;

        cardView.setCardBackgroundColor(parseColorOrDefault(bean.bgcolor));
        // Texts are set to "" rather than skipped, so a recycled card does not keep the previous
        // item's title or subtitle.
        if(!TextUtils.isEmpty(bean.title)) {
            titleText.setText(bean.title);
        } else {
            titleText.setText("");
        }
        if(!TextUtils.isEmpty(bean.sub_title)) {
            followNumberText.setText(bean.sub_title);
        } else {
            followNumberText.setText("");
        }
        // Views past the number of covers are cleared through Glide, which cancels any pending
        // load and empties the view. A card reused for a topic with fewer covers therefore shows
        // no stale image; for example, one cover clears coverImage2 and coverImage3.
        int coverCount = bean.cover_img_list == null ? 0 : bean.cover_img_list.size();
        if(coverCount < 1) Glide.with(context).clear(coverImage1);
        if(coverCount < 2) Glide.with(context).clear(coverImage2);
        if(coverCount < 3) Glide.with(context).clear(coverImage3);
        if(bean.cover_img_list != null && bean.cover_img_list.size() > 0) {
            ImageRequestBuilder requestBuilder;
            // Only the first three covers are used. Index i selects the view: 0 is the large cover
            // and 1 and 2 the small ones. Each load gets a fresh builder and no fade-in animation.
            for(int i = 0; i < bean.cover_img_list.size() && i < 3; ++i) {
                switch(i) {
                    case 0:
                        requestBuilder = ImageRequestBuilder.with(context);
                        requestBuilder.load2(bean.cover_img_list.get(i).cover_img_url);
                        requestBuilder.dontAnimate();
                        requestBuilder.into(coverImage1);
                        break;
                    case 1:
                        requestBuilder = ImageRequestBuilder.with(context);
                        requestBuilder.load2(bean.cover_img_list.get(i).cover_img_url);
                        requestBuilder.dontAnimate();
                        requestBuilder.into(coverImage2);
                        break;
                    case 2:
                        requestBuilder = ImageRequestBuilder.with(context);
                        requestBuilder.load2(bean.cover_img_list.get(i).cover_img_url);
                        requestBuilder.dontAnimate();
                        requestBuilder.into(coverImage3);
                        break;
                }
            }
        }
        if(bean.users != null && bean.users.size() > 0) {
            // n is the user count capped at 8, the number of head views. For example, 12 users
            // give n = 8 and 3 users give n = 3. The same n later sets how many heads are visible.
            int n = bean.users.size() > 8 ? 8 : bean.users.size();
            ImageRequestBuilder requestBuilder;
            for(int i = 0; i < n && i < 8; ++i) {
                switch(i) {
                    case 0:
                        requestBuilder = ImageRequestBuilder.with(context);
                        requestBuilder.load2(bean.users.get(i).avatar);
                        requestBuilder.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                        // Each avatar request gets its own CircleCropTransformation instance; loop
                        // index i maps to followHead(i + 1).
                        requestBuilder.transform(new CircleCropTransformation(context));
                        requestBuilder.dontAnimate();
                        requestBuilder.into(followHead1);
                        break;
                    case 1:
                        requestBuilder = ImageRequestBuilder.with(context);
                        requestBuilder.load2(bean.users.get(i).avatar);
                        requestBuilder.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                        requestBuilder.transform(new CircleCropTransformation(context));
                        requestBuilder.dontAnimate();
                        requestBuilder.into(followHead2);
                        break;
                    case 2:
                        requestBuilder = ImageRequestBuilder.with(context);
                        requestBuilder.load2(bean.users.get(i).avatar);
                        requestBuilder.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                        requestBuilder.transform(new CircleCropTransformation(context));
                        requestBuilder.dontAnimate();
                        requestBuilder.into(followHead3);
                        break;
                    case 3:
                        requestBuilder = ImageRequestBuilder.with(context);
                        requestBuilder.load2(bean.users.get(i).avatar);
                        requestBuilder.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                        requestBuilder.transform(new CircleCropTransformation(context));
                        requestBuilder.dontAnimate();
                        requestBuilder.into(followHead4);
                        break;
                    case 4:
                        requestBuilder = ImageRequestBuilder.with(context);
                        requestBuilder.load2(bean.users.get(i).avatar);
                        requestBuilder.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                        requestBuilder.transform(new CircleCropTransformation(context));
                        requestBuilder.dontAnimate();
                        requestBuilder.into(followHead5);
                        break;
                    case 5:
                        requestBuilder = ImageRequestBuilder.with(context);
                        requestBuilder.load2(bean.users.get(i).avatar);
                        requestBuilder.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                        requestBuilder.transform(new CircleCropTransformation(context));
                        requestBuilder.dontAnimate();
                        requestBuilder.into(followHead6);
                        break;
                    case 6:
                        requestBuilder = ImageRequestBuilder.with(context);
                        requestBuilder.load2(bean.users.get(i).avatar);
                        requestBuilder.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                        requestBuilder.transform(new CircleCropTransformation(context));
                        requestBuilder.dontAnimate();
                        requestBuilder.into(followHead7);
                        break;
                    case 7:
                        requestBuilder = ImageRequestBuilder.with(context);
                        requestBuilder.load2(bean.users.get(i).avatar);
                        requestBuilder.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                        requestBuilder.transform(new CircleCropTransformation(context));
                        requestBuilder.dontAnimate();
                        requestBuilder.into(followHead8);
                        break;
                }
            }
            // Heads past n are not cleared the way the covers are, so they may still hold an image
            // from an earlier bind, but here they are set to GONE.
            setFollowHeadCount(n);
        } else {
            // With no users at all, all eight heads are hidden.
            setFollowHeadCount(0);
        }
        
        // Each bind replaces the previous listener. A click does nothing when the bound item has
        // no uri, and the rapid-click check runs only after that test, so taps on cards without a
        // uri never change lastClickTime.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(topicBean != null && topicBean.uri != null) {
                    if(isRapidClick()) return;
                    LinkOpener.getInstance().openUrl(context, topicBean.uri);
                }
            }
        });
    }
    
    /**
     * Glide transformation for the follower avatars. The output size comes from
     * scaleByDensity(40), not from the outWidth and outHeight Glide passes in.
     */
    private static class CircleCropTransformation extends BitmapTransformation {
        
        public CircleCropTransformation(Context context) {
        }
        
        /**
         * Returns an ARGB bitmap the size of src that keeps only the pixels of src inside a circle
         * centred in it, with radius half the width. The circle is drawn first, and SRC_IN then
         * keeps src only where that circle is opaque. Returns null for a null or recycled src. A
         * square input gives a full inscribed circle.
         */
        private Bitmap circleCrop(Bitmap src) {
            if(src == null || src.isRecycled()) return null;
            int w = src.getWidth();
            int h = src.getHeight();
            Bitmap circle = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(circle);
            // The draw filter turns on anti-aliasing and bitmap filtering for every draw on this
            // canvas, which smooths the circle's edge.
            PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            c.setDrawFilter(pfd);
            Paint p = new Paint();
            p.setAntiAlias(true);
            c.drawCircle(w/2.0f, h/2.0f, w/2.0f, p);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            c.drawBitmap(src, 0, 0, p);
            return circle;
        }
        
        // Shrinks the avatar, crops it to a circle and draws it on a white disc.
        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Copies the input into an ARGB_8888 bitmap of the same size, taken from the pool when
            // one is available, so the later steps work on a known config.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            if(result == null) {
                result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(pfd);
            canvas.drawBitmap(toTransform, 0, 0, null);
            // Scales the copy through BitmapUtils.scaleBitmapFit, passing scaleByDensity(36) for
            // both target sizes, then crops it to a circle. A null from either step makes
            // transform return null.
            result = circleCrop(BitmapUtils.scaleBitmapFit(result, 0, 0, 512, CommonUtils.scaleByDensity(36), CommonUtils.scaleByDensity(36), Bitmap.Config.ARGB_8888));
            if(result == null) return null;
            // The 40-unit canvas frames the 36-unit avatar. A white disc of radius 20 centred at
            // (20, 20) fills the canvas, and the avatar drawn at offset (2, 2) spans 2 to 38, so a
            // white ring 2 units wide shows around it.
            Bitmap bitmap = Bitmap.createBitmap(CommonUtils.scaleByDensity(40), CommonUtils.scaleByDensity(40), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            c.setDrawFilter(pfd);
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.WHITE);
            c.drawCircle(CommonUtils.scaleByDensity(20), CommonUtils.scaleByDensity(20), CommonUtils.scaleByDensity(20), p);
            c.drawBitmap(result, CommonUtils.scaleByDensity(2), CommonUtils.scaleByDensity(2), null);
            // The cropped bitmap has already been drawn onto the new one, so it is recycled here,
            // and only the 40-unit bitmap is returned.
            result.recycle();
            result = bitmap;
            return result;
        }
        
        /**
         * Adds no bytes to the digest Glide uses for this transformation's cache key.
         */
        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        
        }
    }
}
