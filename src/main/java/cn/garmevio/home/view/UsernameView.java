/*
 * Draws a single line of bold white text, optionally followed by a VIP bitmap, directly on the
 * canvas. setText truncates the string, measures it and fixes the horizontal positions of text and
 * badge against alignWidth. onSizeChanged fixes the vertical positions, and onDraw only paints at
 * those cached positions. alignWidth must be set before setText, because changing it later
 * repositions nothing.
 */
package cn.garmevio.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;

import cn.garmevio.interphoto2.R;
import cn.garmevio.login.util.LoginToast;
import cn.garmevio.tianutils.ScreenUtils;

/**
 * @desc 用户名
 */
public class UsernameView extends View {
    private Paint paint;
    /**
     * 展示vip图标
     */
    private boolean showVip;
    private Bitmap vipBitmap;
    private int vipMargin;
    private Matrix vipMatrix;

    private String text = "";

    private float textX;
    private float textY;
    private float vipX;
    private float vipY;

    private String ellipsis;

    private int alignWidth;

    public UsernameView(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setFakeBoldText(true);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));

        vipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_vip);

        int vipWidth = ScreenUtils.toIconPixel(54);
        int vipHeight = ScreenUtils.toIconPixel(24);
        vipMatrix = new Matrix();
        //对vip图标进行处理
        if (vipBitmap.getWidth() != vipWidth || vipBitmap.getHeight() != vipHeight) {
            float scaleW = vipWidth * 1f / vipBitmap.getWidth();
            float scaleH = vipHeight * 1f / vipBitmap.getHeight();
            if (scaleW > scaleH) {
                vipMatrix.setScale(scaleW, scaleW);
                vipMatrix.postTranslate(0, -(((int) (vipBitmap.getHeight() * scaleW + 0.5f) - vipHeight) / 2f));
            } else {
                vipMatrix.setScale(scaleH, scaleH);
                vipMatrix.postTranslate(-(((int) (vipBitmap.getWidth() * scaleH + 0.5f) - vipWidth) / 2f), 0);
            }
        }

        vipMargin = ScreenUtils.toIconPixel(14);
        ellipsis = "...";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText(text, textX, textY, paint);
        //绘制vip图标
        if (showVip) {
            canvas.save();
            canvas.translate(vipX, vipY);
            canvas.drawBitmap(vipBitmap, vipMatrix, null);
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Places the baseline so the glyph box is centred vertically: half the height, plus half
        // of (descent - ascent), minus descent. h / 2 is integer division, so odd heights lose
        // half a pixel.
        textY = h / 2 + (fontMetrics.descent - fontMetrics.ascent) / 2f - fontMetrics.descent;

        // Uses the bitmap's own height, not the scaled height that vipMatrix produces.
        vipY = (h - vipBitmap.getHeight()) / 2f;
    }

    public void setAlignWidth(int alignWidth) {
        this.alignWidth = alignWidth;
    }

    public void setShowVip(boolean showVip) {
        // Redraws only when the flag actually changes.
        if (this.showVip != showVip) {
            this.showVip = showVip;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setText(@StringRes int resId) {
        setText(getResources().getString(resId));
    }

    public void setText(@Nullable String text) {
        if (text == null) {
            text = "";
        }
        // Compares against the stored text, which may already end with the ellipsis.
        if (text.equals(this.text)) {
            return;
        }

        // The character limit is 20, or 10 while LoginToast reports it is showing for this
        // context. A 25-character name becomes its first 20 characters plus "...".
        int count = 20;
        if (LoginToast.isShowing(getContext())) {
            count = 10;
        }

        this.text = text;
        if (text.length() > count) {
            this.text = text.substring(0, count) + ellipsis;
        }

        float w = paint.measureText(this.text);
        // Text at least as wide as alignWidth starts at 0; narrower text is centred in alignWidth,
        // so width 80 in 200 gives textX 60.
        if (w >= alignWidth) {
            textX = 0;
        } else {
            textX = (alignWidth - w) / 2f;
        }

        // The badge sits vipMargin after the measured end of the text, so with textX 60 and width
        // 80 it starts at 140 + vipMargin.
        vipX = textX + w + vipMargin;
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
