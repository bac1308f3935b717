/*
 * Fills a text view's glyphs with a linear gradient between two colors read from XML attributes.
 * The constructor resolves the colors, and each layout pass that changes the bounds rebuilds the
 * shader to span the new size.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.res2.StyleableRes;

public class GradientTextView extends AppCompatTextView {

    private int startColor, endColor;

    public GradientTextView(@NonNull Context context) {
        this(context, null);
    }

    public GradientTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Rect textBound = new Rect();
        startColor = 0xff333333;
        endColor = 0xff333333;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.GradientTextView);
        // Both colors default to 0xff333333; when only the first attribute is given, the second
        // falls back to it, so the text is one solid color.
        startColor = typedArray.getColor(StyleableRes.GradientTextView_textColor1, startColor);
        endColor = typedArray.getColor(StyleableRes.GradientTextView_textColor2, startColor);
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Only a layout that changes bounds rebuilds the shader, so the gradient always matches
        // the current size.
        if(changed) {
            Paint paint = getPaint();
            int width = getWidth();
            int height = getHeight();
            // The gradient runs diagonally from the top-left to the bottom-right corner; for a
            // 200x50 view it goes from (0,0) to (200,50), clamped at the ends.
            Shader shader = new LinearGradient(0, 0, width, height, new int[] {this.startColor, this.endColor}, null, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }
    }

}
