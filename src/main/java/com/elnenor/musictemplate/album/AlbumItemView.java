/*
 * Square album cell built from stacked layers: thumbnail, faint dark mask, centred slot number and
 * duration, a remove overlay, and a gold selection border. bindData loads the item's path through
 * Glide with the nested rounded-corner transform, or clears the image when there is no path.
 * onDragStarted and onDragEnded switch between a drag look and a resting look, chosen by whether
 * the slot has a path. setSelectedState hides or shows the number and duration. The dragging flag
 * links the two, since setSelectedState(false) leaves a dragging cell alone.
 */
package com.elnenor.musictemplate.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res4.R;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videoalbumlibs.album.BaseRhythmAdapter;
import com.elnenor.videotemplatelibs.template.edit.SelectionBorderView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

class AlbumItemView extends BaseItem {

    /**
     * Glide transformation that renders the source into an outWidth by outHeight bitmap with
     * rounded corners, filled and centred like a centre crop.
     */
    static class RoundCornerTransform extends BitmapTransformation {
        protected int cornerRadius;

        public RoundCornerTransform(Context context, int cornerRadius) {
            this.cornerRadius = cornerRadius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap b, int outWidth, int outHeight) {
            return roundCrop(pool, b, outWidth, outHeight);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // Adds a fixed string to Glide's cache key, so transformed results are cached apart
            // from untransformed loads.
            messageDigest.update("com.elnenor.musictemplete.album.BitmapRoundTransform".getBytes());
        }

        private Bitmap roundCrop(BitmapPool pool, Bitmap b, int outWidth, int outHeight) {
            Bitmap result = null;
            // Returns null when there is no source, the source has an empty side, or a target size
            // is not positive. A pooled bitmap is used when one is available; otherwise a new
            // ARGB_8888 bitmap is created.
            if (b != null && b.getWidth() > 0 && b.getHeight() > 0 && outWidth > 0 && outHeight > 0) {
                result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                if (result == null) {
                    result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                }
                Canvas canvas = new Canvas(result);
                Paint paint = new Paint();
                paint.setColor(0xffffffff);
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setStyle(Paint.Style.FILL);
                // An opaque rounded rectangle is drawn first as the mask; a radius of 0 or less
                // gives a plain rectangle. Only the mask's alpha matters for the SRC_IN draw that
                // follows.
                if (cornerRadius > 0) {
                    RectF rect = new RectF(0.0F, 0.0F, outWidth, outHeight);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                } else {
                    canvas.drawRect(0, 0, outWidth, outHeight, paint);
                }

                // draw the bitmap only inside the rounded mask, scaled to cover it
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                Matrix matrix = new Matrix();
                float s1 = (float) outWidth / b.getWidth();
                float s2 = (float) outHeight / b.getHeight();
                // Taking the larger ratio makes the image cover the whole target. For a 200x100
                // source into 140x140: s1 is 0.7, s2 is 1.4, so s is 1.4. Translating by (-30, 20)
                // centres the image, and scaling by 1.4 about (70, 70) makes it span x -70..210
                // and y 0..140. That cuts 70 px from each side.
                float s = s1 > s2 ? s1 : s2;
                float tx = (outWidth - b.getWidth()) / 2f;
                float ty = (outHeight - b.getHeight()) / 2f;
                matrix.postTranslate(tx, ty);
                matrix.postScale(s, s, outWidth / 2f, outHeight / 2f);
                canvas.drawBitmap(b, matrix, paint);
            }
            return result;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            // The constant hashCode keeps hashes equal for any two objects this method calls
            // equal.
            return obj instanceof RoundCornerTransform && super.equals(obj);
        }

        @Override
        public int hashCode() {
            return 1195724134;
        }
    }

    public AlbumItemView(@NonNull Context context) {
        super(context);
        // Children are added bottom to top, so each later one is drawn over the image: mask, info,
        // remove overlay, border.
        imageView = new ImageView(getContext());
        imageView.setBackgroundColor(0xff222222);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(imageView, param);

        maskView = new ImageView(getContext());
        maskView.setVisibility(GONE);
        maskView.setBackgroundColor(0xff1a1a1a);
        // A dark colour at 15% alpha only slightly dims the thumbnail.
        maskView.setAlpha(0.15f);
        param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(maskView, param);

        infoLayout = new LinearLayout(getContext());
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.setGravity(Gravity.CENTER);
        param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(infoLayout, param);

        numberText = new TextView(getContext());
        numberText.setTextSize(10);
        numberText.setTextColor(0xff000000);
        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tp.bottomMargin = ScreenUtils2.toPx(15);
        infoLayout.addView(numberText, tp);

        durationText = new TextView(getContext());
        durationText.setTextSize(16);
        durationText.setTextColor(0xff000000);
        infoLayout.addView(durationText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        removeOverlay = new LinearLayout(getContext());
        removeOverlay.setVisibility(GONE);
        removeOverlay.setOrientation(LinearLayout.VERTICAL);
        removeOverlay.setBackgroundColor(0x8f000000);
        removeOverlay.setGravity(Gravity.CENTER);
        param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(removeOverlay, param);

        ImageView removeIcon = new ImageView(getContext());
        removeIcon.setImageResource(R.drawable.album_delete);
        LinearLayout.LayoutParams tp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tp2.bottomMargin = ScreenUtils2.toPx(16);
        removeOverlay.addView(removeIcon, tp2);

        TextView removeText = new TextView(getContext());
        removeText.setTextSize(10);
        removeText.setText(R.string.album_remove);
        removeText.setTextColor(0xffffffff);
        LinearLayout.LayoutParams tp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        removeOverlay.addView(removeText, tp3);

        borderView = new SelectionBorderView(getContext());
        borderView.setStrokeW(ScreenUtils2.toPx(3));
        borderView.setColor(0xffdcb86e);
        // cornerRadius is already set here, because Java runs the field initialisers below right
        // after super(context), before this body.
        borderView.setRoundR(cornerRadius);
        param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(borderView, param);

    }

    protected int cornerRadius = ScreenUtils2.toPx(6);
    public View maskView;
    public LinearLayout removeOverlay;

    /**
     * Set true by the first setSelectedState call and never cleared in this class. onDragEnded
     * reads it to decide whether a filled slot hides its info.
     */
    public boolean selectionActive = false;
    private TextView numberText;
    private TextView durationText;
    private LinearLayout infoLayout;
    private SelectionBorderView borderView;


    private BaseRhythmAdapter.ItemInfo itemInfo;
    private final ImageView imageView;
    /**
     * Initialised after cornerRadius, so it uses the toPx(6) radius.
     */
    private RoundCornerTransform cornerTransform = new RoundCornerTransform(getContext(), cornerRadius);
    /**
     * True from onDragStarted until onDragEnded. While it is set, setSelectedState(false) changes
     * nothing.
     */
    private boolean dragging;


    @Override
    public void bindData(AbsAdapter.ItemInfo itemData, int position) {
        this.itemInfo = (BaseRhythmAdapter.ItemInfo) itemData;
        // The duration is shown with an "s" suffix; for example, 3 gives "3s".
        durationText.setText(this.itemInfo.getSceneDurationSecond() + "s");
        if (itemInfo.getPath() != null) {
            Glide.with(getContext()).load(itemInfo.getPath())
                    .transform(cornerTransform)
                    .into(imageView);
        } else {
            // Clearing cancels any Glide load still bound to this recycled view, so an old image
            // cannot land in an empty slot.
            Glide.with(getContext()).clear(imageView);
            imageView.setImageBitmap(null);
        }

        // Slot numbers are 1-based: position 0 shows as 1.
        numberText.setText(getContext().getString(R.string.album_num, position + 1));

    }

    @Override
    public void onSelected() {

    }


    @Override
    public void onDragStarted() {
        dragging = true;
        durationText.setTextColor(0xff000000);
        // An empty slot in a drag gets a white rounded background, no image, and a visible number
        // and duration in black, with no mask, border or overlay. A filled slot shows the mask,
        // border and remove overlay, and hides its number and duration.
        if (itemInfo.getPath() == null) {
            maskView.setVisibility(GONE);
            borderView.setVisibility(GONE);
            imageView.setBackground(new RoundRectDrawable(0xffffffff, cornerRadius));
            imageView.setImageBitmap(null);
            numberText.setVisibility(VISIBLE);
            removeOverlay.setVisibility(GONE);
            infoLayout.setVisibility(VISIBLE);
        } else {
            maskView.setVisibility(VISIBLE);
            borderView.setVisibility(VISIBLE);
            numberText.setVisibility(GONE);
            removeOverlay.setVisibility(VISIBLE);
            infoLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onDragEnded() {
        borderView.setVisibility(GONE);
        removeOverlay.setVisibility(GONE);
        // After a drag the info shows again unless the slot is filled and selection has been
        // active. The number is hidden in both cases.
        if (selectionActive && itemInfo.getPath() != null) {
            infoLayout.setVisibility(GONE);
        } else {
            infoLayout.setVisibility(VISIBLE);
        }
        numberText.setVisibility(GONE);

        // Restores the dark rounded background in place of the white one set in onDragStarted.
        imageView.setBackground(new RoundRectDrawable(0xff222222, cornerRadius));

        if (itemInfo.getPath() != null) {
            maskView.setVisibility(VISIBLE);
            durationText.setTextColor(0xffffffff);
        } else {
            maskView.setVisibility(GONE);
            // Empty slots get semi-transparent white duration text and lose any image.
            durationText.setTextColor(0x4dffffff);
            imageView.setImageBitmap(null);
        }
        dragging = false;
    }

    public void setSelectedState(boolean animating) {
        // Marks selection active on every call, whatever the argument.
        selectionActive = true;
        // When true, an empty slot is left as is and a filled one hides its info; this branch
        // reads itemInfo, so bindData must have run first. When false, the call is ignored while
        // dragging; otherwise the info shows again.
        if (animating) {
            if (itemInfo.getPath() == null) {
                return;
            }
            infoLayout.setVisibility(View.GONE);
        } else {
            if (dragging) {
                return;
            }
            infoLayout.setVisibility(View.VISIBLE);
        }
    }
}
