/*
 * Shows a horizontal strip of video frames with a draggable thumb over it and turns drags into
 * progress fractions. The mode and video path go to a VideoSeekAdapter, which fills the strip.
 * setProgress moves the thumb without notifying anyone. Touches on the thumb overlay compute
 * progress from the finger's x and report it to the VideoSeekListener as start, move and end.
 * Children stack in the order they are added: the strip is at the bottom, the thumb overlay covers
 * the whole control, and the FilletView is drawn last, over both.
 */
package com.elnenor.videologlibs.album2.view.VideoSeek;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.videologlibs.album2.view.FilletView;

import videolog.lib.core.DrawableIds;

@SuppressLint("ViewConstructor")
public class VideoSeek extends FrameLayout {

    private SeekThumbView thumbView;
    private RecyclerView recyclerView;
    private VideoSeekAdapter adapter;
    /**
     * Stays null until setVideoSeekListen is called. While it is null the thumb ignores touches,
     * and its progress changes only through setProgress.
     */
    private VideoSeekListener seekListener;
    private FilletView filletBackground;

    public VideoSeek(@NonNull Context context, int mode) {
        super(context);
        initViews(mode);
    }

    /**
     * initlize VideoSeek.
     * @param mode 控件工作模式
     */
    private void initViews(int mode) {
        recyclerView = new RecyclerView(getContext());
        adapter = new VideoSeekAdapter(mode);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // The strip is ScreenUtils.toPx(40) tall and vertically centred, so the thumb can reach
        // above and below it.
        LayoutParams recyclerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.toPx(40));
        recyclerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(recyclerView, recyclerLayoutParams);

        // Full-size overlay, so the thumb bitmap can be drawn taller than the strip.
        thumbView = new SeekThumbView(getContext());
        LayoutParams seekLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(thumbView, seekLayoutParams);

        filletBackground = new FilletView(getContext());
        // Uses the same height and vertical centring as the strip, so it lines up exactly over it.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.toPx(40));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(filletBackground, layoutParams);
    }

    /**
     * Only drops the loaded frames; the thumb's progress and the listener are left as they are.
     */
    public void reset(){
        adapter.clearFrames();
    }

    /**
     * Progress is a fraction of the width, normally 0 to 1. Values outside that range are clamped
     * only when drawn.
     */
    public void setProgress(float progress) {
        thumbView.setProgress(progress);
    }

    public interface VideoSeekListener {
        void onSeekStart(float progress);
        void onSeekMove(float progress);
        void onSeekEnd(float progress);
    }

    private class SeekThumbView extends View {
        private float progress = 0;
        private int viewWidth = 0;
        private int viewHeight = 0;
        private int thumbWidth = 0;
        private Rect srcRect = new Rect();
        private Rect dstRect = new Rect();
        private Bitmap mbitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.album_seek_bar);
        private Paint paint = new Paint();

        private SeekThumbView(Context context) {
            super(context);
            paint.setAntiAlias(true);
        }

        public void setProgress(float progress) {
            this.progress = progress;
            invalidate();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Stops ancestors such as scrolling containers from intercepting the gesture once it
            // reaches the thumb, so they cannot steal horizontal drags.
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.dispatchTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            //绘制当前滑块
            float xx = viewWidth * progress;
            // Clamps the centre so the whole bitmap stays inside the view. With viewWidth 1000 and
            // thumbWidth 40, progress 0 gives centre 20 (drawn 0..40) and progress 1 gives 980
            // (drawn 960..1000).
            if (xx < thumbWidth / 2f) {
                xx = thumbWidth / 2f;
            } else if (xx > viewWidth - thumbWidth / 2f) {
                xx = viewWidth - thumbWidth / 2f;
            }

            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = mbitmap.getWidth();
            srcRect.bottom = mbitmap.getHeight();

            dstRect.top = 0;
            dstRect.bottom = viewHeight;
            dstRect.left = (int) (xx - thumbWidth / 2f);
            dstRect.right = (int) (xx + thumbWidth / 2f);

            canvas.drawBitmap(mbitmap, srcRect, dstRect, paint);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
            int bitmapWidth = mbitmap.getWidth();
            int bitmapHeight = mbitmap.getHeight();

            // Keeps the bitmap's aspect ratio at full view height: a 20x60 bitmap in a 90 px tall
            // view gives thumbWidth 30.
            thumbWidth = (int)((float) viewHeight * bitmapWidth / bitmapHeight);
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Progress is x divided by the width with no clamping, so a finger dragged
                    // past either edge reports values below 0 or above 1. Returning true on down
                    // is what lets this view receive the move and up events that follow.
                    if (seekListener != null) {
                        progress = x / viewWidth;
                        seekListener.onSeekStart(progress);
                        invalidate();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (seekListener != null) {
                        progress = x / viewWidth;
                        seekListener.onSeekMove(progress);
                        invalidate();
                        return true;
                    }
                    break;
                // Cancel and outside end the seek the same way a lift does, so an interrupted
                // gesture still reports onSeekEnd with the last x.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    if (seekListener != null) {
                        progress = x / viewWidth;
                        seekListener.onSeekEnd(progress);
                        invalidate();
                        return true;
                    }
                    break;
                default:
                    break;
            }
            // With no listener the event goes to View's default handling, and progress is left
            // unchanged.
            return super.onTouchEvent(event);
        }
    }

    public void setVideoPath(String videoPath) {
        adapter.loadVideo(videoPath);
    }

    public void setVideoSeekListen(VideoSeekListener listener) {
        seekListener = listener;
    }
}
