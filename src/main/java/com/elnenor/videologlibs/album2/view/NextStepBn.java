/*
 * A TextView used as a next-step button whose look depends on a style string passed at
 * construction. The string "interphoto_app_android" selects a drawable background with dark bold
 * text, and any other string selects a solid blue background with white text. The string is kept
 * in a field, so that setBnClickable later switches to the enabled or disabled look of that same
 * style.
 */
package com.elnenor.videologlibs.album2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import videolog.res.ids.DrawableIds;

/**
 * Description: 下一步按钮
 */
@SuppressLint({"AppCompatCustomView", "ViewConstructor"})
public class NextStepBn extends TextView {
    /**
     * 下一步按钮样式
     */
    private String style = "camhomme_android";

    // s must be non-null because equals is called on it directly. It overwrites the
    // "camhomme_android" default before setBnClickable can read it.
    public NextStepBn(Context context, String s) {
        super(context);
        style = s;

        if (s.equals("interphoto_app_android")) {
            applyInterPhotoStyle();
        } else {
            applyDefaultStyle();
        }
    }

    private void applyDefaultStyle() {
        setTextColor(0xffffffff);
        setBackgroundColor(0xff0f35b0);
    }

    private void applyInterPhotoStyle() {
        setTextColor(0xff121212);
        getPaint().setFakeBoldText(true);
        setBackgroundResource(DrawableIds.bg_album_bn_no_click);
    }


    private void setClickableDefault(boolean clickable) {
        if (clickable) {
            setClickable(true);
            setBackgroundColor(0xff0f35b0);
            setTextColor(0xffffffff);
        } else {
            setClickable(false);
            // The disabled look reuses the enabled colours at alpha 0x33, which is about 20%
            // opacity.
            setBackgroundColor(0x330F35B0);
            setTextColor(0x33FFFFFF);
        }
    }


    // Only the background and clickable state change in this style. The text colour and bold set at
    // construction stay as they are.
    private void setClickableInterPhoto(boolean clickable) {
        setClickable(clickable);
        if (clickable) {
            setBackgroundResource(DrawableIds.bg_album_bn_click);
        } else {
            setBackgroundResource(DrawableIds.bg_album_bn_no_click);
        }
    }

    /**
     * set clickable state
     */
    public void setBnClickable(boolean clickable) {
        if (style.equals("interphoto_app_android")) {
            setClickableInterPhoto(clickable);
        } else {
            setClickableDefault(clickable);
        }
    }
}
