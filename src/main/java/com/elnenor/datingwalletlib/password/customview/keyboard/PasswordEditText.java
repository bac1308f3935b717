/*
 * An EditText that draws a row of passWordCount boxes (6 by default) with one dot per entered
 * character in place of text. The constructor loads resource defaults, then initAttrs overrides
 * them from XML attributes. onDraw computes cellWidth, draws the frame, the dividers and the dots,
 * and then passes the trimmed text to OnPasswordFullListener. append, delete and clear edit the
 * text in code, and append refuses to go past passWordCount.
 */
package com.elnenor.datingwalletlib.password.customview.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import wallet.resources.ids.ColorIds;
import wallet.resources.ids.DimenIds;
import wallet.resources.ids.StyleableIds;

public class PasswordEditText extends AppCompatEditText {
    // 外框
    private int outBgColor;
    private float outBgSize;
    private int outBgCorner;

    // 分割线
    private float divideLineSize;

    // 密码点
    private int passWordColor;
    private int passWordRadius;
    private int passWordCount;

    // 内背景
    private int bgColor;

    // 画笔
    private Paint paint;

    // 其它变量
    private int cellWidth;
    private OnPasswordFullListener onPasswordFullListener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        outBgColor = getResources().getColor(ColorIds._99000000);
        outBgSize = getResources().getDimensionPixelOffset(DimenIds.y1);
        outBgCorner = 0;

        getResources().getColor(ColorIds._99000000);
        divideLineSize = getResources().getDimensionPixelOffset(DimenIds.y1);

        passWordColor = outBgColor;
        passWordRadius = getResources().getDimensionPixelSize(DimenIds.x24);
        // The default box count; the passWordCount attribute in initAttrs can override it.
        passWordCount = 6;

        bgColor = getResources().getColor(ColorIds._ffffff);

        initPaint();
        initAttrs(context, attrs);
        // Uses the phone keypad input type and hides the cursor, since the dots are the only
        // visible feedback.
        setInputType(InputType.TYPE_CLASS_PHONE);
        setCursorVisible(false);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.PasswordEditText);
        //   设置获取对应资源的值
        outBgColor = ta.getColor(StyleableIds.PasswordEditText_outBgColor, outBgColor);
        outBgCorner = ta.getDimensionPixelSize(StyleableIds.PasswordEditText_outBgCorner, outBgCorner);
        outBgSize = ta.getFloat(StyleableIds.PasswordEditText_outBgSize, outBgSize);

        ta.getColor(StyleableIds.PasswordEditText_divideLineColor, outBgColor);
        divideLineSize = ta.getFloat(StyleableIds.PasswordEditText_divideLineSize, outBgSize);

        passWordColor = ta.getColor(StyleableIds.PasswordEditText_passWordColor, outBgColor);
        passWordRadius = ta.getDimensionPixelOffset(StyleableIds.PasswordEditText_passWordRadius, passWordRadius);
        passWordCount = ta.getInteger(StyleableIds.PasswordEditText_passWordCount, passWordCount);

        ta.getInteger(StyleableIds.PasswordEditText_inputMode, 0);

        bgColor = ta.getColor(StyleableIds.PasswordEditText_bgColor, bgColor);
        // TypedArray must be recycled after its values have been read.
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The cast applies to the width left after the gaps, before dividing; e.g. width 600,
        // count 6 and gap 1 give (int)(595.0) / 6 = 99.
        cellWidth = (int) (getWidth() - (passWordCount - 1) * divideLineSize) / passWordCount;

        drawBackground(canvas);
        drawDivideLines(canvas);
        drawPassWords(canvas);

        // Runs on every draw, so the listener can receive the same text several times and receives
        // it at every length, not only when full.
        if (onPasswordFullListener != null) {
            String pswd = getText().toString().trim();
            onPasswordFullListener.onPasswordChanged(pswd);
        }
    }

    /**
     * 画背景外框
     *
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        // Reset to 0.5 on each draw, which also becomes the inset that drawDivideLines and
        // drawPassWords use.
        outBgSize = 0.5f;
        paint.setStrokeWidth(outBgSize);
        RectF rectF = new RectF(outBgSize, outBgSize, getWidth() - outBgSize, getHeight() - outBgSize);
        if (outBgCorner == 0) {
            // The square frame is drawn as an outline in outBgColor.
            paint.setColor(outBgColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rectF, paint);
        } else {
            paint.setColor(bgColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rectF, outBgCorner, outBgCorner, paint);

            // The rounded frame is filled with bgColor first, then outlined in bg_color_99000000
            // over the same rectangle.
            paint.setColor(getResources().getColor(ColorIds.bg_color_99000000));
            paint.setAntiAlias(true);
            paint.setStrokeWidth(outBgSize);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rectF, outBgCorner, outBgCorner, paint);
        }
    }

    /**
     * 画分割线
     *
     * @param canvas
     */
    private void drawDivideLines(Canvas canvas) {
        paint.setColor(getResources().getColor(ColorIds.bg_color_99000000));
        paint.setStrokeWidth(0.5f);

        for (int i = 0; i < passWordCount - 1; i++) {
            // Divider i sits after i+1 cells and gaps; with cellWidth 99, gap 1 and inset 0.5,
            // divider 0 lands at 100.5.
            float startX = outBgSize + (cellWidth * (i + 1) + divideLineSize * (i + 1));
            float startY = outBgSize;
            canvas.drawLine(startX, startY, startX, getHeight() - outBgSize, paint);
        }
    }

    //设置画笔的属性
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
    }

    private void drawPassWords(Canvas canvas) {
        // Uses the untrimmed text length, so every character, including spaces, gets a dot.
        int length = getText().length();
        paint.setColor(passWordColor);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < length; i++) {
            // The dot centre is cell start plus half a cell plus half a gap; with cellWidth 99 and
            // gap 1, dot 0 is at 0.5 + 49 + 0.5 = 50, because cellWidth / 2 is integer division.
            canvas.drawCircle(outBgSize + cellWidth * i + cellWidth / 2 + divideLineSize / 2
                    + divideLineSize * i, getHeight() / 2, passWordRadius, paint);
        }
    }

    public void clear() {
        String str = getText().toString().trim();
        // Skips setText when already empty, avoiding a redundant text change.
        if (TextUtils.isEmpty(str)) return;
        setText("");
    }

    public void append(String str) {
        String text = getText().toString().trim() + str;
        // With a count of 6, "12345" + "6" is accepted, while "123456" + "7" is rejected and the
        // text stays unchanged.
        if (text.length() > passWordCount) return;
        setText(text);
    }

    public void delete() {
        String text = getText().toString().trim();
        if (TextUtils.isEmpty(text)) return;
        // Removes only the last character of the trimmed text.
        setText(text.substring(0, text.length() - 1));
    }

    public void setOnPasswordFullListener(OnPasswordFullListener listener) {
        this.onPasswordFullListener = listener;
    }

    public interface OnPasswordFullListener {
        /**
         * Receives the trimmed text of any length from onDraw.
         */
        void onPasswordChanged(String psd);
    }
}
