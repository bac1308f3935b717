/*
 * Turns a fixed list of text overlay items into positioned bitmap slots for video frames.
 * renderAsync posts the creation and layout of a TextOverlayView to the main looper, then sets a
 * flag and wakes any waiting threads. getFramesAt, called from another thread, blocks until that
 * flag is set. It then asks the view for the items active at a whole second and renders each into
 * a Slot, with size and position normalized to the output dimensions.
 */
package cn.garmevio.video.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import app.gl.render.Slot;
import app.cache.TextOverlayItem;
import app.cache.TextOverlayView;
import cn.garmevio.display.ShapeEditView;
import cn.garmevio.graphics.ZoomShape;

import java.util.ArrayList;
import java.util.List;

public class FrameRenderer2
{
	private Context m_context;
	private ZoomShape m_outputSize;

	private Handler m_mainHandler;

	/**
	 * Copy of the caller's overlay list, so later changes to that list do not reach the layout.
	 */
	private final ArrayList<TextOverlayItem> m_textOverlayList = new ArrayList<>();
	/**
	 * Set once on the main thread after layout; getFramesAt reads it without a lock first, and
	 * m_textOverlayMonitor guards the wait and notify around it.
	 */
	private volatile boolean m_textOverlayReady;
	private final Object m_textOverlayMonitor = new Object();
	private TextOverlayView m_textRenderer;

	public FrameRenderer2(Context context, List<TextOverlayItem> textOverlayList,
				   ZoomShape outputSize)
	{
		m_context = context;

		m_textOverlayList.addAll(textOverlayList);
		m_outputSize = outputSize;

		m_mainHandler = new Handler(Looper.getMainLooper());

		m_textOverlayReady = false;
	}

	/**
	 * 开始准备渲染
	 */
	public void renderAsync(final int width, final int height, final long firstTimeMs)
	{
		m_mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				startRender(width, height, firstTimeMs);
			}
		});
	}

	private void startRender(final int width, final int height, final long firstTimeMs)
	{
		m_textRenderer = new TextOverlayView(m_context, width, height);
		m_textRenderer.setTitleTime(firstTimeMs);
		m_textRenderer.setBitmapProvider(m_renderCallback);
		m_textRenderer.setOperationMode(2);
		m_textRenderer.clearItems();
		m_textRenderer.layoutItems(m_textOverlayList, width, height, m_outputSize);

		// The flag is set and waiters notified only after layoutItems returns, so getFramesAt
		// never uses a renderer that is still being built.
		synchronized(m_textOverlayMonitor)
		{
			m_textOverlayReady = true;
			m_textOverlayMonitor.notifyAll();
		}
	}

	/**
	 * 获取某个帧
	 */
	@Nullable
	List<Slot> getFramesAt(int width, int height, long timeMs)
	{
		// The volatile check skips locking once ready. The loop guards against spurious wakeups.
		// An interrupt restores the interrupt status and returns null without waiting further.
		if(!m_textOverlayReady)
		{
			synchronized(m_textOverlayMonitor)
			{
				while(!m_textOverlayReady)
				{
					try
					{
						m_textOverlayMonitor.wait();
					}
					catch(InterruptedException e)
					{
						Thread.currentThread().interrupt();
						return null;
					}
				}
			}
		}
		if(m_textRenderer == null)
		{
			return null;
		}

		// Time is truncated to whole seconds, e.g. 2500 ms asks for items at second 2; no items
		// yields null rather than an empty list.
		List<TextOverlayItem> items = m_textRenderer.getItemsAt((int)(timeMs / 1000.f));
		if(items == null || items.isEmpty())
		{
			return null;
		}

		List<Slot> slots = new ArrayList<>(items.size());
		for(TextOverlayItem item : items)
		{
			if(item == null || item.source == null)
			{
				continue;
			}

			Bitmap bitmap = m_textRenderer.renderItem(item);
			if(bitmap != null)
			{
				Slot slot = new Slot();
				slot.bitmap = bitmap;
				//按输入的view大小进行缩放
				slot.right = (1 * bitmap.getWidth() * item.widthRatio * item.scaleX) / width;
				slot.bottom = (1 * bitmap.getHeight() * item.heightRatio * item.scaleY) / height;

				// Position maps to a range centered on zero: width 720, bitmap width 200, posX 260
				// and marginX 0 give (260 - 260) / 360 = 0, a horizontally centered slot; top is
				// negated so a larger posY moves the slot down.
				slot.left = (item.posX - (width - bitmap.getWidth()) / 2.f + item.marginX) / (width / 2);
				slot.top = -(item.posY - (height - bitmap.getHeight()) / 2.f + item.marginY) / (height / 2);
				slot.layerIndex = item.layer;
				slot.opacity = item.alpha;
				slots.add(slot);
			}
		}
		return slots;
	}

	/**
	 * Bitmap provider handed to the view; every method here returns null or does nothing.
	 */
	private ShapeEditView.BitmapProvider m_renderCallback = new ShapeEditView.BitmapProvider()
	{
		@Override
		public Bitmap createFitBitmap(Object source, int viewWidth, int viewHeight)
		{

			return null;
		}
		@Override
		public Bitmap createFillBitmap(Object source, int viewWidth, int viewHeight)
		{

			return null;
		}

		@Override
		public void onSelectionCleared(int hintSource)
		{

		}

		@Override
		public Bitmap createScaledBitmap(Object source, int maxWidth, int maxHeight)
		{
			return null;
		}

		@Override
		public Bitmap createPreviewBitmap(Object source, int maxWidth, int maxHeight)
		{
			return null;
		}

		@Override
		public Bitmap createThumbnail(Object source, int thumbSize, int maxHeight)
		{
			return null;
		}

		@Override
		public Bitmap createRotatedBitmap(Object source, int angle, int maxSize)
		{
			return null;
		}
	};
}
