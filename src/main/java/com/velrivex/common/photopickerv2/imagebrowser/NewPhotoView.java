/*
 * Shows one Media item in a photo-browser page: GIFs load through Glide into the inherited
 * photoView, other images load into a SubsamplingScaleImageView overlay, and non-images get a
 * thumbnail in photoView plus a centered video icon. A centered vertical container holds a
 * progress spinner and an error label. Both image load paths end in onImageLoaded or
 * showLoadFailed, which set the spinner and label. photoView starts with zooming off, and
 * onImageLoaded turns it on once a load succeeds. Click listeners are passed to both image views
 * so a tap registers whichever view is showing.
 */
package com.velrivex.common.photopickerv2.imagebrowser;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.albumlibs.model.Media;
import cn.garmevio.photoview.AbsPhotoPage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velrivex.common.photopickerv2.ImageLoader;
import com.velrivex.ctrls.photoview.scaleview.SubsamplingScaleImageView;
import com.velrivex.ctrls.photoview.scaleview.ImageSource;
import com.velrivex.utils.ViewUtils;

import app.res.ids.DrawableIds;
import app.res.ids.StringIds;

public class NewPhotoView extends AbsPhotoPage {

    private LinearLayout container; //加载图片过程中显示
    private ProgressBar progressBar;
    private TextView errorText;

    private ImageView videoIcon;
    private SubsamplingScaleImageView imageView;

    public NewPhotoView(@NonNull Context context) {
        super(context);

        // 改变模式
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Zooming stays off until onImageLoaded turns it on.
        photoView.setZoomable(false);
        photoView.setIsResetMatrix(false);

        // Children are added in the order imageView, videoIcon, container, so the icon and the
        // spinner/error container draw above the subsampled image.
        imageView = new SubsamplingScaleImageView(getContext());
        imageView.setDoubleTapZoomDuration(250);
        imageView.setMinimumScaleType(5);
        imageView.setMaxScale(5);
        imageView.setOrientation(-1);
        addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        videoIcon = new ImageView(getContext());
        FrameLayout.LayoutParams flp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flp1.gravity = Gravity.CENTER;
        videoIcon.setImageResource(DrawableIds.image_browser_video_icon);
        // Hidden by default; setData shows it only for non-image media.
        videoIcon.setVisibility(INVISIBLE);
        addView(videoIcon, flp1);

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, flp);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        progressBar = new ProgressBar(context);
        // The indeterminate drawable may be null, so it is tinted white with SRC_IN only when it
        // exists.
        if (progressBar.getIndeterminateDrawable() != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);
        }
        progressBar.setVisibility(GONE);
        container.addView(progressBar, lp);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;
        errorText = new TextView(context);
        errorText.setVisibility(GONE);
        errorText.setTextColor(0xffff0052);
        errorText.setTextSize(12);
        container.addView(errorText, lp2);
    }


    @Override
    public void resetScale() {
        super.resetScale();

        if (null != imageView) {
            // Animates back to the view's minimum scale while keeping the current center; the
            // builder is null-checked before start.
            SubsamplingScaleImageView.AnimationBuilder builder = imageView.animateScaleAndCenter(imageView.getMinScale(), imageView.getCenter());
            if (null != builder) {
                builder.start();
            }
        }
    }

    protected void showLoadFailed() {
        progressBar.setVisibility(GONE);
        errorText.setVisibility(VISIBLE);
        errorText.setText(getResources().getString(StringIds.photopicker_photo_load_fail));
    }

    protected void onImageLoaded() {
        progressBar.setVisibility(GONE);
        errorText.setVisibility(GONE);
        photoView.setZoomable(true);
    }

    /**
     * Used only for the GIF path. Both callbacks return false, so Glide still handles the result
     * itself, including putting the drawable into photoView.
     */
    private RequestListener glideListener = new RequestListener<GifDrawable>() {
        @Override
        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
            onImageLoaded();
            return false;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
            if (null != e) {
                e.printStackTrace();
            }
            showLoadFailed();
            return false;
        }
    };

    @Override
    public void onClose() {
        glideListener = null;
    }

    public void setCanSaveImage(boolean canSaveImage) {
    }

    /**
     * Used only for the non-GIF image path. On success, photoView is hidden and its drawable
     * cleared so only the subsampled view is visible.
     */
    SubsamplingScaleImageView.OnImageEventListener imageEventListener = new SubsamplingScaleImageView.OnImageEventListener() {
        @Override
        public void onReady() {
            super.onReady();

            photoView.setVisibility(View.GONE);
            photoView.setImageDrawable(null);

            onImageLoaded();
        }

        @Override
        public void onImageLoadError(Exception e) {
            super.onImageLoadError(e);

            showLoadFailed();
        }

    };

    @Override
    public void setData(Object data) {
        // The cast requires every item passed in to be a Media.
        Media media = (Media) data;
        if (media.isImage()) {
            // The spinner shows only for images; the video path below leaves the spinner and error
            // text as they are.
            progressBar.setVisibility(VISIBLE);
            String path = media.path;
            videoIcon.setVisibility(INVISIBLE);

            // GIFs bypass the subsampled view, which is hidden so the animated drawable in
            // photoView shows through.
            if (ViewUtils.isGif(path)) {
                imageView.setVisibility(View.GONE);
                Glide.with(getContext()).asGif()
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .listener(glideListener)
                        .into(photoView);
            } else {
                // The listener is set before setImage so that onReady or onImageLoadError reaches
                // this page.
                imageView.setOnImageEventListener(imageEventListener);
                imageView.setImage(ImageSource.fromPath(path));
            }

        } else {
            videoIcon.setVisibility(VISIBLE);
            // Videos load a still into photoView through ImageLoader, with the video icon drawn on
            // top.
            ImageLoader.getInstance(getContext()).load(media.path, 2048, photoView);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);

        // Both image views get the same listener, because either one can cover the page and take
        // the tap.
        photoView.setOnClickListener(onClickListener);
        imageView.setOnClickListener(onClickListener);
    }

}
