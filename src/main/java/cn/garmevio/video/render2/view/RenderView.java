/*
 * Wraps a GL texture view around one TransitionRenderer and connects the UI thread with the GL
 * thread. Most setters capture their arguments in final locals and pass the renderer call to
 * queueEvent, so those calls run on the GL thread. In the other direction, renderer callbacks are
 * re-posted through a main-looper Handler to the single RenderListener, and each frame reported by
 * the player's TripleTextureBuffer triggers requestRender. releaseRenderer clears the listeners
 * and marks the renderer released.
 */
package cn.garmevio.video.render2.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import cn.garmevio.resource.FilterRes;
import cn.garmevio.video.filter.BaseFilter;
import cn.garmevio.video.filter.FilterSource;
import cn.garmevio.video.p.filter.ParamChange;
import cn.garmevio.video.render.LayerState;
import cn.garmevio.video.render.TransitionRenderer;

import com.elnenor.videosupportlibs.d.TimelineItem;
import com.elnenor.videosupportlibs.glview.GLTextureView;
import com.elnenor.videosupportlibs.player2.FileSource;
import com.elnenor.videosupportlibs.player2.TripleTextureBuffer;

import java.util.List;

class RenderView extends GLTextureView
{
	private final Handler handler;
	private final Context context;
	private final TransitionRenderer renderer;
	private RenderListener renderListener;

	public RenderView(@NonNull Context context)
	{
		this(context, null);
	}

	public RenderView(@NonNull Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		// Main-looper handler that moves renderer callbacks onto the UI thread.
		this.handler = new Handler(Looper.getMainLooper());
		renderer = new TransitionRenderer(context);
		renderer.setListener(rendererCallback);
		setRenderer(renderer);
	}

	// renderer callbacks arrive on the GL thread and are forwarded on the main thread
	private TransitionRenderer.Listener rendererCallback = new TransitionRenderer.Listener()
	{
		@Override
		public void onReleased()
		{
			// The renderer's release is reported to the listener as onFrameAvailable.
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// renderListener is read when the post runs, so callbacks still pending after
					// releaseRenderer find it null and do nothing.
					if (renderListener != null)
						renderListener.onFrameAvailable();
				}
			});
		}

		@Override
		public void onSizeChanged(final int w,final int h)
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (renderListener != null)
						renderListener.onSizeChanged(w, h);
				}
			});
		}

		@Override
		public void onPlayerCreated(@NonNull final TripleTextureBuffer tt)
		{
			// The frame listener is attached right away on the calling thread, so redraws can
			// start before the posted onPlayerReady reaches the UI.
			tt.setFrameListener(playerCallback);
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (renderListener != null)
						renderListener.onPlayerReady(tt);
				}
			});
		}
	};

	private TripleTextureBuffer.FrameListener playerCallback = new TripleTextureBuffer.FrameListener()
	{
		@Override
		public void onFrame(TripleTextureBuffer buffer)
		{
			// Each frame the buffer reports requests one render pass.
			requestRender();
		}
	};

	public void setSpeed(final float speed){
		// Like the setters below, this only captures the argument; the renderer call runs later on
		// the GL thread, so it has not taken effect when the method returns.
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.setScale(speed);
			}
		});
	}

	public void setPosition(final int ms){
		queueEvent(new  Runnable()
		{
			@Override
			public void run()
			{
				renderer.removeLayer(ms);
			}
		});
	}

	public void setLayerAlpha(final int index, final float alpha)
	{
		queueEvent(new Runnable(){
			@Override
			public void run()
			{
				renderer.setEffectValue(index, alpha);
			}
		});
	}

	public void setLayerSize(final int index, final int Show_index)
	{
		queueEvent(new Runnable(){
			@Override
			public void run()
			{
				renderer.copyLayer(index,Show_index);
			}
		});
	}

	public void setLayerColor(final int range, final int target, final int filter_index)
	{
		queueEvent(new Runnable(){
			@Override
			public void run()
			{
				renderer.setTransition(range, target, filter_index);
			}
		});
	}

	public void setLayerTransform(final int id, final int flag,
								  final TimelineItem start, final TimelineItem trim)
	{
		queueEvent(new Runnable(){
			@Override
			public void run()
			{
				renderer.setLayerRanges(id, flag, start, trim);
			}
		});
	}

	public void setLayerFilter(final int id, FilterRes filter)
	{
		// The FilterSource is built here on the caller's thread with the view's context; only
		// installing it for the layer id is queued.
		final FilterSource source = FilterSource.create(context, filter);
		queueEvent(new Runnable(){
			@Override
			public void run()
			{
				renderer.setEffectSource(id, source);
			}
		});
	}

	public void setLayerEffect(final int id, final ParamChange param)
	{
		queueEvent(new Runnable(){
			@Override
			public void run()
			{
				renderer.addFilter(id, param);
			}
		});
	}

	public void setLayerData(int layerId, byte[] data)
	{
		// Unlike the queued setters, this passes the data to the renderer on the calling thread.
		renderer.setLut(layerId, data);
	}

	public void setRenderListener(RenderListener listener)
    {
        this.renderListener = listener;
    }

	public interface RenderListener
	{
		void onFrameAvailable();

		void onSizeChanged(int width, int height);

		void onPlayerReady(@NonNull TripleTextureBuffer tt);
	}

	public void setPlayInfo(@NonNull final VideoPlayInfo info, @NonNull FileSource video)
	{
		// toRenderData runs on the caller's thread; only putLayer under info.instanceId is queued.
		final LayerState state = info.toRenderData(video);
		queueEvent(new Runnable(){
			@Override
			public void run()
			{
				renderer.putLayer(info.instanceId, state);
			}
		});
	}

	public void setPlayInfos(@NonNull List<VideoPlayInfo> info, @NonNull List<FileSource> videos)
	{
		// info and videos are paired by index, so videos needs at least info.size() entries;
		// layers are keyed by instanceId, so a repeated id keeps the later entry.
		final int size = info.size();
		final SparseArray<LayerState> layers = new SparseArray<>(size);
		for(int i = 0; i < size; ++i)
		{
			final VideoPlayInfo data = info.get(i);
			layers.put(data.instanceId, data.toRenderData(videos.get(i)));
		}

		queueEvent(new Runnable(){
			@Override
			public void run()
			{
				// The whole map built above is handed to the renderer in a single GL-thread step.
				renderer.setLayers(layers);
			}
		});
	}

	public void setMuted(final boolean clipMode) {
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.setBlank(clipMode);
			}
		});
	}

	public void setLayerFlags(final boolean isFull, final boolean isEdit)
	{
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.setFullScreen(isFull, isEdit);
			}
		});
	}

	public void clearLayers()
	{
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.resetTransition();
			}
		});
	}

	public void setLooping(final boolean mode){
		queueEvent(new  Runnable()
		{
			@Override
			public void run()
			{
				renderer.setForceSingle(mode);
			}
		});
	}

	public SparseArray<TransitionRenderer.TrackState> getFilters()
	{
		// This getter and the others like it return the renderer's arrays directly on the calling
		// thread, without queueEvent.
		return renderer.getFilterStacks();
	}

	public void setPaused(final boolean paused)
	{
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.setClearWhite(paused);
			}
		});
	}

	public SparseArray<byte[]> getLayerData()
	{
		return renderer.getLutData();
	}

	@Deprecated
	public void setDeprecatedFlag(final boolean deprecated)
	{
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
			}
		});
	}

	public SparseArray<BaseFilter.Snapshot> getLayerEffects() {
		return renderer.getEffectParams();
	}

	public void releaseRenderer()
	{
		rendererCallback = null;
		// With renderListener cleared, callbacks already posted to the handler skip the listener.
		renderListener = null;
		renderer.markReleased();
	}
}
