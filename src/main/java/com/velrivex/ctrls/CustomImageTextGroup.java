/*
 * Shows a horizontal row of up to three rounded images loaded from URLs. The constructor reads
 * corner, border, size and spacing values from XML attributes and replaces negative results with
 * fixed defaults. setImages applies the stored values to each image view it creates. The setters
 * change no existing view, so they affect only images added by later setImages calls.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import app.res2.ColorRes;
import app.res2.StyleableRes;

import com.velrivex.utils.image.ImageRequestBuilder;

import java.util.List;

/*
 * 带有文字和图片的组合控件
 */
public class CustomImageTextGroup extends LinearLayout {
    private float cornerRadius = 0;
    private float borderWidth = 0;
    private @ColorInt
    int borderColor = Color.BLACK;

    /**
     * Used as raw pixel sizes in setImages' layout params, so the fallback of 80 means 80 pixels,
     * unscaled.
     */
    private float imgWidth = 80;
    private float imgHeight = 80;
    private float interval = 10;
    private float textImgInterval = 10;
    private int textMaxLine = 1;

    private @ColorInt
    int textColor = Color.BLACK;

    /**
     * Kept from the constructor for creating image views and image requests in setImages.
     */
    private Context context;

    public CustomImageTextGroup(Context context) {
        this(context, null, 0);
    }

    public CustomImageTextGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageTextGroup(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        // defStyle is passed as the default style attribute, with no default style resource.
        TypedArray array = context.obtainStyledAttributes(attrs,
                StyleableRes.CustomImageTextGroup, defStyle, 0);
        // Missing corner radius and border width read as 0, and a negative dimension is clamped to
        // 0.
        cornerRadius = array.getDimensionPixelSize(StyleableRes.CustomImageTextGroup_civg_corner_radius,
                0);
        if(cornerRadius<0){
            cornerRadius=0;
        }
        borderWidth = array.getDimensionPixelSize(StyleableRes.CustomImageTextGroup_civg_border_width, 0);
        if(borderWidth<0){
            borderWidth=0;
        }
        borderColor = array.getColor(StyleableRes.CustomImageTextGroup_civg_border_color, Color.BLACK);
        array.getBoolean(StyleableRes.CustomImageTextGroup_civg_oval, false);
        // -1 marks a missing size, so any negative result becomes 80 pixels: a
        // civg_single_img_width of 48px gives 48, and none at all gives 80.
        imgWidth = array.getDimensionPixelSize(StyleableRes.CustomImageTextGroup_civg_single_img_width, -1);
        if(imgWidth<0){
            imgWidth=80;
        }
        imgHeight = array.getDimensionPixelSize(StyleableRes.CustomImageTextGroup_civg_single_img_height, -1);
        if(imgHeight<0){
            imgHeight=80;
        }
        interval = array.getDimensionPixelSize(StyleableRes.CustomImageTextGroup_civg_img_interval, -1);
        if(interval<0){
            interval=10;
        }
        textImgInterval = array.getDimensionPixelSize(StyleableRes.CustomImageTextGroup_civg_text_img_interval, -1);
        if(textImgInterval<0){
            textImgInterval=10;
        }
        // 0 is kept; only negative values become 1.
        textMaxLine = array.getInt(StyleableRes.CustomImageTextGroup_civg_text_max_line, 1);
        if(textMaxLine<0){
            textMaxLine=1;
        }

        textColor = array.getColor(StyleableRes.CustomImageTextGroup_civg_text_color, Color.BLACK);
        // Recycled only after every attribute has been read.
        array.recycle();
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public @ColorInt
    int getBorderColor() {
        return borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }


    public float getCornerRadius() {
        return cornerRadius;
    }

    public float getImgHeight() {
        return imgHeight;
    }

    public float getImgWidth() {
        return imgWidth;
    }

    public float getInterval() {
        return interval;
    }


    public @ColorInt
    int getTextColor() {
        return textColor;
    }

    public float getTextImgInterval() {
        return textImgInterval;
    }

    public int getTextMaxLine() {
        return textMaxLine;
    }

    public void setBorderColor(@ColorInt int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * Adds at most the first three URLs as images, in list order along the row. Nothing is removed
     * first, so each call appends to the images already present. A null or empty list adds
     * nothing.
     */
    public void setImages(List<String> urls) {
        if (null != urls) {
            int size = urls.size();
            // Caps the row at three: 5 URLs give count 3, and 2 URLs give 2.
            int count = 3;
            if (size <= 3) {
                count = urls.size();
            }
            for (int i = 0; i < count; i++) {
                RoundedImageView img = new RoundedImageView(context);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The float radius is truncated to whole pixels.
                img.setCornerRadius((int) cornerRadius);
                img.setBorderColor(borderColor);
                img.setBorderWidth(borderWidth);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        (int) (imgWidth), (int) (imgHeight));
                // Spacing goes only before the second and third images, so three 80px images with
                // interval 10 span 80+10+80+10+80 = 260 pixels.
                if (i > 0) {
                    param.leftMargin = (int) interval;
                }
                addView(img, param);
                // Each image gets its own request, with the avatar color as placeholder and
                // animation off, aimed at the view just added.
                ImageRequestBuilder builder = ImageRequestBuilder.with(context);
                builder.load2(urls.get(i));
                builder.placeholder(ColorRes.avatar_default_color);
                builder.dontAnimate();
                builder.into(img);
            }

        }
    }

    /**
     * Same as the List version, for an array, with the same three-image cap and the same
     * appending.
     */
    public void setImages(String[] urls) {
        if (null != urls) {
            int count = 3;
            if (urls.length <= 3) {
                count = urls.length;
            }
            for (int i = 0; i < count; i++) {
                RoundedImageView img = new RoundedImageView(context);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setCornerRadius((int) cornerRadius);
                img.setBorderColor(borderColor);
                img.setBorderWidth(borderWidth);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        (int) (imgWidth), (int) (imgHeight));
                if (i > 0) {
                    param.leftMargin = (int) interval;
                }
                addView(img, param);
                ImageRequestBuilder builder = ImageRequestBuilder.with(context);
                builder.load2(urls[i]);
                builder.placeholder(ColorRes.avatar_default_color);
                builder.dontAnimate();
                builder.into(img);
            }

        }
    }

    public void setImgHeight(float imgHeight) {
        this.imgHeight = imgHeight;
    }


    public void setImgWidth(float imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }

    public void setOval(boolean isOval) {
    }


    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
    }

    public void setTextImgInterval(float textImgInterval) {
        this.textImgInterval = textImgInterval;
    }

    public void setTextMaxLine(int textMaxLine) {
        this.textMaxLine = textMaxLine;
    }

}
