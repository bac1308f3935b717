package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.res2.StringRes2;

import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;

/**
 * One picture of an opus, pinch-zoomable like the pages of the multi-image pager. Its height
 * follows the picture's aspect ratio at the view's width.
 */
public class MultiImageView extends TouchTransformLayout {
    private ImageView imageView;
    private String url;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(imageView, params);
        setBackgroundColor(0xfff5f5f5);
    }

    /**
     * Only a picture with the shared-element transition name moves into the opened page.
     */
    public void setHasTranslation(boolean hasTranslation) {
        imageView.setTransitionName(hasTranslation ? getContext().getString(StringRes2.opus_transition_tag) : null);
    }

    /**
     * Shows url, sized width x height; the view takes the picture's aspect ratio. holderType is the
     * list kind the picture is bound in: every kind shows the picture whole.
     */
    public void loadImage(String url, int width, int height, int holderType) {
        this.url = url;
        int viewWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        if (width > 0 && height > 0) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.height = (int) (viewWidth * (float) height / width);
                setLayoutParams(lp);
            }
        }
        imageView.setImageBitmap(null);
        final String loading = url;
        ImageRequestBuilder builder = ImageRequestBuilder.with(getContext());
        builder.load2(url);
        builder.asBitmap2();
        builder.into(new SimpleImageCallback<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource) {
                // A load that ends after the view moved to another url is dropped.
                if (loading.equals(MultiImageView.this.url)) {
                    imageView.setImageBitmap(resource);
                }
            }
        });
    }

    /**
     * Drops the picture and any zoom in progress.
     */
    public void reset() {
        url = null;
        imageView.setImageBitmap(null);
        imageView.setScaleX(1f);
        imageView.setScaleY(1f);
        imageView.setTranslationX(0f);
        imageView.setTranslationY(0f);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
