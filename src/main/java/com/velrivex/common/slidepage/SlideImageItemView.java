/*
 * Item view for an image entry in the slide list. It hides the video parts inherited from
 * SlideItemView, sizes the content image to the screen width and loads the cover URL with Glide.
 * While a load is pending, the content image's tag holds the MD5 of the cover URL, and the tag is
 * cleared once the bitmap is shown. This tag lets a late result for an earlier entry be dropped,
 * lets setLoadImageAnim show loading only for a pending load, and keeps taps from opening the
 * full-screen browser before the image arrives. Loading state is reported to the OnLoadListener
 * under that same MD5 key.
 */
package com.velrivex.common.slidepage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velrivex.common.friendpage.BitmapUtil;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.someinterface.OnLoadListener;
import com.velrivex.common.someinterface.SlideItemClickListener;
import com.velrivex.utils.Utils;
import com.garnefen.circle.CommunityLayout;

public class SlideImageItemView extends SlideItemView {
    private static final String TAG = "SlideImageItemView";
    public Context mContext;
    private PageDataInfo.OpusArticleInfo mInfo;

    public SlideImageItemView(Context context) {
        this(context, null);
    }

    public SlideImageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void setVideoOrImageData(PageDataInfo.OpusArticleInfo info) {
        if (info == null) {
            return;
        }
        // mInfo must be stored before the layout step, because setImageViewLayoutParam reads the
        // URL from mInfo, not from the argument.
        mInfo = info;
        setImageData(mInfo);
    }

    @Override
    public void release() {
        super.release();
        if (mOnImageLoadListener != null) {
            if (!TextUtils.isEmpty(mInfo.cover_img_url)) {
                mOnImageLoadListener.onHideLoading("release");
            }
        }
    }

    @Override
    protected void onItemClick(SlideItemClickListener listener) {
        // A null tag means no load is pending, so the full-screen browser opens only after the
        // bitmap is shown or when no tag was set.
        if (mContentImage.getTag() == null) {
            doFloatIconVisibility(listener);
        }
    }

    private void doFloatIconVisibility(SlideItemClickListener listener) {
        if (listener != null) {
            listener.onImageItemClick(true);
        }
        // The browser gets a bitmap drawn from whatever drawable the content image holds at this
        // moment.
        ImageBrowserForSlidePage page = new ImageBrowserForSlidePage(getContext());
        Bitmap bitmap = BitmapUtil.drawable2Bitmap(mContentImage.getDrawable());
        page.setBitmap(bitmap);
        if (CommunityLayout.main != null) {
            CommunityLayout.main.popupPageAnim(page, 5, false);
        }
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public OnLoadListener mOnImageLoadListener;

    public void setOnImageLoadListener(OnLoadListener listener) {
        mOnImageLoadListener = listener;
    }

    public void setLoadImageAnim(String tag) {
        // Loading is shown only when the given tag matches the pending load, for example the MD5
        // of this item's cover URL.
        if (mContentImage.getTag() != null && mContentImage.getTag().equals(tag)) {
            if (mOnImageLoadListener != null) {
                mOnImageLoadListener.onShowLoading(tag);
            }
        }
    }

    private void setImageData(PageDataInfo.OpusArticleInfo info) {
        mImageTagIcon.setVisibility(View.VISIBLE);
        mContentImage.setVisibility(View.VISIBLE);
        mVideoView.setVisibility(View.GONE);

        /**将宽高转为实际适配的宽高**/
        if (info.cover_img_width == 0 || info.cover_img_height == 0) {
            setImageViewLayoutParam(Utils.getScreenW(), Utils.getScreenW());
        } else {
            calculateImageViewWidthAndHeight(info.cover_img_width, info.cover_img_height);
        }
    }

    private void setImageViewLayoutParam(int showImageW, int showImageH) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentImage.getLayoutParams();
        params.width = showImageW;
        params.height = showImageH;
        // The placeholder icon is shown and the old bitmap is cleared, so a recycled view never
        // displays the previous entry's image while the new one loads.
        mDefaultItemIcon.setVisibility(VISIBLE);
        mContentImage.setImageBitmap(null);
        if (!TextUtils.isEmpty(mInfo.cover_img_url)) {
            // Tagging with the MD5 marks the load as pending; an empty URL leaves the tag
            // untouched.
            mContentImage.setTag(Utils.stringToMD5(mInfo.cover_img_url));
        }

        // Glide decodes the cover at exactly the computed view size with center cropping and
        // caches it on disk; the target applies the result by hand instead of binding directly to
        // the view.
        Glide.with(mContext)
                .load(mInfo.cover_img_url)
                .asBitmap()
                .centerCrop()
                .crossFade()
                .override(showImageW, showImageH)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The bitmap is applied only if the tag still matches this entry's URL
                        // hash, so a result that arrives after the view was rebound to another
                        // entry is dropped; clearing the tag ends the pending state.
                        if (!TextUtils.isEmpty(mInfo.cover_img_url) && Utils.stringToMD5(mInfo.cover_img_url).equals(mContentImage.getTag())) {
                            mContentImage.setImageBitmap(resource);
                            mContentImage.setTag(null);
                            if (mOnImageLoadListener != null) {
                                mOnImageLoadListener.onHideLoading(Utils.stringToMD5(mInfo.cover_img_url));
                            }
                            mDefaultItemIcon.setVisibility(GONE);
                        }
                    }

                    // Failure and stop only hide loading, which leaves the placeholder icon and
                    // the pending tag in place.
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        Log.d(TAG, "onLoadFailed: ");
                        super.onLoadFailed(e, errorDrawable);
                        if (mOnImageLoadListener != null) {
                            if (!TextUtils.isEmpty(mInfo.cover_img_url)) {
                                mOnImageLoadListener.onHideLoading(Utils.stringToMD5(mInfo.cover_img_url));
                            }
                        }
                    }

                    @Override
                    public void onStop() {
                        super.onStop();
                        Log.d(TAG, "onStop: ");
                        if (mOnImageLoadListener != null) {
                            if (!TextUtils.isEmpty(mInfo.cover_img_url)) {
                                mOnImageLoadListener.onHideLoading(Utils.stringToMD5(mInfo.cover_img_url));
                            }
                        }
                    }
                });
    }

    private void calculateImageViewWidthAndHeight(int width, int height) {
        int showImageW = Utils.getScreenW();
        // Example: a 1200x1600 cover on a 1080x1920 screen gives ratio 0.75 and a 1080x1440 view;
        // a result taller than the screen is capped at the screen height.
        float ratio = width * 1.0f / height;
        ratio = Utils.formatData(ratio, 2);
        int showImageH;
        if (ratio != 0) {
            showImageH = (int) (showImageW / ratio);
        } else {
            showImageH = height;
        }

        if (showImageH > Utils.getScreenH()) {
            showImageH = Utils.getScreenH();
        }
        setImageViewLayoutParam(showImageW, showImageH);
    }
}
