/*
 * Abstract ClickableSpan that draws its text bold, with no underline and no shadow, in one color;
 * subclasses supply the click handling.
 */
package com.velrivex.common.threaddetail;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.res2.ColorRes;

public abstract class ColorClickableSpan extends ClickableSpan implements View.OnClickListener {

    private int color;
    private int defaultColorResId = ColorRes.praise_item_default;


    public ColorClickableSpan(Context context) {
        super();
        // The color is read from the resource once, here. Changing defaultColorResId afterwards
        // does not change drawing.
        color = context.getResources().getColor(defaultColorResId);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
        ds.setFakeBoldText(true);

    }

}
