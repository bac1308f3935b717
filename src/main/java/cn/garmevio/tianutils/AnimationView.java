package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows a sequence of frames, each held for its duration, or until a click when the frame is
 * manual. start2() decodes the first frame on the calling thread. FrameLoader decodes later frames
 * on a background thread and delivers them on the thread that built the view.
 */
public class AnimationView extends View
{
	public interface AnimationListener
	{
		void onClicked();
		
		void onFinished();
	}
	
	public static class Frame
	{
		public Frame()
		{
			Frame.instanceCount++;
		}
		
		public Frame(Object image, long duration, boolean manual)
		{
			Frame.instanceCount++;

			this.image = image;
			this.duration = duration;
			this.manual = manual;
		}
		
		/**
		 * Shared by all frames. It starts at 1 and rises by one per construction.
		 */
		protected static int instanceCount = 1;
		
		public Object image;
		public long duration;
		public boolean manual = false; // Whether this frame requires manual advancing. If true duration is ignored.
	}
	
	protected static class PendingFrame
	{
		public PendingFrame(Frame frame, long delay)
		{
			this.frame = frame;
			this.delay = delay;
		}
		
		public Frame frame;
		public long delay;
		public Bitmap bitmap;
	}
	
	protected ArrayList<? extends Frame> frames; // frames list.
	protected boolean hasFrames; // Set once frames are given; frames are then loaded at full size.
	
	protected int frameIndex; // Current frame index.
	public Frame currentFrame; // Current frame object.
	public Bitmap currentBitmap; // Current bitmap.
	
	protected boolean running; // Whether the animation is running.
	protected boolean started; // Whether frames delivered by the loader should be shown.
	protected boolean loop; // Whether the animation loops.
	
	public int gravity; // Gravity of the animation.
	Matrix matrix = new Matrix(); // Matrix for image bitmap transformation.
	
	protected AnimationListener listener; // Event listener.
	
	protected FrameLoader loader; // FrameLoader.
	protected FrameReadyListener frameReadyListener; // Listener given to each FrameLoader.
	
	public AnimationView(Context context)
	{
		super(context);
		
		this.init();
	}
	
	public AnimationView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.init();
	}
	
	// Initialize.
	protected void init()
	{
		// Clicks do nothing unless the animation is running.
		this.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// If we have a running animation view.
				if(running)
				{
					// Fire the onClicked event.
					if(listener != null)
					{
						listener.onClicked();
					}
					
					// Check if we need to advance frame manually.
					if(currentFrame != null && currentFrame.manual)
					{
						// Advance to the next frame.
						int nextFrameIndex = frameIndex + 1;
						
						// If we have next frame, then advance, otherwise the animation is finished.
						if(frames != null && nextFrameIndex < frames.size())
						{
							currentFrame = frames.get(nextFrameIndex);
							// advanceFrame() raises frameIndex to nextFrameIndex and enqueues this
							// same frame with a 1 ms delay. currentFrame is set before its bitmap
							// arrives.
							advanceFrame(1);
						}
						else
						{
							// A click past the last manual frame finishes the animation even when
							// loop is set.
							if(listener != null)
							{
								listener.onFinished();
							}
						}
					}
				}
			}
		});
		
		
		// The listener of the loader that start2() builds.
		this.frameReadyListener = new FrameReadyListener() {
			
			// Runs on the thread that built the view. A null frame is the end marker enqueued by
			// advanceFrame().
			@Override
			public void onFrameReady(Frame frame, Bitmap bitmap)
			{
				// Worry about stop.
				if(AnimationView.this.started)
				{
					// Recycle bitmap.
					if(AnimationView.this.currentBitmap != null)
					{
						// A decoded previous bitmap is recycled before the new one replaces it, so
						// the view holds only one decoded frame. Bitmaps given as frame images are kept.
						if(!AnimationView.this.isFrameImage(AnimationView.this.currentBitmap))
						{
							AnimationView.this.currentBitmap.recycle();
						}
						AnimationView.this.currentBitmap = null;
					}
					
					if(frame != null)
					{
						// Set attributes.
						AnimationView.this.currentFrame = frame;
						AnimationView.this.currentBitmap = bitmap;
						AnimationView.this.invalidate();
						
						// Advance to next frame if the current is not manual.
						if(!AnimationView.this.currentFrame.manual)
						{
							// The next frame is due duration ms from now, and its decoding
							// overlaps that wait.
							AnimationView.this.advanceFrame(AnimationView.this.currentFrame.duration);
						}
					}
					else
					{
						if(AnimationView.this.listener != null)
						{
							AnimationView.this.listener.onFinished();
						}
					}
				}
				else
				{
					// Recycle the bitmap to save memory.
					if(bitmap != null)
					{
						// After stop(), frames still in flight are discarded rather than shown.
						bitmap.recycle();
					}
				}
			}
		};
	}
	
	// Returns whether the bitmap is the image object of one of the frames.
	private boolean isFrameImage(Bitmap bitmap)
	{
		if(this.frames != null)
		{
			for(Frame f : this.frames)
			{
				if(f != null && f.image == bitmap)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	// Start Animation.
	public void start2()
	{
		if(this.loader != null)
		{
			this.loader.release();
		}
		this.loader = new FrameLoader(this.getContext(), this.hasFrames, this.frameReadyListener);
		
		this.running = true;
		this.started = true;
		// Every call restarts from the first frame.
		this.frameIndex = 0;
		
		// Test if we have frames.
		if(this.frames != null && this.frameIndex < this.frames.size())
		{
			this.currentFrame = frames.get(this.frameIndex);
			
			// The first frame is decoded synchronously here. Only later frames go through the
			// loader.
			this.currentBitmap = loadBitmap(this.getContext(), this.currentFrame.image, this.hasFrames);
			
			this.invalidate();
			
			// Advance to the next frame if current one is not manual.
			if(!this.currentFrame.manual)
			{
				this.advanceFrame(this.currentFrame.duration);
			}
		}
		// The user shall be notified.
		else
		{
			// With no frames, onFinished fires at once.
			if(this.listener != null)
			{
				this.listener.onFinished();
			}
		}
	}
	
	// Stop animation.
	public void stop()
	{
		this.running = false;
		this.started = false;
		
		// Recycle bitmap.
		if(this.currentBitmap != null)
		{
			if(!this.isFrameImage(this.currentBitmap))
			{
				this.currentBitmap.recycle();
			}
			this.currentBitmap = null;
		}
		
		// Release the loader.
		if(this.loader != null)
		{
			this.loader.release();
			this.loader = null;
		}
	}
	
	// Set gravity of the animation.
	public void setGravity(int gravity)
	{
		this.gravity = gravity;
		this.invalidate();
	}
	
	// Let the loader advance one frame.
	protected void advanceFrame(long delay)
	{
		// Advance to the next frame.
		this.frameIndex++;
		
		// Rewind to first frame if we set loop to be true and we run out of frames.
		if(this.loop && this.frameIndex >= frames.size())
		{
			// With loop set, the index wraps, so frame 0 follows the last one.
			this.frameIndex = 0;
		}
		
		// test if we have frames.
		if(this.frames != null && this.frameIndex < this.frames.size())
		{
			this.loader.enqueue(frames.get(this.frameIndex), delay);
		}
		else
		{
			// Past the end without loop, a null frame is enqueued. After delay it reaches
			// onFrameReady and fires onFinished.
			this.loader.enqueue(null, delay);
		}
	}
	
	public void setFrames(ArrayList<? extends Frame> frames, AnimationListener listener)
	{
		this.frames = frames;
		this.hasFrames = true;
		this.listener = listener;
		if(this.loader != null)
		{
			// A running loader was built while hasFrames was still false, so its fullSize flag is
			// updated here too.
			this.loader.fullSize = true;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// A bitmap already recycled by stop() or by a newer frame is skipped rather than drawn.
		if(this.currentBitmap != null && !this.currentBitmap.isRecycled())
		{
			float scaleX = 1;
			float scaleY = 1;
			int tranX = 0;
			int tranY = 0;
			
			// Horizontal gravity.
			switch(this.gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
			{
			case Gravity.LEFT:
				break;
				
			case Gravity.CENTER_HORIZONTAL:
				// This is negative when the bitmap is wider than the view, which crops both sides
				// equally.
				tranX = (this.getWidth() - this.currentBitmap.getWidth()) / 2;
				break;
			
			case Gravity.RIGHT:
				tranX = this.getWidth() - this.currentBitmap.getWidth();
				break;
			
			case Gravity.FILL_HORIZONTAL:
				int width = this.currentBitmap.getWidth();
				if(width > 0)
				{
					scaleX = (float)this.getWidth() / (float)width;
				}
				break;
			}
			
			// Vertical gravity.
			switch(this.gravity & Gravity.VERTICAL_GRAVITY_MASK)
			{
			case Gravity.TOP:
				break;
				
			case Gravity.CENTER_VERTICAL:
				tranY = (this.getHeight() - this.currentBitmap.getHeight()) / 2;
				break;
			
			case Gravity.BOTTOM:
				tranY = this.getHeight() - this.currentBitmap.getHeight();
				break;
			
			case Gravity.FILL_VERTICAL:
				int height = this.currentBitmap.getHeight();
				if(height > 0)
				{
					scaleY = (float)this.getHeight() / (float)height;
				}
				break;
			}
			
			// Vertical and horizontal gravity.
			{
				// Filling only one axis scales the other axis by the same factor, keeping the
				// aspect ratio, and then re-places it by the scaled size. Example: a 400x300 view,
				// a 200x100 bitmap and FILL_HORIZONTAL|CENTER_VERTICAL give scaleX = 2, so scaleY
				// = 2 and tranY = (300 - 200) / 2 = 50. Filling both axes stretches each axis on
				// its own. A fill factor of exactly 1 counts as no fill.
				if(scaleX == 1 && scaleY != 1)
				{
					scaleX = scaleY;
					
					// Horizontal gravity.
					switch(this.gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
					{
					case Gravity.LEFT:
						break;
						
					case Gravity.CENTER_HORIZONTAL:
						tranX = (this.getWidth() - (int)((float)this.currentBitmap.getWidth() * scaleX)) / 2;
						break;
					
					case Gravity.RIGHT:
						tranX = this.getWidth() - (int)((float)this.currentBitmap.getWidth() * scaleX);
						break;
					}
				}
				else if(scaleX != 1 && scaleY == 1)
				{
					scaleY = scaleX;
					
					// Vertical gravity.
					switch(this.gravity & Gravity.VERTICAL_GRAVITY_MASK)
					{
					case Gravity.TOP:
						break;
						
					case Gravity.CENTER_VERTICAL:
						tranY = (this.getHeight() - (int)((float)this.currentBitmap.getHeight() * scaleY)) / 2;
						break;
					
					case Gravity.BOTTOM:
						tranY = this.getHeight() - (int)((float)this.currentBitmap.getHeight() * scaleY);
						break;
					}
				}
			}

			this.matrix.reset();
			// Scaling is applied before translating, so tranX and tranY are in view pixels.
			this.matrix.postScale(scaleX, scaleY);
			this.matrix.postTranslate(tranX, tranY);
			
			canvas.drawBitmap(this.currentBitmap, this.matrix, null);
		}
	}
	
	// Callback for frames decoded by the loader.
	static protected interface FrameReadyListener
	{
		void onFrameReady(Frame frame, Bitmap bitmap);
	}
	
	// Frame loader class.
	static protected class FrameLoader
	{
		/**
		 * Decodes one frame at a time. Each frame waits for two events, its delay and its decode,
		 * and is delivered when the later one ends.
		 */
		public FrameLoader(Context context, boolean fullSize, FrameReadyListener listener)
		{
			this.context = context;
			this.fullSize = fullSize;
			this.listener = listener;
			
			this.thread = new HandlerThread("my_anim_thread");
			this.thread.start();
			
			// Decoding runs on this handler's own thread.
			this.decodeHandler = new Handler(this.thread.getLooper())
			{
				@Override
				public void handleMessage(android.os.Message msg)
				{
					if(msg.obj != null)
					{
						Message reply = FrameLoader.this.mainHandler.obtainMessage();
						// The reply carries the PendingFrame that is also current, so dispatch()
						// reads the bitmap set below through current.
						reply.obj = msg.obj;
						
						// Check if we need to load bitmap.
						if(msg.obj instanceof PendingFrame && ((PendingFrame)msg.obj).frame != null)
						{
							((PendingFrame)msg.obj).bitmap = loadBitmap(FrameLoader.this.context, ((PendingFrame)msg.obj).frame.image, FrameLoader.this.fullSize);
						}
						
						FrameLoader.this.mainHandler.sendMessage(reply);
					}
				}
			};
			
			// This handler is bound to the looper of the constructing thread, so dispatch() and
			// the listener run on that thread.
			this.mainHandler = new Handler()
			{
				@Override
				public void handleMessage(android.os.Message msg)
				{
					if(msg.obj != null)
					{
						// Counts the decode half of the two events.
						FrameLoader.this.pending--;
						FrameLoader.this.dispatch();
					}
				}
			};
			
			this.running = true;
		}

		protected Context context;
		protected boolean fullSize;
		protected FrameReadyListener listener;
		
		protected HandlerThread thread;
		protected Handler decodeHandler;
		protected Handler mainHandler;
		protected int pending = 0;
		
		protected ArrayList<PendingFrame> queue = new ArrayList<AnimationView.PendingFrame>();
		protected PendingFrame current;
		
		protected boolean running;
		
		public void release()
		{
			if(this.thread != null)
			{
				this.thread.quit();
				this.thread = null;
			}
			// With current cleared, callbacks still posted to mainHandler deliver nothing. With
			// running false, nothing new is scheduled.
			this.current = null;
			this.running = false;
			this.queue.clear();
		}
		
		public void enqueue(Frame frame, long delay)
		{
			// A null frame is allowed. It is timed like any other frame and delivered as null.
			this.queue.add(new PendingFrame(frame, delay));
			this.scheduleNext();
		}
		
		protected void dispatch()
		{
			// Once both the delay and the decoding are done, dispatch it.
			if(this.pending <= 0)
			{
				PendingFrame readyFrame = this.current;
				this.current = null;
				// Resets the count to 0, because scheduleNext() runs only when it is exactly 0.
				this.pending = 0;

				// Fire the listener.
				if(readyFrame != null)
				{
					this.listener.onFrameReady(readyFrame.frame, readyFrame.bitmap);
				}

				this.scheduleNext();
			}
		}
		
		protected void scheduleNext()
		{
			if(this.running && this.pending == 0 && this.queue.size() > 0)
			{
				// Two events must finish: the delay runnable and the decode reply. Only one frame
				// is in flight at a time, and frames enqueued meanwhile just wait in queue.
				this.pending = 2;
				this.current = this.queue.remove(0);
				
				// Post a delayed task back to the main thread.
				this.mainHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						FrameLoader.this.pending--;
						FrameLoader.this.dispatch();
					}
				}, this.current.delay);
				
				// Dispatch bitmap loading job to decode thread.
				Message loadJob = this.decodeHandler.obtainMessage();
				loadJob.obj = this.current;
				this.decodeHandler.sendMessage(loadJob);
			}
		}
	}
	
	protected static Bitmap loadBitmap(Context context, Object image, boolean fullSize)
	{
		if(fullSize)
		{
			return loadFullBitmap(context, image);
		}
		else
		{
			return loadScaledBitmap(context, image);
		}
	}
	
	protected static Bitmap loadFullBitmap(Context context, Object image)
	{
		// Strings and Integers are decoded at full size. A Bitmap is returned as the same object.
		// Any other type gives null.
		if(image instanceof String || image instanceof Integer)
		{
			return BitmapUtils.decodeSampled(context, image, 0, -1.0f, -1, -1, Bitmap.Config.ARGB_8888);
		}
		else if(image instanceof Bitmap)
		{
			return (Bitmap)image;
		}
		return null;
	}
	
	protected static Bitmap loadScaledBitmap(Context context, Object image)
	{
		if(image instanceof String)
		{
			// Only file paths are scaled down, by ScreenInfo.scale / 2. With a scale of 1.0, an
			// 800x600 file becomes 400x300. Each side stays at least 1 px.
			float scale = ScreenUtils2.density / 2f;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Reads only the size. A file without a readable positive size yields null.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile((String)image, opts);
			if(opts.outWidth >= 1 && opts.outHeight >= 1)
			{
				float outW = (float)opts.outWidth * scale;
				if(outW < 1)
				{
					outW = 1;
				}
				float outH = (float)opts.outHeight * scale;
				if(outH < 1)
				{
					outH = 1;
				}
				int width = (int)outW;
				int height = (int)outH;
				
				Bitmap old = BitmapUtils.decodeSampled(context, image, 0, -1.0f, width, height, Bitmap.Config.ARGB_8888);
				if(old != null)
				{
					Bitmap bmp = BitmapScaler.scale(old, width, height, 512, 0, Bitmap.Config.ARGB_8888);
					// The intermediate decode is released once the scaled copy exists.
					old.recycle();
					return bmp;
				}
			}
		}
		else if(image instanceof Integer)
		{
			// Resource ids are decoded at full size even on this path.
			return BitmapUtils.decodeSampled(context, image, 0, -1.0f, -1, -1, Bitmap.Config.ARGB_8888);
		}
		else if(image instanceof Bitmap)
		{
			return (Bitmap)image;
		}	
		return null;
	}
	
}
