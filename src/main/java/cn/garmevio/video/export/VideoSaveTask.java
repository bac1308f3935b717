/*
 * Exports a project to a video file on a worker thread, reporting start, progress, finish and
 * cancel to a listener on the main looper. The pipeline and timeline player drive each other
 * through two listener objects: clip events move the player, and the player reports positions that
 * each encode one frame, supplies overlays, and asks the pipeline to start the next clip. A
 * VideoExporter draws into the encoder's input surface. When encoding ends or fails, release moves
 * the cached output to the configured path, through the audio mixer when one exists.
 */
package cn.garmevio.video.export;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

import app.gl.render.Slot;
import app.cache.TextOverlayItem;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.video.audiomix.AudioMixThread;
import cn.garmevio.video.sizing.VideoSizeUtils;
import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.utils.VideoFileCache;

import com.elnenor.encode.EncodeConfig;
import com.elnenor.encode.Encoder;
import com.elnenor.encode.MediaCodecNotSupportException;
import com.elnenor.videosupportlibs.TaskExecutor;
import com.elnenor.videosupportlibs.d.TimelineItem;
import com.elnenor.videosupportlibs.render.timeline.ClipRenderingPipeline;
import com.elnenor.videosupportlibs.player.clip.ClipTexture;
import com.elnenor.videosupportlibs.gl.base.ExportParams;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoSaveTask implements Runnable, ClipTexture.FrameListener
{
	private Context m_context;

	private Handler m_mainHandler;
	private ProjectConfig m_config;
	private ProgressListener m_listener;

	private String m_outputPath;

	private int m_outWidth;
	private int m_outHeight;

	/**
	 * Set by cancel from the caller's thread; release reads it to choose between reporting cancel
	 * and running the finishing animation.
	 */
	private boolean m_isCanceled;

	private Thread m_threadWorker;

	private ClipRenderingPipeline m_clipRenderingPipeline;
	private Encoder m_encoder;

	private TimelinePlayer m_timelinePlayer;
	private VideoExporter m_encodeManager;

	private FrameRenderer2 m_transitionRenderer;
	private AudioMixThread m_audioRunnable;

	private ClipRenderingPipeline.Listener m_clipRenderingListener = new ClipRenderingPipeline.Listener()
	{
		@Override
		public void onClipStarted(int clipIndex)
		{
			m_timelinePlayer.onClipChanged(clipIndex);
		}

		@Override
		public void onClipFinished(int clipIndex)
		{
			m_timelinePlayer.switchClip(clipIndex);
		}
	};

	private TimelinePlayer.Listener m_timelinePlayerCallback = new TimelinePlayer.Listener()
	{
		@Override
		public int currentClipIndex()
		{
			return m_clipRenderingPipeline.getCurrentIndex();
		}

		@Override
		public void onProgress(long pos)
		{
			// Each reported position moves the exporter to that point and asks the encoder for one
			// frame, so progress follows encoded frames.
			m_encodeManager.seek(pos);
			m_encoder.encodeFrame();

			// Capped at 95 so the last 5 are left for animateFinish; e.g. pos 5,000,000 with
			// durationMs 10000 gives 0.5, then 47.5.
			float progress = pos / 1000.f / m_config.durationMs;
			progress = Math.min(progress * 95, 95);

			notifyProgress(progress);
		}

		@Override
		public void onTexturesReady(ClipTexture previousTimelinePart, ClipTexture followingTtimelinePart)
		{
			previousTimelinePart.setFrameListener(VideoSaveTask.this);
			followingTtimelinePart.setFrameListener(VideoSaveTask.this);

			m_clipRenderingPipeline.setClips(m_config.clips.toArray(new ExportParams[0]));
			m_clipRenderingPipeline.setTimelineParts(previousTimelinePart, followingTtimelinePart);

			m_clipRenderingPipeline.prepare();
		}

		@Override
		public List<Slot> getOverlays(long timeMs)
		{
			if(m_transitionRenderer != null)
			{
				return m_transitionRenderer.getFramesAt(m_outWidth, m_outHeight, timeMs);
			}
			return null;
		}

		@Override
		public void startNext()
		{
			if(m_clipRenderingPipeline != null)
			{
				// The transition paired with the current clip index sets the time passed to
				// startNext; a null transition gives 0.
				Object transition = m_config.transitionPairs.get(m_clipRenderingPipeline.getCurrentIndex()).second;
				//视频转场动画时间
				int time = 0;
				if(transition != null)
				{
					TimelineItem item = (TimelineItem)transition;
					time = item.getTime();
				}

				m_clipRenderingPipeline.startNext(time);
			}
		}
	};

	private VideoSaveTask(Context context, ProjectConfig config)
	{
		m_context = context;
		m_config = config;

		m_mainHandler = new Handler(Looper.getMainLooper());

		// Runs on the caller's thread, so the pipeline, player, overlay renderer and audio mixer
		// all exist before start2 launches the worker.
		setup();
	}

	/**
	 * 开始保存
	 *
	 * @param context app环境
	 * @param config  合成设置
	 * @param listener 监听器
	 */
	public static VideoSaveTask start2(Context context, ProjectConfig config, ProgressListener listener)
	{
		// The listener is set before the thread starts, so notifyStart in run already sees it; the
		// returned task is the handle for cancel.
		VideoSaveTask task = new VideoSaveTask(context, config);
		task.setListener(listener);

		task.m_threadWorker = new Thread(task);
		task.m_threadWorker.start();

		return task;
	}

	private void notifyProgress(final float progress)
	{
		m_mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(m_listener != null)
				{
					m_listener.onProgress(progress);
				}
			}
		});
	}

	private void setListener(ProgressListener listener)
	{
		m_listener = listener;
	}

	private int[] computeOutputSize(boolean isHighQuality)
	{
		// Default bounds are 720 and 1280 for the short and long side, or 1080 and 1920 in high
		// quality.
		int minVideo = 720;
		int maxVideo = 1280;
		if( !isHighQuality )
		{
			minVideo = 720;
			maxVideo = 1280;
		}
		else
		{
			minVideo = 1080;
			maxVideo = 1920;
		}

		int lastClipIndex = 0;
		if(m_config.hasTail)
		{
			lastClipIndex += 1;
		}
		// Only when the project holds exactly lastClipIndex + 1 clips, one more when hasTail is
		// set, does the clip at that index set the bounds: below 1280 on its long side its own
		// sides are used, up to 1920 only in high quality, and above that the defaults stay.
		if(m_config.clips.size() == lastClipIndex + 1)
		{
			ExportParams clip = m_config.clips.get(lastClipIndex);

			int long_side = Math.max(clip.width, clip.height);
			if(long_side < 1280)
			{
				minVideo = Math.min(clip.width, clip.height);
				maxVideo = long_side;
			}
			else if(long_side <= 1920)
			{
				if ( isHighQuality ) {
					minVideo = Math.min( clip.width , clip.height );
					maxVideo = long_side;
				}
			}
			else
			{
				//略大于
			}
		}

		float ratio = m_config.speed;

		int a = minVideo;
		int b = maxVideo;
		int width;
		int height;
		// speed is used as width over height: with bounds 1080 and 1920, ratio 2 gives width 2160,
		// over 1920, so 1920 by 960; ratio 0.5 gives height 2160, so 960 by 1920.
		if(ratio > 1.f)
		{
			width = (int) (a * ratio);
			if(width > b)
			{
				height = (int) (b / ratio);
				width = b;
			}
			else
			{
				height = a;
			}
		}
		else
		{
			height = (int) (a / ratio);
			width = a;
			if(height > b)
			{
				width = (int) (b * ratio);
				height = b;
			}
		}

		return VideoSizeUtils.computeEncodeSize(width, height);
	}

	private void release()
	{
		// The export counts as failed when FileUtils2 does not report the cached file as non-empty
		// or the encoder is not valid; both are checked before the pipeline and exporter are
		// released.
		boolean needMixVideoEffectInfo = !FileUtils2.isNonEmptyFile(m_outputPath);
		if(m_encoder != null)
		{
			needMixVideoEffectInfo = needMixVideoEffectInfo || !m_encoder.isValid();
		}

		m_clipRenderingPipeline.release();
		m_encodeManager.release();

		// On cancel or failure the audio mixer is interrupted and nothing is moved; otherwise the
		// mixer writes the final file from the cached video, and a failed or absent mix falls back
		// to renaming the cached file.
		if(m_isCanceled || needMixVideoEffectInfo)
		{
			if(m_audioRunnable != null)
			{
				m_audioRunnable.interrupt();
				m_audioRunnable = null;
			}
		}
		else
		{
			boolean isOk = false;
			if(m_audioRunnable != null)
			{
				isOk = m_audioRunnable.exportTo(m_outputPath, m_config.outputPath);
			}
			if(!isOk)
			{
				FileUtils2.renameFile(m_outputPath, m_config.outputPath);
			}
		}

		// The cache entry is removed in every case before the listener hears onCancel or the
		// 95-to-100 animation.
		VideoFileCache.removeCachedFile(4, m_outputPath);

		m_config = null;
		m_threadWorker = null;

		if( m_isCanceled )
		{
			notifyCancel();
		}
		else
		{
			animateFinish();
		}
	}

	private void encode()
		throws IOException, InterruptedException, MediaCodecNotSupportException
	{
		m_outputPath = VideoFileCache.createCacheFile(4, ".mp4");

		boolean isHighQuality = SettingManager.getInstance(m_context).isFullHdEnabled()
				&& VideoSizeUtils.supportsFullHd();
		int[] wh = computeOutputSize(isHighQuality);
		m_outWidth = VideoSizeUtils.alignTo16(wh[0]);
		m_outHeight = VideoSizeUtils.alignTo16(wh[1]);

		EncodeConfig.VideoConfig enConfig = new EncodeConfig.VideoConfig(m_outWidth, m_outHeight, 30, m_outputPath);
		try
		{
			m_encoder = new Encoder(enConfig);
		}
		catch(MediaCodecNotSupportException e)
		{
			// One retry only: high quality falls back to the standard bounds, otherwise both sides
			// shrink by 1.5, e.g. 1280 by 720 becomes 853 by 480 before alignment; a second
			// failure propagates to run.
			e.printStackTrace();
			//如果当前输出是高清，重试一次，降低分辨率
			if(isHighQuality)
			{
				wh = computeOutputSize(false);
				m_outWidth = VideoSizeUtils.alignTo16(wh[0]);
				m_outHeight = VideoSizeUtils.alignTo16(wh[1]);
			}
			else
			{
				//如果不是高清，将原来的长宽都缩小1.5倍
				m_outWidth = (int)(m_outWidth / 1.5f);
				m_outHeight = (int)(m_outHeight / 1.5f);
				m_outWidth = VideoSizeUtils.alignTo16(m_outWidth);
				m_outHeight = VideoSizeUtils.alignTo16(m_outHeight);
			}

			enConfig = new EncodeConfig.VideoConfig(m_outWidth, m_outHeight, 30, m_outputPath);
			m_encoder = new Encoder(enConfig);
		}

		// The encoder runs on TaskExecutor; overlay layout then starts on the main looper with
		// cropX as the first time, and the exporter binds to the encoder's input surface before
		// the pipeline starts rendering.
		TaskExecutor.getInstance().execute(m_encoder);

		if(m_transitionRenderer != null)
		{
			m_transitionRenderer.renderAsync(m_outWidth, m_outHeight, m_config.cropX);
		}

		m_encodeManager.start(m_encoder.getInputSurface());
		m_encodeManager.create();
		m_encodeManager.resize(m_outWidth, m_outHeight);

		m_clipRenderingPipeline.startRendering();

		m_encodeManager.destroy();
	}

	private void initOverlay()
	{
		List<TextOverlayItem> elements = m_config.textOverlays;
		if(elements == null || elements.isEmpty())
		{
			return;
		}
		else
		{
			// Overlay rendering exists only when the project has text overlays; otherwise
			// m_transitionRenderer stays null and getOverlays returns null.
			m_transitionRenderer = new FrameRenderer2(m_context, m_config.textOverlays, m_config.watermark);
		}
	}

	private void notifyCancel()
	{
		m_mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(m_listener != null)
				{
					m_listener.onCancel();
				}
			}
		});
	}

	private void animateFinish()
	{
		m_mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				ValueAnimator animator = ValueAnimator.ofFloat(95.f, 100.f);
				animator.setInterpolator(new LinearInterpolator());
				animator.setDuration(150);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
				{
					@Override
					public void onAnimationUpdate(ValueAnimator animation)
					{
						float progress = (Float)animation.getAnimatedValue();
						if(m_listener != null)
						{
							m_listener.onProgress(progress);
						}
					}
				});
				animator.addListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						if(m_listener != null)
						{
							m_listener.onFinish();
						}
					}
				});
				animator.start();
			}
		});
	}

	private void notifyStart()
	{
		m_mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(m_listener != null)
				{
					m_listener.onStart();
				}
			}
		});
	}

	private void setup()
	{
		m_clipRenderingPipeline = new ClipRenderingPipeline(m_context);
		m_clipRenderingPipeline.setListener(m_clipRenderingListener);

		m_timelinePlayer = new TimelinePlayer(m_context, m_config, m_timelinePlayerCallback);
		m_encodeManager = new VideoExporter(m_timelinePlayer);

		initOverlay();

		// Audio is mixed when speed is nonzero, or when the audio file is non-empty and alpha is
		// nonzero (&& binds tighter than ||), or when effect items exist.
		boolean needMixAudio =
				m_config.speed != 0.f
						|| FileUtils2.isNonEmptyFile(m_config.audioPath) && m_config.alpha != 0.f;
		if(!needMixAudio && m_config.effectItems != null && m_config.effectItems.size() > 0)
		{
			needMixAudio = true;
		}
		if(needMixAudio)
		{
			m_audioRunnable = new AudioMixThread(m_config);
		}
	}

	/**
	 * 取消合成
	 */
	public void cancel()
	{
		// After this, release on the worker discards the output and reports onCancel instead of
		// finishing.
		m_isCanceled = true;

		if(m_threadWorker != null)
		{
			m_threadWorker.interrupt();
			m_threadWorker = null;
		}
		if(m_clipRenderingPipeline != null)
		{
			m_clipRenderingPipeline.cancel();
		}
		if(m_audioRunnable != null)
		{
			m_audioRunnable.interrupt();
		}
	}

	@Override
	public void onEncoderFinished(ClipTexture timelinePart)
	{
		// Each finished frame from either clip texture triggers one exporter draw.
		m_encodeManager.drawFrame();
	}

	@Override
	public void run()
	{
		Thread.currentThread().setName("SaveThread");
		notifyStart();

		if(m_audioRunnable != null)
		{
			m_audioRunnable.start();
		}

		// Any exception is logged and reported through CrashReport; release runs afterwards
		// regardless, so cleanup and listener notification still happen after a failure.
		try
		{
			encode();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			CrashReport.postCatchedException(e);
		}
		finally
		{
			release();
		}
	}

	public interface ProgressListener
	{
		void onStart();

		void onProgress(float progress);//0-100

		void onFinish();

		void onCancel();
	}
}
