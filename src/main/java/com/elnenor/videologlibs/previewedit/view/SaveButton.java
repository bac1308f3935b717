/*
 * Builds a fixed-size save button as a FrameLayout holding a caption and an icon, laid out with
 * absolute left margins. The constructor picks one of two visual styles from the channel string,
 * and the two builders differ only in background, text colour, boldness and icon drawable.
 * onMeasure then forces the final size no matter what the parent offers.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils;

import vlog.res.ids.VlogPreviewEditDrawableIds;
import vlog.res.ids.VlogPreviewEditStringRes;

/**
 * There is no (Context, AttributeSet) constructor, so the view can only be created in code, not
 * inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class SaveButton extends FrameLayout {
    /**
     * Reused for each child; after construction it only refers to the icon's params.
     */
    private LayoutParams layoutParams;

    public SaveButton(@NonNull Context context, String channel) {
        super(context);
        // channel must be non-null, since equals is called on it. Only this exact string selects
        // the alternate style, and every other value falls back to the default.
        if (channel.equals("interphoto_app_android")) buildInterphotoStyle();
        else buildDefaultStyle();
    }

    private void buildDefaultStyle() {
        setBackgroundColor(0xFF1F2DB6);

        TextView textView = new TextView(getContext());
        textView.setText(VlogPreviewEditStringRes.vlog_preview_edit_save);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        textView.setTextColor(0xFFFFFFFF);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ScreenUtils.toPx(23);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(textView, layoutParams);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(VlogPreviewEditDrawableIds.ic_preview_edit_save);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The icon's height is fixed at toPx(21) while its width wraps. FIT_XY stretches the
        // drawable to fill those bounds without keeping its aspect ratio.
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils.toPx(21));
        // Both children are positioned from the left edge: the text at toPx(23) and the icon at
        // toPx(82). The icon only sits to the right of the text if the rendered caption is
        // narrower than the gap between them.
        layoutParams.leftMargin = ScreenUtils.toPx(82);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(imageView, layoutParams);
    }

    private void buildInterphotoStyle() {
        setBackgroundResource(VlogPreviewEditDrawableIds.bg_save_bn);

        TextView textView = new TextView(getContext());
        textView.setText(VlogPreviewEditStringRes.vlog_preview_edit_save);
        // Fake bold makes the paint simulate a bold weight, without needing a bold typeface.
        textView.getPaint().setFakeBoldText(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        textView.setTextColor(0xFF121212);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ScreenUtils.toPx(23);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(textView, layoutParams);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(VlogPreviewEditDrawableIds.ic_preview_edit_save_interphoto);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils.toPx(21));
        layoutParams.leftMargin = ScreenUtils.toPx(82);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(imageView, layoutParams);
    }

    // Fixed button size, independent of the measure specs
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The call to super is still needed so the children get measured and can lay out. Its own
        // measured size is then discarded.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always reports toPx(116) by toPx(57), even under AT_MOST or EXACTLY specs that are
        // smaller.
        setMeasuredDimension(ScreenUtils.toPx(116), ScreenUtils.toPx(57));
    }
}
