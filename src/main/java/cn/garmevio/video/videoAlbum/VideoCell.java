/*
 * Builds one square grid cell for a video picker: a cropped cover image, a duration label at
 * bottom right, an order badge at top left and a preview button at top right. The constructor
 * creates the child views once. setVideoData or setMediaData then fills the cover and duration for
 * each item. setJointOrder switches the badge between an empty ring and a numbered filled circle.
 * The cover's onDraw reads the highlighted flag that setVideoData sets, so the cover darkens for
 * long videos.
 */
package cn.garmevio.video.videoAlbum;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.interphoto2.R;
import cn.garmevio.paging.model.Media;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.video.helper.TimeFormatter;
import cn.garmevio.video.model.VideoInfo2;

import com.bumptech.glide.Glide;

public class VideoCell extends FrameLayout {
    private Context context;

    public VideoInfo2 getVideoData() {
        return videoData;
    }

    /**
     * Written only by setVideoData; setMediaData leaves it and the highlighted flag unchanged.
     */
    private VideoInfo2 videoData;
    private ImageView coverImage, previewButton;
    private TextView durationText;
    private TextView orderText;
    /**
     * Plain pixel values, not scaled for density, used as the duration label's offsets from the
     * cell's edges.
     */
    private int rightMargin, bottomMargin;
    private boolean highlighted;

    public VideoCell(Context context) {
        super(context);
        this.context = context;
        // Must run before initViews, which copies these margins into the duration label's layout
        // params.
        initMargins();
        initViews();
        // FrameLayout skips drawing by default; this turns drawing on for the cell.
        setWillNotDraw(false);
    }

    private void initMargins() {
        rightMargin = 10;
        bottomMargin = 10;
    }

    /**
     * Views are added in stacking order, so the labels and preview button draw over the cover.
     */
    private void initViews() {
        //第一层：视频封面
        coverImage = new ImageView(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                // The overlay is drawn only once an image is present. A half-transparent black
                // wash marks a highlighted item. The other branch draws a fully transparent color,
                // which leaves the cover unchanged.
                if (getDrawable() != null) {
                    if (highlighted) {
                        canvas.drawColor(0x80000000);
                    } else {
                        canvas.drawColor(0x00000000);
                    }
                }
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // Height is forced to the measured width, so the cover is square whatever height
                // the parent offers.
                int size = getMeasuredWidth();
                setMeasuredDimension(size, size);
            }
        };
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coverImage.setLayoutParams(params);
        addView(coverImage);

        //第二层：文字
        durationText = new TextView(context);
        durationText.setSingleLine(true);
        durationText.setMaxLines(1);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
        params.rightMargin = rightMargin;
        params.bottomMargin = bottomMargin;
        durationText.setLayoutParams(params);
        addView(durationText);

        orderText = new TextView(context);
        orderText.setSingleLine(true);
        orderText.setGravity(Gravity.CENTER);
        addView(orderText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));

        previewButton = new ImageView(getContext());
        previewButton.setImageResource(R.drawable.video_album_preview);
        // Left and bottom padding enlarge the button's touch area toward the cell's interior while
        // the icon stays in the top-right corner.
        previewButton.setPadding(ScreenUtils.scaledPx(30), 0, 0, ScreenUtils.scaledPx(30));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(previewButton, lp);
    }


    public ImageView getCoverImage() {
        return coverImage;
    }

    public View getPreViewBtn() {
        return previewButton;
    }

    /**
     * Zero means not selected: an empty ring with no text. Any other value, for example 3, shows a
     * filled theme-colored circle with "3".
     */
    public void setJointOrder(int order) {
        if (order == 0) {
            orderText.setBackgroundDrawable(new HollowCircleDrawable());
            orderText.setText("");
        } else {
            orderText.setBackgroundDrawable(new FilledCircleDrawable());
            orderText.setText(String.valueOf(order));
        }
    }


    public void setMediaData(Media media) {
        // Integer division rounds down to whole megabytes, so 524288000 bytes gives 500 and takes
        // the solid-black branch, while 524287999 bytes gives 499 and is loaded.
        long sizeMB = media.size / 1024 / 1024;
        //当文件大于500M，直接设置纯色封面
        if (sizeMB < 500) {
            Glide.with(context).load(media.path).dontAnimate().into(coverImage);
        } else {
            coverImage.setImageDrawable(new ColorDrawable(0xff000000));
        }
        durationText.setText(TimeFormatter.format(media.duration));
    }

    /**
     * A null argument is ignored, and the cell keeps showing the previous item.
     */
    public void setVideoData(VideoInfo2 info) {
        if (info != null) {
            videoData = info;
            // A duration of exactly 181000 is highlighted; 180999 is not.
            if (videoData.duration >= 181000) {
                highlighted = true;
            } else {
                highlighted = false;
            }
            // The flag only takes effect in the cover's onDraw, so the cover is redrawn even
            // before the new thumbnail arrives.
            coverImage.invalidate();
            Glide.with(getContext()).load(videoData.thumbPath).centerCrop().into(coverImage);
            durationText.setText(TimeFormatter.format(videoData.duration));
        }
    }


    /**
     * Badge background for an unselected cell: a translucent dark disc inside a thin translucent
     * white ring.
     */
    class HollowCircleDrawable extends Drawable {
        private Paint paint = new Paint();
        private Paint paint2;
        private int centerX, centerY, radius;
        private int strokeWidth;

        public HollowCircleDrawable() {
            paint.setColor(0x99ffffff);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            strokeWidth = ScreenUtils.dpToPx(1);
            paint.setStrokeWidth(strokeWidth);

            paint2 = new Paint();
            paint2.setColor(0x66000000);
            paint2.setAntiAlias(true);
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
            centerX = (left + right) / 2;
            centerY = (top + bottom) / 2;
            // Radius is half the shorter side, so the circle fits non-square bounds; for example,
            // bounds 0,0,40,30 give center (20,15) and radius 15.
            radius = Math.min((right - left) / 2, (bottom - top) / 2);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The dark fill stops one stroke width inside the edge.
            canvas.drawCircle(centerX, centerY, radius - strokeWidth, paint2);
            // The ring is pulled in by half the stroke plus half a pixel so the whole stroke stays
            // inside the bounds; with a 2px stroke and radius 15 the ring is drawn at 13.5,
            // spanning 12.5 to 14.5.
            canvas.drawCircle(centerX, centerY, radius - (strokeWidth * 1.0f / 2f + 0.5f), paint);
        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }

    /**
     * Badge background for a selected cell; its color is read from ThemeColors when the drawable
     * is created.
     */
    class FilledCircleDrawable extends Drawable {
        private Paint paint = new Paint();
        private int centerX, centerY, radius;

        public FilledCircleDrawable() {
            paint.setColor(ThemeColors.mainColor);
            paint.setAntiAlias(true);
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
            centerX = (left + right) / 2;
            centerY = (top + bottom) / 2;
            radius = Math.min((right - left) / 2, (bottom - top) / 2);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }


}
