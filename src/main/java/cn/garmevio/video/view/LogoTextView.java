/*
 * Draws a short string one character at a time, with a fixed 2 px gap between letters, in
 * near-white with a soft shadow at a 22 px text size. onMeasure sizes the view to the summed
 * character widths plus gaps, and to the font height plus 9 px. onDraw uses that height to center
 * the baseline, and setText triggers a new measure.
 */
package cn.garmevio.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class LogoTextView extends View {

    private Paint paint;

    private int letterSpacing = 2;

    private String text;
    private int offsetX = 0;//绘制文字的x坐标
    private int textHeight;//控件高度，用于计算文字基线

    public LogoTextView(Context context) {
        super(context);
        initPaint();

    }

    public LogoTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);//去锯齿
        paint.setColor(0xfffefefe);
        paint.setShadowLayer(2f,1.75f,1f,0x33221e1f);
        paint.setTextSize(22);
    }

    public float fontHeight(Paint p) {
        return p.descent() - p.ascent();
    }

    /**
     * 测量字符串的宽度
     *
     * @param str 要测量的文本
     * @return 给定文本str使用paint画笔时的宽度
     */
    public float measureTextWidth(Paint p, String str) {
        return p.measureText(str);
    }

    public float baseline(Paint p) {
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        float delta = fontMetrics.descent - fontMetrics.ascent;
        // Centers the glyphs in textHeight. With ascent -20 and descent 5, delta is 25, textHeight
        // is 34, and the baseline lands at 12.5 + 17 - 5 = 24.5.
        return delta / 2 + textHeight / 2 - fontMetrics.descent;
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String textStr = getText() == null ? "" : getText();

        for (int i = 0; i < textStr.length(); i++) {
            char word = textStr.charAt(i);

            canvas.drawText(String.valueOf(word), offsetX, baseline(paint), paint);

            // offsetX is an int, so the compound assignment truncates each step: a 12.6 px glyph
            // plus the gap advances it by 14.
            offsetX += measureTextWidth(paint, String.valueOf(word)) + letterSpacing;
        }

        // Reset so the next draw starts again at the left edge.
        offsetX=0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        String mText = getText();
        textHeight = (int) fontHeight(paint)+9;
        // With no text, the size from super.onMeasure is kept.
        if (mText != null) {
            int len = mText.length();
            int width = 0;
            for (int i = 0; i < len; i++) {
                char word = mText.charAt(i);
                width += (int) (measureTextWidth(paint, String.valueOf(word)) +2);
            }

            setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(textHeight, MeasureSpec.AT_MOST));
        }
    }
    public void setText(String text) {
        this.text = text;
        requestLayout();
    }
}//end LogoTextView
