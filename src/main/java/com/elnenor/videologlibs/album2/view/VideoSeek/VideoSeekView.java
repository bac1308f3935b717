/*
 * Builds a video seek control from three stacked children: a horizontal strip of thumbnails filled
 * by VideoSeekAdapter, a thumb drawn by the inner SeekBar2, and a MaskView on top. setVideoPath
 * starts thumbnail extraction, and clearFrames cancels it and empties the strip. setProgress moves
 * the thumb from outside. Touches handled by the thumb view turn the finger's x position into a 0
 * to 1 progress, reported to the SeekListener on press, move and release.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils2;

import app.res3.DrawableIds;

import com.elnenor.videologlibs.album2.view.MaskView;

@SuppressLint("ViewConstructor")
public class VideoSeekView extends FrameLayout {

    // 播放帧区域
    private RecyclerView recyclerView;
    private VideoSeekAdapter adapter;

    // 拖动条
    private SeekBar2 seekBar;
    // 进度条监听
    private SeekListener seekListener;

    // 遮罩层
    private MaskView bottomBar;

    public interface SeekListener {
        void onSeekMove(float progress);

        void onSeekRelease(float progress);

        void onSeekPress(float progress);
    }

    /**
     * containerWidth sets each thumbnail cell's width, one fifteenth of it, independently of the
     * width this view is later measured at.
     */
    public VideoSeekView(@NonNull Context context, int containerWidth) {
        super(context);
        initViews(containerWidth);
    }

    /**
     * Children are added bottom to top: the 40 dp strip, the full-size thumb view over it, and the
     * 40 dp mask over both. The strip and the mask are centered vertically in whatever height the
     * parent gives.
     */
    private void initViews(int containerWidth) {

        // 播放帧
        recyclerView = new RecyclerView(getContext());
        adapter = new VideoSeekAdapter(containerWidth);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.toPixels(40));
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(recyclerView, params);

        // 拖动条
        seekBar = new SeekBar2(getContext());
        LayoutParams params2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(seekBar, params2);

        // 遮罩层
        bottomBar = new MaskView(getContext());
        LayoutParams params3 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.toPixels(40));
        params3.gravity = Gravity.CENTER_VERTICAL;
        addView(bottomBar, params3);
    }

    // 释放缩略图加载线程
    public void clearFrames() {
        // Cancels the running extraction and empties the strip.
        adapter.clearFrames();
    }

    // 设置进度条位置
    public void setProgress(float progress) {
        // The thumb is drawn at width * progress, so 0 to 1 spans the view; values outside that
        // range are drawn clamped to the edges.
        seekBar.setProgress(progress);
    }

    // 开始提取视频帧
    public void setVideoPath(String videoPath) {
        // Starts extraction on a background thread. Calling it again cancels the previous
        // extraction and restarts the strip.
        adapter.loadVideo(videoPath);
    }

    // 设置监听
    public void setVideoSeekListen(SeekListener listener) {
        // Until a listener is set, touches on the thumb view are not consumed and the thumb does
        // not follow the finger.
        seekListener = listener;
    }

    // 拖动条
    private class SeekBar2 extends View {

        private float progress = 0f;
        private int viewWidth = 0;
        private int viewHeight = 0;
        /**
         * Thumb width in pixels, set in onMeasure from the view height and the bitmap's aspect
         * ratio.
         */
        private int thumbWidth = 0;

        private Rect srcRect = new Rect();
        private Rect dstRect = new Rect();
        private Bitmap thumbBitmap;
        private Paint paint;

        private SeekBar2(Context context) {
            super(context);
            // 读取 seekbar drawable
            thumbBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.album_seek_bar);
            paint = new Paint();
            paint.setAntiAlias(true);
        }

        // 设置拖动条的位置
        public void setProgress(float progress) {
            this.progress = progress;
            invalidate();
        }

        /**
         * The disallow request is made on every event, including the first down, so a scrolling
         * parent such as a pager cannot take over a horizontal drag of the thumb.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // 禁止父容器拦截 Touch事件
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.dispatchTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // 拖动条的位置
            float thumbX = (float) viewWidth * progress;

            // 边界处理
            if (thumbX < (float) thumbWidth / 2f) {
                thumbX = (float) thumbWidth / 2f;
            } else if (thumbX > (float) viewWidth - (float) thumbWidth / 2f) {
                thumbX = (float) viewWidth - (float) thumbWidth / 2;
            }

            // Bitmap 位置
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = thumbBitmap.getWidth();
            srcRect.bottom = thumbBitmap.getHeight();

            // View 显示位置
            dstRect.top = 0;
            dstRect.bottom = viewHeight;
            // The destination rect is thumbWidth wide, centered on the clamped thumbX, and full
            // height. With a width of 1000 and a thumb of 60, progress 0 gives 0 to 60 and
            // progress 1 gives 940 to 1000.
            dstRect.left = (int) (thumbX - (float) thumbWidth / 2);
            dstRect.right = (int) (thumbX + (float) thumbWidth / 2);

            canvas.drawBitmap(thumbBitmap, srcRect, dstRect, paint);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // 获取View的宽高
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);

            // 获取拖动条的宽度
            int thumbWidth1 = thumbBitmap.getWidth();
            int thumbHeight = thumbBitmap.getHeight();
            // Scales the bitmap's width by the same factor that fits its height to the view: a 20
            // by 60 bitmap in a 180 px tall view gives 180 * 20 / 60 = 60 px.
            thumbWidth = (int) ((float) viewHeight * (float) thumbWidth1 / (float) thumbHeight);

            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float xmove;
            // True is returned only when a listener is set. Consuming the down event is what lets
            // this view receive the following move and up events; without a listener, events fall
            // through to the default handling.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (seekListener != null) {
                        xmove = event.getX();
                        // The value is kept within 0 to 1, so a finger past either edge gives the
                        // nearest end, and that value goes straight to the listener.
                        progress = Math.max(0f, Math.min(1f, xmove / viewWidth));
                        seekListener.onSeekPress(progress);
                        invalidate();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (seekListener != null) {
                        xmove = event.getX();
                        progress = Math.max(0f, Math.min(1f, xmove / viewWidth));
                        seekListener.onSeekMove(progress);
                        invalidate();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // Cancel and outside are handled like a release, so a gesture that is cut short
                // still reports its last position.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    if (seekListener != null) {
                        xmove = event.getX();
                        progress = Math.max(0f, Math.min(1f, xmove / viewWidth));
                        seekListener.onSeekRelease(progress);
                        invalidate();
                        return true;
                    }
                    break;
                default:
                    break;
            }

            return super.onTouchEvent(event);
        }
    }
}
