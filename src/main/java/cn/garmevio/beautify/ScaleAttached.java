/*
 * A horizontal ruler: a fixed indicator bar sits at the center while tick marks and degree labels
 * slide under it as the user drags, mapping pixels to a float value from 0 to maxValue. Each move
 * sets currentValue to the value at touch-down plus the drag distance divided by pixelsPerUnit,
 * and lifting the finger rounds it to a whole unit. Drags, snapping and layout report the value to
 * the OnValueChangeListener. Text size, color and top margin reach the layout only when
 * layoutContent runs from onSizeChanged, and onDraw relies on that layout having run.
 */
package cn.garmevio.beautify;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;

public class ScaleAttached extends View {
    /**
     * Horizontal pixels per value unit: the padded width divided by tickCount, so tickCount units
     * fill the view.
     */
    protected float pixelsPerUnit;
    protected float textSize;
    protected Paint tickPaint;
    protected Paint textPaint;
    protected Matrix tickMatrix;
    protected Bitmap bigTickBitmap;
    protected Bitmap smallTickBitmap;
    protected Bitmap indicatorBitmap;
    protected RectF indicatorRect;
    protected int topMargin;
    protected float lastDeltaX;
    /**
     * maxValue bounds currentValue; maxValue / 2 is the value labelled labelStart, and each 10
     * units away from it add valueStep to the label.
     */
    protected int maxValue;
    protected int valueStep;
    protected int labelStart;
    /**
     * touchDownX and dragStartValue, taken on ACTION_DOWN, anchor the whole drag: each move
     * recomputes the value from them instead of adding to the last step, so rounding does not
     * build up.
     */
    protected float touchDownX;
    protected float currentValue;
    /**
     * Also sets how far the visible window reaches: up to tickCount / 2 ticks on each side of the
     * indicator.
     */
    protected int tickCount;
    protected int textColor;
    protected OnValueChangeListener valueListener;
    protected float dragStartValue;

    public ScaleAttached(Context context) {
        super(context);
        this.initBitmaps();
    }
    public ScaleAttached(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initBitmaps();
    }
    
    protected void initBitmaps() {
        // Ticks and indicator are solid-filled bitmaps; the big tick and the indicator are 5 by 20
        // and the small tick 2 by 10, each size passed through ScreenUtils.toPixel.
        int bigTickBmWidth = ScreenUtils.toPixel(5);
        int bigTickBmHeight = ScreenUtils.toPixel(20);
        this.bigTickBitmap = Bitmap.createBitmap(bigTickBmWidth, bigTickBmHeight, Bitmap.Config.ARGB_8888);
        new Canvas(this.bigTickBitmap).drawColor(0xff999999);
        
        int smallTickBmWidth = ScreenUtils.toPixel(2);
        int smallTickBmHeight = ScreenUtils.toPixel(10);
        this.smallTickBitmap = Bitmap.createBitmap(smallTickBmWidth, smallTickBmHeight, Bitmap.Config.ARGB_8888);
        new Canvas(this.smallTickBitmap).drawColor(0xff999999);
        
        int indicatorBmWidth = ScreenUtils.toPixel(5);
        int indicatorBmHeight = ScreenUtils.toPixel(20);
        this.indicatorBitmap = Bitmap.createBitmap(indicatorBmWidth, indicatorBmHeight, Bitmap.Config.ARGB_8888);
        new Canvas(this.indicatorBitmap).drawColor(ThemeColors.mainColor);

        this.tickPaint = new Paint();
        this.textPaint = new Paint();
        this.tickMatrix = new Matrix();
    }
    
    protected void layoutContent() {
        int contentWidth = this.getWidth();
        int contentHeight = this.getHeight();
        // Skipped until the view has a real size; indicatorRect stays null until then, and onDraw
        // reads it.
        if(contentWidth == 0 || contentHeight == 0) {
            return;
        }
        
        this.tickPaint.reset();
        this.tickPaint.setTextSize(textSize);
        // Height of the label line; the indicator is placed below topMargin plus this height.
        float textH = this.tickPaint.descent() - this.tickPaint.ascent();
        // Centers the indicator horizontally, e.g. a width of 400 and a 10 px indicator give a
        // left edge of 195.
        float inLeft = (contentWidth - this.indicatorBitmap.getWidth()) / 2.0f;
        float inTop = this.topMargin + textH + this.getPaddingTop();
        this.indicatorRect = new RectF(inLeft, inTop, inLeft + this.indicatorBitmap.getWidth(), inTop + this.indicatorBitmap.getHeight());
        // E.g. width 400 with 20 px padding on each side and tickCount 36 gives 360 / 36 = 10 px
        // per unit.
        this.pixelsPerUnit = (float)(contentWidth - this.getPaddingLeft() - this.getPaddingRight()) / (float)this.tickCount;
        this.labelStart = 0;
        
        this.textPaint.reset();
        this.textPaint.setTextSize(textSize);
        this.textPaint.setFakeBoldText(true);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setColor(this.textColor);
        this.textPaint.setAntiAlias(true);
        
        // Clamps a value set through setValue to the range 0 to maxValue and reports it, since
        // setValue itself neither clamps nor notifies.
        if(this.currentValue <= 0) {
            this.currentValue = 0;
        } else if(this.currentValue > this.maxValue) {
            this.currentValue = this.maxValue;
        }
        if(this.valueListener != null) {
            this.valueListener.onValueChanged(this.currentValue, this.maxValue);
        }
    }
    
    public void setMaxValue(int max) {
        this.maxValue = max;
    }

    public void setValueStep(int step) {
        this.valueStep = step;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }
    
    /**
     * unit is a TypedValue complex unit such as COMPLEX_UNIT_SP; system resources are used when
     * there is no context, and the new size shows only at the next measure and layout.
     */
    public void setTextSizeUnit(int unit,int size) {
        Resources r = null;
        Context ctx = this.getContext();
        if(ctx == null) {
            r = Resources.getSystem();
        } else {
            r = ctx.getResources();
        }
        this.textSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
    }

    public void setTextSize(int size) {
        this.setTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP, size);
    }
    
    /**
     * Stores the raw value without clamping, notifying or redrawing.
     */
    public synchronized void setValue(float val) {
        this.currentValue = val;
    }

    public void setTopMargin(int pix) {
        this.topMargin = pix;
    }
    
    public void setTickCount(int count) {
        this.tickCount = count;
        
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With maxValue at 1 or less the scale takes no drags and the event is dispatched
        // normally.
        if(this.maxValue <= 1) {	
            return super.dispatchTouchEvent(event);
        }

        int action = event.getAction();
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                this.onTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
                this.snapToTick();
                break;
            case MotionEvent.ACTION_MOVE:
                this.onTouchMove(event);
                break;
        }
        // Once dragging is possible every event is consumed, including actions not handled above.
        return true;
    }
    
    protected void snapToTick() {
        // Rounds half up for the non-negative values the clamps keep: 12.5 becomes 13 and 12.49
        // becomes 12.
        this.currentValue = (int)(this.currentValue + 0.5f);
        if(this.valueListener != null) {
            this.valueListener.onValueChanged(this.currentValue, this.maxValue);
        }
        this.postInvalidate();
    }
    
    protected void onTouchDown(MotionEvent event) {
        this.touchDownX = event.getX();
        this.lastDeltaX = 0;
        this.dragStartValue = this.currentValue;
    }
    
    protected void onTouchMove(MotionEvent event) {
        float eventX = event.getX();
        // Dragging left raises the value: moving 35 px left at 10 px per unit adds 3.5 to
        // dragStartValue.
        this.lastDeltaX = this.touchDownX - eventX;
        float deltaValue = this.lastDeltaX / this.pixelsPerUnit;
        // A move back onto the touch-down x leaves currentValue at whatever the previous move set,
        // without notifying.
        if(deltaValue != 0) {
            this.currentValue = this.dragStartValue + deltaValue;
            if(this.currentValue <= 0) {
                this.currentValue = 0;
            } 
            if(this.currentValue >= this.maxValue) {
                this.currentValue = this.maxValue;
            }
            if(this.valueListener != null) {
                this.valueListener.onValueChanged(this.currentValue, this.maxValue);
            }
        }
        this.invalidate();
    }
    
    public void setOnValueChangeListener(OnValueChangeListener l) {
        this.valueListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.tickPaint.reset();
        this.tickPaint.setTextSize(this.textSize);
        float textH = this.tickPaint.descent() - this.tickPaint.ascent();
        // The height is forced regardless of the parent: topMargin, label height, indicator height
        // and vertical padding, rounded; the width follows the parent's spec.
        int measuredHeight = (int)(topMargin + textH + this.indicatorBitmap.getHeight() + 0.5f);
        measuredHeight += (this.getPaddingTop() + this.getPaddingBottom());
        measuredHeight = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.layoutContent();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Label baseline, one text height below the top padding.
        float textOffset = this.getPaddingTop() + this.textPaint.descent() - this.textPaint.ascent();

        this.tickPaint.reset();
        this.tickPaint.setAntiAlias(true);

        final float height = this.indicatorRect.bottom - this.indicatorRect.top;
        float tickx = this.indicatorRect.left;
        // Ticks are centered on the indicator's vertical middle, rounded to a whole pixel.
        float ticky = this.indicatorRect.top + height / 2.0f;
        ticky = (int)(ticky + 0.5f);

        // alpha fades out over half the visible ticks on each side
        float step = 510f / tickCount;

        // The nearest whole value; the window runs tickCount / 2 units on either side of it, cut
        // off at 0 and at maxValue.
        int intVal = (int)(this.currentValue + 0.5);
        int start = intVal - tickCount / 2;
        if(start < 0) {
            start = 0;
        }

        for(int i = intVal - 1; i >= start; i--) {
            // Alpha is (tickCount / 2 - distance) * step, which is 255 at the indicator and 0 at
            // tickCount / 2; with tickCount 20 a tick one unit away gets 9 * 25.5 = 229.
            int alpha = (int)((this.tickCount / 2 - (intVal - i)) * step);
            this.tickPaint.setAlpha(alpha);
            // Every fifth value gets a big tick; a label appears only on a big tick whose distance
            // from maxValue / 2 is a multiple of 10.
            if(i % 5 == 0) {
                // The tick for value i sits pixelsPerUnit * (i - currentValue) from the
                // indicator's left edge, so the scale slides under the fixed indicator as the
                // value changes.
                this.drawBigTick(canvas, (int)(tickx - this.pixelsPerUnit * (this.currentValue - i) + 0.5f), (int)ticky);
                if((i - this.maxValue / 2) % 10 == 0) {
                    // E.g. maxValue 90 and valueStep 10: 45 reads 0°, 55 reads 10° and 35 reads
                    // -10°.
                    int label = this.labelStart + (i - this.maxValue / 2) / 10 * this.valueStep;
                    this.textPaint.setAlpha(alpha);
                    canvas.drawText(label + "°", tickx - this.pixelsPerUnit * (this.currentValue - i) + 0.5f, textOffset, this.textPaint);
                }
            } else {
                this.drawSmallTick(canvas, (int)(tickx - this.pixelsPerUnit * (this.currentValue - i) + 0.5f), (int)ticky);
            }
        }

        int end = this.tickCount / 2 + intVal;
        if(end > this.maxValue) {
            end = this.maxValue;
        }

        // The right side mirrors the left loop, moving away from intVal toward end.
        for(int i = intVal + 1; i <= end; i++) {
            int alpha = (int)((this.tickCount / 2 - (i - intVal)) * step);
            this.tickPaint.setAlpha(alpha);
            if(i % 5 == 0) {
                this.drawBigTick(canvas, (int)(this.pixelsPerUnit * (i - this.currentValue) + tickx + 0.5f), (int)ticky);
                if((i - this.maxValue / 2) % 10 == 0) {
                    int label = this.labelStart + (i - this.maxValue / 2) / 10 * this.valueStep;
                    this.textPaint.setAlpha(alpha);
                    canvas.drawText(label + "°", this.pixelsPerUnit * (i - this.currentValue) + tickx + 0.5f, textOffset, this.textPaint);
                }
            } else {
                this.drawSmallTick(canvas, (int)(this.pixelsPerUnit * (i - this.currentValue) + tickx + 0.5f), (int)ticky);
            }
        }

        // The tick at intVal, its label and the indicator are drawn at full opacity.
        this.tickPaint.setAlpha(255);


        if(intVal % 5 == 0) {
            this.drawBigTick(canvas, (int)(this.pixelsPerUnit * (intVal - this.currentValue) + tickx + 0.5f), (int)ticky);
        } else {
            this.drawSmallTick(canvas, (int)(this.pixelsPerUnit * (intVal - this.currentValue) + tickx + 0.5f), (int)ticky);
        }

        // Unlike in the side loops, the center label does not need a big tick.
        if((intVal - this.maxValue / 2) % 10 == 0) {
            int label = this.labelStart + (intVal - this.maxValue / 2) / 10 * this.valueStep;
            this.textPaint.setAlpha(255);
            canvas.drawText(label + "°", tickx + this.pixelsPerUnit * (intVal - this.currentValue) + 0.5f, textOffset, this.textPaint);
        }


        this.tickMatrix.reset();
        this.tickMatrix.setTranslate(this.indicatorRect.left, this.indicatorRect.top);
        // Drawn last so the indicator stays above the ticks.
        canvas.drawBitmap(this.indicatorBitmap, this.tickMatrix, this.tickPaint);

    }

    protected void drawBigTick(Canvas canvas, int x, int y) {
        // Nothing is drawn when the bitmap is missing or recycled.
        if(this.bigTickBitmap != null && !this.bigTickBitmap.isRecycled()) {
            this.tickMatrix.reset();
            // Moves the bitmap up by half its height so the tick's middle sits on y; x is its left
            // edge.
            int bmY = (int)(this.bigTickBitmap.getHeight() / 2.0f + 0.5f);
            this.tickMatrix.postTranslate(x, y -  bmY);
            canvas.drawBitmap(this.bigTickBitmap, this.tickMatrix, this.tickPaint);
        }
    }
    
    protected void drawSmallTick(Canvas canvas, int x, int y) {
        if(this.smallTickBitmap != null && !this.smallTickBitmap.isRecycled()) {
            this.tickMatrix.reset();
            int bmY = (int)(this.smallTickBitmap.getHeight() / 2.0f + 0.5f);
            this.tickMatrix.postTranslate(x, y - bmY);
            canvas.drawBitmap(this.smallTickBitmap, this.tickMatrix, this.tickPaint);
        }
    }
    
    public static interface OnValueChangeListener {
        public void onValueChanged(float val, int max);
    }

}
