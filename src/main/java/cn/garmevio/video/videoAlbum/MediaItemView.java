/*
 * Grid cell for one media item. A cover image fills the cell, is center-cropped and is forced
 * square, and a preview icon sits in the top-right corner. getPreViewBtn exposes the icon so
 * adapters can attach listeners, and setMediaData loads the item's path into the cover with Glide.
 */
package cn.garmevio.video.videoAlbum;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.paging.model.Media;
import cn.garmevio.tianutils.ScreenUtils2;

import com.bumptech.glide.Glide;

public class MediaItemView extends FrameLayout {
    private ImageView previewButton;
    private Context context;
    private ImageView coverImage;

    public MediaItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
        // FrameLayout skips onDraw by default; this turns drawing back on for the cell.
        setWillNotDraw(false);
    }

    private void initViews() {
        coverImage = new ImageView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The height is forced to equal the measured width whatever the height spec, so a
                // cell 360 px wide measures 360 by 360.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int with = getMeasuredWidth();
                setMeasuredDimension(with, with);
            }
        };
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coverImage.setLayoutParams(layoutParams);
        addView(coverImage);

        previewButton = new ImageView(getContext());
        previewButton.setImageResource(R.drawable.video_album_preview);
        // Left and bottom padding of toScaledPx(30) enlarges the touch area toward the cell's
        // center while the icon stays in the corner.
        previewButton.setPadding(ScreenUtils2.toScaledPx(30), 0, 0, ScreenUtils2.toScaledPx(30));
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pinned to the top-right, drawn over the cover because it is added after it.
        layoutParams1.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(previewButton, layoutParams1);

    }

    public ImageView getCoverImage() {
        return coverImage;
    }


    public View getPreViewBtn() {
        return previewButton;
    }

    public void setMediaData(Media item) {
        // The load starts with no placeholder; for a recycled cell Glide replaces any earlier
        // request on this ImageView.
        Glide.with(context).load(item.path).dontAnimate().into(coverImage);
    }
}
