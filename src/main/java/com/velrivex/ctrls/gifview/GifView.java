/*
 * Plays a GifResource inside a View. A FramePlayer thread steps through the frames, stores each
 * bitmap in currentFrame, calls postInvalidate and sleeps for the frame's delay, while onDraw
 * paints currentFrame on the UI thread. Playback starts on attach, on becoming visible, and when a
 * valid resource is set while attached. It stops on detach, when hidden, or when the resource is
 * cleared. setImageFile and setImageResource decode through GifLoader, and only the newest
 * loader's result is shown.
 */
package com.velrivex.ctrls.gifview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.velrivex.utils.CommonUtils;

public class GifView extends View {

    /**
     * Written by the player thread and read by onDraw; null means nothing is drawn.
     */
    private Bitmap currentFrame = null;

    private boolean animating = true;
    private boolean paused = false;
    private GifResource gifResource = null;

    private volatile boolean threadRunning = false;

    private Rect drawBounds = new Rect();
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Index of the last returned frame; with more than one frame, starting at 0 means the first
     * frame played is index 1.
     */
    private int frameIndex = 0;
    private boolean attached = false;

    /**
     * Both stay -1 until a valid resource is set, and onMeasure applies its GIF-based sizing only
     * when both are positive.
     */
    private int gifWidth = -1;
    private int gifHeight = -1;

    /**
     * volatile because the player thread compares itself against this field when its loop ends.
     */
    private volatile FramePlayer player = null;

    private GifLoader pendingLoader = null;

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private GifFrame nextFrame() {

        // gifResource is read once so a concurrent setGifResource cannot swap the resource between
        // the size check and get. The modulo keeps a stale index in range: frameIndex 7 after
        // switching to a 3-frame resource gives (7 + 1) % 3 = 2.
        GifResource res = gifResource;
        if (null == res) return null;

        synchronized (res.frames) {
            if (res.frames.size() > 0) {
                frameIndex = (frameIndex + 1) % res.frames.size();
                return res.frames.get(frameIndex);
            }else{
                return null;
            }
        }
    }

    private void startPlayer() {
        // threadRunning prevents a second thread; FramePlayer clears it when its loop ends, if it
        // is still the current player.
        if(!threadRunning) {
            threadRunning = true;
            // An existing player is reused; stopPlayer always nulls the field, so a stopped player
            // is never restarted.
            if (null == player) {
                player = new FramePlayer();
            }
            new Thread(player).start();
        }
    }
    private void stopPlayer() {
        if (player != null) {
            // Stopping only sets a flag, so the old thread may still be sleeping when a new player
            // starts. It exits at its next loop check.
            player.stop();
            player = null;
        }
        threadRunning = false;
    }

    public GifResource getGifResource() {
        return gifResource;
    }

    @Override
    protected void onAttachedToWindow() {
        // Set before startPlayer because setGifResource uses it to decide whether to start
        // playback.
        attached = true;
        if (animating && !paused && gifResource != null) {
            this.startPlayer();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        this.stopPlayer();
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until the player thread has stored a frame, or after the resource is
        // cleared.
        if(null==currentFrame)return;

        int cw = getWidth();
        int ch = getHeight();

        // The bitmap is stretched over the whole view, from (0, 0) to (width, height), with
        // anti-aliasing and bitmap filtering applied.
        drawBounds.set(0, 0, cw, ch);
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(currentFrame, null, drawBounds, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // Both sides are wrap_content, so each GIF dimension is scaled with
        // CommonUtils.scaleByScreenWidth, raised to the suggested minimum and resolved against the
        // parent's spec.
        if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT
                && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT && gifWidth > 0 && gifHeight > 0) {
            int w = CommonUtils.scaleByScreenWidth(gifWidth);
            int h = CommonUtils.scaleByScreenWidth(gifHeight);

            w = Math.max(w, getSuggestedMinimumWidth());
            h = Math.max(h, getSuggestedMinimumHeight());
            int finalW = View.resolveSize(w, widthMeasureSpec);
            int finalH = View.resolveSize(h, heightMeasureSpec);

            setMeasuredDimension(finalW, finalH);
        } else if(layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT
                && gifWidth>0 && gifHeight>0){
            // Only the width wraps, so the height is the exact layout height when one is given and
            // otherwise the spec's size, and the width follows the GIF's ratio. A 200x100 GIF at
            // height 300 gets width 200*300/100 = 600, and integer division truncates.
            int height = layoutParams.height >= 0 ? View.resolveSize(layoutParams.height, heightMeasureSpec)
                    : View.MeasureSpec.getSize(heightMeasureSpec);
            int w = gifWidth*height/gifHeight;
            int h = height;

            w = Math.max(w, getSuggestedMinimumWidth());
            h = Math.max(h, getSuggestedMinimumHeight());
            int finalW = View.resolveSize(w, widthMeasureSpec);
            int finalH = View.resolveSize(h, heightMeasureSpec);

            setMeasuredDimension(finalW, finalH);
        }else if(layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT
                && gifWidth>0 && gifHeight>0){
            int width = layoutParams.width >= 0 ? View.resolveSize(layoutParams.width, widthMeasureSpec)
                    : View.MeasureSpec.getSize(widthMeasureSpec);
            int w = width;
            // Only the height wraps, so the rule is mirrored: a 200x100 GIF at width 400 gets
            // height 100*400/200 = 200.
            int h = gifHeight*width/gifWidth;

            w = Math.max(w, getSuggestedMinimumWidth());
            h = Math.max(h, getSuggestedMinimumHeight());
            int finalW = View.resolveSize(w, widthMeasureSpec);
            int finalH = View.resolveSize(h, heightMeasureSpec);

            setMeasuredDimension(finalW, finalH);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Hiding stops the thread, and becoming visible restarts it under the same conditions as
        // onAttachedToWindow.
        if (visibility != View.VISIBLE) {
            this.stopPlayer();
        } else {
            if (animating && !paused && gifResource != null) {
                this.startPlayer();
            }
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setGifResource(GifResource res){

        this.gifResource = res;
        if(null==res || !res.isValid()){
            currentFrame = null;
            invalidate();

            this.stopPlayer();
        }else{
            // Layout is requested only when the size changes, since onMeasure depends on gifWidth
            // and gifHeight.
            if(gifWidth!=res.width || gifHeight!=res.height){
                gifWidth = res.width;
                gifHeight = res.height;

                // request layout.
                requestLayout();
            }


            // start display gif
            if(!paused && attached){
                this.startPlayer();
            }
        }
    }

    public void setImageFile(String path){
        // Clearing first stops the current animation and blanks the view while the new file
        // decodes. pendingLoader is replaced before load, so results from earlier loaders are
        // dropped.
        setGifResource(null);
        GifLoader loader = new GifLoader();
        pendingLoader = loader;
        loader.load(path, 2, listenerFor(loader));
    }

    public void setImageResource(int resId){
        setGifResource(null);
        GifLoader loader = new GifLoader();
        pendingLoader = loader;
        loader.load(getResources(), resId, 2, listenerFor(loader));
    }

    /**
     * Shows what the loader decodes, unless a later setImageFile or setImageResource has
     * replaced it.
     */
    private GifLoader.LoadListener listenerFor(final GifLoader loader) {
        return new GifLoader.LoadListener() {
            @Override
            public void onLoaded(GifResource res) {
                // The identity check against pendingLoader stops a slower, earlier load from
                // overwriting a newer one.
                if (pendingLoader == loader) {
                    setGifResource(res);
                }
            }

            @Override
            public void onFailed(GifResource res) {

            }
        };
    }

    private class FramePlayer implements Runnable {
        private volatile boolean stopRequested = false;

        public void stop(){
            stopRequested = true;
        }

        @Override
        public void run() {
            while (GifView.this.animating && !stopRequested) {
                if (!GifView.this.paused) {
                    GifFrame frame = GifView.this.nextFrame();
                    if (null == frame) continue;

                    GifView.this.currentFrame = frame.getBitmap();
                    if(currentFrame == null) continue;

                    long delay = frame.delay;
                    // draw frame
                    GifView.this.postInvalidate();

                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        break;
                    }
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }

            // Only the current player clears threadRunning, so a stopped player that ends late
            // cannot mark a newer running thread as stopped.
            if (GifView.this.player == this) {
                GifView.this.threadRunning = false;
            }
        }
    }
}
