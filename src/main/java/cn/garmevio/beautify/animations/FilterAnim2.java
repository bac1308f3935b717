/*
 * Plays a looping demo animation on a fixed-size custom view, drawing decoded bitmaps and white
 * circles from a frame counter and a state code. A background timer thread advances the counter
 * every 20 ms and switches state when the counter passes each state's frame limit, then requests a
 * redraw. The drawing runs on the UI thread and reads the same fields, and both sides lock on the
 * view instance so a draw never sees a half-updated state. After start(), the states run in a
 * fixed cycle: normal, page rising, long scroll up, long scroll down, page fade, page dropping,
 * hold, and back to normal.
 */
package cn.garmevio.beautify.animations;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.TypedValue;
import android.view.View;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The bitmaps, matrix and paint are all created in the constructor, so drawing needs no null
 * checks. One shared Matrix and Paint are reset before each draw call.
 */
public class FilterAnim2 extends View {
    protected int moveFrames = 40;
    protected Bitmap picBitmap;
    protected PaintFlagsDrawFilter drawFilter;
    protected Bitmap pageBitmap;
    /**
     * Ticks counted within the current state. It is reset to 0 on every state change, so each
     * drawing formula measures progress from the start of its own state.
     */
    protected int frameIndex;
    protected int showFrames = 30;
    protected Bitmap seekbarThumbBitmap;
    protected int circleRadius;
    protected int maxRadius;
    protected int seekbarResId = R.drawable.filter_anim1_seekbar;
    protected Paint paint;
    protected int pageResId = R.drawable.filter_anim2_page;
    protected Bitmap listBitmap;
    protected int thumbResId = R.drawable.filter_anim1_thumb2;
    protected Bitmap seekbarBitmap;
    protected int listResId = R.drawable.filter_anim1_list;
    protected Bitmap thumbBitmap;
    protected int picResId = R.drawable.filter_anim1_pic2;
    protected int seekbarThumbResId = R.drawable.filter_anim1_seekbar_thumb;
    protected int startX = 0;
    protected int state;
    /**
     * Distance the page scrolls during each spin state.
     */
    protected int travelDistance;
    protected Timer timer;
    protected int holdFrames = 40;
    protected int spinFrames = 100;
    protected Matrix matrix;
    protected TimerTask frameTask;
    protected int offsetY;
    protected int picY;
    protected int fadeFrames = 20;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and always takes the size ScreenUtils.toPixels(580) by
        // toPixels(444). The height matches the 444 used for the page slide, so the page moves
        // exactly one view height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(ScreenUtils.toPixels(444), MeasureSpec.EXACTLY);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(ScreenUtils.toPixels(580), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void start() {
        // Cancels any running timer first so that two tasks never advance the same counter.
        stop();
        frameIndex = 0;
        state = S_NORMAL;
        timer = new Timer();
        frameTask = new FrameTask();
        // Waits 1200 ms, then ticks every 20 ms. For example, the 30 frames of the normal state
        // last about 0.6 s.
        timer.schedule(frameTask, 1200, 20);
    }


    protected void drawBackground(Canvas canvas) {
        int width = getWidth();
        float f = width;
        int bitmapSize = picBitmap.getWidth();
        // Centres the picture horizontally. With a width of 580 and a bitmap width of 500, bx is
        // 40.
        float bx = (f - bitmapSize) / 2f;
        matrix.reset();
        matrix.postTranslate(bx, 0);
        paint.reset();
        paint.setAntiAlias(true);
        canvas.drawBitmap(picBitmap, matrix, paint);

        matrix.reset();
        // picY puts the list just below the picture plus a gap set in the constructor.
        matrix.postTranslate(startX, picY);
        paint.reset();
        paint.setAntiAlias(true);
        canvas.drawBitmap(listBitmap, matrix, paint);

        matrix.reset();
        int thumbX = startX + ScreenUtils.toPixels(180);
        int thumbY = picY - ScreenUtils.toPixels(21);
        matrix.postTranslate(thumbX, thumbY);
        paint.reset();
        paint.setAntiAlias(true);
        canvas.drawBitmap(thumbBitmap, matrix, paint);
    }

    public void stop() {
        // Each field is nulled after cancelling, so a second call does nothing and start() can
        // always call this.
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        if(frameTask != null) {
            frameTask.cancel();
            frameTask = null;
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(drawFilter);

        switch (state) {
            case S_NORMAL:
                drawBackground(canvas);
                float pointX = startX + ScreenUtils.toPixels(250);
                float pointY = picY;

                // Frames 0 to 5 fade the tap circle in, frames 6 to 10 add a growing ring, and
                // frames 11 to 15 fade it out. Frames 16 to showFrames draw only the background.
                if(frameIndex <= 5) {
                    paint.reset();
                    paint.setAntiAlias(true);
                    paint.setColor(0xFFFFFFFF);
                    // Alpha is set after setColor because setColor also replaces the alpha. At
                    // frameIndex 3 the alpha is 3/5 of 255, which is 153.
                    paint.setAlpha((int) ((float) frameIndex / 5 * 0xFF));
                    canvas.drawCircle(pointX, pointY, circleRadius, paint);
                } else if(frameIndex <= 10) {
                    paint.reset();
                    paint.setAntiAlias(true);
                    paint.setColor(0xFFFFFFFF);
                    paint.setAlpha(0xFF);
                    canvas.drawCircle(pointX, pointY, circleRadius, paint);
                    paint.reset();
                    paint.setAntiAlias(true);
                    paint.setColor(0xFFFFFFFF);
                    paint.setAlpha(125);
                    // The ring grows from 0 to maxRadius at half opacity. At frameIndex 8 the
                    // radius is 3/5 of maxRadius, using integer math.
                    canvas.drawCircle(pointX, pointY, maxRadius * (frameIndex - 5) / 5, paint);
                } else if(frameIndex <= 15) {
                    paint.reset();
                    paint.setAntiAlias(true);
                    paint.setColor(0xFFFFFFFF);
                    // Alpha falls from 255 at frame 10 to 0 at frame 15. At frame 13 it is 255 −
                    // 153 = 102.
                    paint.setAlpha(0xFF - (int) ((float) (frameIndex - 5 - 5) / 5 * 0xFF));
                    canvas.drawCircle(pointX, pointY, circleRadius, paint);
                }
                break;
            case S_MOIVE:
                drawBackground(canvas);
                // Multiplies before dividing so integer math keeps precision. The half-transparent
                // page slides down from 0 to the full height, at 11 px per frame for a height of
                // 444.
                offsetY = ScreenUtils.toPixels(444) * frameIndex / moveFrames;
                matrix.reset();
                matrix.postTranslate(0, offsetY);
                paint.reset();
                paint.setAntiAlias(true);
                paint.setAlpha(125);
                canvas.drawBitmap(pageBitmap, matrix, paint);
                break;
            case S_MOIVE_REVERSE:
                drawBackground(canvas);
                // The opposite slide: the opaque page rises from the bottom edge to 0.
                offsetY = ScreenUtils.toPixels(444) - ScreenUtils.toPixels(444) * frameIndex / moveFrames;
                matrix.reset();
                matrix.postTranslate(0, offsetY);
                paint.reset();
                paint.setAntiAlias(true);
                canvas.drawBitmap(pageBitmap, matrix, paint);
                break;
            case S_HOLD:
                drawBackground(canvas);
                break;
            case S_SPIN1:
                // Moves the page from −travelDistance down to 0 over spinFrames. The circle below
                // shifts by the same amount, so it stays fixed relative to the page.
                offsetY = -travelDistance + travelDistance * frameIndex / spinFrames;
                int width = getWidth();
                int height = getHeight();

                matrix.reset();
                matrix.postTranslate(0, offsetY);
                paint.reset();
                paint.setAntiAlias(true);
                canvas.drawBitmap(pageBitmap, matrix, paint);
                paint.reset();
                paint.setAntiAlias(true);
                paint.setColor(0xFFFFFFFF);
                paint.setAlpha(0xFF);
                pointX = width * 3 / 4.0F;
                pointY = height * 3 / 4.0F - travelDistance + travelDistance * frameIndex / spinFrames;
                canvas.drawCircle(pointX, pointY, circleRadius, paint);
                break;
            case S_SPIN1_REVERSE:
                // Scrolls the page up from 0 to −travelDistance, the reverse of the spin above.
                offsetY = -travelDistance * frameIndex / spinFrames;
                width = getWidth();
                height = getHeight();

                matrix.reset();
                matrix.postTranslate(0, offsetY);
                paint.reset();
                paint.setAntiAlias(true);
                canvas.drawBitmap(pageBitmap, matrix, paint);
                paint.reset();
                paint.setAntiAlias(true);
                paint.setColor(0xFFFFFFFF);
                paint.setAlpha(0xFF);
                pointX = width * 3 / 4.0F;
                pointY = height * 3 / 4.0F - travelDistance * frameIndex / spinFrames;
                canvas.drawCircle(pointX, pointY, circleRadius, paint);
                break;
            case S_SPIN1_FADE_OUT:
                drawBackground(canvas);
                width = getWidth();
                height = getHeight();
                // Fades the page only partway, from 255 to 130 after fadeFrames. At frame 10, the
                // value is 255 − 1250/20 = 193, so the background shows through.
                int alpha = 0xFF - frameIndex * 125 / fadeFrames;
                matrix.reset();
                matrix.postTranslate(0, 0);
                paint.reset();
                paint.setAntiAlias(true);
                paint.setAlpha(alpha);
                canvas.drawBitmap(pageBitmap, matrix, paint);

                paint.reset();
                paint.setAntiAlias(true);
                paint.setColor(0xFFFFFFFF);
                paint.setAlpha(0xFF);
                pointX = width * 3 / 4.0F;
                pointY = height * 3 / 4.0F;
                canvas.drawCircle(pointX, pointY, circleRadius, paint);

                break;
        }
    }

    /**
     * State codes used only as switch labels. Each must be distinct.
     */
    private static final int S_NORMAL = 0x04;
    private static final int S_MOIVE = 0x09;
    private static final int S_MOIVE_REVERSE = 0x0a;
    private static final int S_SPIN1 = 0x07;
    private static final int S_SPIN1_FADE_OUT = 0x08;
    private static final int S_HOLD = 0x0c;
    private static final int S_SPIN1_REVERSE = 0x0b;

    /**
     * Runs on the Timer thread. It changes the shared fields only under the view's lock.
     */
    protected class FrameTask extends TimerTask {
        @Override
        public void run() {
            synchronized (FilterAnim2.this) {
            frameIndex ++;

            switch (state) {
                case S_NORMAL:
                    // Uses > rather than >= so the final frame (frameIndex == limit) is still
                    // drawn before the switch.
                    if(frameIndex > showFrames) {
                        frameIndex = 0;
                        // Normal leads to page rising. The page-dropping state leads to hold, and
                        // hold leads back to normal, which closes the loop.
                        state = S_MOIVE_REVERSE;
                    }
                    break;
                case S_MOIVE:
                    if(frameIndex > moveFrames) {
                        frameIndex = 0;
                        state = S_HOLD;
                    }
                    break;
                case S_MOIVE_REVERSE:
                    if(frameIndex > moveFrames) {
                        frameIndex = 0;
                        state = S_SPIN1_REVERSE;
                    }
                    break;
                case S_HOLD:
                    if(frameIndex > holdFrames) {
                        frameIndex = 0;
                        state = S_NORMAL;
                    }
                    break;
                case S_SPIN1:
                    if(frameIndex > spinFrames) {
                        frameIndex = 0;
                        state = S_SPIN1_FADE_OUT;
                    }
                    break;
                case S_SPIN1_REVERSE:
                    if(frameIndex > spinFrames) {
                        frameIndex = 0;
                        state = S_SPIN1;
                    }
                    break;
                case S_SPIN1_FADE_OUT:
                    if(frameIndex > fadeFrames) {
                        frameIndex = 0;
                        state = S_MOIVE;
                    }
                    break;
            }
            }
            // Called outside the lock. postInvalidate is the View method meant for requesting a
            // redraw from a non-UI thread.
            postInvalidate();
        }
    }

    public FilterAnim2(Context context) {
        super(context);

        circleRadius = ScreenUtils.toPixels(16);
        // The ring in the normal state expands to twice the tap circle's radius.
        maxRadius = circleRadius * 2;
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        listBitmap = BitmapFactory.decodeResource(getResources(), listResId);
        picBitmap = BitmapFactory.decodeResource(getResources(), picResId);
        thumbBitmap = BitmapFactory.decodeResource(getResources(), thumbResId);
        pageBitmap = BitmapFactory.decodeResource(getResources(), pageResId);
        seekbarBitmap = BitmapFactory.decodeResource(getResources(), seekbarResId);
        seekbarThumbBitmap = BitmapFactory.decodeResource(getResources(), seekbarThumbResId);

        // Vertical position of the list, below the picture's full height plus a gap.
        picY = picBitmap.getHeight() + ScreenUtils.toPixels(41);

        // The results of these calls are not used
        picBitmap.getHeight();
        ScreenUtils.toPixels(5);

        travelDistance = ScreenUtils.toPixels(1750);

        Context viewContext = getContext();
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F,
                (viewContext == null ? Resources.getSystem() : viewContext.getResources()).getDisplayMetrics());

        matrix = new Matrix();
        paint = new Paint();
    }
}
