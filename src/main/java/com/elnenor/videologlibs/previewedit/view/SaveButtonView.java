/*
 * Builds a fixed-size save button whose style is chosen once, from the app id passed at
 * construction. One id selects a drawable background, a bold dark label and its own icon; any
 * other id selects a solid colour background and a white label. Both styles add a label and an
 * icon to a frame, vertically centred and spaced by left margins. onMeasure then forces the
 * frame's own size whatever the parent offers.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.res3.DrawableIds;
import app.res3.StringIds;
import cn.garmevio.tianutils.ScreenUtils2;

@SuppressLint("ViewConstructor")
public class SaveButtonView extends FrameLayout {
    private LayoutParams buttonParams;

    public SaveButtonView(@NonNull Context context, String appId) {
        super(context);
        // appId must not be null, since equals is called on it; only an exact match selects the
        // second style.
        if(appId.equals("interphoto_app_android")){
            buildInterphotoStyle();
        }else{
            buildDefaultStyle();
        }
    }

    private void buildDefaultStyle(){
        setBackgroundColor(0xff1f2db6);
        TextView saveText = new TextView(getContext());
        saveText.setText(StringIds.vlog_preview_edit_save);
        saveText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        saveText.setTextColor(Color.WHITE);
        buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // FrameLayout children overlap, so horizontal placement depends only on left margins: 23
        // scaled units for the label and 82 for the icon.
        buttonParams.leftMargin = ScreenUtils2.scaleToScreen(23);
        buttonParams.gravity = Gravity.CENTER_VERTICAL;
        addView(saveText, buttonParams);

        ImageView saveImage = new ImageView(getContext());
        saveImage.setImageResource(DrawableIds.ic_preview_edit_save);
        saveImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The icon's height is fixed while its width wraps, and FIT_XY stretches the drawable to
        // fill the box this gives.
        buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils2.scaleToScreen(21));
        buttonParams.leftMargin = ScreenUtils2.scaleToScreen(82);
        buttonParams.gravity = Gravity.CENTER_VERTICAL;
        addView(saveImage, buttonParams);
    }

    private void buildInterphotoStyle() {
        setBackgroundResource(DrawableIds.bg_save_bn);
        TextView saveText = new TextView(getContext());
        saveText.setText(StringIds.vlog_preview_edit_save);
        // Bold is faked on the paint, so the label looks bold without a bold typeface.
        saveText.getPaint().setFakeBoldText(true);
        saveText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        saveText.setTextColor(0xff121212);
        buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.leftMargin = ScreenUtils2.scaleToScreen(23);
        buttonParams.gravity = Gravity.CENTER_VERTICAL;
        addView(saveText, buttonParams);

        ImageView saveImage = new ImageView(getContext());
        saveImage.setImageResource(DrawableIds.ic_preview_edit_save_interphoto);
        saveImage.setScaleType(ImageView.ScaleType.FIT_XY);
        buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils2.scaleToScreen(21));
        buttonParams.leftMargin = ScreenUtils2.scaleToScreen(82);
        buttonParams.gravity = Gravity.CENTER_VERTICAL;
        addView(saveImage, buttonParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so the children are still measured. Only this view's own size is then
        // replaced, with 116 by 57 scaled units, and both measure specs are ignored.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(ScreenUtils2.scaleToScreen(116), ScreenUtils2.scaleToScreen(57));
    }
}
