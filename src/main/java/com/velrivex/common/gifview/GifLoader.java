/*
 * Decodes GIFs from a raw resource or a file on a lazily created fixed thread pool, with one
 * GifDecoderRunnable per request. Each runnable owns a GifResource that is filled in place. Size
 * and the first frame arrive through the decoder's parseOk callback, and the remaining frames
 * arrive after the decoder finishes. Listener callbacks are posted to the main looper.
 * mGifRunnableArr holds submitted runnables until they begin running, and every access to it is
 * synchronized on the list itself, because caller and pool threads both touch it.
 */
package com.velrivex.common.gifview;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GIF异步加载类
 */
public class GifLoader {
    /**
     * Created on the first load and dropped by stopAll, so the pool size is whatever mThreadNum
     * was when the pool was created.
     */
    private ExecutorService 	mThreadPool 		= null;
    private ArrayList<GifDecoderRunnable> mGifRunnableArr = new ArrayList<GifDecoderRunnable>();
    /**
     * Bound to the main looper so listener callbacks run on the UI thread.
     */
    private Handler 			mHandler 			= new Handler(Looper.getMainLooper());
    /** 线程数量 */
    private int 				mThreadNum 			= 2;

    public interface GifLoaderListener {
    	/** 开始解析第一帧 */
    	public void onFirstFrame(GifResource res);
    	/** 解析结束 */
    	public void onFinish(GifResource res);
    }

    /**
     * 加载Gif
     * @param drawId resource id
     * @param cacheFormat 缓存格式
     */
    public GifResource loadGif(Resources res, int drawId, int cacheFormat, GifLoaderListener listenr) {
    	if(mThreadPool == null) {
    		mThreadPool = Executors.newFixedThreadPool(mThreadNum);
    	}

    	GifDecoderRunnable run = new GifDecoderRunnable(res, drawId, cacheFormat, listenr);
    	mThreadPool.submit(run);
    	synchronized(mGifRunnableArr) {
    		mGifRunnableArr.add(run);
    	}
    	// Returned before decoding has run; width, height and frames are filled in later by the
    	// pool thread.
    	return run.getGifResource();
    }

    /**
     * 加载Gif
     * @param imageRes file path
     * @param cacheFormat 缓存格式
     */
    public void loadGif(String imageRes, int cacheFormat, GifLoaderListener listenr) {
    	// Unlike the resource overload, this returns nothing, so the caller reaches the
    	// GifResource only through the listener.
    	if(mThreadPool == null) {
    		mThreadPool = Executors.newFixedThreadPool(mThreadNum);
    	}

    	GifDecoderRunnable run = new GifDecoderRunnable(imageRes, cacheFormat, listenr);
    	mThreadPool.submit(run);
    	synchronized(mGifRunnableArr) {
    		mGifRunnableArr.add(run);
    	}
    }

    /**
     * 设置加载Gif图片的线程数量
     * @param threadNum 最少为1
     */
    public void setThreadNumber(int threadNum) {
    	// Values below 1 are raised to 1; an existing pool keeps its size until stopAll discards
    	// it.
    	mThreadNum = threadNum;
    	if(mThreadNum < 1) {
    		mThreadNum = 1;
    	}
    }

    /**
     * 获取正在加载的Gif队列
     */
    public ArrayList<GifResource> getLoadingQueue() {
    	// Returns a snapshot copy, so callers can iterate it without holding the lock.
    	ArrayList<GifResource> arr = new ArrayList<GifResource>();
    	synchronized(mGifRunnableArr) {
    		for(GifDecoderRunnable run : mGifRunnableArr) {
    			arr.add(run.getGifResource());
    		}
    		return arr;
    	}
    }

    /**
     * 取消某个Gif加载
     */
    public void stop(GifResource res) {
    	synchronized(mGifRunnableArr) {
    		for(GifDecoderRunnable run : mGifRunnableArr) {
    			// Matched by identity; only runnables that have not started are still in the list,
    			// because run removes itself first, and a started runnable no longer checks
    			// mCancel.
    			if(run.getGifResource() == res) {
    				run.cancel();
    				break;
    			}
    		}
    	}
    }

    /**
     * 取消所有Gif解码
     */
    public void stopAll() {
    	if(mThreadPool != null) {
    		// shutdownNow drops queued tasks and interrupts running ones; nulling the field lets
    		// the next loadGif create a fresh pool.
    		mThreadPool.shutdown();
        	mThreadPool.shutdownNow();
        	mThreadPool = null;
    	}

    	synchronized(mGifRunnableArr) {
    		mGifRunnableArr.clear();
    	}
    }

    private class GifDecoderRunnable implements Runnable {
    	private GifDecoder mGifDecoder;
    	private GifResource mGifResource = new GifResource();
    	private boolean mCancel = false;
    	/**
    	 * Called by the decoder as it parses; on a successful first frame it publishes the size
    	 * and that frame early and posts onFirstFrame, so display can begin before decoding ends.
    	 */
    	private GifAction mGifAction = new GifAction() {
			@Override
			public void parseOk(boolean parseStatus, int frameIndex) {
				if(parseStatus && frameIndex == 1) {
	            	mGifResource.width = mGifDecoder.width;
	            	mGifResource.height = mGifDecoder.height;
	            	synchronized(mGifResource.frames) {
	            		mGifResource.frames.add(mGifDecoder.getCurrentFrame());
					}

	            	mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(mGifLoaderListener != null) {
	            				mGifLoaderListener.onFirstFrame(mGifResource);
	            			}
						}
					});
	            }
			}};
	    private Resources mResources;
	    private GifLoaderListener mGifLoaderListener;


	    /** resource */
	    public GifDecoderRunnable(Resources res, int drawId, int cacheFormat, GifLoaderListener listenr) {
	    	mGifResource.cacheFormat = cacheFormat;
	    	mGifResource.resId = drawId;
	    	mResources = res;
	    	mGifLoaderListener = listenr;
	    }
	    /** file path */
	    public GifDecoderRunnable(String file, int cacheFormat, GifLoaderListener listenr) {
	    	mGifResource.cacheFormat = cacheFormat;
	    	mGifResource.file = file;
	    	mGifLoaderListener = listenr;
	    }

	    public GifResource getGifResource() {
	    	return mGifResource;
	    }

	    public void cancel() {
	    	mCancel = true;
	    }

		@Override
		public void run() {
			// Removal comes first, so once running this task is no longer visible to stop or
			// getLoadingQueue.
			synchronized(mGifRunnableArr) {
				mGifRunnableArr.remove(this);
			}

			if(mCancel) {
				return;
			}

	    	// A resource id other than -1 selects the resource source, otherwise the file path is
	    	// tried; with neither, no decoder is created and only onFinish is posted.
	    	if(mGifResource.resId != -1) {
	    		InputStream is = mResources.openRawResource(mGifResource.resId);
	            mGifDecoder = new GifDecoder(is, mGifAction);
	            mGifDecoder.setDataType(mGifResource.cacheFormat);
	            mGifDecoder.run();
	    	} else if(mGifResource.file != null) {
	    		FileInputStream fis = null;
	    		try {
					fis = new FileInputStream(mGifResource.file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
	    		if(fis != null) {
	    			mGifDecoder = new GifDecoder(fis, mGifAction);
	            	mGifDecoder.setDataType(mGifResource.cacheFormat);
	            	mGifDecoder.run();
	    		}
	    	}

	    	if(mGifDecoder != null) {
	    		mGifResource.width = mGifDecoder.width;
            	mGifResource.height = mGifDecoder.height;
            	// The first next() result serves only as a marker: the loop appends frames until
            	// next() returns null or comes back around to it, and this loop never appends that
            	// first result itself.
            	GifDecoderFrame first = mGifDecoder.next();
            	GifDecoderFrame next = mGifDecoder.next();
            	synchronized(mGifResource.frames) {
            		while(next != null && next != first) {
                		mGifResource.frames.add(next);
                		next = mGifDecoder.next();
                	}
				}
	    	}

	        // onFinish is posted even when decoding was skipped.
	        mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(mGifLoaderListener != null) {
	    				mGifLoaderListener.onFinish(mGifResource);
	    			}
				}
			});
		}

    }
}
