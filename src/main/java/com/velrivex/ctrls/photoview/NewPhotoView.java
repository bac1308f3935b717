/*
 * Shows one image on a full-screen page and lets a long press save it. The image can be a Bitmap,
 * a String path or URL, or a String array holding a thumbnail and a full image. setData picks a
 * loader by source. Bitmaps go straight to the subsampling view, and GIFs play through Glide in
 * photoView. http(s) URLs are downloaded on a background thread, thumbnail first and then the full
 * file, which is handed to the subsampling view. Other paths get a low-scale Glide preview while
 * the subsampling view decodes the full file. Both viewers report back through eventListener or
 * glideListener, which call showImageReady or showLoadError and so flip imageLoaded. Results from
 * background threads reach the UI through postTask, which records each runnable so onClose can
 * remove those still queued.
 */
package com.velrivex.ctrls.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import cn.garmevio.photoview.AbsPhotoPage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velrivex.ctrls.ActionSheetDialog;
import com.velrivex.ctrls.photoview.scaleview.SubsamplingScaleImageView;
import com.velrivex.ctrls.photoview.scaleview.ImageSource;
import com.velrivex.utils.ViewUtils;
import com.garnefen.circle.AppConfig;
import com.garnefen.circle.StoragePaths;
import com.garnefen.circle.LoginChecker;

import stats.app.event.EventType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewPhotoView extends AbsPhotoPage {
    private ProgressBar progressBar;
    private TextView errorText;
    /**
     * Holds the Bitmap or the single chosen full-image string, never the array itself.
     * buildSavePath and showLoadError branch on its type, and showSaveDialog does nothing while it
     * is null.
     */
    private Object data;

    private SubsamplingScaleImageView scaleImageView;
    /**
     * Set true only by showImageReady and false only by showLoadError. It gates the save dialog,
     * so a page still loading or in error cannot be saved.
     */
    private boolean imageLoaded;
    private LinearLayout loadingLayout;
    private boolean canSaveImage = true;

    /**
     * Every runnable that postTask queues is kept here so onClose can remove it. The list is also
     * the lock for the closed check and the add in postTask, and for the removal loop in onClose.
     */
    private List<Runnable> pendingTasks = new ArrayList<>();

    public NewPhotoView(@NonNull Context context) {
        super(context);

        // The listener is attached to both image views below
        OnLongClickListener longClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveDialog();
                return true;
            }
        };

        // photoView stays non-zoomable while it only shows a preview or thumbnail. showImageReady
        // turns zoom on.
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setZoomable(false);
        photoView.setIsResetMatrix(false);

        scaleImageView = new SubsamplingScaleImageView(getContext());
        // The double-tap zoom animation lasts 250 ms, and zoom is capped at five times.
        // Orientation follows the file's EXIF data.
        scaleImageView.setDoubleTapZoomDuration(250);
        scaleImageView.setMinimumScaleType(5);
        scaleImageView.setMaxScale(5f);
        scaleImageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
        // The view fills the page. It is added before loadingLayout, and FrameLayout draws later
        // children on top, so the spinner and error text appear above the image.
        addView(scaleImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        photoView.setOnLongClickListener(longClickListener);
        scaleImageView.setOnLongClickListener(longClickListener);

        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        loadingLayout = new LinearLayout(context);
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        addView(loadingLayout, fl);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        progressBar = new ProgressBar(context);
        // The indeterminate drawable is null-checked before tinting. SRC_IN keeps the spinner's
        // shape and paints it white.
        if (progressBar.getIndeterminateDrawable() != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
        // The spinner stays hidden until setData accepts a string source. The Bitmap branch never
        // shows it.
        progressBar.setVisibility(View.GONE);
        loadingLayout.addView(progressBar, lp);

        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        errorText = new TextView(context);
        errorText.setVisibility(View.GONE);
        // The error text colour depends on the theme flag in AppConfig.
        if (AppConfig.IS_TRANSPARENT_THEME == 1) {
            errorText.setTextColor(0XFF96A8D0);
        } else {
            errorText.setTextColor(0XFFFF0052);
        }
        errorText.setTextSize(12f);
        loadingLayout.addView(errorText, lp);
    }

    /**
     * Creates the target directory if needed, then names the file. A String URL maps to
     * ViewUtils.toFileName of the URL plus ".gif" or ".jpg", so saving the same URL twice gives
     * the same path, which showSaveDialog then reports as already existing. Any other data, such
     * as a Bitmap, gets a fresh ViewUtils.newFileName() with ".jpg".
     */
    private String buildSavePath(Object url) {
        String fileDir = StoragePaths.dcimDir;
        File file = new File(fileDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String path;
        if (url instanceof String) {
            String surl = (String) url;
            if (ViewUtils.isGif(surl)) {
                path = fileDir + "/" + ViewUtils.toFileName(surl) + ".gif";
            } else {
                path = fileDir + "/" + ViewUtils.toFileName(surl) + ".jpg";
            }
        } else {
            path = fileDir + "/" + ViewUtils.newFileName() + ".jpg";
        }
        return path;
    }

    /**
     * Once closed, the task is dropped silently, so no toast or image update runs after the page
     * closes. Otherwise the task is posted to this view's message queue and recorded so onClose
     * can call removeCallbacks on it.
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

    private boolean isHttpUrl(String path) {
        return path.startsWith("http://") || path.startsWith("https://");
    }

    /**
     * Does nothing until an image has loaded, or after close. It offers a single action-sheet
     * item, the save action.
     */
    private void showSaveDialog() {
        if (data == null || !isImageLoaded()) {
            return;
        }
        if (closed) // 已经退出
            return;
        final ActionSheetDialog dialog = new ActionSheetDialog(getContext());
        dialog.addItem("保存到手机", false, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Saving proceeds only if LoginChecker.check passes.
                if (LoginChecker.check(getContext(), EventType.查看大图保存图片)) {
                    final String s = buildSavePath(data);

                    File image = new File(s);
                    // buildSavePath always ends the path in ".gif" or ".jpg", so for its paths
                    // this test comes down to whether the file already exists. If it does, the
                    // user gets a toast and nothing is written.
                    if (image.exists() && (s.toLowerCase().lastIndexOf(".jpg") != -1 || s.toLowerCase().lastIndexOf(".jpeg") != -1 || s.toLowerCase().lastIndexOf(".png") != -1 || s.toLowerCase().lastIndexOf(".gif") != -1)) {
                        Toast.makeText(getContext(), "图片已存在" + s, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // ImageSaver runs on a new thread, so its callbacks may fire off the main
                    // thread. That is why each toast goes through postTask.
                    ImageSaver saver = new ImageSaver(getContext(), data, s, new ImageSaver.SaveCallback() {
                        @Override
                        public void onSaved() {
                            Runnable task = new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getContext(), "已保存到" + s, Toast.LENGTH_SHORT).show();
                                }
                            };
                            postTask(task);
                        }

                        @Override
                        public void onFailed() {
                            Runnable task = new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                            };
                            postTask(task);
                        }
                    });
                    new Thread(saver).start();
                }
            }
        });
        dialog.show(this);
    }

    @Override
    public void resetScale() {
        super.resetScale();

        if (scaleImageView != null) {
            SubsamplingScaleImageView.AnimationBuilder builder = scaleImageView.animateScaleAndCenter(scaleImageView.getMinScale(), scaleImageView.getCenter());
            if(builder != null){
                builder.start();
            }
        }
    }

    public boolean isImageLoaded() {
        return imageLoaded;
    }

    /**
     * Clears imageLoaded, hides the spinner and shows the error text. Only an http(s) string gets
     * the network message. Local paths and bitmaps get the generic failure text.
     */
    protected void showLoadError() {
        imageLoaded = false;
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        if (data instanceof String) {
            String s = (String) data;
            if (isHttpUrl(s)) {
                errorText.setText("当前网络不给力，请稍后再试");
            } else {
                errorText.setText("图片加载失败！");
            }
        } else {
            errorText.setText("图片加载失败！");
        }
    }

    /**
     * Marks the page loaded, which enables saving, hides both indicators and lets photoView zoom.
     */
    protected void showImageReady() {
        imageLoaded = true;
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        photoView.setZoomable(true);
    }

    /**
     * Set by onClose and never reset. postTask and showSaveDialog both check it.
     */
    boolean closed = false;

    @Override
    public void onClose() {
        closed = true;
        glideListener = null;
        if (pendingTasks != null) {
            synchronized (pendingTasks) {
                for (Runnable task : pendingTasks) {
                    this.removeCallbacks(task);
                }
            }
        }
    }

    /**
     * Passing false clears both long-press listeners. Passing true later does not reattach them.
     */
    public void setCanSaveImage(boolean canSaveImage) {
        this.canSaveImage = canSaveImage;
        if (!canSaveImage) {
            photoView.setOnLongClickListener(null);
            scaleImageView.setOnLongClickListener(null);
        }
    }

    @Override
    public void setData(Object data) {
        if (data instanceof Bitmap) {
            this.data = data;
            scaleImageView.setOnImageEventListener(eventListener);
            ImageSource src = ImageSource.bitmap((Bitmap) data);
            scaleImageView.setImage(src);
        } else {
            String thumb = null, large = null;
            if (data instanceof String[]) {
                String[] arr = (String[]) data;
                if (arr.length == 1) {
                    large = arr[0];
                } else if (arr.length > 1) {
                    thumb = arr[0];
                    large = arr[1];
                }
            }
            String mTempUri = large;
            if (data instanceof String) {
                mTempUri = (String) data;
            }
            if (mTempUri != null) {
                this.data = mTempUri;
                progressBar.setVisibility(View.VISIBLE);
            } else {
                return;
            }
            final String mUri = mTempUri;
            // For a GIF, the subsampling view is hidden so photoView plays it. The optional
            // thumbnail request shows until the full GIF arrives.
            if (ViewUtils.isGif(mUri)) {
                scaleImageView.setVisibility(GONE);
                //glide
                RequestBuilder<GifDrawable> builder = Glide.with(getContext()).asGif().load(mUri).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                if(thumb != null){
                    builder.thumbnail(Glide.with(getContext()).asGif().load(thumb).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC));
                }
                builder.listener(glideListener).into(photoView);
            } else if (isHttpUrl(mUri)) {
                final String thumbUri = thumb;//我们这里默认使用第二个，第一个是缩略图
                final String uri = mUri;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (thumbUri != null) {
                                try {
                                    // Fetches the thumbnail at its original size into a local
                                    // file, then shows it in photoView on the UI thread.
                                    File f = Glide.with(getContext()).load(thumbUri).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                                    final Runnable showThumbRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (f != null && photoView != null) {
                                                Glide.with(getContext()).load(f).into(photoView);
                                            }
                                        }
                                    };
                                    postTask(showThumbRunnable);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // An exception from the full-image download lands in the catch block
                            // and shows the load error.
                            File f = Glide.with(getContext()).load(uri).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                            // A null file or a missing subsampling view falls back to the load
                            // error. Otherwise the full file is decoded by the subsampling view,
                            // whose listener later calls showImageReady or showLoadError.
                            final Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    if(f != null && scaleImageView != null) {
                                        scaleImageView.setOnImageEventListener(eventListener);
                                        scaleImageView.setImage(ImageSource.uri(f.getPath()));
                                    }else{
                                        showLoadError();
                                    }
                                }
                            };
                            postTask(runnable);
                        } catch (Exception e) {
                            final Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    showLoadError();
                                }
                            };
                            postTask(runnable);
                        }
                    }
                }).start();

            } else {
                final String uri = mUri;
                // photoView shows a Glide preview at 10% of the image's size. Whether it succeeds
                // or fails, the subsampling view then decodes the full URI, so a failed preview
                // still tries the full decode. Returning false lets Glide apply the drawable as
                // usual.
                Glide.with(getContext()).load(mUri).thumbnail(0.1f).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        scaleImageView.setOnImageEventListener(eventListener);
                        scaleImageView.setImage(ImageSource.uri(uri));
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        scaleImageView.setOnImageEventListener(eventListener);
                        scaleImageView.setImage(ImageSource.uri(uri));
                        return false;
                    }
                }).into(photoView);
            }
        }
    }

    /**
     * On ready, photoView is hidden and its drawable released so only the subsampling view shows
     * the image. Decode errors go to showLoadError.
     */
    SubsamplingScaleImageView.DefaultOnImageEventListener eventListener = new SubsamplingScaleImageView.DefaultOnImageEventListener() {
        @Override
        public void onReady() {
            super.onReady();
            photoView.setVisibility(GONE);
            photoView.setImageDrawable(null);
            showImageReady();
        }

        @Override
        public void onImageLoadError(Exception e) {
            super.onImageLoadError(e);
            showLoadError();
        }
    };

    /**
     * Used only for GIFs. Returning false lets Glide itself set the GifDrawable into photoView,
     * while this listener only updates the loading state.
     */
    private RequestListener glideListener = new RequestListener<GifDrawable>() {
        @Override
        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
            showImageReady();
            return false;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
            if (e != null) {
                e.printStackTrace();
            }
            showLoadError();
            return false;
        }
    };


    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        super.setOnClickListener(listener);
        photoView.setOnClickListener(listener);
        scaleImageView.setOnClickListener(listener);
    }
}
