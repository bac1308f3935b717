/*
 * Shows one Media item on an image-browser pager page and tracks whether it loaded. setData picks
 * the path: GIFs go through Glide into the inherited photoView with mGifRequestListener, other
 * images go to the tiled mScaleView with mOnImageEventListener, and anything that is not an image
 * gets a thumbnail under the play icon. Both listeners end in setSucceedState or setFailState,
 * which share the spinner, the error text and mIsDecodeSucceed. onPageUnSelected zooms the tiled
 * view back out, and onClose marks the page finished and drops the GIF listener.
 */
package com.elnenor.socialitylib.photopicker.imagebrowser;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.garmevio.albumlibs.model.Media;
import cn.garmevio.photoview.AbsPhotoPage;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.photopicker.PhotoPickerImageLoader;
import com.velrivex.ctrls.photoview.scaleview.ImageSource;
import com.velrivex.ctrls.photoview.scaleview.SubsamplingScaleImageView;
import com.elnenor.socialitylib.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Pager page for one Media item. GIFs play through Glide in the inherited photoView, other images
 * decode in mScaleView, and videos show a thumbnail under a centred play icon.
 */
public class NewPhotoView extends AbsPhotoPage {

    private boolean mCanSaveImage = true;
    /**
     * Written only by setSucceedState and setFailState and read through IsDecodeSucceed. It stays
     * false until a load callback fires, and the video path never changes it.
     */
    private boolean mIsDecodeSucceed;//图片是否加载成功

    private SubsamplingScaleImageView mScaleView;
    private ImageView mVideoIcon;

    private LinearLayout mProgressBarContainer;
    private android.widget.ProgressBar mProgressBar;
    private TextView mProgressTitle;

    boolean isFinish = false;

    public NewPhotoView(@NonNull Context context) {
        super(context);

        // Zoom stays off until setSucceedState turns it on, so a page that is loading or has
        // failed does not respond to zoom on photoView.
        photoView.setBackgroundColor(Color.WHITE);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setZoomable(false);
        photoView.setIsResetMatrix(false);

        mScaleView = new SubsamplingScaleImageView(getContext());
        mScaleView.setDoubleTapZoomDuration(250);
        mScaleView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_START); // 5 is no scale type of the served library (1-4): START (4) fills the width from the top
        mScaleView.setMaxScale(5f);
        // Added at full size, so when it is visible the tiled image covers the whole page.
        addView(mScaleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mVideoIcon = new ImageView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        mVideoIcon.setImageResource(R.drawable.image_browser_video_icon);
        // The play icon is kept invisible rather than gone, and it is centred. setData shows it
        // only for media that is not an image.
        mVideoIcon.setVisibility(INVISIBLE);
        addView(mVideoIcon, lp);

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        // The spinner and the error text are stacked vertically in one centred container, so
        // either can appear in the middle of the page. Both start GONE.
        mProgressBarContainer = new LinearLayout(context);

        mProgressBarContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mProgressBarContainer, lp2);

        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp3.gravity = Gravity.CENTER;
        mProgressBar = new android.widget.ProgressBar(context);
        // The white tint is applied only when the progress bar supplies an indeterminate drawable.
        // A null drawable is skipped.
        if (mProgressBar.getIndeterminateDrawable() != null) {
            mProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
        mProgressBar.setVisibility(GONE);
        mProgressBarContainer.addView(mProgressBar, lp3);

        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp4.gravity = Gravity.CENTER;
        mProgressTitle = new TextView(context);
        mProgressTitle.setVisibility(GONE);
        mProgressTitle.setTextColor(0xFFFF0052);
        mProgressTitle.setTextSize(12);
        mProgressBarContainer.addView(mProgressTitle, lp4);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The same listener is set on the page and on both image views, so a tap reaches it
        // whichever view is showing.
        super.setOnClickListener(l);
        photoView.setOnClickListener(l);
        mScaleView.setOnClickListener(l);
    }

    @Override
    public void onClose() {
        isFinish = true;
        // After this, GIF loads started by setData no longer report through this listener, so they
        // do not change the spinner or the decode flag.
        mGifRequestListener = null;
    }

    @Override
    public void update(Object args) {
    }

    @Override
    public void setData(Object data) {
        // The data is cast to Media without a check. Any other type throws ClassCastException.
        final Media media = (Media) data;
        if (media.isImage()) {
            // The spinner shows for both image paths until setSucceedState or setFailState hides
            // it.
            mProgressBar.setVisibility(VISIBLE);
            final String path = media.path;
            mVideoIcon.setVisibility(INVISIBLE);

            if (Utils.isGif(path)) {
                // The tiled view is hidden so the GIF in photoView is what shows.
                mScaleView.setVisibility(View.GONE);
                // DiskCacheStrategy.DATA caches the source bytes on disk. The listener routes
                // success or failure into the shared state methods.
                Glide.with(getContext()).asGif().load(path).diskCacheStrategy(DiskCacheStrategy.DATA).listener(mGifRequestListener).into(photoView);
            } else {
                // The listener is attached before setImage, so the loaded or error callback for
                // this source is received.
                mScaleView.setOnImageEventListener(mOnImageEventListener);
                mScaleView.setImage(ImageSource.uri(path));
            }
        } else {
            mVideoIcon.setVisibility(VISIBLE);
            // Non-image items get a thumbnail in photoView under the play icon. This path has no
            // load callback, so the spinner and the decode flag are left as they were.
            PhotoPickerImageLoader.getInstance(getContext()).loadImage(media.path,  512 * 4, photoView);
        }
    }

    private boolean isUrl(String str) {
        return str.startsWith("http://") || str.startsWith("https://");
    }

    private RequestListener mGifRequestListener = new RequestListener() {
        @Override
        public boolean onLoadFailed(final com.bumptech.glide.load.engine.GlideException e, Object model, Target target, boolean isFirstResource) {
            if (e != null) {
                e.printStackTrace();
            }
            setFailState();
            // Returning false lets Glide carry on with its normal failure handling on the target.
            return false;
        }

        @Override
        public boolean onResourceReady(final Object resource, Object model, Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
            setSucceedState();
            // Returning false lets Glide set the GIF on photoView as usual. Returning true would
            // leave the target untouched.
            return false;
        }
    };

    SubsamplingScaleImageView.DefaultOnImageEventListener mOnImageEventListener = new SubsamplingScaleImageView.DefaultOnImageEventListener() {
        @Override
        public void onImageLoaded() {
            super.onImageLoaded();
            // Once the tiled view has the image, photoView is hidden and its drawable dropped so
            // the bitmap is not held twice.
            photoView.setVisibility(View.GONE);
            photoView.setImageDrawable(null);
            setSucceedState();
        }

        @Override
        public void onImageLoadError(Exception e) {
            super.onImageLoadError(e);
            setFailState();
        }
    };

    /**
     * Only this path enables zoom on photoView.
     */
    protected void setSucceedState() {
        // The error text is also hidden here, so a page that failed earlier and then loads shows
        // no stale message.
        mIsDecodeSucceed = true;
        mProgressBar.setVisibility(GONE);
        mProgressTitle.setVisibility(View.GONE);
        photoView.setZoomable(true);
    }

    /**
     * The spinner is hidden and the red message is shown.
     */
    protected void setFailState() {
        // Zoom is not changed here, so photoView keeps whatever zoom setting it already had.
        mIsDecodeSucceed = false;
        mProgressBar.setVisibility(GONE);
        mProgressTitle.setVisibility(View.VISIBLE);
        mProgressTitle.setText("图片加载失败！");
    }

    private String getFileName(Object source) {
        String savePath = Utils.getSdcardPath() + Constant.PATH_WEBIMGSAVE;
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String basePath = null;
        if (source instanceof String) {
            String url = (String) source;
            if (Utils.isGif(url)) {
                basePath = savePath + "/" + Utils.createFileNameByUrl(url) + ".gif";
            } else {
                basePath = savePath + "/" + Utils.createFileNameByUrl(url) + ".jpg";
            }
        } else {
            basePath = savePath + "/" + Utils.createFileName() + ".jpg";
        }
        return basePath;
    }

    @Override
    public void onPageUnSelected() {
        super.onPageUnSelected();
        // Animates the tiled view back to its minimum scale around its current centre, so a page
        // that is swiped away and back starts zoomed out.
        if (mScaleView != null) {
            SubsamplingScaleImageView.AnimationBuilder builder = mScaleView.animateScaleAndCenter(mScaleView.getMinScale(), mScaleView.getCenter());
            // The library returns no builder until an image is ready, so the null check skips the
            // animation for a page that has not loaded.
            if (builder != null) {
                builder.start();
            }
        }
    }

    /**
     * True only after the latest load callback reported success. It is false before any callback
     * and after a failure.
     */
    public boolean IsDecodeSucceed() {
        return mIsDecodeSucceed;
    }

    public void setCanSaveImage(boolean canSaveImage) {
        this.mCanSaveImage = canSaveImage;
    }
}
