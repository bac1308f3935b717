/*
 * Draws the "original", unfiltered tile in one of two layouts, chosen once in the constructor by
 * config.showHint. Hint mode paints a dark rounded square with a centered no-filter icon into a
 * bitmap. The other mode stacks a background, an image, a dark label mask and a label. setItemInfo
 * fills in the image only in the second mode, from the item's logo or, failing that, from a bitmap
 * held in the config. Click and selection callbacks do nothing.
 */
package cn.garmevio.ui.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.LayoutConfig;
import cn.garmevio.tianutils.BitmapRounder;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapTransform;

import com.bumptech.glide.Glide;

public class OriginalFilterItem extends BaseItem {
    private TextView labelView;
    private FilterConfig config;
    private ImageView imageView;
    private ImageView backgroundView;
    private ClipOverlayView maskView;

    public OriginalFilterItem(@NonNull Context context, @NonNull LayoutConfig adapter) {
        super(context, adapter);
        config = (FilterConfig) adapter;
        initViews();
    }

    private void initViews() {
        // The hint bitmap is a square of getRealPixel(140) pixels; the rounded rectangle covers
        // config.width by config.height from its top-left corner.
        if (config.showHint) {
            FrameLayout.LayoutParams lp;
            int size = ScreenUtils2.getRealPixel(140);
            Bitmap srcBmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas temp = new Canvas(srcBmp);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(0xFF181818);
            temp.drawRoundRect(new RectF(0, 0, config.width, config.height), config.cornerRadius, config.cornerRadius, p);
            Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.camera_filter_none);
            // Centers the icon in the square, e.g. size 210 with a 90 px wide icon puts its left
            // edge at 60.
            float left = (size - pic.getWidth()) / 2.0F;
            float top = (size - pic.getHeight()) / 2.0F;
            temp.drawBitmap(pic, left, top, null);

            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(srcBmp);
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            addView(imageView, lp);

        } else {
            // In this mode the background view is added but nothing in the shown code gives it an
            // image.
            backgroundView = new ImageView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            lp.gravity = Gravity.CENTER;
            addView(backgroundView, lp);

            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            addView(imageView, lp);
            maskView = new ClipOverlayView(getContext());
            maskView.setRoundSize(config.cornerRadius);
            maskView.setColor(0x99000000);
            // The dark mask covers only the bottom label strip, from height - labelHeight down to
            // height.
            maskView.setClipRange(config.height - config.labelHeight, config.height);
            addView(maskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            labelView = new TextView(getContext());
            labelView.setText(R.string.oriphoto);
            labelView.setTextColor(Color.WHITE);
            // The one-argument setTextSize reads config.textSize in sp; the minimum height keeps
            // the label at least as tall as the mask strip.
            labelView.setTextSize(config.textSize);
            labelView.setGravity(Gravity.CENTER);
            labelView.setMinHeight(config.labelHeight);
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            addView(labelView, lp);
        }
    }

    @Override
    public void setItemInfo(AbsAdapter.ItemInfo itemInfo, int position) {
        // labelView and maskView exist only outside hint mode, so this check also keeps the
        // relabel below from touching a null view.
        if (!config.showHint) {
            if (itemInfo instanceof FilterAdapter.OriginalItemInfo) {
                FilterAdapter.ItemInfo ori = (FilterAdapter.OriginalItemInfo) itemInfo;
                if (ori.m_logos != null) {
                    // A logo, when present, takes priority over the config bitmap.
                    Glide.with(getContext()).load(ori.m_logos[0]).transform(new BitmapTransform(getContext())).into(imageView);
                } else if (config.showBadge) {
                    // The config bitmap is rounded to the tile size and the label changes to the
                    // video text; if showBadge is off or extra is not a Bitmap, the tile keeps its
                    // current image.
                    if (config.extra != null && config.extra instanceof Bitmap) {
                        Bitmap bmp = (Bitmap) config.extra;
                        bmp = BitmapRounder.createRoundBitmap(bmp, config.width, config.height, config.cornerRadius);
                        imageView.setImageBitmap(bmp);
                        labelView.setText(R.string.orignVideo);
                    }
                }
            }
        }
    }

    @Override
    public void onClick() {

    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onUnSelected() {

    }
}
