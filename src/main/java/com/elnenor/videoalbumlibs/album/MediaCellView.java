/*
 * Square grid cell that loads a media thumbnail with Glide. For videos only, it overlays the
 * formatted duration at the bottom-right corner. bind(null) clears both the image and the text so
 * a recycled cell shows nothing left over from its previous item.
 */
package com.elnenor.videoalbumlibs.album;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.paging.model.Media;
import cn.garmevio.tianutils.ScreenUtils2;

import com.bumptech.glide.Glide;

class MediaCellView extends FrameLayout {

    private ImageView imageView;
    private TextView durationView;
    private Context context;

    public MediaCellView(final Context context) {
        super(context);
        this.context = context;
        initViews();
        // A FrameLayout skips its own drawing pass by default; this turns drawing back on for the
        // cell.
        setWillNotDraw(false);
    }

    private void initViews() {
        imageView = new ImageView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // The height is forced to equal the measured width whatever the parent offers, so
                // a 360px-wide column gives a 360x360 thumbnail.
                final int width = getMeasuredWidth();
                //正方形
                final int height = width;
                setMeasuredDimension(width, height);
            }
        };
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        addView(imageView);
        durationView = new TextView(getContext());
        durationView.setTextSize(13);
        durationView.setTextColor(0xFFFFFFFF);
        LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The duration sits in the bottom-right corner, inset by the two margins.
        tvParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        tvParams.rightMargin = ScreenUtils2.toPx(9);
        tvParams.bottomMargin = ScreenUtils2.toPx(4);
        addView(durationView, tvParams);
    }

    public Drawable getImageDrawable() {
        return imageView.getDrawable();
    }

    public void bind(final Media media) {
        if (media != null) {
            Glide.with(context).load(media.path).into(imageView);
            if (media.isVideo()) {
                durationView.setText(DurationFormatter.formatDuration(media.duration));
                // Returning here keeps the duration text; pictures fall through and get an empty
                // label.
                return;
            }
        } else {
            // Clearing cancels any pending Glide load, so a late result cannot land in a reused
            // cell.
            Glide.with(context).clear(imageView);
            imageView.setImageDrawable(null);
        }
        durationView.setText("");
    }

}
