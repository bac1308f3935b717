/*
 * Draws a fixed-length password box: a frame, maxLength - 1 divider lines that split it into equal
 * cells, and one mark per entered character, either the character itself or a filled dot.
 * appendText and deleteLast edit the text, and appendText refuses any result longer than
 * maxLength. Each onDraw recomputes the cell width, then draws background, dividers and marks in
 * that order with one shared Paint. It then hands a complete password to the
 * OnPasswordFullListener.
 */
package com.elnenor.beautymall.views.passwordView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.elnenor.beautymall.ColorRes;
import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.StyleableRes;

/**
 * 支付密码输入框控件
 */

public class PasswordEditText extends EditText {

    /**
     * Fixed at 6. It sets the number of cells and dividers, the cap in appendText and the length
     * that counts as full in onDraw.
     */
    private int maxLength = 6; //密码最大长度
    private int bgFrameColor; //密码框颜色
    private float bgSize; //密码框大小
    private int bgCorner; //密码框圆角弧度
    private int divisionLineColor; //中间分割线的颜色
    private int divisionLineSize; //中间分割线的大小
    private int passwordRadius; //密码圆的半径
    /**
     * Reused for each character inside drawPasswords; it holds no state between draws.
     */
    private String currentChar; //当前输入的字符
    /**
     * Recomputed at the start of every onDraw, so its value is only valid during drawing.
     */
    private int cellWidth; //单个格子宽度
    private Paint paint;
    /**
     * 0 draws each character as text; any other value draws a dot per character.
     */
    private int inputMode; //密码输入模式

    private int passwordColor; //密码颜色
    private int bgColor; //RoundRect背景色

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These defaults must be set before readAttributes, because readAttributes passes the
        // current field values back as the fallbacks for missing XML attributes.
        bgFrameColor = getResources().getColor(ColorRes.bm_color_99000000);
        bgSize = 1f;
        bgCorner = 0;
        divisionLineColor = bgFrameColor;
        divisionLineSize = (int)getResources().getDimensionPixelOffset(DimenRes2.y1);
        passwordColor = divisionLineColor;
        passwordRadius = (int)getResources().getDimensionPixelSize(DimenRes2.x24);
        initPaint();
        readAttributes(context, attrs);
        // The phone input type brings up a numeric-style soft keyboard, and the hidden cursor
        // keeps it from being drawn over the cells.
        setInputType(InputType.TYPE_CLASS_PHONE);
        setCursorVisible(false);
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    //读取布局属性
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.PasswordEditText);
        divisionLineSize = (int) ta.getDimension(StyleableRes.PasswordEditText_divisionLineSize, divisionLineSize);
        passwordRadius = (int) ta.getDimension(StyleableRes.PasswordEditText_passwordRadius, passwordRadius);
        // The 1f default goes through dpToPx, so an unset bgSize becomes 1dp in pixels; the int
        // cast drops any fraction from a set value.
        bgSize = (int) ta.getDimension(StyleableRes.PasswordEditText_bgSize, dpToPx((int) bgSize));
        bgCorner = (int) ta.getDimension(StyleableRes.PasswordEditText_bgCorner, 0);
        bgFrameColor = ta.getColor(StyleableRes.PasswordEditText_bgFrameColor, bgFrameColor);
        divisionLineColor = ta.getColor(StyleableRes.PasswordEditText_divisionLineColor, divisionLineColor);
        // The fallback is divisionLineColor as just read, so an unset password colour follows the
        // divider colour.
        passwordColor = ta.getColor(StyleableRes.PasswordEditText_passwordColor, divisionLineColor);
        inputMode = ta.getInteger(StyleableRes.PasswordEditText_inputMode, 0);
        bgColor = ta.getColor(StyleableRes.PasswordEditText_bgColor, getResources().getColor(ColorRes.bm_color_ffffff));
        ta.recycle();
    }

    /**
     * 画密码框的背景
     *
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        // bgSize is the frame stroke width and also the edge offset used by drawDivisionLines and
        // drawPasswords.
        paint.setColor(bgFrameColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(bgSize);
        // The rectangle is inset by bgSize on every side, the same offset the dividers and dots
        // add to their positions.
        RectF rect = new RectF(bgSize, bgSize, getWidth() - bgSize, getHeight() - bgSize);
        if (0 == bgCorner) {
            canvas.drawRect(rect, paint);
        } else {
            // A rounded frame is first filled with bgColor, then stroked with the fixed resource
            // colour rather than bgFrameColor.
            paint.setColor(bgColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rect, bgCorner, bgCorner, paint);
            paint.setColor(getResources().getColor(ColorRes.bm_color_99000000));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rect, bgCorner, bgCorner, paint);
        }
    }


    private OnPasswordFullListener fullListener;
    /**
     * The last password passed to the listener, or null after the text drops below maxLength.
     */
    private String notifiedPassword; //已回调过的完整密码

    public interface OnPasswordFullListener {
        void onPasswordFull(String password);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

    }

    private void drawDivisionLines(Canvas canvas) {
        paint.setStrokeWidth(divisionLineSize);
        paint.setColor(divisionLineColor);
        for (int i = 0; i < maxLength - 1; i++) {
            // Divider i sits after i + 1 cells and i + 1 line widths. For example, with cellWidth
            // 100, divisionLineSize 1 and bgSize 2, the first divider is at x = 1 + 100 + 2 = 103.
            float startX = (i + 1) * divisionLineSize + (i + 1) * cellWidth + bgSize;
            canvas.drawLine(startX, bgSize, startX, getHeight() - bgSize, paint);
        }
    }

    private void drawPasswords(Canvas canvas) {
        int inputLength = getText().length();
        paint.setColor(passwordColor);
        paint.setStyle(Paint.Style.FILL);
        //画密码
        for (int i = 0; i < inputLength; i++) {
            // Dot centre of cell i; with the numbers above, cell 0 is centred at 0 + 0 + 50 + 2 =
            // 52.
            float cx = i * divisionLineSize + i * cellWidth + cellWidth / 2 + bgSize;
            // Text start sits a third of a cell into cell i, and unlike cx it does not add bgSize.
            float start = i * divisionLineSize + i * cellWidth +  cellWidth / 3;
            currentChar = String.valueOf(getText().toString().charAt(i));
            if (inputMode == 0) {
                // Text mode overrides passwordColor with black at a fixed 30dp size. The baseline
                // expression centres the glyphs vertically.
                paint.setTextSize(dpToPx(30));
                paint.setColor(Color.BLACK);
                canvas.drawText(currentChar, start, getHeight() / 2 - (paint.descent() + paint.ascent()) / 2, paint);
            } else {
                canvas.drawCircle(cx, getHeight() / 2, passwordRadius, paint);
            }

        }
    }

    //删除最后一个文字
    public void deleteLast() {
        // Trimming first means trailing whitespace is dropped along with the last character.
        String text = getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        setText(text.substring(0, text.length() - 1));
    }

    //添加文字
    public void appendText(String text) {
        String inputText = getText().toString().trim();
        inputText = inputText + text;
        // The whole append is rejected, not truncated: "12345" + "67" gives length 7 > 6, so the
        // text stays "12345".
        if (inputText.length() > maxLength) {
            return;
        }
        setText(inputText);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //计算每个格子的宽度
        int canvasWidth = getWidth();
        // Width minus all divider widths, split evenly over the cells with integer division. For
        // example, (605 - 5 * 1) / 6 = 100; any remainder is left at the right edge.
        cellWidth = (canvasWidth - (maxLength - 1) * divisionLineSize) / maxLength;
        drawBackground(canvas);
        drawDivisionLines(canvas);
        drawPasswords(canvas);

        // The callback runs from onDraw and fires once per full password; it fires again only
        // after the trimmed text has dropped below maxLength.
        if (fullListener == null) {
            return;
        }
        String inputText = getText().toString().trim();
        int inputLength = inputText.length();
        // Clearing notifiedPassword here lets the same password fire again after it has been
        // shortened and retyped.
        if (inputLength < maxLength) {
            notifiedPassword = null;
            return;
        }
        if (inputText.equals(notifiedPassword)) {
            return;
        }
        // Recorded before the call, so a redraw triggered from inside the listener does not fire
        // it a second time.
        notifiedPassword = inputText;
        if (fullListener != null) {
            fullListener.onPasswordFull(inputText);
        }
    }

    public void setOnPasswordFullListener(OnPasswordFullListener listener) {
        this.fullListener = listener;
    }
}
