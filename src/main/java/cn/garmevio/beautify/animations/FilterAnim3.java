/*
 * Plays a looping, fixed-timeline animation: a dot appears and pulses on a strip slot, the picture
 * darkens under a centred overlay image, two tiles trade places, then one tile rises into the
 * picture while the tiles to its right close the gap. After init, the TimerTask is the only code
 * that changes state, animTime and the tile rects. drawState and its helpers read those values,
 * choose what to draw from state, and ease each effect by animTime divided by that state's length.
 * Nothing moves until start is called, and recycle2 ends the loop for good.
 */
package cn.garmevio.beautify.animations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A looping demo drawn on a 580×480 area in toPx units: a 263-unit-high picture above a strip of
 * five 140-unit tiles. The Timer thread advances a 12-state sequence and writes state, animTime
 * and rects, while onDraw reads them on the UI thread; both do so while holding this view's lock.
 */
public class FilterAnim3 extends View {
    /**
     * Milliseconds spent in the current state. It grows by 17 per tick to match the 17 ms timer
     * period and is reset to 0 on every state change.
     */
    private int animTime;
    /**
     * Current step of the loop, 1 through 12; state 12 wraps back to 1.
     */
    private int state = 1;
    private Paint paint;
    /**
     * Tile images 0–4, each drawn into the rects entry of the same index.
     */
    private Bitmap[] frames = new Bitmap[5];
    /**
     * Destination rectangles of the five strip tiles. The task moves entries 1–4 during the loop,
     * and layoutRects restores them when the loop wraps.
     */
    private Rect[] rects;
    /**
     * A 180-unit square for hideBitmap, centred in the 263-unit picture area. State 11 enlarges it
     * and layoutRects restores it.
     */
    private Rect centerRect;
    private Bitmap bgBitmap;
    private Bitmap selectBitmap;
    private Bitmap selectBitmap2;
    private Bitmap hideBitmap;
    private int width;
    /**
     * Left edges of strip slots 1 and 2 (about 170 and 330 units), the two ends of the tile swap
     * in states 4 and 5.
     */
    private int slideStartX;
    private int slideEndX;
    /**
     * Distance tile 1 travels in state 10, from slot 2 of the strip to the centre of the picture
     * area.
     */
    private int moveDx = 0, moveDy = 0;
    /**
     * Fixed at tile 2's starting centre. The dot and ripples stay here after the swap, so in
     * states 7 to 9 they sit over tile 1.
     */
    private int centerX, centerY;
    /**
     * Created in init but idle until start schedules timerTask; stopTimer sets it to null.
     */
    private Timer timer;

    public FilterAnim3(Context context) {
        super(context);
        init();
    }

    public FilterAnim3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilterAnim3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private TimerTask timerTask;

    /**
     * Decodes every bitmap, lays out the tiles, derives the slide distances, and builds the timer
     * and its task. Each constructor calls it, so every instance decodes its own resources.
     */
    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.filter_anim1_pic2);
        frames[0] = BitmapFactory.decodeResource(getResources(), R.drawable.clipanim_bmp1);
        frames[1] = BitmapFactory.decodeResource(getResources(), R.drawable.clipanim_bmp2);
        frames[2] = BitmapFactory.decodeResource(getResources(), R.drawable.clipanim_bmp3);
        frames[3] = BitmapFactory.decodeResource(getResources(), R.drawable.clipanim_bmp4);
        frames[4] = BitmapFactory.decodeResource(getResources(), R.drawable.clipanim_bmp5);
        selectBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.clipanim_select);
        selectBitmap2 = BitmapFactory.decodeResource(getResources(),R.drawable.clipanim_select1);
        hideBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.clipanim_hide);
        rects = new Rect[5];
        width = ScreenUtils.toPx(580);
		ScreenUtils.toPx(480);

        layoutRects();
        updateCenter();
        // slideStartX is slot 1's left edge (10 + 140 + 20 = 170 units) and slideEndX is slot 2's
        // (10 + 280 + 40 = 330), written here as 140 + 30 and 280 + 50.
        slideStartX = ScreenUtils.toPx(140) + ScreenUtils.toPx(30);
        slideEndX = 2 * ScreenUtils.toPx(140) + ScreenUtils.toPx(50);

        // Tile 1 ends state 10 centred horizontally. Its start x of 330 minus the centred x of
        // (580 − 140) / 2 = 220 gives moveDx = 110 units.
        moveDx = (int) (2 * ScreenUtils.toPx(140) + ScreenUtils.toPx(50) - (width - ScreenUtils.toPx(140)) / 2f);
        // Vertically the tile rises from the strip top at 300 to (263 − 140) / 2 = 61.5, so moveDy
        // is 300 − 61.5, truncated to about 238 units.
        moveDy = (int) (ScreenUtils.toPx(300) - (ScreenUtils.toPx(263) - ScreenUtils.toPx(140)) / 2f);
        timerTask = new TimerTask() {
            @Override public void run() {
                // State and rects change under the view's lock, so onDraw never sees a half-moved
                // tile or a state paired with another state's animTime.
                synchronized (FilterAnim3.this) {
                animTime += 17;
                // Each case waits out its own duration, then zeroes animTime and moves on. The
                // tick that crosses the limit changes only the state, so a tile moved in that case
                // keeps its last eased position instead of snapping to the end.
                switch (state){
                    case 1:
                        if (animTime >= 1000){
                            animTime = 0;
                            state = 2;
                        }
                        break;
                    case 2:
                        if (animTime >= 600){
                            animTime = 0;
                            state = 3;
                        }
                        break;
                    case 3:
                        if (animTime >= 600){
                            animTime = 0;
                            state = 4;
                        }
                        break;
                    case 4:
                    {
                        if (animTime >= 800){
                            animTime = 0;
                            state = 5;
                        }else {
                            // alpha runs from 0 to just under 1. At animTime 400 it is 0.5, and
                            // tile 2 sits at 330 − 80 = 250 units, halfway to slot 1.
                            float alpha = 1f * animTime/800;
                            int x = (int) (slideEndX - ScreenUtils.toPx(160) * alpha);
                            rects[2].left = x;
                            rects[2].right = x + ScreenUtils.toPx(140);
                        }
                        break;
                    }
                    case 5:
                    {
                        if (animTime >= 800){
                            animTime = 0;
                            state = 6;
                        }else {
                            float alpha = 1f * animTime/800;
                            // Tile 1 now moves the other way, from slot 1 to slot 2, which
                            // completes the swap begun in state 4.
                            int x = (int) (slideStartX + ScreenUtils.toPx(160) * alpha);
                            rects[1].left = x;
                            rects[1].right = x + ScreenUtils.toPx(140);
                        }
                        break;
                    }
                    case 6:
                        if (animTime >= 1000){
                            animTime = 0;
                            state = 7;
                        }
                        break;
                    case 7:
                        if (animTime >= 1000){
                            animTime = 0;
                            state = 8;
                        }
                        break;
                    case 8:
                        if (animTime >= 600){
                            animTime = 0;
                            state = 9;
                        }
                        break;
                    case 9:
                        if (animTime >= 600){
                            animTime = 0;
                            state = 10;
                        }
                        break;
                    case 10:
                    {
                        if (animTime >= 1000){
                            animTime = 0;
                            state = 11;
                        }else {
                            float alpha = 1f * animTime/1000;
                            // x and y ease linearly from slot 2 towards the picture centre;
                            // rects[1] is replaced on each tick rather than edited.
                            int x = (int) (2 * ScreenUtils.toPx(140) + ScreenUtils.toPx(50) - moveDx * alpha);
                            int y = (int) (ScreenUtils.toPx(300) - moveDy * alpha);
                            rects[1] = new Rect(x, y, x + ScreenUtils.toPx(140), y + ScreenUtils.toPx(140));
                            // Tiles 3 and 4 wait out the first half, then slide 160 units left
                            // over the remaining 500 ms. Dividing alpha2 by 0.5 rescales 0.5–1 to
                            // 0–1, so at animTime 750 each tile has moved 80 units (490→410 and
                            // 650→570).
                            if (animTime > 500){
                                double alpha2 = alpha - 0.5;
                                int x3 = (int) (-ScreenUtils.toPx(160) * alpha2 / 0.5 + 3 * ScreenUtils.toPx(140) + ScreenUtils.toPx(70));
                                int x4 = (int) (-ScreenUtils.toPx(160) * alpha2 / 0.5 + 4 * ScreenUtils.toPx(140) + ScreenUtils.toPx(90));
                                rects[3] = new Rect(x3, rects[3].top, x3 + ScreenUtils.toPx(140), rects[3].bottom);
                                rects[4] = new Rect(x4, rects[4].top, x4 + ScreenUtils.toPx(140), rects[4].bottom);
                            }
                        }
                        break;
                    }
                    case 11:
                        if (animTime >= 800){
                            animTime = 0;
                            state = 12;
                        }
                        break;
                    case 12:
                        // Wrapping to state 1 restores the tile rects and centerRect, so each loop
                        // starts from the original layout.
                        if (animTime > 1000) {
                            animTime = 0;
                            state = 1;
                            layoutRects();
                        }
                        break;
                }
                }
                // This call sits outside the lock. postInvalidate may be called from the timer
                // thread and makes onDraw run later on the UI thread.
                postInvalidate();
            }
        };
        timer = new Timer();
    }

    /**
     * Places tile i at x = 10 + 160·i units (a 140-unit tile plus a 20-unit gap), so the slots
     * start at 10, 170, 330, 490 and 650, all with top 300. The last two reach past the 580-unit
     * width.
     */
    private void layoutRects(){
        for (int i = 0; i < rects.length; i++){
            int x = ScreenUtils.toPx(10) + ScreenUtils.toPx(140) * i;
            if (i != 0) x += ScreenUtils.toPx(20) * i;
            int y = ScreenUtils.toPx(300);
            rects[i] = new Rect(x, y, x + ScreenUtils.toPx(140), y + ScreenUtils.toPx(140));
        }
        // The centred square starts at (580 − 180) / 2 = 200 across and (263 − 180) / 2 = 41.5,
        // truncated to 41, down.
        int x = (int) ((width - ScreenUtils.toPx(180))/2f);
        int y = (int) ((ScreenUtils.toPx(263) - ScreenUtils.toPx(180))/2f);
        centerRect = new Rect(x, y, x + ScreenUtils.toPx(180), y + ScreenUtils.toPx(180));
    }


    /**
     * Only init calls this, so centerX and centerY stay at tile 2's original centre (330 + 70, 300
     * + 70 = 400, 370 units) for the life of the view.
     */
    private void updateCenter(){
        centerX = rects[2].left + ScreenUtils.toPx(70);
        centerY = rects[2].top + ScreenUtils.toPx(70);
    }

    /**
     * Draws the tiles in index order, except that in state 10 tile 1 is drawn after tile 2 so the
     * rising tile stays on top.
     */
    private void drawFrames(Canvas canvas){
        canvas.drawBitmap(frames[0],null,rects[0],null);
        if (state == 10){
            drawSecondFrame(canvas);
            drawFirstFrame(canvas);
        }else {
            drawFirstFrame(canvas);
            drawSecondFrame(canvas);
        }
        canvas.drawBitmap(frames[3],null,rects[3],null);
        canvas.drawBitmap(frames[4],null,rects[4],null);
    }

    /**
     * Tile 1 shows selectBitmap in states 9–11 and fades out over state 11; for example, animTime
     * 400 gives alpha (800 − 400)·255/800 = 127. It is not drawn in state 12 and shows its normal
     * frame in every other state.
     */
    private void drawFirstFrame(Canvas canvas){
        if (state == 11 || state == 10 || state == 9){
            Paint paint2 = new Paint();
            if (state == 11){
                paint2.setAntiAlias(true);
                int alpha = (int) (1.0f * (800 - animTime)*255 /800);
                paint2.setAlpha(alpha);
            }
            canvas.drawBitmap(selectBitmap,null,rects[1],paint2);
            if (state == 10){
                int cx = rects[1].left + ScreenUtils.toPx(70);
                int cy = rects[1].top + ScreenUtils.toPx(70);
                // Only alpha is set here, so the dot takes whatever colour drawState last gave the
                // shared paint.
                paint.setAlpha(255);
                canvas.drawCircle(cx,cy, ScreenUtils.toPx(15),paint);
            }
        }else if (state != 12){
            canvas.drawBitmap(frames[1],null,rects[1],null);
        }
    }

    /**
     * Draws a soft band around centerX and centerY as 19 one-pixel circles from radius − 9 to
     * radius + 9. The middle ring gets 80% of startA, and the pair at offset i gets startA·(10 −
     * i)/10. As alpha goes from 0 to 1, the band grows by 3 units and startA drops from 100 to 0.
     * At alpha 0.5, startA is 50, the middle ring gets 40, the rings at ±1 get 45, and the rings
     * at ±9 get 5.
     */
    private void drawRipple(Canvas canvas,float alpha){
        Paint ripplePaint = new Paint();
        ripplePaint.setColor(Color.WHITE);
        ripplePaint.setAntiAlias(true);
        ripplePaint.setStyle(Paint.Style.STROKE);
        ripplePaint.setStrokeWidth(1);
        int len = 10;
        int radius = (int) (ScreenUtils.toPx(35) + ScreenUtils.toPx(3) * alpha);
        int startA = (int) ((1 - alpha) * 100);
        for (int i = 0; i < len; i++) {
            float alpha2 = (len - i) / (float)len;
            ripplePaint.setAlpha((int) (startA * alpha2));
            if (i == 0){
                ripplePaint.setAlpha((int) (startA * 8 / 10f));
                canvas.drawCircle(centerX,centerY,radius - i,ripplePaint);
            }else {
                canvas.drawCircle(centerX,centerY,radius + i,ripplePaint);
                canvas.drawCircle(centerX,centerY,radius - i,ripplePaint);
            }
        }
    }

    /**
     * Tile 2 shows selectBitmap2 in states 3–5. During its slide in states 4 and 5 it also carries
     * the dot at its own current centre.
     */
    private void drawSecondFrame(Canvas canvas){
        if (state == 3 || state == 5 || state == 4){
            canvas.drawBitmap(selectBitmap2,null,rects[2],null);
        }else{
            canvas.drawBitmap(frames[2],null,rects[2],null);
        }
        if (state == 4 || state == 5){
            int cx = rects[2].left + ScreenUtils.toPx(70);
            int cy = rects[2].top + ScreenUtils.toPx(70);
            paint.setAlpha(255);
            canvas.drawCircle(cx,cy, ScreenUtils.toPx(15),paint);
        }
    }

    /**
     * Every state first draws the picture over the top 263 units. States with the dark overlay
     * draw it, then hideBitmap at full opacity above it, then the tiles, so only the picture is
     * dimmed.
     */
    private void drawState(Canvas canvas){
        switch (state){
            case 1:
                canvas.drawBitmap(bgBitmap,null,new Rect(0, 0, width, ScreenUtils.toPx(263)),null);
                drawFrames(canvas);
                // State 1 fades the dot in from transparent to opaque over its 1000 ms.
                float alpha = 1f * animTime/1000;
                paint.reset();
                paint.setColor(Color.WHITE);
                paint.setAlpha((int) (alpha * 255));
                canvas.drawCircle(centerX, centerY, ScreenUtils.toPx(15),paint);
                break;
            case 2:
                canvas.drawBitmap(bgBitmap,null,new Rect(0, 0, width, ScreenUtils.toPx(263)),null);
                // State 2 reuses paint as state 1 left it for the dot, and adds a halo that grows
                // from 15 to 35 units as its alpha rises to 100.
                alpha = 1f * animTime/600;
                drawFrames(canvas);
                canvas.drawCircle(centerX, centerY, ScreenUtils.toPx(15),paint);
                Paint paint1 = new Paint();
                paint1.setColor(Color.WHITE);
                int value = (int) (100 * alpha);
                paint1.setAlpha(value);
                paint1.setAntiAlias(true);
                Log.i("PPP", "value == " + value);
                int radius = (int) (ScreenUtils.toPx(15) + ScreenUtils.toPx(20) * alpha);
                canvas.drawCircle(centerX,centerY,radius,paint1);
                break;
            case 3:
                canvas.drawBitmap(bgBitmap,null,new Rect(0, 0, width, ScreenUtils.toPx(263)),null);
                alpha = 1f * animTime/600;
                Paint paint3 = new Paint();
                paint3.setColor(Color.BLACK);
                paint3.setAlpha((int) (200f * alpha));
                // The overlay darkens to alpha 200 over state 3 while drawRipple expands and fades
                // around the dot.
                canvas.drawRect(new Rect(0,0,width, ScreenUtils.toPx(263)),paint3);

                canvas.drawBitmap(hideBitmap,null,centerRect,null);

                drawFrames(canvas);
                paint.reset();
                paint.setColor(Color.WHITE);
                paint.setAlpha(255);
                canvas.drawCircle(centerX, centerY, ScreenUtils.toPx(15),paint);

                drawRipple(canvas,alpha);

                break;
            case 4:
                // States 4 and 5 hold the overlay at full strength while the task slides tiles 2
                // and 1.
                canvas.drawBitmap(bgBitmap,null,new Rect(0, 0, width, ScreenUtils.toPx(263)),null);
                Paint paint2 = new Paint();
                paint2.setColor(Color.BLACK);
                paint2.setAlpha(200);
                canvas.drawRect(new Rect(0,0,width, ScreenUtils.toPx(263)),paint2);

                canvas.drawBitmap(hideBitmap,null,centerRect,null);

                drawFrames(canvas);
                break;
            case 5:
                canvas.drawBitmap(bgBitmap,null,new Rect(0, 0, width, ScreenUtils.toPx(263)),null);
                Paint paint4 = new Paint();
                paint4.setColor(Color.BLACK);
                paint4.setAlpha(200);
                canvas.drawRect(new Rect(0,0,width, ScreenUtils.toPx(263)),paint4);

                canvas.drawBitmap(hideBitmap,null,centerRect,null);

                drawFrames(canvas);
                break;
            case 6:
                canvas.drawBitmap(bgBitmap,null,new Rect(0, 0, width, ScreenUtils.toPx(263)),null);
                drawFrames(canvas);
                // State 6 lifts the overlay and fades out the dot at tile 2's current centre.
                // After the swap that is slot 1, not centerX.
                alpha = 1f * animTime/1000;

                Paint paint5 = new Paint();
                paint5.setColor(Color.BLACK);
                paint5.setAlpha((int) (200f * (1-alpha)));
                canvas.drawRect(new Rect(0,0,width, ScreenUtils.toPx(263)),paint5);

                paint.reset();
                paint.setColor(Color.WHITE);
                paint.setAlpha((int) ((1-alpha) * 255));
                canvas.drawCircle(rects[2].left + ScreenUtils.toPx(70),rects[2].top + ScreenUtils.toPx(70),
                        ScreenUtils.toPx(15),paint);
                break;
            case 7:
                canvas.drawBitmap(bgBitmap,null,new Rect(0, 0, width, ScreenUtils.toPx(263)),null);
                // States 7–9 repeat the dot, halo and ripple of states 1–3 at centerX and centerY,
                // now over tile 1.
                alpha = 1f * animTime/1000;
                drawFrames(canvas);
                paint.reset();
                paint.setColor(Color.WHITE);
                paint.setAlpha((int) (alpha * 255));
                canvas.drawCircle(centerX, centerY, ScreenUtils.toPx(15),paint);
                break;
            case 8:
                canvas.drawBitmap(bgBitmap,null,new Rect(0, 0, width, ScreenUtils.toPx(263)),null);
                alpha = 1f * animTime/600;
                drawFrames(canvas);
                paint.reset();
                paint.setColor(Color.WHITE);
                paint.setAlpha(255);
                canvas.drawCircle(centerX, centerY, ScreenUtils.toPx(15),paint);
                Paint paint6 = new Paint();
                paint6.setColor(Color.WHITE);
                paint6.setAlpha((int) (100 * alpha));
                paint6.setAntiAlias(true);
                radius = (int) (ScreenUtils.toPx(15) + ScreenUtils.toPx(20) * alpha);
                canvas.drawCircle(centerX,centerY,radius,paint6);
                break;
            case 9:
                canvas.drawBitmap(bgBitmap,null,new Rect(0, 0, width, ScreenUtils.toPx(263)),null);
                alpha = 1f * animTime/600;
                Paint paint7 = new Paint();
                paint7.setColor(Color.BLACK);
                paint7.setAlpha((int) (200 * alpha));
                canvas.drawRect(new Rect(0,0,width, ScreenUtils.toPx(263)),paint7);

                canvas.drawBitmap(hideBitmap,null,centerRect,null);
                drawFrames(canvas);

                paint.reset();
                paint.setColor(Color.WHITE);
                paint.setAlpha(255);
                canvas.drawCircle(centerX, centerY, ScreenUtils.toPx(15),paint);

                drawRipple(canvas,alpha);
                break;
            case 10:
                canvas.drawBitmap(bgBitmap,null,new Rect(0, 0, width, ScreenUtils.toPx(263)),null);
                Paint paint8 = new Paint();
                paint8.setColor(Color.BLACK);
                paint8.setAlpha(200);
                canvas.drawRect(new Rect(0,0,width, ScreenUtils.toPx(263)),paint8);

                canvas.drawBitmap(hideBitmap,null,centerRect,null);
                drawFrames(canvas);
                break;
            case 11:
                canvas.drawBitmap(bgBitmap,null,new Rect(0, 0, width, ScreenUtils.toPx(263)),null);
                alpha = 1f * animTime/800;
                Paint paint9 = new Paint();
                paint9.setColor(Color.BLACK);
                paint9.setAlpha((int) (200f * (1 - alpha)));
                // hideBitmap grows by dx on every side while paint9 fades both it and the overlay
                // from 200 to 0. dx divides by 1000 although the state lasts 800 ms, so it peaks
                // near 0.8 × 50 = 40 units.
                int dx = (int) (1f * animTime/1000 * ScreenUtils.toPx(50));
                int x1 = (int) ((width - ScreenUtils.toPx(180))/2f) - dx;
                int y1 = (int) ((ScreenUtils.toPx(263) - ScreenUtils.toPx(180))/2f) - dx;
                // This overwrites the field, so the enlarged rectangle persists through state 12
                // until layoutRects rebuilds it.
                centerRect = new Rect(x1, y1, x1 + ScreenUtils.toPx(180) + 2 * dx, y1 + ScreenUtils.toPx(180) + 2 * dx);
                canvas.drawBitmap(hideBitmap,null,centerRect,paint9);
                canvas.drawRect(new Rect(0, 0, width, ScreenUtils.toPx(263)), paint9);
                drawFrames(canvas);
                break;
            case 12:
                // State 12 shows only the picture and the strip, with tile 1 left out by
                // drawFirstFrame.
                canvas.drawBitmap(bgBitmap,null,new Rect(0, 0, width, ScreenUtils.toPx(263)),null);
                drawFrames(canvas);
                break;
        }
    }

    /**
     * Stops the timer first so the task schedules no further runs, then recycles each bitmap and
     * clears its field. The null checks make a repeated call do nothing, and start has no effect
     * afterwards because stopTimer sets the timer to null.
     */
    public void recycle2() {
        stopTimer();
        if (frames != null && frames.length > 0) {
            for (int i= 0; i < frames.length; i++) {
                if (frames[i] != null) {
                    frames[i].recycle();
                    frames[i] = null;
                }
            }
        }

        if (hideBitmap != null)
        {
            hideBitmap.recycle();
            hideBitmap = null;
        }
        if (bgBitmap != null)
        {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        if (selectBitmap != null)
        {
            selectBitmap.recycle();
            selectBitmap = null;
        }
        if (selectBitmap2 != null)
        {
            selectBitmap2.recycle();
            selectBitmap2 = null;
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * The first tick comes after 300 ms, then one every 17 ms. Call this at most once: Timer
     * throws IllegalStateException for a TimerTask that was already scheduled.
     */
    public void start(){
        if(timer != null && timerTask != null) timer.schedule(timerTask, 300, 17);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (this) {
            drawState(canvas);
        }
    }

    /**
     * Always reports 580 × 480 units and ignores the parent's measure specs.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(ScreenUtils.toPx(580), ScreenUtils.toPx(480));
    }
}
