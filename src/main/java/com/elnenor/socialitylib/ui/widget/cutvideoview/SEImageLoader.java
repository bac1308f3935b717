/*
 * Decodes single video frames on a five-thread pool, scales each to the thumbnail height, rotates
 * it and caches it in an LRU keyed by the time string. The result reaches the ImageView through a
 * Handler post. A tag set on the view before loading is checked again when the post runs, so a
 * recycled view only gets the frame it last asked for. clear stops the pool and forgets the
 * instance, so the next getInstance builds a fresh one.
 */
package com.elnenor.socialitylib.ui.widget.cutvideoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.elnenor.media.AVUtils;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.toolspage.VideoClipActivity;
import com.elnenor.socialitylib.util.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SEImageLoader {

	private static SEImageLoader mInstance = null;

	private LruCache<String, Bitmap> mLruCache;

	private ExecutorService mThreadPool;

	private int mThreadCount = 5;

	static Context mContext;
	Handler mHandler;

	String url;
	int btWidth,btHeight,videoRotation;

	public static SEImageLoader getInstance(Context context){
		mContext = context;
		if (mInstance == null){
			synchronized (SEImageLoader.class){
				if(mInstance==null) {
					mInstance = new SEImageLoader();
				}
			}
		}
		return mInstance;
	}

	private SEImageLoader(){
		// The Handler binds to the looper of the thread that first calls getInstance, which must
		// be the UI thread for setImageBitmap to run there.
		mHandler = new Handler();
		init();
	}

	private void init() {
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// The budget is in bytes, matching sizeOf: a 256 MB heap limit gives a 32 MB cache.
		int cacheSize = maxMemory /8;
		mLruCache = new LruCache<String ,Bitmap>(cacheSize){

			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};

		mThreadPool = Executors.newFixedThreadPool(mThreadCount);
	}

	public void setBaseInfo(int btWidth,int btHeight, String utl,int videoRotation){
		this.btHeight = btHeight;
		this.btWidth = btWidth;
		this.url = utl;
		this.videoRotation = videoRotation;
	}

	public void loadImage(final String timeUs, final ImageView imageView){
		// Tagging before the lookup lets the posted callback reject results meant for an earlier
		// request on the same view.
		imageView.setTag(R.id.videoTag,timeUs);

		Bitmap bitmap = getBitmapFromLruCache(timeUs);

		if (bitmap != null){
			sendImageLoadCompleteMessage(timeUs,imageView,bitmap);
		}else {
			// Blanks the view so a recycled view does not keep showing its previous frame while
			// decoding.
			imageView.setImageBitmap(null);
			// After clear the pool is null and cache misses are dropped.
			if(mThreadPool==null){
				return;
			}
			mThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					if(VideoClipActivity.isCancelDecodeFrame){
						return;
					}
					// timeUs must parse as a decimal int, or Integer.valueOf throws inside the
					// worker.
					Bitmap bm = AVUtils.avDecodeOneFrame(url,Integer.valueOf(timeUs));

					if(null != bm){
						// Keeps the aspect ratio: a 1920x1080 frame with btHeight 100 becomes
						// 177x100.
						bm = Utils.scaleBitmap(bm,(int)((bm.getWidth()*1f) / bm.getHeight() * btHeight),btHeight,bm.getConfig());
						bm = Utils.rotateBitmap(bm, videoRotation);
						addBitmapToLruCache(timeUs,bm);
						// Re-reading returns the entry already stored if another worker cached
						// this key first, since addBitmapToLruCache never replaces an entry.
						sendImageLoadCompleteMessage(timeUs,imageView,getBitmapFromLruCache(timeUs));
					}
				}
			});
		}
	}

	private void sendImageLoadCompleteMessage(final String path,final ImageView imageView,final Bitmap bitmap){
		final ImgBeanHolder holder = new ImgBeanHolder();
		holder.bitmap = bitmap;
		holder.imageView = imageView;
		holder.path = path;

		// Cache hits also go through this post, so even they are applied later on the Handler's
		// thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ImageView imageView = holder.imageView;
				Bitmap bm = holder.bitmap;
				String path = holder.path;
				if(imageView.getTag(R.id.videoTag).toString().equals(path)){
					imageView.setImageBitmap(bm);
				}
			}
		});
	}

	private Bitmap getBitmapFromLruCache(String key) {
		return mLruCache.get(key);
	}

	private void addBitmapToLruCache(String key,Bitmap bitmap){
		if (getBitmapFromLruCache(key) == null){
			if (bitmap != null){
				mLruCache.put(key,bitmap);
			}
		}
	}

	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
		int inSampleSize = 1;
		int width = options.outWidth;
		int height = options.outHeight;

		if (width > reqWidth && height > reqHeight){
			int widthRadio = Math.round(width * 1.0f / reqWidth);
			int heightRadio = Math.round(height * 1.0f / reqHeight);

			inSampleSize = Math.max(widthRadio,heightRadio);
		}
		return inSampleSize;
	}


	public void clear(){
		if (mHandler!=null) {
			// Drops pending posts so no frame lands after teardown; shutdownNow interrupts decodes
			// still running.
			mHandler.removeCallbacksAndMessages(null);
		}
		if(mThreadPool!=null){
			mThreadPool.shutdown();
			mThreadPool.shutdownNow();
			mThreadPool = null;
		}
		mInstance = null;
		mLruCache.evictAll();
		mContext = null;
	}

	private class ImgBeanHolder{
		Bitmap bitmap;
		ImageView imageView;
		String path;
	}
}
