/*
 * A square grid cell for one album entry: a cover image with an optional dark overlay, a duration
 * label at bottom-right, an order badge at top-left and a preview button at top-right. Data
 * arrives through setMediaData, which takes a Media, or through setVideoData, which takes a
 * MediaItem and also decides the overlay. Both load the cover with Glide and write the duration.
 * setJointOrder swaps the badge background between the two drawables defined here, which size
 * themselves from the bounds the badge gives them.
 */
package cn.garmevio.video.videoAlbum;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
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
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.clip.MediaItem;
import cn.garmevio.video.helper.TimeFormat;

import com.bumptech.glide.Glide;

public class VideoAlbumItemView2 extends FrameLayout {

    /**
     * Pixel margins of the duration label from the right and bottom edges, fixed at 10.
     */
    private final int     marginRight;
    private final int     marginBottom;
    private Context       context;
    private ImageView     coverImage;
    private TextView      orderText;
    private TextView      durationText;
    private ImageView     previewBtn;
    private MediaItem     videoData;
    //是否带蒙层
    private boolean       highlighted;

    public VideoAlbumItemView2(Context context) {
        super(context);
        this.context = context;
        marginRight = 10;
        marginBottom = 10;
        initViews();
        // A FrameLayout skips its own drawing by default; this turns drawing back on for the cell.
        this.setWillNotDraw(false);
    }

    private void initViews() {
        // The anonymous subclass adds the overlay and keeps the cover square.
        coverImage = new ImageView(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                if (getDrawable() != null) {
                    // Half-transparent black dims the cover when highlighted, and color 0 draws
                    // nothing over it. The overlay is skipped until a drawable is set.
                    canvas.drawColor(highlighted ? 0x80000000 : 0);
                }
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Height is forced to the measured width, so the cover is square whatever height
                // the parent offers.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int width = getMeasuredWidth();
                setMeasuredDimension(width, width);
            }
        };
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coverImage.setLayoutParams(params);
        addView(coverImage);
        durationText = new TextView(context);
        durationText.setSingleLine(true);
        durationText.setMaxLines(1);
        // Anchored at bottom-right and inset by the two margins.
        LayoutParams durationParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
        durationParam.rightMargin = marginRight;
        durationParam.bottomMargin = marginBottom;
        durationText.setLayoutParams(durationParam);
        addView(durationText);
        orderText = new TextView(context);
        orderText.setSingleLine(true);
        orderText.setGravity(Gravity.CENTER);
        // The order badge sits at top-left; its background comes from setJointOrder.
        addView(orderText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));
        previewBtn = new ImageView(getContext());
        previewBtn.setImageResource(R.drawable.video_album_preview);
        // Left and bottom padding enlarge the tap area toward the cell center while the icon stays
        // in the top-right corner.
        previewBtn.setPadding(ScreenUtils2.toScaledPx(30), 0, 0, ScreenUtils2.toScaledPx(30));
        LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnParams.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(previewBtn, btnParams);
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    public View getPreViewBtn() {
        return previewBtn;
    }

    public MediaItem getVideoData() {
        return videoData;
    }

    public void setJointOrder(int order) {
        // An order of 0 gives an empty ring with no text. Any other value gives a filled accent
        // circle showing the number, e.g. 3 shows "3".
        if (order == 0) {
            orderText.setBackgroundDrawable(new RingDrawable());
            orderText.setText("");
        } else {
            orderText.setBackgroundDrawable(new CircleDrawable());
            orderText.setText(String.valueOf(order));
        }
    }

    /**
     * A semi-transparent dark disc with a light outline, drawn to fit the badge's bounds.
     */
    class RingDrawable extends Drawable {

        private int     centerX;
        private int     centerY;
        private int     radius;
        private int     strokeWidth;
        private Paint   fillPaint;
        private Paint   strokePaint = new Paint();

        public RingDrawable() {
            strokePaint.setColor(0x99FFFFFF);
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokeWidth = ScreenUtils2.toRealPx(1);
            strokePaint.setStrokeWidth(strokeWidth);
            fillPaint = new Paint();
            fillPaint.setColor(0x66000000);
            fillPaint.setAntiAlias(true);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The fill is shrunk by the stroke width and the outline is drawn at the radius minus
            // half the stroke plus 0.5, so the outline stays inside the bounds. E.g. radius 15
            // with a 2 px stroke gives a fill radius of 13 and an outline at 13.5 spanning 12.5 to
            // 14.5.
            canvas.drawCircle(centerX, centerY, radius - strokeWidth, fillPaint);
            canvas.drawCircle(centerX, centerY, radius - (strokeWidth * 1.0f / 2 + 0.5f), strokePaint);
        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
            // Center and radius are recomputed each time the bounds change; the radius is half the
            // shorter side by integer division, e.g. 41 by 30 gives 15.
            centerX = (left + right) / 2;
            centerY = (top + bottom) / 2;
            radius = Math.min((right - left) / 2, (bottom - top) / 2);
        }
    }

    /**
     * A solid disc in the theme accent color, sized the same way as RingDrawable.
     */
    class CircleDrawable extends Drawable {

        private int   centerX;
        private int   centerY;
        private int   radius;
        private Paint fillPaint;

        public CircleDrawable() {
            fillPaint = new Paint();
            // The color is read when the drawable is made, and setJointOrder makes a new one on
            // each call, so a later accent change shows only on badges set afterwards.
            fillPaint.setColor(ThemeColors.accentColor);
            fillPaint.setAntiAlias(true);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            canvas.drawCircle(centerX, centerY, radius, fillPaint);
        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
            centerX = (left + right) / 2;
            centerY = (top + bottom) / 2;
            radius = Math.min((right - left) / 2, (bottom - top) / 2);
        }
    }

    public void setMediaData(Media media) {
        // A file whose size in whole mebibytes is 500 or more gets a plain black cover instead of
        // a Glide load; e.g. 600 MiB shows black and 499 MiB loads.
        if (media.size / 1024 / 1024 < 500) {
            Glide.with(context)
                    .load(media.path)
                    .dontAnimate()
                    .into(coverImage);
        } else {
            coverImage.setImageDrawable(new ColorDrawable(Color.BLACK));
        }
        // The duration label is set in both branches.
        durationText.setText(TimeFormat.formatClockRounded(media.duration));
    }

    public void setVideoData(MediaItem videoData) {
        // Null keeps the previous item and cover in place.
        if (videoData == null) {
            return;
        }
        this.videoData = videoData;
        // Items of 181000 ms or longer get the dark overlay; 180999 ms does not.
        highlighted = videoData.durationMs >= 181000L;
        // Redraws now so the overlay matches the new state even while the old drawable still
        // shows, before Glide replaces it.
        coverImage.invalidate();
        Glide.with(getContext())
                .load(this.videoData.videoPath)
                .centerCrop()
                .into(coverImage);
        durationText.setText(TimeFormat.formatClockRounded(this.videoData.durationMs));
    }
}
