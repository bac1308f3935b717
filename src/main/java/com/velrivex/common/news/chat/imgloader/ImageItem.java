/*
 * Shows an image message's picture through Glide in a fixed square. While the message is sending,
 * a half-transparent percentage overlay of the same size covers it. setMessage picks the best
 * available source and sets the overlay; callers then feed upload progress through
 * getImageProgressBar.
 */
package com.velrivex.common.news.chat.imgloader;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrivex.utils.DisplayUtils;
import com.taltabex.core.model.ImMessage;

import java.io.File;

/**
 * The picture of an image message: its local thumbnail (or the remote one), with the upload's
 * progress over it while it is being sent.
 */
public class ImageItem extends RelativeLayout {

    /** The upload's progress in percent over the picture. */
    public static class ProgressView extends TextView {
        public ProgressView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextColor(Color.WHITE);
            // Black at half alpha, so the picture stays visible under the text.
            setBackgroundColor(0x80000000);
        }

        public void setProgress(int current, int total) {
            // The percent is an integer, rounded down: 37 of 120 gives 30%, and a total of 0 shows
            // 0%.
            int percent = total > 0 ? current * 100 / total : 0;
            setText(percent + "%");
        }
    }

    private final ImageView imageView;
    private final ProgressView progressView;

    public ImageItem(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 300 is scaled for the screen by DisplayUtils; the overlay, added second, draws above the
        // picture.
        int size = DisplayUtils.getRealPixel(300);
        addView(imageView, new LayoutParams(size, size));
        progressView = new ProgressView(context);
        progressView.setVisibility(GONE);
        addView(progressView, new LayoutParams(size, size));
    }

    public void setMessage(ImMessage message) {
        String source = null;
        // Prefers a local thumbnail that still exists, then the remote thumbnail, then the local
        // image, and last the remote image URL, which may be null.
        if (!TextUtils.isEmpty(message.thumbPath) && new File(message.thumbPath).exists()) {
            source = message.thumbPath;
        } else if (!TextUtils.isEmpty(message.thumbUrl)) {
            source = message.thumbUrl;
        } else if (!TextUtils.isEmpty(message.imagePath)) {
            source = message.imagePath;
        } else {
            source = message.imageUrl;
        }
        Glide.with(getContext()).load(source).into(imageView);
        // sendState 2 means sending; any other state hides the overlay.
        setUploading(message.sendState == 2);
    }

    public void setUploading(boolean uploading) {
        progressView.setVisibility(uploading ? VISIBLE : GONE);
    }

    public ProgressView getImageProgressBar() {
        return progressView;
    }
}
