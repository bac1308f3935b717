/*
 * Holds the image, text and margin settings for one status placeholder. Its setters return the
 * same object, so calls can be chained. Text size and color have getters but no setters, so they
 * always keep their defaults.
 */
package com.velrivex.ctrls.statusview;

import android.graphics.Color;

import app.res2.DrawableIds;

public class StatusParams {

    public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#b3999999");
    public static final int DEFAULT_IMAGE_RESOURCE = DrawableIds.ic_loading_center;

    private int textColor = DEFAULT_TEXT_COLOR;
    /**
     * Passed to TextView.setTextSize(float), which reads it as scaled pixels.
     */
    private float textSize = 14;
    private String text = "";
    private int textTopMargin = 0;
    private int imageResource = DEFAULT_IMAGE_RESOURCE;
    /**
     * Applied as the status view's top margin only when centered is false.
     */
    private int containerTopMargin = 0;
    /**
     * True centers the placeholder in both axes; false centers it only horizontally.
     */
    private boolean centered = false;

    public int getContainerTopMargin() {
        return containerTopMargin;
    }

    public StatusParams setContainerTopMargin(int containerTopMargin) {
        this.containerTopMargin = containerTopMargin;
        return this;
    }

    public StatusParams setText(String text) {
        this.text = text;
        return this;
    }

    public StatusParams setCentered(boolean centered) {
        this.centered = centered;
        return this;
    }

    public int getImageResource() {
        return imageResource;
    }

    public StatusParams setImageResource(int imageResource) {
        this.imageResource = imageResource;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public StatusParams setTextTopMargin(int textTopMargin) {
        this.textTopMargin = textTopMargin;
        return this;
    }

    public String getText() {
        return text;
    }

    public int getTextTopMargin() {
        return textTopMargin;
    }

    public float getTextSize() {
        return textSize;
    }

    public boolean isCentered() {
        return centered;
    }
}
