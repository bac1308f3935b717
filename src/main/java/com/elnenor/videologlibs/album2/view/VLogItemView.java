/*
 * Draws one cell of an ordered media strip: a rounded translucent tile with a thumbnail, a 1-based
 * order number at the top left and, for videos, a duration at the bottom right. setItemInfo fills
 * the cell from adapter data. A filled slot loads its image through Glide with a nested transform
 * that centre-crops and rounds it, while an empty slot clears any pending load and shows a
 * numbered placeholder. The tile background and the transform share cornerRadius, so the
 * thumbnail's edges match the tile.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.album2.view.adapter.VLogAdapter;
import com.elnenor.videologlibs.utils.TimeFormatUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

import org.jetbrains.annotations.NotNull;

import videolog.ui.album.R;

public class VLogItemView extends BaseItem {

    private final ImageView thumbView;
    private final TextView placeholderText;
    private final TextView orderText;
    private final TextView durationText;
    /**
     * Shared by the tile background and the thumbnail transform; 6 design units.
     */
    protected int cornerRadius = ScreenUtils2.getScaledPixel(6);

    public VLogItemView(@NonNull Context context) {
        super(context);
        setBackground(new RoundRectDrawable(0x1AFFFFFF, cornerRadius));

        thumbView = new ImageView(getContext());
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(thumbView, imageParams);

        placeholderText = new TextView(getContext());
        placeholderText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        placeholderText.setTextColor(0x66ffffff);
        FrameLayout.LayoutParams placeholderParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        placeholderParams.gravity = Gravity.CENTER;
        addView(placeholderText, placeholderParams);

        orderText = new TextView(getContext());
        orderText.setVisibility(View.GONE);
        orderText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        orderText.setTextColor(0xffffffff);
        FrameLayout.LayoutParams orderParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        orderParams.topMargin = ScreenUtils2.getScaledPixel(2);
        orderParams.leftMargin = ScreenUtils2.getScaledPixel(7);
        addView(orderText, orderParams);

        durationText = new TextView(getContext());
        durationText.setVisibility(View.GONE);
        // No unit is given, so this size is in scaled pixels (sp), unlike the dip sizes above.
        durationText.setTextSize(12);
        durationText.setTextColor(0xffffffff);
        FrameLayout.LayoutParams durationParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        durationParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        durationParams.rightMargin = ScreenUtils2.getScaledPixel(7);
        durationParams.bottomMargin = ScreenUtils2.getScaledPixel(2);
        addView(durationText, durationParams);
    }

    @Override
    public void setItemInfo(AbsAdapter.ItemInfo itemInfo, int position) {
        // Assumes the adapter supplies a VLogAdapter.ItemInfo; any other type throws
        // ClassCastException here.
        VLogAdapter.ItemInfo info = (VLogAdapter.ItemInfo) itemInfo;
        //设置缩略图
        if (info.image != null) {
            // The radius is baked into the bitmap, so the thumbnail's own corners are rounded to
            // match the tile.
            Glide.with(getContext()).load(info.image.getPath()).transform(new RoundedCropTransform(cornerRadius)).into(thumbView);
            placeholderText.setVisibility(GONE);
            //是视频，设置时长
            if (info.image.isVideo()) {
                durationText.setVisibility(VISIBLE);
                durationText.setText(TimeFormatUtils.formatClock(info.image.getDuration()));
            } else {
                durationText.setVisibility(GONE);
            }
            //设置序号
            orderText.setText((position + 1) + "");
            orderText.setVisibility(VISIBLE);
        } else {
            // Clearing cancels any load still in flight for this reused view, which could
            // otherwise land after the placeholder is shown.
            Glide.with(getContext()).clear(thumbView);
            thumbView.setImageBitmap(null);
            // The placeholder formats the 1-based slot number into the album_num string.
            placeholderText.setText(getContext().getString(R.string.album_num, position + 1));
            placeholderText.setVisibility(VISIBLE);
            durationText.setVisibility(GONE);
            orderText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onUnselected() {

    }

    @Override
    public void onClick() {

    }

    /**
     * Glide bitmap transform that centre-crops the source to the target size and clips it to a
     * rounded rectangle.
     */
    private static class RoundedCropTransform extends BitmapTransformation {

        private int radius;

        public RoundedCropTransform(int radius) {
            this.radius = radius;
        }

        private Bitmap centerCropRounded(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // Null or zero-sized input yields null instead of a bitmap.
            if (null == source || source.getWidth() <= 0 || source.getHeight() <= 0 || outWidth <= 0 || outHeight <= 0) {
                return null;
            }

            // Reuses a pooled bitmap of the exact size when one is available, and falls back to a
            // new bitmap otherwise.
            Bitmap outBitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            if (null == outBitmap) {
                outBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(outBitmap);

            Paint paint = new Paint();
            paint.setColor(0xFFFFFFFF);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.FILL);

            // The opaque shape drawn first is the mask, since only its pixels keep the image under
            // SRC_IN; a radius of 0 gives a plain rectangle.
            if (radius > 0) {
                RectF rect = new RectF(0, 0, outWidth, outHeight);
                canvas.drawRoundRect(rect, radius, radius, paint);
            } else {
                canvas.drawRect(0, 0, outWidth, outHeight, paint);
            }

            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // SRC_IN keeps the source only where the mask already has alpha, so the corners stay
            // transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            Matrix matrix = new Matrix();

            float scale_x = outWidth / (float) source.getWidth();
            float scale_y = outHeight / (float) source.getHeight();

            // The larger ratio makes the image cover the whole output, so one axis overflows and
            // is cropped.
            float scale = scale_x > scale_y ? scale_x : scale_y;

            float translate_x = (outWidth - source.getWidth()) / 2f;
            float translate_y = (outHeight - source.getHeight()) / 2f;

            // The translate centres the unscaled source in the output, and scaling about the
            // output centre keeps it centred. For example, a 200×100 source drawn into 150×150
            // gives scale 1.5 and offset (-25, 25); the result spans -75..225 by 0..150, cropping
            // 75 pixels from each side.
            matrix.postTranslate(translate_x, translate_y);
            matrix.postScale(scale, scale, outWidth / 2f, outHeight / 2f);

            canvas.drawBitmap(source, matrix, paint);

            return outBitmap;
        }

        @Override
        protected Bitmap transform(@NotNull BitmapPool pool, @NotNull Bitmap toTransform, int outWidth, int outHeight) {
            return centerCropRounded(pool, toTransform, outWidth, outHeight);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

        }
    }
}
