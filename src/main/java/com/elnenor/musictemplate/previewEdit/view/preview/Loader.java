/*
 * Draws a rounded-rectangle outline and animates a coloured fill around it as a loading indicator.
 * The fill travels clockwise from the middle of the top edge. A background ProgressThread raises
 * progress step by step, sleeping frameDelay between steps and posting redraws. onDraw paints the
 * frame, and drawFill then turns progress into how much of the loop's sides and corners are
 * filled. start, resetProgress and the thread share tick and progress under the view's monitor,
 * while cancel stops the thread and makes drawFill show the whole loop.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import app.layout.ScaleUtils;

/**
 * 音乐模板预览——加载动画
 */
public class Loader extends View{
    /**
     * Fraction of the loop to fill, from 0 to 1. It is volatile because the animation thread
     * writes it while onDraw reads it on the UI thread.
     */
    private volatile float progress=0;
    private int fillColor=0xffdcb86e;
    private int frameColor=0xff000000;
    private Paint paint;
    private int width,height;
    /**
     * Corner radius of the outline, which is also where each straight side starts and ends.
     */
    private int inset= ScaleUtils.scaleToWidth720(16);
    private int strokeWidth=ScaleUtils.scaleToWidth720(8);
    private boolean cancelled=false;
    private ProgressThread animThread;
    /**
     * Step counter of the animation. progress is tick*0.9/500, so it stops at 0.9 after 500 steps
     * unless cancel forces it to 1.
     */
    private int tick=0;
    /**
     * Milliseconds slept between steps; setMusicTime recomputes it.
     */
    private long frameDelay=100;

    public Loader(Context context) {
        super(context);
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        // Gives the view its own hardware layer, so the XOR passes below clear pixels in that
        // layer rather than in the content behind the view.
        setLayerType(LAYER_TYPE_HARDWARE,paint);
    }

    private void drawFrame(Canvas canvas){
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(frameColor);

        //上
        canvas.drawRect(inset,0,width-inset,strokeWidth,paint);
        //右
        canvas.drawRect(width-strokeWidth,inset,width,height-inset,paint);
        //下
        canvas.drawRect(inset,height-strokeWidth,width-inset,height,paint);
        //左
        canvas.drawRect(0,inset,strokeWidth,height-inset,paint);
        //上左
        canvas.drawArc(new RectF(0,0,inset*2,inset*2),180,90,true,paint);
        // Each corner is a filled quarter pie of radius inset. Drawing the smaller pie, inset by
        // strokeWidth, in XOR clears its middle and leaves a quarter ring strokeWidth thick. The
        // xfermode is reset afterwards so the next solid shape draws normally.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        canvas.drawArc(new RectF(strokeWidth,strokeWidth,inset*2-strokeWidth,inset*2-strokeWidth),180,90,true,paint);
        paint.setXfermode(null);
        //上右
        canvas.drawArc(new RectF(width-inset*2,0,width,inset*2),270,90,true,paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        canvas.drawArc(new RectF(width-inset*2+strokeWidth,strokeWidth,width-strokeWidth,inset*2-strokeWidth),270,90,true,paint);
        paint.setXfermode(null);
        //下右
        canvas.drawArc(new RectF(width-inset*2,height-inset*2,width,height),0,90,true,paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        canvas.drawArc(new RectF(width-inset*2+strokeWidth,height-inset*2+strokeWidth,width-strokeWidth,height-strokeWidth),0,90,true,paint);
        paint.setXfermode(null);

        //下左
        canvas.drawArc(new RectF(0,height-inset*2,inset*2,height),90,90,true,paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        canvas.drawArc(new RectF(strokeWidth,height-inset*2+strokeWidth,inset*2-strokeWidth,height-strokeWidth),90,90,true,paint);
        paint.setXfermode(null);
    }

    /**
     * 填充，从上边中点顺时针沿边框走一圈
     */
    private void drawFill(Canvas canvas){
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(fillColor);

        // Round cap at the start point, the middle of the top edge.
        canvas.drawCircle(width/2f,strokeWidth/2f,strokeWidth/2f,paint);

        // Cancelling forces a full loop: every branch below falls through to the final top-left
        // segment, which at progress 1 reaches back to the start cap.
        if(cancelled){
            progress=1;
        }

        // The first eighth fills the right half of the top edge, with progW scaling linearly up to
        // half the straight length. For example, progress 1/16 gives a quarter of the straight
        // length. The circle is a round leading cap, and return skips the later segments.
        if(progress<=(1/8f)){
            float progW=(width-inset*2)/2f*(1-((1/8f)-progress)/(1/8f));
            canvas.drawRect(width/2f,0,width/2f+progW,strokeWidth,paint);
            canvas.drawCircle(width/2f+progW,strokeWidth/2f,strokeWidth/2f,paint);
            return;
        }else if(progress>(1/8f)) {
            canvas.drawRect(width/2f,0,width-inset,strokeWidth,paint);
            //右上
            canvas.drawArc(new RectF(width-inset*2,0,width,inset*2),270,90,true,paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
            canvas.drawArc(new RectF(width-inset*2+strokeWidth,strokeWidth,width-strokeWidth,inset*2-strokeWidth),270,90,true,paint);
            paint.setXfermode(null);
        }

        // From 1/8 to 3/8 the fill grows down the right edge; at progress 1/4, progH is half of
        // height-2*inset. The corner before each side is drawn whole once its side starts, not
        // swept.
        if(progress<=(3/8f)){

            float progH=(height-inset*2)*(1-((3/8f)-progress)/(1/4f));
            canvas.drawRect(width-strokeWidth,inset,width,inset+progH,paint);
            canvas.drawCircle(width-strokeWidth/2f,inset+progH,strokeWidth/2f,paint);
            return;
        }else if(progress>(3/8f)) {
            canvas.drawRect(width-strokeWidth,inset,width,height-inset,paint);

            //右下
            canvas.drawArc(new RectF(width-inset*2,height-inset*2,width,height),0,90,true,paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
            canvas.drawArc(new RectF(width-inset*2+strokeWidth,height-inset*2+strokeWidth,width-strokeWidth,height-strokeWidth),0,90,true,paint);
            paint.setXfermode(null);

        }

        // From 3/8 to 5/8 the fill runs along the bottom edge from right to left, measured back
        // from width-inset.
        if(progress<=(5/8f)){
            float progW=(width-inset*2)*(1-((5/8f)-progress)/(1/4f));
            canvas.drawRect(width-inset-progW,height-strokeWidth,width-inset,height,paint);
            canvas.drawCircle(width-inset-progW,height-strokeWidth/2f,strokeWidth/2f,paint);
            return;
        }else if(progress>(5/8f)) {
            canvas.drawRect(inset,height-strokeWidth,width-inset,height,paint);

            //左下
            canvas.drawArc(new RectF(0,height-inset*2,inset*2,height),90,90,true,paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
            canvas.drawArc(new RectF(strokeWidth,height-inset*2+strokeWidth,inset*2-strokeWidth,height-strokeWidth),90,90,true,paint);
            paint.setXfermode(null);

        }

        // From 5/8 to 7/8 the fill runs up the left edge from height-inset.
        if(progress<=(7/8f)){
            float progH=(height-inset*2)*(1-((7/8f)-progress)/(1/4f));
            canvas.drawRect(0,height-inset-progH,strokeWidth,height-inset,paint);
            canvas.drawCircle(strokeWidth/2f,height-inset-progH,strokeWidth/2f,paint);
            return;
        }else if(progress>(7/8f)|| cancelled) {
            canvas.drawRect(0,inset,strokeWidth,height-inset,paint);
            //左上
            canvas.drawArc(new RectF(0,0,inset*2,inset*2),180,90,true,paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
            canvas.drawArc(new RectF(strokeWidth,strokeWidth,inset*2-strokeWidth,inset*2-strokeWidth),180,90,true,paint);
            paint.setXfermode(null);
        }

        // The last eighth closes the top edge from the left corner toward the middle. At progress
        // 0.9, remainP is 0.1 and progW is 0.2 of the half-length; at 1 the fill meets the start
        // cap.
        float remainP=1-progress;
        float progW=(width-inset*2)/2f*(1-remainP/(1/8f));
        canvas.drawRect(inset,0,inset+progW,strokeWidth,paint);

        canvas.drawCircle(inset+progW,strokeWidth/2f,strokeWidth/2f,paint);

    }

    /**
     * Stops the animation and redraws, after which drawFill shows the whole outline filled.
     */
    public void cancel(){
        stopThread();
        cancelled=true;
        invalidate();
    }

    public void start(){
        // Holding the lock means an interrupted old thread cannot write tick or progress once this
        // new run has set them.
        synchronized (this) {
            stopThread();
            tick=1;
            cancelled=false;
            animThread=new ProgressThread();
            animThread.start();
        }
    }

    public void resetProgress(){
        // Stops the thread and shows an empty frame until start runs again.
        synchronized (this) {
            stopThread();
            tick=0;
            progress=0;
        }
        cancelled=false;
        invalidate();
    }

    public void stopThread(){
        // Only interrupts the thread and keeps the reference; the thread ends at its next check or
        // sleep.
        if(animThread!=null)
            animThread.interrupt();
    }

    class ProgressThread extends Thread{
        boolean stopped = false;
        @Override
        public void run() {
            super.run();
            while (!isInterrupted()&&!stopped) {
                // Uses postInvalidate because this code runs off the UI thread.
                postInvalidate();
                synchronized (Loader.this) {
                    // Checked under the lock, so a thread interrupted by start or resetProgress
                    // never overwrites their fresh tick and progress.
                    if (isInterrupted()) {
                        break;
                    }
                    progress=(tick)*0.9f/500;
                    tick++;
                }
                // After step 500, at progress 0.9, the thread ends on its own.
                if(tick>500){
                    break;
                }
                try {
                    Thread.sleep(frameDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Catching the exception clears the interrupt flag, so this flag is what ends
                    // the loop.
                    stopped = true;
                }
            }
        }
    }


    public float getProgressW() {
        // Returns the outline thickness in pixels, not a progress amount.
        return strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The frame is drawn first so the fill covers it.
        drawFrame(canvas);
        drawFill(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Spec sizes are taken as they are, whatever the mode; every drawing coordinate derives
        // from them.
        height=MeasureSpec.getSize(heightMeasureSpec);
        width=MeasureSpec.getSize(widthMeasureSpec);
    }

    /**
     *  @param time 音乐播放总时长，用来设置进度条走动速率
     */
    public void setMusicTime(long time) {
        // Integer division comes first. A 30000 ms track gives 30000/500*2 = 120 ms, so the 500
        // steps take 60000 ms. Times under 500 give 0, so there is no sleep between steps.
        frameDelay=time/500*2;
    }
}
