/*
 * Displays a bitmap that the user pans with one finger and pinch-zooms with two, leaving the edge
 * clamping, drawing and final image creation to subclasses. On the first draw it reads the
 * canvas's maximum bitmap size and starts a background thread that decodes the path given to
 * setImage, so setImage has to be called before the view first draws. The decoded bitmap goes to
 * the subclass's initBitmap on that thread, and a Handler then marks loading finished and notifies
 * the listener. Touch handling updates startX, startY, finalScale and the bitmap size, lets the
 * subclass correct the position, and rebuilds the matrix.
 */
package com.velrivex.common.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velrivex.utils.Utils;

import java.lang.reflect.Method;

public abstract class ClipView extends View
{
	// data
	protected final int BTM_BAR_HEIGHT = Utils.getRealPixel2(100);
	/**
	 * Both are only prepared in init, for subclasses that draw with layers.
	 */
	protected PorterDuffXfermode xfermode;
	protected int saveFlags;

	/**
	 * Ratio of the current finger distance to the distance recorded when the pinch started.
	 */
	private float tempScale = 1.0f; // 临时的缩放系数
	protected float finalScale = 1.0f; // 最终的缩放系数
	/**
	 * Rebuilt on every move as a scale by finalScale followed by a translate to (startX, startY),
	 * so the bitmap's top-left corner lands at the start point.
	 */
	protected Matrix matrix;

	protected int viewWidth, viewHeight; // view的宽高
	protected int oriBitmapWidth, oriBitmapHeight; // 原始bitmap宽高
	/**
	 * Displayed size, which a pinch sets to the original size times finalScale.
	 */
	protected float bitmapWidth, bitmapHeight; // 图片的宽高

	protected Bitmap mBitmap;
	protected PaintFlagsDrawFilter mDrawFilter;
	protected Paint edgingPaint;
	protected Paint invalidAreaPaint; // 不可见区域不透明画笔
	protected Paint validAreaPaint;
	protected float startX = 0.0f, startY = 0.0f; // 初始点坐标

	/**
	 * A pinch clamps finalScale to the range minScale to maxScale.
	 */
	protected float minScale = 1.0f; // 最小缩放比例
	protected float maxScale = 20.0f; // 最大缩放比例

	protected int validWidth, validHeight;

	// params
	private OnLoadFinished listener;
	/**
	 * Makes sure the size query and the background load happen only on the first onDraw.
	 */
	private boolean mInitializedBitmapSize;
	/**
	 * Filled from the canvas. They stay 0 if that query fails, and decodeBigImage then applies no
	 * limit.
	 */
	private int mMaxBitmapWidth;
	private int mMaxBitmapHeight;
	private boolean isMoving; // 是否正在移动
	private boolean isInflating; // 是否正在缩放
	protected boolean loadFinished; // 图片加载完毕

	private float disX = 0.0f, disY = 0.0f; // 每次滑动的偏移量
	private float preDisX, preDisY; // 上一次滑动的横纵偏移
	private float preStartX, preStartY; // 上次滑动结束时的初始点位置
	private float downX, downY; // 按下时的坐标点
	private double preFingerDis; // 上次缩放时两手指间的距离
	private float scaleCenXBase, scaleCenYBase; // 双指缩放时中心点的相对于图片的比例（这是个基准值，使用双指滑动的中点与初始点相减，除当时的图片宽/高）
	private float preScale; // 上次的最终缩放比例
	private float preW, preH; // 上次图片的宽高

	/********************************* 初始化方法 ****************************************/
	public ClipView(Context context)
	{
		super(context);
		init();
	}
	public ClipView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	public ClipView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}
	protected  void init()
	{
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		saveFlags = Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG;
		matrix = new Matrix();
		mDrawFilter = new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		invalidAreaPaint = new Paint();
		invalidAreaPaint.setAntiAlias(true);
		invalidAreaPaint.setColor(Color.BLACK);
		invalidAreaPaint.setAlpha(150);
		validAreaPaint = new Paint();
		validAreaPaint.setAntiAlias(true);
		edgingPaint = new Paint();
		edgingPaint.setAntiAlias(true);
		edgingPaint.setColor(Color.WHITE);
		edgingPaint.setStyle(Paint.Style.STROKE);
		edgingPaint.setStrokeWidth(2);
	}

	/**
	 * The first draw is the earliest point where a Canvas exists to query, so the load starts
	 * there. Every draw sets the anti-alias and bitmap-filter flags on the canvas.
	 */
	@Override protected void onDraw(Canvas canvas)
	{
		if (!mInitializedBitmapSize)
		{
			mInitializedBitmapSize = true;
			initCanvasMaxBitmapSize(canvas);
			new Thread(loadRunnable).start();
		}
		canvas.setDrawFilter(mDrawFilter);
	}

	/**
	 * Returns true for every event, so the view consumes all touches here. Pointer down and
	 * pointer up both clear the two flags, so after a finger is added or lifted the next move
	 * records new baselines instead of jumping.
	 */
	@Override public boolean dispatchTouchEvent(MotionEvent ev)
	{
		switch(ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN: // 按下
		case MotionEvent.ACTION_POINTER_DOWN: // 多点按下
			// 获取第一触摸点的位置
			downX = ev.getX();
			downY = ev.getY();
			isMoving = false;
			isInflating = false;
			break;
		case MotionEvent.ACTION_UP: // 单指滑出
		case MotionEvent.ACTION_POINTER_UP: // 多点滑出
			isMoving = false;
			isInflating = false;
			break;
		case MotionEvent.ACTION_MOVE: // 手指在屏幕上滑动状态
			// 获取移动的点位置
			{
				float curX = ev.getX();
				float curY = ev.getY();

				if(ev.getPointerCount() == 1) // 单点移动
				{
					// 获取x,y的偏移
					disX = curX - downX;
					disY = curY - downY;
					// 如果不是刚刚按下去
					if(isMoving == false)
					{
						// 重置偏移
						isMoving = true;
						preDisX = disX;
						preDisY = disY;
						preStartX = startX;
						preStartY = startY;
					}
					else
					{
						// 移动后要显示的图像
						matrix.reset();
						// 计算x，y轴的偏移
						float dx = disX - preDisX;
						float dy = disY - preDisY;
						// 最终位置
						startX = preStartX + dx;
						startY = preStartY + dy;
						// The subclass may correct startX and startY here, before the matrix reads
						// them.
						movingCheckBorder(bitmapWidth, bitmapHeight);
						// 在变化矩阵上设置当前放大率
						matrix.postScale(finalScale, finalScale);
						matrix.postTranslate(startX, startY);
						invalidate();
					}
				}
				else if(ev.getPointerCount() == 2) // 双点缩放
				{
					// 获取第一触摸点的坐标
					int x1 = (int)ev.getX(0);
					int y1 = (int)ev.getY(0);
					// 获取第二触摸点的坐标
					int x2 = (int)ev.getX(1);
					int y2 = (int)ev.getY(1);

					// The gaps added to the smaller coordinates give the midpoint of the two
					// fingers.
					float sx = Math.abs(x1 - x2); // 两点x距离
					float sy = Math.abs(y1 - y2); // 两点y距离

					double dis = calculateFingersDis(ev); // 两个触摸点距离

					if(isInflating == false)
					{
						isInflating = true;
						initInflating(x1, x2, y1, y2, sx, sy, dis);
					}
					else
					{
						// 以preFingerDis作为基准缩放系数
						tempScale = (float)(dis / preFingerDis);
						// 缩放系数乘以前一次偏移的缩放系数，以得到此次新的缩放系数
						finalScale = preScale * tempScale;
						// 限制在最小和最大缩放比例之间
						if(finalScale > maxScale)
						{
							finalScale = maxScale;
						}
						else if(finalScale < minScale)
						{
							finalScale = minScale;
						}
						// 放大或缩小后的完整宽高
						float tmpH = oriBitmapHeight * finalScale, tmpW = oriBitmapWidth * finalScale;

						bitmapWidth = tmpW;
						bitmapHeight = tmpH;

						// Keeps the point under the fingers' starting midpoint fixed. Example:
						// scaleCenXBase 0.5 and a width going from 600 to 900 give startX =
						// preStartX + (int)(-300 * 0.5) = preStartX - 150.
						startX = preStartX + (int)((preW - tmpW) * scaleCenXBase);
						startY = preStartY + (int)((preH - tmpH) * scaleCenYBase);

						// Called after the new size and start point are set and before the matrix
						// is rebuilt, so any correction takes effect in this frame.
						zoomingCheckBorder(x1, x2, y1, y2, sx, sy, dis, tmpW, tmpH);

						matrix.reset();
						matrix.postScale(finalScale, finalScale);
						matrix.postTranslate(startX, startY);
						invalidate();
					}
				}
				break;
			}
		default:
			break;
		}
		return true;
	}

	/**
	 * Captures the pinch baselines: the start point, the midpoint as a fraction of the displayed
	 * size, the finger distance, the scale and the size.
	 */
	protected void initInflating(float x1, float x2, float y1, float y2, float sx, float sy, double dis)
	{
		// 记录下初始点
		preStartX = startX;
		preStartY = startY;
		// These locals shadow the fields and hold the smaller coordinates, so the fields keep the
		// down point.
		float downY = y1 < y2 ? y1 : y2;
		float downX = x1 < x2 ? x1 : x2;
		// 中点位置
		float centerX = downX + (sx / 2) - startX;
		float centerY = downY + (sy / 2) - startY;
		// 中间点所在比例
		scaleCenXBase = centerX / bitmapWidth;
		scaleCenYBase = centerY / bitmapHeight;
		// 上次的两手指间的距离
		preFingerDis = dis;
		// 上次的缩放系数
		preScale = finalScale;
		// 上次图片的宽高
		preH = bitmapHeight;
		preW = bitmapWidth;
	}

	/**
	 * Only stores the path. The loader reads it once, on the first draw, so later calls do not
	 * reload.
	 */
	public void setImage(String src)
	{
		fileSrc = src;
	}

	public abstract Bitmap createImage(int clipPixel);

	/**
	 * Straight-line distance between pointers 0 and 1. It is called only when exactly two pointers
	 * are down.
	 */
	private double calculateFingersDis(MotionEvent ev)
	{
		float x = Math.abs(ev.getX(0) - ev.getX(1));
		float y = Math.abs(ev.getY(0) - ev.getY(1));
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * Caches the laid-out size for subclasses.
	 */
	@Override protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		viewWidth = getWidth();
		viewHeight = getHeight();
	}

	/**
	 * Both methods are looked up and called through reflection. Any exception leaves both limits
	 * unchanged, because they are assigned only after both calls succeed.
	 */
	private void initCanvasMaxBitmapSize(Canvas canvas)
	{
		try
		{
			Method method = Canvas.class.getMethod("getMaximumBitmapHeight");
			Method method2 = Canvas.class.getMethod("getMaximumBitmapWidth");
			Integer height = 0;
			Integer width = 0;
			if(method != null)
			{
				Object object = method.invoke(canvas, (Object[])null);
				if(object != null)
				{
					height = (Integer)object;
				}
			}
			if(method2 != null)
			{
				Object object2 = method2.invoke(canvas, (Object[])null);
				if(object2 != null)
				{
					width = (Integer)object2;
				}
			}
			mMaxBitmapWidth = width;
			mMaxBitmapHeight = height;
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Picks a target for the longest side from a share of the heap. Example: a 256 MiB heap at 0.4
	 * gives 107374182 bytes, 26843545 pixels at 4 bytes each, a square side of about 5181, and
	 * half of that is 2590. The target is then capped by the smaller canvas limit when that limit
	 * is positive.
	 */
	public Bitmap decodeBigImage(String path, float memPercent)
	{
		Bitmap tempBitmap;
		int reqsize;
		long heapSize = (int)(Runtime.getRuntime().maxMemory() * memPercent);
		double pels = heapSize / 4;
		double so = Math.sqrt(pels);
		reqsize = (int)(so / 2.0);
		int max = 0;
		// Takes the smaller of the two limits, so the cap fits either orientation.
		if(mMaxBitmapWidth < mMaxBitmapHeight)
		{
			max = mMaxBitmapWidth;
		}
		else
		{
			max = mMaxBitmapHeight;
		}
		if(max > 0)
		{
			if(reqsize > max)
			{
				reqsize = max;
			}
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// This decode reads only outWidth, outHeight and outMimeType and allocates no pixels.
		opt.inJustDecodeBounds = true;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		int deSampleSize = 1;
		BitmapFactory.decodeFile(path, opt);
		opt.inJustDecodeBounds = false;
		deSampleSize = (opt.outWidth > opt.outHeight) ? opt.outWidth : opt.outHeight;
		// Integer division, for example 4000 / 2590 = 1. An image smaller than the target gives 0,
		// which becomes 1.
		int sample = deSampleSize / reqsize;
		opt.inSampleSize = (sample == 0) ? 1 : sample;
		tempBitmap = null;
		// Up to three attempts, raising the sample size after each OutOfMemoryError. If all three
		// fail the result stays null.
		for(int i = 0; i < 3; i++)
		{
			try
			{
				tempBitmap = BitmapFactory.decodeFile(path, opt);
				break;
			}
			catch(OutOfMemoryError e)
			{
				opt.inSampleSize++;
			}
		}	
		if(tempBitmap != null)
		{
			int w = tempBitmap.getWidth();
			int h = tempBitmap.getHeight();
			System.out.println("bitmap width:" + w);
			System.out.println("bitmap height:" + h);

			// The scale call runs in each of three passes, and the target side is halved after an
			// OutOfMemoryError.
			int side = (w > h) ? w : h;
			if(max > 0)
			{
				if(side > max)
				{
					reqsize = max;
					for(int i = 0; i < 3; i++)
					{
						try
						{
							tempBitmap = Utils.scaleBitmap(tempBitmap, reqsize);
						}
						catch(OutOfMemoryError e)
						{
							reqsize /= 2;
						}
					}
				}
			}
		}

		// Rotation is read when the type is JPEG or could not be determined. A rotated copy
		// replaces the decoded bitmap, and the decoded bitmap is recycled.
		if(tempBitmap != null && (opt.outMimeType == null || opt.outMimeType.equals("image/jpeg")))
		{
			int degrees = Utils.getJpgRotation(path);
			if(degrees != 0)
			{
				Matrix m = new Matrix();
				m.setRotate(degrees);

				Bitmap bmp = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), m, false);

				tempBitmap.recycle();
				return bmp;
			}
		}

		return tempBitmap;
	}
	
	/**
	 * Written by setImage and read on the loader thread.
	 */
	private String fileSrc;
	/**
	 * Runs on the loader thread right after a successful decode, before the success message is
	 * posted.
	 */
	protected abstract void initBitmap();
	/**
	 * Decodes with 40% of the maximum heap and posts what=1 on success or what=2 when decoding
	 * returns null.
	 */
	private Runnable loadRunnable = new Runnable()
	{
		@Override public void run()
		{
			Message msg = new Message();
			mBitmap = decodeBigImage(fileSrc, 0.4f);
			if(mBitmap != null)
			{
				initBitmap();
				msg.what = 1;
			}
			else
			{
				msg.what = 2;
			}
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * A Handler made without a Looper binds to the looper of the thread that constructs the view,
	 * so the invalidate call and the listener callbacks run there.
	 */
	private Handler mHandler = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			if(msg.what == 1)
			{
				loadFinished = true;
				if(listener != null)
				{
					listener.onFinished();
				}
				invalidate();
			}
			else if(msg.what == 2)
			{
				loadFinished = true;
				if(listener != null)
				{
					listener.onBitmapInvalid();
				}
			}
		}
	};
	
	/**
	 * onFinished follows a successful decode, and onBitmapInvalid follows a decode that returned
	 * null.
	 */
	public interface OnLoadFinished
	{
		void onFinished();
		void onBitmapInvalid();
	}
	
	/**
	 * Both are called after the start point changes and before the matrix is rebuilt, so they may
	 * adjust startX and startY.
	 */
	public abstract void movingCheckBorder(float bitmapWidth, float bitmapHeight);
	public abstract void zoomingCheckBorder(
					float x1, float x2, float y1, float y2, float sx, float sy, 
					double dis, float tmpW, float tmpH);
	
	/**
	 * Nulls the field after recycling, so a second call does nothing.
	 */
	public void recycleBitmap()
	{
		if(mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
		}
	}
	
	/**
	 * Holds one listener, and each call replaces the previous one.
	 */
	public void setOnBitmapLoadFinishedListener(OnLoadFinished listener)
	{
		this.listener = listener;
	}
}
