/*
 * A list cell for one VLog slot, built from a rounded translucent background, a centre-cropped
 * cover, centred placeholder text, a top-left index and a bottom-right duration. setItemInfo
 * switches between two states. When the slot has an image, it loads the path through Glide with a
 * rounded-corner transformation and shows the 1-based index, plus the formatted duration for
 * videos. When the slot is empty, it clears the cover and shows placeholder text containing the
 * 1-based slot number.
 */
package com.elnenor.videologlibs.album2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.videologlibs.album2.view.adapter.VLogAdapter;
import com.elnenor.videologlibs.utils.TimeFormat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import videolog.res.ids.StringRes2;

import java.security.MessageDigest;

import org.jetbrains.annotations.NotNull;

/**
 * vlog 列表Item
 */
public class VLogItem extends BaseItem {
    /**
     * 圆角半径.
     */
    protected int cornerRadius;
    /**
     * 封面
     */
    private final ImageView coverView;
    /**
     * 时长显示
     */
    private final TextView durationLabel;
    /**
     * 占位文字
     */
    private final TextView placeholderText;
    /**
     * 序号显示
     */
    private final TextView indexLabel;

    public VLogItem(@NonNull Context context) {
        super(context);
        // The corner radius is kept in pixels and shared by the background and the cover
        // transformation, so both round their corners by the same amount.
        cornerRadius = ScreenUtils.toScaledPixel(6);
        // Alpha 0x1a makes this white background roughly 10% opaque.
        setBackground(new RoundRectDrawable(0x1affffff, cornerRadius));

        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(coverView, coverParams);

        placeholderText = new TextView(getContext());
        placeholderText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        placeholderText.setTextColor(0x66FFFFFF);
        FrameLayout.LayoutParams placeholderParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        placeholderParams.gravity = Gravity.CENTER;
        addView(placeholderText, placeholderParams);

        indexLabel = new TextView(getContext());
        indexLabel.setVisibility(View.GONE);
        indexLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        indexLabel.setTextColor(0xFFFFFFFF);
        FrameLayout.LayoutParams indexLabelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indexLabelParams.topMargin = ScreenUtils.toScaledPixel(2);
        indexLabelParams.leftMargin = ScreenUtils.toScaledPixel(7);
        addView(indexLabel, indexLabelParams);

        durationLabel = new TextView(getContext());
        durationLabel.setVisibility(View.GONE);
        // The single-argument setTextSize uses sp units, whereas the other labels here set sizes
        // in dip.
        durationLabel.setTextSize(12);
        durationLabel.setTextColor(0xFFFFFFFF);
        FrameLayout.LayoutParams durationLabelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        durationLabelParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        durationLabelParams.rightMargin = ScreenUtils.toScaledPixel(7);
        durationLabelParams.bottomMargin = ScreenUtils.toScaledPixel(2);
        addView(durationLabel, durationLabelParams);
    }

    @Override
    public void onItemClick() {

    }

    @Override
    public void setItemInfo(AbsAdapter.ItemInfo itemInfo, int position) {
        VLogAdapter.ItemInfo info = (VLogAdapter.ItemInfo) itemInfo;
        if (info.image != null) {
            Glide.with(getContext())
                    .load(info.image.getPath())
                    .transform(new RoundCornerTransformation(cornerRadius))
                    .into(coverView);
            placeholderText.setVisibility(View.GONE);

            if (info.image.isVideo()) {
                durationLabel.setVisibility(View.VISIBLE);
                durationLabel.setText(TimeFormat.formatDuration(info.image.getDuration()));
            } else {
                durationLabel.setVisibility(View.GONE);
            }

            // position is 0-based, so the first item shows "1".
            indexLabel.setText("" + (position + 1));
            indexLabel.setVisibility(View.VISIBLE);
        } else {
            // Clearing the Glide target first stops a pending load from an earlier binding of this
            // reused cell from filling the cover after it has been emptied.
            Glide.with(getContext()).clear(coverView);
            coverView.setImageBitmap(null);
            // The 1-based slot number is formatted into the album_num string resource.
            placeholderText.setText(getContext().getString(StringRes2.album_num, position + 1));
            placeholderText.setVisibility(View.VISIBLE);
            durationLabel.setVisibility(View.GONE);
            indexLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemUnselected() {

    }

    /**
     * Glide 圆角效果.
     */
    private static class RoundCornerTransformation extends BitmapTransformation {
        private int radius;

        public RoundCornerTransformation(int radius) {
            super();
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(@NotNull BitmapPool pool, @NotNull Bitmap toTransform, int outWidth, int outHeight) {
            return roundBitmap(pool, toTransform, outWidth, outHeight);
        }

        /**
         * Returns null when the source is missing or any width or height is zero or less.
         * Otherwise it draws a white shape as a mask and paints the bitmap through it.
         */
        private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap, int w, int h) {
            Bitmap rst = null;
            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0 && w > 0 && h > 0) {
                // A pooled bitmap is tried first, and a new one is allocated only when the pool
                // returns null.
                rst = pool.get(w, h, Bitmap.Config.ARGB_8888);
                if (rst == null) {
                    rst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                }
                Canvas canvas = new Canvas(rst);
                Paint paint = new Paint();
                paint.setColor(0xffffffff);
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setStyle(Paint.Style.FILL);
                // A radius of 0 or less falls back to a plain rectangle, so the bitmap is not
                // rounded.
                if (this.radius > 0) {
                    RectF rect = new RectF(0, 0, w, h);
                    canvas.drawRoundRect(rect, this.radius, this.radius, paint);
                } else {
                    canvas.drawRect(0, 0, w, h, paint);
                }
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                // SRC_IN keeps the bitmap's pixels only where the opaque mask was drawn, which
                // cuts away the corners outside the rounded rectangle.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                Matrix matrix = new Matrix();
                float scale;
                // Taking the larger ratio gives a centre crop that fills the target. For a 200x100
                // source and a 100x100 target, the ratios are 0.5 and 1.0, so the scale is 1.0.
                float scale1 = (float) w / (float) bitmap.getWidth();
                float scale2 = (float) h / (float) bitmap.getHeight();
                if (scale1 > scale2) {
                    scale = scale1;
                } else {
                    scale = scale2;
                }

                // The translate step centres the source in the target, and scaling about the
                // target's centre keeps it centred. In the 200x100 case the shift is (-50, 0), so
                // the middle 100x100 part shows.
                matrix.postTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
                matrix.postScale(scale, scale, w / 2f, h / 2f);
                canvas.drawBitmap(bitmap, matrix, paint);
            }
            return rst;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

        }
    }
}
