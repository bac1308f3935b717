/*
 * A text button that takes one of two looks from the style string passed to its constructor.
 * setBnClickable reads the same stored string later, so the look chosen at construction also
 * decides how enabling and disabling restyle it. One look uses flat colours; the other swaps
 * drawable backgrounds.
 */
package com.elnenor.videologlibs.album2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import app.res3.DrawableIds;

@SuppressLint({"AppCompatCustomView", "ViewConstructor"})
public class AlbumButton extends TextView {

    // Holds the style passed to the constructor; the constructor replaces this initial value
    // before any method reads it.
    private String style = "camhomme_android";

    public AlbumButton(Context context, String style) {
        super(context);
        this.style = style;
        // Any string other than the one compared here gets the flat-colour default look; a null
        // style throws here.
        if (style.equals("interphoto_app_android")) {
            applyInterPhotoStyle();
        } else {
            applyDefaultStyle();
        }
    }

    private void applyDefaultStyle() {
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0xFF0F35B0);
    }

    private void applyInterPhotoStyle() {
        setTextColor(0xFF121212);
        this.getPaint().setFakeBoldText(true);
        // Starts with the not-clickable background; setBnClickable switches it.
        setBackgroundResource(DrawableIds.bg_album_bn_no_click);
    }

    private void setClickableDefault(boolean clickable) {
        if (clickable) {
            this.setClickable(true);
            this.setBackgroundColor(0xFF0F35B0);
            this.setTextColor(0xFFFFFFFF);
        } else {
            this.setClickable(false);
            // Same RGB as the enabled state but with alpha 0x33 (51 of 255, about 20% opaque), so
            // the button looks dimmed.
            this.setBackgroundColor(0x330F35B0);
            this.setTextColor(0x33FFFFFF);
        }
    }

    private void setClickableInterPhoto(boolean clickable) {
        if (clickable) {
            // Only the background changes in this look; the text colour and bold setting stay as
            // set at construction.
            setBackgroundResource(DrawableIds.bg_album_bn_click);
        } else {
            setBackgroundResource(DrawableIds.bg_album_bn_no_click);
        }
    }

    public void setBnClickable(boolean clickable) {
        if (style.equals("interphoto_app_android")) {
            setClickableInterPhoto(clickable);
        } else {
            setClickableDefault(clickable);
        }
    }
}
