/*
 * Footer bar with a hint text on the left and a pill-shaped next button on the right, driven by
 * AlbumActivity. setHintText picks between a replace message and a remaining-count message.
 * setNextEnabled swaps the button between a gold, clickable pill with black text and a dark,
 * unclickable one. setTouchListener attaches or removes the tap handler, and the inner
 * PillDrawable paints the pill backgrounds.
 */
package com.elnenor.musictemplate.album;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res4.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.ScaleTouchListener;

class AlbumFooter extends FrameLayout {
    private TextView nextButton;
    private TextView hintText;

    public AlbumFooter(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        FrameLayout.LayoutParams btnLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        btnLayoutParams.rightMargin = ScreenUtils2.toPx(20);
        nextButton = new TextView(getContext());
        nextButton.setTextColor(0xffdcb86e);
        nextButton.setGravity(Gravity.CENTER);
        // Starts in the disabled look, with the same colours that setNextEnabled(false) uses.
        PillDrawable pillDrawable = new PillDrawable(0xff333333);
        nextButton.setBackground(pillDrawable);
        nextButton.setClickable(false);
        nextButton.setMinWidth(ScreenUtils2.toPx(120));
        nextButton.setMinHeight(ScreenUtils2.toPx(60));
        nextButton.setEllipsize(TextUtils.TruncateAt.END);
        nextButton.setText(R.string.album_next);
        addView(nextButton, btnLayoutParams);

        FrameLayout.LayoutParams hintLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        hintLayoutParams.leftMargin = ScreenUtils2.toPx(24);
        hintText = new TextView(getContext());
        hintText.setTextColor(0xffaaaaaa);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Caps the hint at 60% of the screen width, leaving room for the button on the right.
        hintText.setMaxWidth((int) (ScreenUtils2.screenWidth * 0.6f));
        addView(hintText, hintLayoutParams);
    }

    public void setHintText(int leftCount, boolean replace) {
        if (replace) {
            hintText.setText(R.string.album_replace);
        } else {
            // leftCount is passed to album_can_add as its format argument; the replace message
            // takes none.
            hintText.setText(getContext().getString(R.string.album_can_add, leftCount));
        }
    }

    public void setNextEnabled(boolean enabled) {
        if (enabled) {
            // A new PillDrawable is made on every call. setClickable alone wires no handler;
            // AlbumActivity supplies one through setTouchListener.
            PillDrawable normal = new PillDrawable(0xffdcb86e);
            nextButton.setBackground(normal);
            nextButton.setClickable(true);
            nextButton.setTextColor(0xff000000);
        } else {
            nextButton.setClickable(false);
            PillDrawable disabled = new PillDrawable(0xff333333);
            nextButton.setBackground(disabled);
            nextButton.setTextColor(0xff1a1a1a);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setTouchListener(ScaleTouchListener listener) {
        // Passing null removes the listener, as AlbumActivity does when fewer than two items are
        // selected.
        nextButton.setOnTouchListener(listener);
    }

    public class PillDrawable extends Drawable {
        private Paint paint;
        private RectF bounds;

        public PillDrawable(int color) {
            paint = new Paint();
            paint.setColor(color);
            paint.setAntiAlias(true);
            bounds = new RectF();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // Radii come from the bounds cast to int: rx is half the height, and ry equals rx when
            // the shape is wider than tall, else half the width. For 240x60 both are 30, giving
            // fully round ends. For 40x60, rx is 30 and ry is 20, and they are passed in the order
            // (ry, rx).
            int height = (int) (bounds.bottom - bounds.top);
            int width = (int) (bounds.right - bounds.left);
            int rx = height / 2;
            int ry = width > height ? rx : width / 2;
            canvas.drawRoundRect(bounds, ry, rx, paint);
        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
            // Keeps the RectF read by draw in step with the drawable's bounds.
            bounds.set(left, top, right, bottom);
        }
    }
}
