/*
 * One page of a photo viewer, which shows a Bitmap, a single URL or path, or a thumbnail and full
 * image pair given as a String array. Gifs go through Glide into photoView. Remote still images
 * are downloaded on a worker thread, and local ones are shown as a small thumbnail first, before
 * the full file goes to mScaleView. When mScaleView reports that it has loaded, photoView is
 * hidden and cleared. Success and failure both end in setSucceedState or setFailState, which drive
 * the progress views and mIsDecodeSucceed. A long press can then offer to save the image, but only
 * when saving is allowed, decoding has succeeded and the page is not closed.
 */
package com.velrivex.common.friendpage.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.communitylib.R;
import cn.garmevio.photoview.AbsPhotoPage;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velrivex.ctrls.photoview.scaleview.ImageSource;
import com.velrivex.ctrls.photoview.scaleview.SubsamplingScaleImageView;
import com.velrivex.ctrls.BottomPopuWindow;
import com.velrivex.utils.Utils;
import com.garnefen.circle.Community;
import com.garnefen.circle.Constant;
import com.garnefen.circle.ViewOnClickAction;

import java.io.File;

/**
 * One photo viewer page. photoView shows thumbnails and gifs. mScaleView shows the full-size
 * still image and replaces photoView once that image has loaded.
 */
public class NewPhotoView extends AbsPhotoPage {
    private ProgressBar mProgressBar;
    private LinearLayout mProgressBarContainer;
    private TextView mProgressTitle;
    private SubsamplingScaleImageView mScaleView;
    private boolean mIsDecodeSucceed;
    /**
     * Holds the Bitmap or the full-image URL or path from the last setData; it chooses the failure
     * message and the save file name, and is the source SaveImageService saves from.
     */
    private Object mData;
    /**
     * Off by default; until setCanSaveImage(true) is called, long presses are not consumed and
     * fall through.
     */
    private boolean mCanSaveImage = false;

    public NewPhotoView(@NonNull Context context) {
        super(context);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Zoom stays off until setSucceedState enables it, so a thumbnail cannot be zoomed while
        // loading.
        photoView.setZoomable(false);
        photoView.setIsResetMatrix(false);


        // Added after photoView exists, so it sits above it in the FrameLayout and covers the
        // thumbnail once its own image is drawn.
        mScaleView = new SubsamplingScaleImageView(getContext());
        mScaleView.setDoubleTapZoomDuration(250);
        mScaleView.setMinimumScaleType(5);
        // A scale factor of 5 is the largest zoom the full-size view allows.
        mScaleView.setMaxScale(5);
        FrameLayout.LayoutParams paramsa = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(mScaleView, paramsa);


        // Centred, vertical container that stacks the spinner over the error text; both start
        // hidden and are shown by setData and setFailState.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mProgressBarContainer = new LinearLayout(context);
        mProgressBarContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mProgressBarContainer, params);

        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER;
        mProgressBar = new ProgressBar(context);
        // The indeterminate drawable is tinted white only when one exists, so the spinner shows on
        // the dark background.
        if (mProgressBar.getIndeterminateDrawable() != null) {
            mProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
        mProgressBar.setVisibility(GONE);
        mProgressBarContainer.addView(mProgressBar, progressParams);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;

        mProgressTitle = new TextView(context);
        mProgressTitle.setVisibility(GONE);
        if (Community.APP_CODE == 1) {
            mProgressTitle.setTextColor(0xFF96A8D0);
        } else {
            mProgressTitle.setTextColor(0xFFFF0052);
        }
        mProgressTitle.setTextSize(12f);
        mProgressBarContainer.addView(mProgressTitle, titleParams);

        // Both image views share one listener, so a long press works whether the thumbnail or the
        // full image is showing.
        photoView.setOnLongClickListener(mOnLongClickListener);
        mScaleView.setOnLongClickListener(mOnLongClickListener);


    }

    private OnLongClickListener mOnLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the press only when saving is enabled; otherwise false lets
            // the long press go on to other handlers.
            if(mCanSaveImage){
                saveImage();
                return true;
            }
            return false;
        }
    };

    /**
     * Passes the listener to both child views as well, since they handle their own touches and
     * would otherwise swallow taps meant for the page.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        photoView.setOnClickListener(l);
        mScaleView.setOnClickListener(l);
    }

    /**
     * Sets isFinish so saveImage refuses to open, and drops the gif listener so later gif requests
     * report to no listener.
     */
    @Override
    public void onClose() {
        isFinish = true;
        mGifRequestListener = null;

    }

    @Override
    public void setData(Object data) {
        // A Bitmap goes straight to the full-size view with no progress spinner; the success or
        // failure of this load is reported by mOnImageEventListener.
        if (data instanceof Bitmap) {
            mData = data;
            mScaleView.setOnImageEventListener(mOnImageEventListener);
            mScaleView.setImage(ImageSource.bitmap((Bitmap) data));
        } else {
            String thumbnailUrl = null;
            String url = null;
            // A one-element array is treated as the full image alone; with two or more, element 0
            // is the thumbnail and element 1 the full image, and any further elements are ignored.
            // An empty array, null or any other type leaves url null, so nothing loads.
            if (data instanceof String[]) {
                String[] strings = (String[]) data;
                if (strings.length == 1) {
                    url = strings[0];
                } else if (strings.length > 1) {
                    thumbnailUrl = strings[0];
                    url = strings[1];
                }
            }
            if (data instanceof String) {
                url = (String) data;
            }
            if (url != null) {
                mData = url;
                mProgressBar.setVisibility(VISIBLE);
                if (Utils.isGif(url)) {
                    // Gifs are shown only in photoView. Success or failure is reported by
                    // mGifRequestListener.
                    mScaleView.setVisibility(GONE);
                    RequestBuilder<GifDrawable> gifRequestBuilder = Glide.with(getContext())
                            .asGif()
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.DATA);
                    if (thumbnailUrl != null) {
                        RequestBuilder<GifDrawable> thumbnailRequestBuilder = Glide.with(getContext())
                                .asGif()
                                .load(thumbnailUrl)
                                .diskCacheStrategy(DiskCacheStrategy.DATA);
                        // The thumbnail gif is shown in photoView while the full gif is still
                        // loading, and is replaced once the full gif is ready.
                        gifRequestBuilder.thumbnail(thumbnailRequestBuilder);
                    }
                    gifRequestBuilder.listener(mGifRequestListener);
                    gifRequestBuilder.into(photoView);
                } else {
                    if (isUrl(url)) {
                        final String finalThumbnailUrl = thumbnailUrl;
                        final String finalUrl = url;
                        // 在后台线程中下载缩略图和原图，再回到主线程显示
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (finalThumbnailUrl != null) {
                                        try {
                                        // get() blocks this worker thread until the file is
                                        // downloaded at its original size; that is why the
                                        // downloads run off the main thread.
                                        FutureTarget<File> futureThumbnail = Glide.with(getContext())
                                                .load(finalThumbnailUrl)
                                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                                        final File thumbnailFile = futureThumbnail.get();
                                        // post moves the display onto the UI thread, since Glide's
                                        // into must be called there.
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (thumbnailFile != null && photoView != null) {
                                                    Glide.with(getContext())
                                                            .load(thumbnailFile)
                                                            .into(photoView);
                                                }
                                            }
                                        });
                                        } catch (Exception thumbnailError) {
                                            // The original is still requested when the thumbnail fails.
                                        }
                                    }
                                    FutureTarget<File> futureOriginal = Glide.with(getContext())
                                            .load(finalUrl)
                                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                                    // Any exception while fetching the original goes to the outer
                                    // catch, which shows the failure state on the UI thread.
                                    final File originalFile = futureOriginal.get();
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A null file is treated as failure; otherwise the
                                            // file path goes to mScaleView, and its listener swaps
                                            // the views once decoding is done.
                                            if (originalFile != null && mScaleView != null) {
                                                mScaleView.setOnImageEventListener(mOnImageEventListener);
                                                mScaleView.setImage(ImageSource.uri(originalFile.getPath()));
                                            } else {
                                                setFailState();
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    // Catches a failure of the original download.
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setFailState();
                                        }
                                    });
                                }

                            }
                        }).start();

                    } else {
                        // Anything that is not http(s) is treated as a local path. A 10% thumbnail
                        // goes into photoView. The full image is then loaded into mScaleView
                        // whether the thumbnail succeeded or failed.
                        final String finalUrl2 = url;
                        RequestBuilder<Drawable> thumbnailRequestBuilder = Glide.with(getContext())
                                .load(url)
                                .thumbnail(0.1f);
                        // Returning false in both callbacks lets Glide still apply its default
                        // handling to photoView; the full-size load starts on either result.
                        thumbnailRequestBuilder.listener(new RequestListener() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                mScaleView.setOnImageEventListener(mOnImageEventListener);
                                mScaleView.setImage(ImageSource.uri(finalUrl2));
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                mScaleView.setOnImageEventListener(mOnImageEventListener);
                                mScaleView.setImage(ImageSource.uri(finalUrl2));
                                return false;
                            }
                        });
                        thumbnailRequestBuilder.into(photoView);
                    }
                }
            }
        }
    }

    private boolean isUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * Fires only for mScaleView loads: success hides photoView and clears its drawable to free the
     * thumbnail, and an error shows the failure state.
     */
    SubsamplingScaleImageView.DefaultOnImageEventListener mOnImageEventListener = new SubsamplingScaleImageView.DefaultOnImageEventListener() {
        @Override
        public void onImageLoaded() {
            super.onImageLoaded();
            photoView.setVisibility(GONE);
            photoView.setImageDrawable(null);
            setSucceedState();
        }

        @Override
        public void onImageLoadError(Exception e) {
            super.onImageLoadError(e);
            setFailState();
        }
    };

    @Override
    public void update(Object data) {

    }

    /**
     * Used only for gif requests, where photoView itself is the final display, so a ready resource
     * goes straight to the success state.
     */
    private RequestListener mGifRequestListener = new RequestListener() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            if (e != null)
                e.printStackTrace();
            setFailState();
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            setSucceedState();
            return false;
        }
    };

    /**
     * Used by both the gif path and the scale view path. Zoom on photoView is enabled only from
     * here.
     */
    protected void setSucceedState() {
        // This flag is one of the checks saveImage makes, so a page that has not finished loading
        // cannot be saved.
        mIsDecodeSucceed = true;
        mProgressBar.setVisibility(GONE);
        mProgressTitle.setVisibility(GONE);

        photoView.setZoomable(true);
    }


    /**
     * Hides the spinner and shows a message chosen from mData: one for http(s) URLs, another for
     * other strings, and a third for a Bitmap or when no data has been set.
     */
    protected void setFailState() {
        mIsDecodeSucceed = false;
        mProgressBar.setVisibility(GONE);
        mProgressTitle.setVisibility(VISIBLE);
        if (mData instanceof String) {
            if (isUrl((String) mData)) {
                mProgressTitle.setText("当前网络不给力，请稍后再试");
            } else {
                mProgressTitle.setText("图片已删除！");
            }
        } else {
            mProgressTitle.setText("图片加载失败！");
        }

    }

    private void saveImage() {
        // All three must hold: data is present, the image has decoded, and onClose has not run.
        if (mData != null && IsDecodeSucceed() && !isFinish) {
            final BottomPopuWindow dialog = new BottomPopuWindow(getContext());
            dialog.addCustomBtn("保存到手机", false, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The save goes ahead only when ViewOnClickAction.viewOnClick returns true for
                    // this resource id.
                    if (ViewOnClickAction.viewOnClick(R.integer.查看大图保存图片)) {
                        final String savePath = getFileName(mData);
                        // lastIndexOf(...) != -1 only tests whether the extension appears anywhere
                        // in the lowercased path; getFileName always ends in .gif or .jpg, so any
                        // existing file at that path is reported as already saved.
                        if (new File(savePath).exists() &&
                                (savePath.toLowerCase().lastIndexOf(".jpg") != -1 ||
                                        savePath.toLowerCase().lastIndexOf(".jpeg") != -1 ||
                                        savePath.toLowerCase().lastIndexOf(".png") != -1 ||
                                        savePath.toLowerCase().lastIndexOf(".gif") != -1)) {
                            Toast.makeText(getContext(), "图片已存在" + savePath, Toast.LENGTH_SHORT).show();
                        } else {
                            // SaveImageService runs on its own thread, and both callbacks post
                            // back to the UI thread before showing a toast.
                            SaveImageService imageService = new SaveImageService(getContext(), mData, savePath, new SaveImageService.ImageDownLoadCallBack() {
                                @Override
                                public void onSaveSuccess() {
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getContext(), "已保存到" + savePath, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onSaveFailed() {
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            });
                            new Thread(imageService).start();
                        }

                    }

                }
            });

            dialog.show(this);
        }
    }

    private String getFileName(Object data) {
        // The folder is created if needed; the result of mkdirs is not checked, so a failure to
        // create it appears later as a failed save.
        String dir = Utils.getSdcardPath() + Constant.PATH_WEBIMGSAVE;
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
        // A string gets a name built from its URL with .gif for gifs and .jpg otherwise, so
        // "x.gif" becomes <dir>/<name>.gif; a Bitmap gets a name from createFileName with .jpg.
        if (data instanceof String) {
            String url = (String) data;
            if (Utils.isGif(url)) {
                return dir + "/" + Utils.createFileNameByUrl(url) + ".gif";
            }
            return dir + "/" + Utils.createFileNameByUrl(url) + ".jpg";
        } else {
            return dir + "/" + Utils.createFileName() + ".jpg";
        }

    }

    /**
     * When the page scrolls away, the full-size view is animated back to its minimum scale around
     * its current centre; animateScaleAndCenter can return null, so the builder is checked first.
     */
    @Override
    public void onPageUnSelected() {
        super.onPageUnSelected();
        if (mScaleView != null) {
            SubsamplingScaleImageView.AnimationBuilder animationBuilder = mScaleView.animateScaleAndCenter(mScaleView.getMinScale(), mScaleView.getCenter());
            if (animationBuilder != null) {
                animationBuilder.start();
            }
        }
    }

    public boolean IsDecodeSucceed() {
        return mIsDecodeSucceed;
    }

    public void setCanSaveImage(boolean can) {
        this.mCanSaveImage = can;
    }

    /**
     * Set only by onClose and read by saveImage; it is never reset, so a closed page stays closed
     * to saving.
     */
    boolean isFinish = false;
}
