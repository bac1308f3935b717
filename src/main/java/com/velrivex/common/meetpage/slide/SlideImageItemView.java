/*
 * Shows an article's cover image inside a slide item. When data arrives, the image view is sized
 * to the cover's aspect ratio, the image and tag views are shown, and a disk-cached load starts,
 * keyed by an MD5 of the cover URL stored as a view tag. That tag lets repeated binds skip
 * reloading and lets late callbacks for a replaced URL be ignored. An optional listener hears
 * onSecond after a load ends or when an already-shown image is reused, and setLoadImageAnim
 * retries when only the transparent placeholder is visible.
 */
package com.velrivex.common.meetpage.slide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res2.ColorRes;
import app.res2.ViewIds;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.listener.ShareCallback;
import com.velrivex.common.listener.TextActionListener;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.ImageViewCallback;

public class SlideImageItemView extends SlideItemView {
    public Context itemContext;
    public TextActionListener imageLoadListener;

    public SlideImageItemView(@NonNull Context context) {
        this(context, null);
    }

    public SlideImageItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideImageItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        itemContext = context;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
    }
    /**
     * Read by applyTemplateColors and by the load callbacks; a null passed to setVideoOrImageData
     * is ignored, so the previous info stays in place.
     */
    private ArticleDetailInfo articleInfo;
    @Override
    protected void setVideoOrImageData(ArticleDetailInfo articleInfo) {
        if (articleInfo == null)
            return;

        this.articleInfo = articleInfo;
        onLikeClicked();
    }

    @Override
    protected void attachItemListener(ShareCallback callback) {
        // A null drawable, or one sharing constant state with the transparent placeholder, counts
        // as no image, so the callback only receives a real loaded picture.
        if(!( contentImage.getDrawable()==null ||contentImage.getDrawable().getConstantState()==getResources().getDrawable(ColorRes.transparent).getConstantState())) {
            callback.onImage(contentImage.getDrawable());
        }
    }

    private void onLikeClicked() {
        contentImage.setAspectRatio(articleInfo.cover_img_width, articleInfo.cover_img_height);
        imageTagIcon.setVisibility(VISIBLE);
        contentImage.setVisibility(VISIBLE);
        applyTemplateColors();
    }

    private void applyTemplateColors() {

        if (articleInfo == null||TextUtils.isEmpty(articleInfo.cover_img_url)) {
            return;
        }

        defaultIcon.setVisibility(VISIBLE);
        // If this hash already equals the view's tag, the same URL was requested before, and no
        // new load is started.
        final String requestTag = CommonUtils.md5HexUtf8(articleInfo.cover_img_url);
        if (!requestTag.equals(contentImage.getTag(ViewIds.glide_img_id))) {
            contentImage.setTag(ViewIds.glide_img_id, requestTag);
            ImageRequestBuilder builder = ImageRequestBuilder.with(itemContext);
            builder.load2(articleInfo.cover_img_url);
            builder.diskCacheStrategy(DiskCacheStrategy.ALL);
            builder.placeholder(ColorRes.transparent);
            builder.into(new ImageViewCallback<Drawable>(contentImage) {
                @Override
                public void onResourceReady(@NonNull Drawable resource) {
                    // A rebind to another cover changes the tag, so a stale result is dropped
                    // here; the listener is still notified and the default icon hidden either way.
                    if (requestTag.equals(contentImage.getTag(ViewIds.glide_img_id))) {
                        contentImage.setImageDrawable(resource);
                    }
                    if (imageLoadListener != null) {
                        imageLoadListener.onSecond(requestTag);
                    }
                    defaultIcon.setVisibility(GONE);
                }
                @Override
                public void onLoadFail(Drawable errorDrawable) {
                    if (requestTag.equals(contentImage.getTag(ViewIds.glide_img_id))) {
                        // Clearing the tag lets a later bind or setLoadImageAnim request the same
                        // URL again instead of treating it as already loaded.
                        contentImage.setTag(ViewIds.glide_img_id, null);
                    }
                    if (imageLoadListener != null && !TextUtils.isEmpty(articleInfo.cover_img_url)) {
                        imageLoadListener.onSecond(requestTag);
                    }
                }
            });
        }else if(!(   contentImage.getDrawable()==null ||
                contentImage.getDrawable().getConstantState()==getResources().getDrawable(ColorRes.transparent).getConstantState())
                && imageLoadListener != null&&!TextUtils.isEmpty(articleInfo.cover_img_url)){
            // The same URL is tagged and a real image is already showing, so the listener is told
            // at once without reloading.
            imageLoadListener.onSecond(requestTag);
        }
    }

    public void setLoadImageAnim(String link_id) {
        if (imageLoadListener != null) {
            imageLoadListener.onSecond(link_id);
            // onFirst marks the image as still missing before the retry; while a request for this
            // URL is in flight its tag still matches, so the retry starts nothing new.
            if (   contentImage.getDrawable()==null || contentImage.getDrawable().getConstantState()==getResources().getDrawable(ColorRes.transparent).getConstantState()) {
                imageLoadListener.onFirst(link_id);
                applyTemplateColors();
            }
        }
    }

    /**
     * May be null; every use above checks it first.
     */
    public void setOnImageLoadListener(TextActionListener listener) {
        imageLoadListener = listener;
    }
}
