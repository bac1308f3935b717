/*
 * Shows one image at a time from a list of remote URLs or local paths, switched by swipe or by a
 * timed task, with a slide animation. On a cache miss getImageBitmap queues decoding of the
 * current and next items and starts a download thread. That thread fetches remote files through
 * FileCache; a decode thread turns files into bitmaps and posts them to the main thread, where
 * onBitmapLoaded caches a compressed copy and shows it if still current. images, decodeQueue and
 * bitmapCache are shared with those threads under synchronized blocks.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.velrivex.utils.BitmapUtils;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.cache.FileCache;

import java.util.ArrayList;

/**
 * <pre>
 * 可滑动显示的图片控件，支持缓存显示和自动加载，适合在轮播时显示多张大图
 * </pre>
 */
public class ImgScroller extends FrameLayout {
	/** 图片切换监听器 */
	public interface OnImageSwitchListener {
		/**
		 * Called after every showNext or showPrevious with the list size and the new zero-based
		 * index.
		 */
		void onImageSwitched(int count, int index);
	}

	/**
	 * <pre>
	 * 图片项, 支持如下几种类型
	 * 1. 本地文件路径
	 * 2. 远程URL
	 * </pre>
	 */
	private class ImageItem {
		/** 远程图片地址 */
		public String url;
		/** 本地图片路径 */
		public String localPath;
		/** 标记是否已被下载线程处理 */
		public boolean loading = false;
	}

	/**
	 * Holds compressed bytes for one item; lookups compare items by reference, so items rebuilt by
	 * setImages never match older entries.
	 */
	private class CacheEntry {
		public ImageItem item;
		public byte[] data;
	}

	/**
	 * position is the item's index when queued; onBitmapLoaded shows the bitmap only if it still
	 * equals currentIndex.
	 */
	private static class LoadTask {
		public ImageItem item;
		public int position;
	}

	/**
	 * 解码图片时的目标大小
	 */
	private int imageSize = 640;

	/** 当前显示的图片索引 */
	private int currentIndex = 0;

	/** 图片下载器 */
	private FileCache downloader = new FileCache();
	/** 是否开启自动滚动 */
	private boolean autoScroll = false;
	/** 间隔执行时间 */
	private int interval = 4000;
	/** 间隔计时器 */
	private Handler handler = new Handler();
	/** 图片列表 */
	private ArrayList<ImageItem> images = new ArrayList<ImageItem>();
	private ProgressBar progressBar;
	/**
	 * Set by the overridden setOnClickListener and fired from the touch listener on finger up, not
	 * by the framework's click handling.
	 */
	private OnClickListener clickListener;
	/** 触摸时是否禁止父控件拦截事件 */
	private boolean disallowIntercept = false;

	/** 自动翻屏任务 */
	private Runnable autoScrollTask = new Runnable() {
		// Advances one image, then reposts itself only while autoScroll is on and stopped is
		// false; touch down removes it and touch up or cancel posts it again.
		public void run() {
			showNext();
			if (autoScroll && !stopped) {
				handler.postDelayed(autoScrollTask, interval);
			}
		};
	};

	private ImageView currentImageView;

	// 切换动画时间
	int animationDuration = 300;
	/** 已解码图片的压缩缓存 */
	private ArrayList<CacheEntry> bitmapCache = new ArrayList<CacheEntry>();
	/** 下载线程是否在运行 */
	private boolean loaderRunning = false;
	
	private Runnable imageLoader = new Runnable() {
		public void run() {
			while (true) {
				// Stops when the list is empty or the view is stopped; the image lookup below is
				// the other exit.
				if (images == null || images.size() == 0 || stopped) {
					break;
				}

				// 查找第一个未处理的图片
				ImageItem next = null;
				int position = -1;

				// Setting loading inside the lock keeps one item from being picked twice; items
				// that already have a local path are only marked.
				synchronized (images) {
					final int count = images.size();
					for (int i = 0; i < count; i++) {
						ImageItem item = images.get(i);
						if (!item.loading) {
							next = item;
							position = i;
							item.loading = true;
							break;
						}
					}
				}
				if (next == null) {
					break;
				}

				if (next.localPath == null && next.url != null) {

					String filename = downloader.fetchFile(next.url);

					// A failed fetch leaves the item marked, so this run goes on and does not try
					// it again.
					if (filename == null) {
						continue;
					}

					next.localPath = filename;

					// Only the shown image and the one after it are decoded at once; others wait
					// for getImageBitmap. Example: 5 images and currentIndex 4 give positions 4
					// and 0.
					if (position == currentIndex
							|| position == (currentIndex + 1) % images.size()) {
						queueDecode(next, position);
					}
				}
			}

			// Cleared so the next startImageLoader call starts a new thread.
			loaderRunning = false;
		}

	};

	private boolean stopped = false;
	private FrameLayout container;

	/** 队列处理 */
	private boolean decoderRunning = false;
	private ArrayList<LoadTask> decodeQueue = new ArrayList<LoadTask>();

	/** 异步任务，解码载入的数据 */
	private Runnable bitmapDecoder = new Runnable() {
		public void run() {
			while (decodeQueue.size() > 0) {
				LoadTask task = null;

				synchronized (decodeQueue) {
					task = decodeQueue.get(0);
					decodeQueue.remove(0);
				}

				if (task == null) {
					continue;
				}

				String path = task.item.localPath;
				// Items still waiting for download have no path and are dropped here; the loader
				// queues them again after a fetch if they are current or next.
				if (path != null) {

					final Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path,
							imageSize, false);

					final ImageItem item = task.item;
					final int position = task.position;

					// 在UI线程处理图像
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						public void run() {
							onBitmapLoaded(bitmap, item, position);
						}
					});
				}

				if (stopped) {
					break;
				}
			}

			decoderRunning = false;
		}
	};

	private ImageView snapshotView;
	private OnImageSwitchListener switchListener;
	private boolean scrollEnabled = true;
	private boolean canClick = false;

	public ImgScroller(Context context) {
		super(context);
		initViews(context);
	}

	public ImgScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Each call decodes a new Bitmap from the stored bytes; a failing entry is printed and the
	 * search goes on.
	 */
	private Bitmap getCachedBitmap(ImageItem item) {

		if (item == null) {
			return null;
		}

		synchronized (bitmapCache) {
			// 是否已缓存
			for (int i = 0; i < bitmapCache.size(); i++) {
				try {
					CacheEntry e = bitmapCache.get(i);
					if (e.item == item && e.data != null) {
						return BitmapFactory.decodeByteArray(e.data, 0,
								e.data.length);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return null;
	}

	private int touchDownX;
	private boolean tracking;
	private boolean tapPending;
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent evt) {
			if (disallowIntercept) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			int action = evt.getAction();
			int x = (int) evt.getX();
			// Swipe tracking starts only when scrolling is enabled and autoScroll is on; otherwise
			// the down is consumed and moves are ignored.
			if (action == MotionEvent.ACTION_DOWN) {
				handler.removeCallbacks(autoScrollTask);

				if (!scrollEnabled) {
					tracking = false;
					return true;
				}
				if (!autoScroll) {
					tracking = false;
					return true;
				}

				tracking = true;
				tapPending = true;
				canClick = true;
				touchDownX = x;
			} else if (action == MotionEvent.ACTION_MOVE) {
				if (tracking) {
					int offsetX = x - touchDownX;
					// A rightward drag shows the previous image. Example: if the threshold comes
					// out as 20, a drag from x 100 to 125 gives offset 25 and calls showPrevious;
					// tracking then stops, so one drag switches at most once.
					if (offsetX > CommonUtils.scaleByDensity(20)) {
						showPrevious();
						tracking = false;
						// Stops the parent from taking over the rest of this gesture.
						getParent().requestDisallowInterceptTouchEvent(true);
					} else if (offsetX < -CommonUtils.scaleByDensity(20)) {
						showNext();
						tracking = false;
						getParent().requestDisallowInterceptTouchEvent(true);
					}
					// Moving beyond the smaller threshold turns the gesture from a tap into a
					// drag, so no click fires on up.
					if (Math.abs(offsetX) > CommonUtils.scaleByDensity(10)) {
						tapPending = false;
						canClick = false;
					}
				}
			} else if (action == MotionEvent.ACTION_UP) {
				handler.postDelayed(autoScrollTask, interval);

				// The click fires while either flag is still set; setmCanClick can set canClick
				// from outside.
				if (tapPending || canClick) {
					if (clickListener != null) {
						clickListener.onClick(ImgScroller.this);
					}
				}
			} else if (action == MotionEvent.ACTION_CANCEL) {
				handler.postDelayed(autoScrollTask, interval);
			}

			return true;
		}
	};

	private void initViews(Context context) {
		setBackgroundColor(0xFFE5E5E5);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		container = new FrameLayout(context);
		addView(container, params);

		// Clickable so the container keeps getting the move and up events of a gesture.
		container.setClickable(true);
		container.setOnTouchListener(touchListener);

		// 初始化进度条
		FrameLayout.LayoutParams pbParams = new FrameLayout.LayoutParams(
				CommonUtils.scaleByScreenWidth(30),
				CommonUtils.scaleByScreenWidth(30));
		pbParams.gravity = Gravity.CENTER;

		// Added before the image view, so a loaded image draws over the spinner.
		progressBar = new ProgressBar(context);
		container.addView(progressBar, pbParams);

		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		currentImageView = new ImageView(context);
		currentImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		container.addView(currentImageView, params1);

		LayoutParams snapshotParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		snapshotView = new ImageView(context);
		// Added to this layout after the container, so the snapshot draws on top during a slide.
		addView(snapshotView, snapshotParams);
	}

	/**
	 * Stores JPEG-style bytes from compressToBytes at quality 90 instead of the bitmap itself; an
	 * item already cached is not added again.
	 */
	private void cacheBitmap(Bitmap bitmap, ImageItem item) {
		if (bitmap == null || item == null) {
			return;
		}

		final CacheEntry entry = new CacheEntry();
		entry.item = item;
		entry.data = BitmapUtils.compressToBytes(bitmap, 90);
		if (entry.data == null) {
			return;
		}

		synchronized (bitmapCache) {
			for (int i = 0; i < bitmapCache.size(); i++) {
				CacheEntry e = bitmapCache.get(i);
				if (e.item == entry.item) {
					return;
				}
			}
			// First-in, first-out with at most 3 entries: with A, B, C cached, adding D removes A,
			// leaving B, C, D.
			if (bitmapCache.size() >= 3) {
				bitmapCache.remove(0);
			}
			bitmapCache.add(entry);
		}
	}

	/** 当图像处理完毕 */
	private void onBitmapLoaded(Bitmap bitmap, ImageItem item, int position) {
		cacheBitmap(bitmap, item);

		if (position == currentIndex) {
			currentImageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Copies the container into a bitmap shown on snapshotView, then slides the snapshot out while
	 * the container slides in. Needs a laid-out size; with scrolling disabled it returns at once
	 * and nothing animates.
	 */
	private void animateSlide(boolean next) {
		if (!scrollEnabled) {
			return;
		}

		int width = container.getWidth();
		int height = container.getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		if (bitmap == null) {
			return;
		}

		Canvas canvas = new Canvas(bitmap);
		// Callers switch the image only after this, so the snapshot holds the outgoing picture.
		container.draw(canvas);

		snapshotView.setImageBitmap(bitmap);
		snapshotView.setVisibility(View.VISIBLE);

		// Example with width 720: for next the snapshot moves 0 to -720 and the container -720 is
		// not used, it moves 720 to 0; for previous the snapshot moves 0 to 720 and the container
		// -720 to 0.
		if (!next) {
			width = -width;
		}

		AnimationSet anim = new AnimationSet(true);
		TranslateAnimation tran = new TranslateAnimation(0, -width, 0, 0);
		tran.setDuration(this.animationDuration);
		tran.setFillAfter(false);
		tran.setFillBefore(false);
		tran.setInterpolator(new AccelerateInterpolator(0.5f));
		anim.addAnimation(tran);

		snapshotView.startAnimation(anim);

		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation arg0) {

			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationStart(Animation arg0) {

			}
		});

		AnimationSet animSet = new AnimationSet(true);
		TranslateAnimation trans = new TranslateAnimation(width, 0, 0, 0);
		trans.setDuration(this.animationDuration);
		trans.setFillAfter(false);
		trans.setFillBefore(false);
		trans.setInterpolator(new AccelerateInterpolator(0.5f));

		animSet.addAnimation(trans);
		animSet.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation arg0) {
				snapshotView.setVisibility(View.GONE);
			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationStart(Animation arg0) {

			}
		});
		// The snapshot is hidden when the container animation ends; both share animationDuration.
		container.startAnimation(animSet);

	}

	/**
	 * Only these two prefixes count as remote; any other string is used as a local path.
	 */
	private boolean isUrl(String string) {
		if (string.startsWith("http://")) {
			return true;
		}
		if (string.startsWith("https://")) {
			return true;
		}
		return false;
	}

	/** 预加载下一张图片 */
	private void preloadNext() {
		// Wraps to the first item: with 3 images and currentIndex 2, index 0 is queued.
		final int nextIndex = (currentIndex + 1) % images.size();
		final ImageItem next = images.get(nextIndex);
		queueDecode(next, nextIndex);
	}

	/** 触发图片下载 */
	private void startImageLoader() {
		// The flag stops a second loader thread from starting while it is set.
		if (!loaderRunning) {
			loaderRunning = true;
			Thread thread = new Thread(imageLoader);
			thread.start();
		}
	}

	/**
	 * Returns null when the index is out of range or nothing is cached yet; the view then stays
	 * empty until onBitmapLoaded fills it.
	 */
	private Bitmap getImageBitmap() {
		if (currentIndex < 0 || currentIndex >= images.size()) {
			return null;
		}

		final ImageItem currentItem = images.get(currentIndex);

		if (currentItem == null) {
			return null;
		}

		Bitmap bitmap = getCachedBitmap(currentItem);

		if (bitmap == null) {
			// 载入当前图片
			queueDecode(currentItem, currentIndex);
			preloadNext();
			startImageLoader();
		}
		return bitmap;
	}

	/** 切换下一张图片 */
	public void showNext() {
		final int count = images.size();
		if (count == 0) {
			return;
		}
		// Wraps around: with 4 images, index 3 becomes 0.
		currentIndex = (currentIndex + 1) % count;

		animateSlide(true);
		// Set after animateSlide so the snapshot still shows the old image.
		currentImageView.setImageBitmap(getImageBitmap());

		if (switchListener != null) {
			switchListener.onImageSwitched(count, currentIndex);
		}
	}

	/** 压入队列 */
	public void queueDecode(ImageItem item, int position) {
		// A task already queued for the same item is moved to the end, and the oldest is dropped
		// beyond 3. Example: [A, B, C] plus B gives [A, C, B]; [A, B, C] plus D gives [B, C, D].
		if (item == null) {
			return;
		}

		LoadTask task = new LoadTask();
		task.item = item;
		task.position = position;

		synchronized (decodeQueue) {
			for (int i = 0; i < decodeQueue.size(); i++) {
				LoadTask lt = decodeQueue.get(i);
				if (lt.item == item) {
					decodeQueue.remove(i);
					break;
				}
			}
			if (decodeQueue.size() >= 3) {
				decodeQueue.remove(0);
			}
			decodeQueue.add(task);
		}

		// Starts a decode thread only when none is marked running; that thread clears the flag
		// when the queue is empty.
		if (!decoderRunning) {
			decoderRunning = true;
			Thread thread = new Thread(bitmapDecoder);
			thread.start();
		}
	}

	/**
	 * 切换上一张图片
	 */
	public void showPrevious() {
		final int count = images.size();
		if (count == 0) {
			return;
		}
		// Adding count avoids a negative remainder: with 5 images, index 0 becomes (0 + 5 - 1) % 5
		// = 4.
		currentIndex = (currentIndex + count - 1) % count;

		animateSlide(false);
		currentImageView.setImageBitmap(getImageBitmap());

		if (switchListener != null) {
			switchListener.onImageSwitched(count, currentIndex);
		}
	}

	public Rect getCurrentImageSize() {
		// Needs an image on currentImageView; the bounds are those of the drawable now shown.
		return currentImageView.getDrawable().getBounds();
	}

	/**
	 * <pre>
	 * 设置每一次滚动时间 单位毫秒
	 * </pre>
	 * 
	 * @param time
	 */
	public void setAniDuration(int time) {
		this.animationDuration = time;
	}

	/**
	 * 
	 * <br>
	 * 方法描述: 设置图片 如果与当前图片完全相同则不做处理 <br>
	 * 否则会Clear掉之前的图片并重新设置
	 * 
	 * @param newImages
	 *            图片地址或本地路径列表
	 */
	public void setImages(String[] newImages) {
		if (newImages == null) {
			return;
		}
		// 完全相同的东西
		if (images.size() > 0 && images.size() == newImages.length) {
			int match = 0;
			for (int i = 0; i < newImages.length; i++) {
				String newImg = newImages[i];
				String oldImg = images.get(i).url;
				String oldLcocalPath = images.get(i).localPath;
				String imgPath = newImg;
				// 匹配url
				if (newImg != null && newImg.length() > 0 && oldImg != null
						&& oldImg.length() > 0) {
					if (imgPath.equals(oldImg)) {
						match++;
					}
				}
				// 匹配本地路径
				if (newImg != null && newImg.length() > 0
						&& oldLcocalPath != null && oldLcocalPath.length() > 0) {
					if (imgPath.equals(oldLcocalPath)) {
						match++;
					}
				}

			}
			// 图片没有变化
			if (match == newImages.length) {
				return;
			}
		}

		// currentIndex is kept; if the new list is shorter, getImageBitmap returns null until the
		// index changes.
		images.clear();
		for (int i = 0; i < newImages.length; i++) {
			String id = newImages[i];
			// Null strings are skipped, so the list can be shorter than the array.
			if (id == null) {
				continue;
			}

			ImageItem newItem = new ImageItem();
			if (this.isUrl(id)) {
				newItem.url = id;
			} else {
				newItem.localPath = id;
			}
			images.add(newItem);
		}

		currentImageView.setImageBitmap(getImageBitmap());

	}


	/**
	 * 
	 * <br>
	 * 方法描述: 设置解码图片时的目标大小 <br>
	 * 
	 * @param size
	 *            大小
	 */
	public void setImgSize(int size) {
		imageSize = size;
	}

	// 设置滚动时间间隔
	public void setInterval(int interval) {
		this.interval = interval;
	}

	/**
	 * When false, swipes and the slide animation are off, but showNext and showPrevious still
	 * change the index.
	 */
	public void setIsScoll(boolean bl) {
		this.scrollEnabled = bl;
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	public void setOnImageSwitchListener(
			OnImageSwitchListener switchListener2) {
		switchListener = switchListener2;
	}

	public void setProcessBar(boolean processBar) {
		progressBar.setVisibility(processBar ? View.VISIBLE : View.GONE);
	}

	public void setScaleType(ImageView.ScaleType type) {
		currentImageView.setScaleType(type);
	}

	/**
	 * Lets a later finger up fire the click even when scroll tracking never started.
	 */
	public void setmCanClick(boolean value) {
		canClick = value;
	}

}
