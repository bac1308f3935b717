/*
 * Shows an animated GIF by stretching the current frame of a GifResource over the whole view.
 * setImageResource and setImageFile start a GifLoader and switch to the resource when its first
 * frame arrives, provided that load is still the latest. A background DrawRunnable then cycles
 * through the frames, sleeping for each frame's delay and posting invalidations, while onDraw
 * paints mDrawBitmap. Attach, detach, visibility changes, play and stop start and stop the draw
 * thread. startDrawThread and stopDrawThread are synchronized on the view, so at most one runnable
 * counts as current.
 */
package com.velrivex.common.gifview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.velrivex.utils.Utils;

/**
 * 显示GIF的控件
 */
public class GifView extends View {
    /** 保存解码出来的Bitmap */
    private Bitmap mDrawBitmap = null;
    /** 是否还允许线程存在 */
    private volatile boolean mIsRun = true;
    /** 是否暂停刷新画布 */
    private volatile boolean mPause = false;
    /** 最近一次加载的编号 */
    private int mLoadId = 0;
    /** 动画资源文件 */
    private GifResource mGifResource = null;
    /** 绘制线程是否启动 */
    private boolean mIsDrawThreadRunning = false;
    /** 绘制的区域 */
    private Rect mDrawRc = new Rect();
    /**
     * Smooths scaling and edges when the frame is stretched to the view bounds.
     */
    private PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0,
    		Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** 缓冲中的下标 */
    private int mCurrentIndex = 0;
    /** 是否已附加到窗口 */
    private boolean mAttachedToWindow = false;
    /** 资源图片的宽度 */
    private int mResW = -1;
    /** 资源图片的高度 */
    private int mResH = -1;
    /** 绘制任务 */
    private DrawRunnable mDrawRunnable = null;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageResource(int drawId) {
    	setGifResource(null);

    	// Each call uses a new GifLoader that the view does not keep, so earlier loads are not
    	// cancelled; only the load-number check keeps a stale one from being shown.
    	new GifLoader().loadGif(getResources(), drawId, 2, newLoadListener());
    }

    public void setImageFile(String imageRes) {
    	setGifResource(null);

    	new GifLoader().loadGif(imageRes, 2, newLoadListener());
    }

    /**
     * Numbers a new load; its listener shows the first frame only while that load is the latest.
     */
    private GifLoader.GifLoaderListener newLoadListener() {
    	// Example: two quick setImageFile calls take ids 1 and 2; if the first load reaches its
    	// first frame later, its listener sees 1 != 2 and is ignored.
    	final int loadId = ++mLoadId;
    	return new GifLoader.GifLoaderListener() {
			@Override
			public void onFirstFrame(GifResource res) {
				if(loadId == mLoadId) {
					setGifResource(res);
				}
			}
			@Override
			public void onFinish(GifResource res) { }
		};
    }

    public void setGifResource(GifResource res) {
    	mGifResource = res;
    	// A null or unavailable resource blanks the view and stops drawing; availability is
    	// decided by GifResource.isAvailable.
    	if(mGifResource == null || !mGifResource.isAvailable()) {
    		mDrawBitmap = null;
    		invalidate();
    		stopDrawThread();
    		return;
		}

    	// Layout is requested only when the source size changes, since onMeasure depends on mResW
    	// and mResH.
    	if(mResW != res.width || mResH != res.height) {
        	mResW = res.width;
        	mResH = res.height;
        	requestLayout();
        }

    	// Drawing starts here only when attached and not paused; otherwise onAttachedToWindow or
    	// play starts it later.
    	if(!mPause && mAttachedToWindow) {
        	startDrawThread();
        }
    }

    public GifResource getGifResource() {
    	return mGifResource;
    }

    @Override
    protected void onAttachedToWindow() {
    	mAttachedToWindow = true;
    	if(mIsRun && !mPause && mGifResource != null) {
    		startDrawThread();
    	}
        super.onAttachedToWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
    	// Any non-visible state stops the thread; becoming visible restarts it under the same
    	// conditions as attaching.
    	if(visibility != View.VISIBLE) {
    		stopDrawThread();
    	} else if(mIsRun && !mPause && mGifResource != null) {
    		startDrawThread();
    	}
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
    	stopDrawThread();
    	mAttachedToWindow = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mDrawBitmap == null) {
        	return;
        }
        int w = getWidth();
        int h = getHeight();
        mDrawRc.set(0, 0, w, h);
        canvas.setDrawFilter(mDrawFilter);
        // A null source rect draws the whole bitmap stretched into the view, ignoring its aspect
        // ratio.
        canvas.drawBitmap(mDrawBitmap, null, mDrawRc, null);
    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	ViewGroup.LayoutParams params = getLayoutParams();
    	// With both sides wrap_content, the source size converted by Utils.getRealPixel2 is used.
    	// With one side wrap_content, that side follows the source aspect ratio. Example: a
    	// 200x100 source with height fixed at 300 px gives width 300*200/100 = 600 before minimums
    	// and spec limits.
    	if(params.width == ViewGroup.LayoutParams.WRAP_CONTENT &&
    			params.height == ViewGroup.LayoutParams.WRAP_CONTENT
    			&& mResW > 0 && mResH > 0) {
    		int w = Utils.getRealPixel2(mResW);
    		int h = Utils.getRealPixel2(mResH);
    		w = Math.max(w, getSuggestedMinimumWidth());
    		h = Math.max(h, getSuggestedMinimumHeight());
    		w = resolveSize(w, widthMeasureSpec);
    		h = resolveSize(h, heightMeasureSpec);
    		setMeasuredDimension(w, h);
    	} else if(params.width == ViewGroup.LayoutParams.WRAP_CONTENT &&
    			mResW > 0 && mResH > 0) {
    		int h = resolveSize(params.height, heightMeasureSpec);
    		int w = h * mResW / mResH;
    		w = Math.max(w, getSuggestedMinimumWidth());
    		h = Math.max(h, getSuggestedMinimumHeight());
    		w = resolveSize(w, widthMeasureSpec);
    		h = resolveSize(h, heightMeasureSpec);
    		setMeasuredDimension(w, h);
    	} else if(params.height == ViewGroup.LayoutParams.WRAP_CONTENT &&
    			mResW > 0 && mResH > 0) {
    		int w = resolveSize(params.width, widthMeasureSpec);
    		int h = mResH * w / mResW;
    		w = Math.max(w, getSuggestedMinimumWidth());
    		h = Math.max(h, getSuggestedMinimumHeight());
    		w = resolveSize(w, widthMeasureSpec);
    		h = resolveSize(h, heightMeasureSpec);
    		setMeasuredDimension(w, h);
    	} else {
    		// Without a known source size, or with no wrap_content side, default View measuring
    		// applies.
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	}
	}

    public void stop() {
    	mPause = true;
    	stopDrawThread();
    }

    public void play() {
    	mPause = false;
    	startDrawThread();
    }

    public void clear() {
    	if(mGifResource != null) {
	    	synchronized(mGifResource.frames) {
	    		mGifResource.frames.clear();
			}
    	}
    	// With mIsRun false the draw loop exits, and attach and visibility changes no longer
    	// restart it; frames were cleared under the same lock the loader and nextFrame use.
    	mIsRun = false;
    }

    private GifDecoderFrame nextFrame() {
    	if(mGifResource == null) {
    		return null;
    	}

    	synchronized(mGifResource.frames) {
        	if(mGifResource.frames.size() > 0) {
        		// The index advances before reading, so starting from 0 a three-frame resource
        		// yields frames 1, 2, 0 and so on; the modulo also pulls the index back into range
        		// if the list has shrunk.
        		mCurrentIndex = (++mCurrentIndex) % mGifResource.frames.size();
        		return mGifResource.frames.get(mCurrentIndex);
        	}
		}

        return null;
    }

    private synchronized void startDrawThread() {
    	// The flag blocks a second thread while one is current; the existing runnable object is
    	// reused if still set.
    	if(!mIsDrawThreadRunning) {
	    	mIsDrawThreadRunning = true;
	    	if(mDrawRunnable == null) {
	    		mDrawRunnable = new DrawRunnable();
	    	}
	    	Thread tread = new Thread(mDrawRunnable);
	        tread.start();
    	}
    }

    private synchronized void stopDrawThread() {
    	if(mDrawRunnable != null) {
    		// Stopping only sets a flag, and the thread exits after its current sleep; nulling the
    		// field means its exit will not clear mIsDrawThreadRunning for a newer thread.
    		mDrawRunnable.stop();
    		mDrawRunnable = null;
    	}
    	mIsDrawThreadRunning = false;
    }

    private class DrawRunnable implements Runnable {
    	private volatile boolean mStop = false;

    	public void stop() {
    		mStop = true;
    	}

		@Override
		public void run() {
			try {
				while(mIsRun && !mStop) {
					if(!mPause) {
						GifDecoderFrame frame = nextFrame();
						if (frame == null) {
							continue;
						}

						mDrawBitmap = frame.getImage();
						if (mDrawBitmap == null) {
							continue;
						}

						// Each frame stays on screen for its own delay, which Thread.sleep takes
						// in milliseconds.
						long sp = frame.delay;
						postInvalidate();
						Thread.sleep(sp);
					} else {
						// While paused, the loop polls every 10 ms instead of exiting.
						Thread.sleep(10);
					}
				}
			} catch(InterruptedException e) { }
			synchronized(GifView.this) {
				// Only the current runnable clears the running flag, so a stopped older thread
				// cannot mark a newly started one as not running.
				if(mDrawRunnable == this) {
					mIsDrawThreadRunning = false;
				}
			}
		}
    }
}
