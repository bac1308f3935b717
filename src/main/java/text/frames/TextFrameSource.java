/*
 * Prepares text-effect frames for output at a given size. buildViewLater posts buildView to the
 * main thread, which makes a TextEffectView, clones the preview items into it at output size and
 * then sets ready. getFrames blocks until ready is set, then turns each visible item's bitmap into
 * a Slot with size and position normalized to the output. buildViewLater must be called first or
 * getFrames waits forever.
 */
package text.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import app.sticker.control.EffectView;
import app.sticker.control.TextEffectView;
import app.gl.render.Slot;

import cn.garmevio.character.special_effect.info.AnimatedInfo;
import cn.garmevio.graphics.ZoomShape;

import java.util.ArrayList;
import java.util.List;

public class TextFrameSource
{
	private Context context;
	private ZoomShape screenInfo;
	private TextEffectView textView;
	/**
	 * lock and ready carry the handshake between buildView and getFrames.
	 */
	private final Object lock = new Object();
	private volatile boolean ready;

	private ArrayList<EffectView> items = new ArrayList<>();
	private Handler mainHandler;
	public TextFrameSource(Context context, List<EffectView> list, ZoomShape screenInfo)
	{
		this.context = context;
		// The given list's items are copied into this object's own list.
		items.addAll(list);
		this.screenInfo = screenInfo;
		mainHandler = new Handler(Looper.getMainLooper());
		ready = false;
	}

	private void buildView(int outWidth, int outHeight, boolean saveTitleTime)
	{
		textView = new TextEffectView(context, outWidth, outHeight);
		if(saveTitleTime)
		{
			// Item times are then tested 3000 earlier than the time passed to getFrames.
			textView.setTitleTime(3000);
		}
		textView.clearItems();
		textView.cloneItemsScaled(items, outWidth, outHeight, screenInfo);
		synchronized(lock) {
			// Set under the lock so notifyAll wakes any getFrames waiting on it.
			ready = true;
			lock.notifyAll();
		}
	}
	@Nullable
	public List<Slot> getFrames(int outWidth, int outHeight, long time)
	{
		// The volatile read skips locking once built; the loop re-checks after each wake, and an
		// interrupt is printed and the wait goes on.
		if(ready == false)
		{
			synchronized(lock)
			{
				while(ready == false) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if(textView == null)
		{
			return null;
		}
		List<EffectView> list = textView.getVisibleItems((int)time);
		if(list == null || list.isEmpty())
		{
			return null;
		}
		// Collect a frame slot for each currently active item
		List<Slot> frames = new ArrayList<>(list.size());
		for(EffectView item : list)
		{
			if(item == null)
			{
				continue;
			}
			Bitmap bmp = item.bitmap;
			if(bmp == null)
			{
				continue;
			}
			if(bmp != null)
			{
				Slot slot = new Slot();

				slot.bitmap = bmp;
				float iw = bmp.getWidth();
				float ih = bmp.getHeight();
				AnimatedInfo info = item.effectInfo;
				// Displayed size as a fraction of output: bitmap 200, info.scaleX 1, item.scaleX
				// 1.5 and outWidth 1080 give about 0.278.
				slot.right = iw * info.scaleX * item.scaleX / outWidth;
				slot.bottom = ih * info.scaleY * item.scaleY / outHeight;

				// position relative to the output center, in half-size units
				slot.left  = (item.translateX - (outWidth - iw)/2.f + info.offsetX) / (outWidth / 2);
				// Negated so that positive values point upward.
				slot.top   = -(item.translateY - (outHeight - ih)/2.f + info.offsetY) / (outHeight / 2);


				slot.layerIndex = info.alpha;
				slot.opacity = item.rotation;

				frames.add(slot);
			}
		}
		return frames;
	}


	public void buildViewLater(int outWidth, int outHeight, boolean saveTitleTime)
	{
		// Returns at once; the view is built later on the main looper.
		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				buildView(outWidth, outHeight, saveTitleTime);
			}
		});
	}
}
