package com.elnenor.videosupportlibs.render.timeline;

import android.content.Context;

import com.elnenor.videosupportlibs.gl.base.ExportParams;
import com.elnenor.videosupportlibs.player.clip.ClipTexture;

import media.gl.decode.VideoDecoder;

/**
 * Decodes an export's clips one after another into the two clip textures (the current clip's and
 * the next one's), on the calling thread: each decoded frame is handed to its texture's frame
 * listener to draw. After a clip ends the textures trade places, as the timeline player's do.
 */
public class ClipRenderingPipeline
{
	/** Told as each clip starts and ends decoding. */
	public interface Listener
	{
		void onClipStarted(int clipIndex);

		void onClipFinished(int clipIndex);
	}

	private static final long FRAME_TIMEOUT_MS = 1000;

	private final Context context;
	private Listener listener;
	private ExportParams[] clips = new ExportParams[0];
	private ClipTexture current;
	private ClipTexture next;
	private volatile int currentIndex;
	private volatile boolean canceled;
	private volatile VideoDecoder decoder;
	private volatile int nextTransitionMs;

	public ClipRenderingPipeline(Context context)
	{
		this.context = context;
	}

	public void setListener(Listener listener)
	{
		this.listener = listener;
	}

	public void setClips(ExportParams[] clips)
	{
		this.clips = clips != null ? clips : new ExportParams[0];
	}

	public void setTimelineParts(ClipTexture current, ClipTexture next)
	{
		this.current = current;
		this.next = next;
	}

	public void prepare()
	{
		currentIndex = 0;
		canceled = false;
	}

	public int getCurrentIndex()
	{
		return currentIndex;
	}

	/** The next clip is to come in now, over a transition of the given length (ms). */
	public void startNext(int transitionMs)
	{
		nextTransitionMs = transitionMs;
	}

	/** Decodes every clip in turn; returns when all are done or the export is canceled. */
	public void startRendering() throws java.io.IOException
	{
		for(int i = 0; i < clips.length && !canceled; i++)
		{
			currentIndex = i;
			nextTransitionMs = 0;
			if(listener != null) listener.onClipStarted(i);
			ExportParams clip = clips[i];
			final ClipTexture part = current;
			VideoDecoder d = VideoDecoder.create(clip.path, 0L, -1L);
			decoder = d;
			try
			{
				d.setSurface(part.getSurfaceTexture());
				d.setFrameListener(new VideoDecoder.FrameListener()
				{
					@Override
					public void onFrame(long presentationTimeUs)
					{
						if(!canceled) part.deliverFrame(FRAME_TIMEOUT_MS);
					}
				});
				if(!canceled) d.startDecode();
			}
			finally
			{
				d.release();
				decoder = null;
			}
			if(listener != null) listener.onClipFinished(i);
			ClipTexture t = current;
			current = next;
			next = t;
		}
	}

	public void cancel()
	{
		canceled = true;
		VideoDecoder d = decoder;
		if(d != null) d.stop();
	}

	public void release()
	{
		cancel();
		current = null;
		next = null;
	}
}
