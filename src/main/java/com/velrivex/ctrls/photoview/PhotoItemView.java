/*
 * A full-screen photo page that shows a Bitmap, a path or URL string, or a String array holding a
 * thumbnail and a full image, with a long-press menu for saving it. Non-GIF images end up in a
 * SubsamplingScaleImageView layered over the inherited photoView: first a preview is drawn into
 * photoView, by Glide or, for http(s) URLs, by a worker thread that downloads the files, and once
 * the scale view reports the image loaded, photoView is hidden. GIFs play in photoView through
 * Glide. A spinner and an error text sit in a centred column that showLoaded and showError toggle.
 * Work from background threads goes through postTask, which records each runnable so onClose can
 * remove those still queued and block new ones.
 */
package com.velrivex.ctrls.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res2.EventIds;

import cn.garmevio.photoview.PhotoContainer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velrivex.ctrls.BottomDialog;
import com.velrivex.ctrls.photoview.scaleview.SubsamplingScaleImageView;
import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.CircleSdk;
import com.garnefen.circle.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoItemView extends PhotoContainer {

    private SubsamplingScaleImageView imageView;
    private LinearLayout container;
    private ProgressBar progressBar;
    private TextView errorText;
    /**
     * True only after showLoaded; the save menu needs it, and showError clears it.
     */
    private boolean loaded;
    /**
     * The Bitmap or resolved path string shown on this page; the save menu uses it, and showError
     * uses it to pick the message.
     */
    private Object sourceData;
    private boolean saveEnabled = true;
    /**
     * Runnables posted to this view from worker threads; the list is also the lock that postTask
     * and onClose share.
     */
    private List<Runnable> pendingTasks = new ArrayList<>();
    /**
     * Set by onClose. Once set, the save menu no longer opens and workers post nothing more.
     */
    boolean closed = false;

    public PhotoItemView(@NonNull Context context) {
        super(context);
        // Long-press listener for the save menu; attached to photoView and the scale view
        OnLongClickListener longClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveMenu();
                return true;
            }
        };
        // photoView starts with zoom off; showLoaded turns it on.
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setZoomable(false);
        photoView.setIsResetMatrix(false);
        imageView = new SubsamplingScaleImageView(getContext());
        photoView.setOnLongClickListener(longClickListener);
        imageView.setOnLongClickListener(longClickListener);
        imageView.setDoubleTapZoomDuration(250);
        // START fills the width from the top
        imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_START);
        imageView.setMaxScale(5);
        imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
        // The scale view covers the whole page above photoView.
        addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


        // The spinner and error column stays centred and compact.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, params);

        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER;
        progressBar = new ProgressBar(context);
        if (progressBar.getIndeterminateDrawable() != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);
        }
        progressBar.setVisibility(View.GONE);
        container.addView(progressBar, progressParams);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        errorText = new TextView(context);
        errorText.setVisibility(View.GONE);
        if (CircleSdk.environment == 1) {
            errorText.setTextColor(0xff96a8d0);
        } else {
            errorText.setTextColor(0xffff0052);
        }
        errorText.setTextSize(12);
        container.addView(errorText, textParams);
    }

    /**
     * The menu opens only once something is shown and loaded, and not after onClose. Saving needs
     * the CirclePermission check to pass; the target comes from buildCachePath, and if an image
     * file already exists there the user is told so and nothing is saved. Otherwise a SaveTask
     * runs on a new thread, and its callbacks post their toasts through postTask, so nothing
     * appears after onClose.
     */
    private void showSaveMenu() {
        if (sourceData == null || !isLoaded()) {
            return;
        }

        if (closed) {
            return;
        }

        BottomDialog dialog = new BottomDialog(getContext());
        dialog.addItem("保存到手机", false, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (CirclePermission.isPermitted(getContext(), EventIds.查看大图保存图片)) {
                    String path = buildCachePath(sourceData);
                    // buildCachePath names end in .gif or .jpg, so for its paths the extension
                    // test passes and the check comes down to whether the file already exists.
                    if (new File(path).exists() && (path.toLowerCase().lastIndexOf(".jpg") != -1
                            || path.toLowerCase().lastIndexOf(".jpeg") != -1
                            || path.toLowerCase().lastIndexOf(".png") != -1
                            || path.toLowerCase().lastIndexOf(".gif") != -1
                    )) {
                        Toast.makeText(getContext(), "图片已存在" + path, Toast.LENGTH_SHORT).show();
                    } else {
                        SaveTask saveTask = new SaveTask(getContext(), sourceData, path, new SaveTask.SaveCallback() {
                            @Override
                            public void onSaveSucceeded() {
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getContext(), "已保存到" + path, Toast.LENGTH_SHORT).show();
                                    }
                                };
                                postTask(runnable);
                            }

                            @Override
                            public void onSaveFailed() {
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                    }
                                };
                                postTask(runnable);
                            }
                        });
                        new Thread(saveTask).start();
                    }
                }
            }
        });
        dialog.show(this);
    }

    /**
     * Passes the same listener to both image views so a tap on either child reaches it.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        photoView.setOnClickListener(l);
        imageView.setOnClickListener(l);
    }

    /**
     * Besides the base reset, animates the scale view back to its minimum scale around its current
     * centre; animateScaleAndCenter can return null, which is checked.
     */
    @Override
    public void resetScale() {
        super.resetScale();
        if (imageView != null) {
            SubsamplingScaleImageView.AnimationBuilder animationBuilder = imageView.animateScaleAndCenter(imageView.getMinScale(), imageView.getCenter());
            if (animationBuilder != null) {
                animationBuilder.start();
            }
        }
    }

    /**
     * Posting and recording happen under the lock that onClose takes, so each task is either
     * refused because closed is set or recorded before onClose removes the callbacks.
     */
    private void postTask(Runnable task) {
        synchronized (pendingTasks) {
            if (closed) {
                return;
            }
            post(task);
            pendingTasks.add(task);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    private boolean isHttpUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * Reached from Glide failures, scale-view load errors and failed downloads; http(s) sources
     * get a different message from other sources.
     */
    protected void showError() {
        loaded = false;
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        if (sourceData instanceof String && isHttpUrl((String) sourceData)) {
            errorText.setText("当前网络不给力，请稍后再试");
        } else {
            errorText.setText("图片加载失败！");
        }
    }

    /**
     * Zoom on photoView matters for GIFs, which stay in it; for other images onImageLoaded has
     * already hidden photoView.
     */
    protected void showLoaded() {
        loaded = true;
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        photoView.setZoomable(true);
    }

    /**
     * Attached to the scale view before each setImage; on success photoView, which held the
     * preview, is hidden and cleared so only the scale view shows.
     */
    SubsamplingScaleImageView.DefaultOnImageEventListener eventListener = new SubsamplingScaleImageView.DefaultOnImageEventListener() {
        @Override
        public void onImageLoadError(Exception e) {
            super.onImageLoadError(e);
            showError();
        }

        @Override
        public void onImageLoaded() {
            super.onImageLoaded();
            photoView.setVisibility(GONE);
            photoView.setImageDrawable(null);
            showLoaded();
        }
    };

    /**
     * Listener for GIF requests; returning false lets Glide still deliver the result or failure to
     * photoView's target.
     */
    private RequestListener glideListener = new RequestListener<GifDrawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
            if (e != null) {
                e.printStackTrace();
            }
            showError();
            return false;
        }

        @Override
        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
            showLoaded();
            return false;
        }
    };


    /**
     * Builds the save destination in the DCIM directory, creating that directory if it is missing.
     * A string source gets a name built from the URL, ending in .gif when CommonUtils.isGifPath
     * says so and .jpg otherwise; a Bitmap gets a timestamp name ending in .jpg.
     */
    private String buildCachePath(Object data) {
        String path;
        String rootPath = StoragePaths.dcimDir;
        File root = new File(rootPath);
        if (!root.exists()) {
            root.mkdirs();
        }
        if (data instanceof String) {
            String url = (String) data;
            if (CommonUtils.isGifPath(url)) {
                path = rootPath + "/" + CommonUtils.buildFileNameFromUrl(url) + ".gif";
            } else {
                path = rootPath + "/" + CommonUtils.buildFileNameFromUrl(url) + ".jpg";
            }
        } else {
            path = rootPath + "/" + CommonUtils.generateTimestampName() + ".jpg";
        }
        return path;
    }

    /**
     * A Bitmap goes straight to the scale view. A String, or a one-element String array, is the
     * full image; a longer array gives the thumbnail at index 0 and the full image at index 1; an
     * empty array or any other type shows nothing. A GIF loads into photoView, an http(s) URL is
     * downloaded on a worker thread, and any other path is drawn by Glide into photoView, first at
     * 0.1 size and then in full, before the scale view takes over.
     */
    @Override
    public void setData(Object data) {
        if (data instanceof Bitmap) {
            sourceData = data;
            imageView.setOnImageEventListener(eventListener);
            imageView.setImage(com.velrivex.ctrls.photoview.scaleview.ImageSource.bitmap((Bitmap) data));
        } else {
            String thumbPath = null;
            String resourcePath = null;
            if (data instanceof String[]) {
                String[] paths = ((String[]) data);
                if (paths.length == 1) {
                    resourcePath = paths[0];
                } else if (paths.length > 1) {
                    thumbPath = paths[0];
                    resourcePath = paths[1];
                }
            }

            if (data instanceof String) {
                resourcePath = (String) data;
            }

            if (resourcePath != null) {
                sourceData = resourcePath;
                progressBar.setVisibility(View.VISIBLE);
                RequestBuilder requestBuilder;
                RequestListener requestListener;
                // A GIF plays as a GifDrawable in photoView, so the scale view is hidden; the
                // thumbnail request, if present, shows until the GIF is ready.
                if (CommonUtils.isGifPath(resourcePath)) {
                    imageView.setVisibility(View.GONE);
                    requestBuilder = Glide.with(getContext()).asGif()
                            .load(resourcePath).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    if (thumbPath != null) {
                        requestBuilder.thumbnail(Glide.with(getContext()).asGif().load(thumbPath).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC));
                    }
                    requestListener = glideListener;
                } else {
                    if (isHttpUrl(resourcePath)) {
                        String finalThumbPath = thumbPath;
                        String finalResourcePath = resourcePath;
                        // Runs off the main thread because downloadOnly(...).get() blocks until
                        // Glide has the file on disk; results come back through postTask.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (finalThumbPath != null) {
                                        try {
                                            // A failed thumbnail download is only logged, so the
                                            // full image still loads.
                                            File thumbFile = Glide.with(getContext()).load(finalThumbPath).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                            Runnable runnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (thumbFile != null) {
                                                        if (photoView != null) {
                                                            Glide.with(getContext()).load(thumbFile).into(photoView);
                                                        }
                                                    }
                                                }
                                            };
                                            postTask(runnable);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    File file = Glide.with(getContext()).load(finalResourcePath).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // A null file shows the error; otherwise the cached
                                            // file path goes to the scale view, whose listener
                                            // then hides photoView.
                                            if (file == null || imageView == null) {
                                                showError();
                                            } else {
                                                imageView.setOnImageEventListener(eventListener);
                                                imageView.setImage(com.velrivex.ctrls.photoview.scaleview.ImageSource.uri(file.getPath()));
                                            }
                                        }
                                    };
                                    postTask(runnable);
                                } catch (Exception e) {
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            showError();
                                        }
                                    };
                                    postTask(runnable);
                                }
                            }
                        }).start();
                        // Returns so that the shared Glide request below is not built for URLs.
                        return;
                    }
                    String imageUrl = resourcePath;
                    requestBuilder = Glide.with(getContext()).load(resourcePath).thumbnail(0.1f);
                    // Both outcomes hand the same path to the scale view, so even after a Glide
                    // failure the scale view tries the image, and its own listener then shows the
                    // image or the error.
                    requestListener = new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            imageView.setOnImageEventListener(eventListener);
                            imageView.setImage(com.velrivex.ctrls.photoview.scaleview.ImageSource.uri(imageUrl));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            imageView.setOnImageEventListener(eventListener);
                            imageView.setImage(com.velrivex.ctrls.photoview.scaleview.ImageSource.uri(imageUrl));
                            return false;
                        }
                    };
                }
                // photoView shows the Glide result as a preview beneath the scale view.
                requestBuilder.listener(requestListener).into(photoView);

            }
        }
    }

    /**
     * Turning saving off removes the long-press listeners from both views so the menu can't open;
     * passing true only records the flag.
     */
    public void setCanSaveImage(boolean canSaveImage) {
        this.saveEnabled = canSaveImage;
        if (!canSaveImage) {
            photoView.setOnLongClickListener(null);
            imageView.setOnLongClickListener(null);
        }
    }

    /**
     * Marks the page closed so postTask and showSaveMenu stop, drops the GIF listener reference,
     * and removes every recorded runnable still queued on this view.
     */
    @Override
    public void onClose() {
        closed = true;
        glideListener = null;
        if (pendingTasks != null) {
            synchronized (pendingTasks) {
                for (Runnable runnable : pendingTasks) {
                    this.removeCallbacks(runnable);
                }
            }
        }
    }
}
