/*
 * Plays a video on a Surface and loops it between a start and an end position in milliseconds.
 * Playback can begin once prepare has supplied a source and setSurface a surface, in either order.
 * The prepared callback seeks to the start and sets resumePending, and the seek-complete callback
 * then calls startPlayback. startPlayback schedules a task for the time left until the end, which
 * pauses, seeks back to the start and sets resumePending again, closing the loop.
 */
package com.elnenor.videologlibs.previewedit.view.dragplayer;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DragPlayerController
{
	private MediaPlayer mediaPlayer;
	private String dataSource = "";
	private Surface surface;
	private boolean surfaceReady = false;
	private boolean pendingPrepare = false;
	/**
	 * True from a seek sent to the player until onSeekComplete finds nothing queued. While it is
	 * true, new seeks are queued instead of sent.
	 */
	private volatile boolean seeking = false;
	/**
	 * Newest queued drag position, or -1 when none; each request overwrites the previous one.
	 */
	private volatile float pendingSeek = -1;
	/**
	 * When set, the next seek completion starts playback from the seeked position.
	 */
	private volatile boolean resumePending = false;
	private volatile float startPosition = 0;
	private volatile float endPosition = 0;
	/**
	 * Queued range start from setPositionRange. It takes priority over pendingSeek, which is
	 * discarded when this target is applied.
	 */
	private volatile float pendingSeekTarget = -1;
	private int status = 0;
	private ScheduledExecutorService executor;
	private ScheduledFuture<Void> scheduledTask;
	private PlayerListener listener;
	private MediaPlayer.OnSeekCompleteListener seekListener;
	private MediaPlayer.OnPreparedListener preparedListener;
	private boolean wasPlaying;

	public DragPlayerController ()
	{
		mediaPlayer = new MediaPlayer ();
		initListeners ();
	}

	/**
	 * Cancels the end-of-range task, interrupting it if it is running. With release true the
	 * executor is also shut down, and startPlayback creates a new one on demand.
	 */
	private synchronized void cancelScheduled (boolean release)
	{
		if (scheduledTask != null && !scheduledTask.isCancelled ())
			scheduledTask.cancel (true);
		if (release)
		{
			scheduledTask = null;
			if (executor != null)
			{
				executor.shutdown ();
				executor = null;
			}
		}
	}

	private void initListeners ()
	{
		seekListener = new MediaPlayer.OnSeekCompleteListener ()
		{
			@Override
			public void onSeekComplete (MediaPlayer mp)
			{
				if (resumePending)
				{
					startPlayback ();
					resumePending = false;
				}
				else
				{
					// A queued range start wins, and its completion then resumes playback.
					// Otherwise the newest drag position is sent, and its completion ends the
					// seek.
					if (pendingSeekTarget != -1)
					{
						//拖动进度中定位到裁剪开始时间
						mediaPlayer.seekTo ((int) pendingSeekTarget);
						pendingSeekTarget = -1;
						pendingSeek = -1;
						resumePending = true;
						return;
					}
					else if (pendingSeek != -1f)
					{
						mediaPlayer.seekTo ((int) pendingSeek);
						pendingSeek = -1;
						return;
					}
				}
				seeking = false;
			}
		};
		mediaPlayer.setOnSeekCompleteListener (seekListener);
		preparedListener = new MediaPlayer.OnPreparedListener ()
		{
			@Override
			public void onPrepared (MediaPlayer mp)
			{
				status = IDragPlayer$status.STATUS_PREPARE;
				mediaPlayer.seekTo ((int) startPosition);
				if (listener != null)
					listener.onPrepare ();
				resumePending = true;
				seeking = true;
			}
		};
		mediaPlayer.setOnPreparedListener (preparedListener);
	}

	private boolean startPlayback ()
	{
		if (status != IDragPlayer$status.STATUS_PREPARE && status != IDragPlayer$status.STATUS_PAUSE)
			return false;
		int currentPosition = mediaPlayer.getCurrentPosition ();
		// This is the time left until the range end. For start 1000, end 4000 and current position
		// 1000, the task fires after 3000 ms; a negative value runs it immediately.
		long duration = (long) (endPosition - currentPosition);
		if (executor == null)
		{
			executor = Executors.newScheduledThreadPool (1);
		}
		mediaPlayer.start ();
		if (listener != null)
			listener.onPlay ();
		status = IDragPlayer$status.STATUS_START;
		cancelScheduled (false);
		scheduledTask = executor.schedule (new Callable<Void> ()
		{
			@Override
			public Void call () throws Exception
			{
				// Locks the same monitor as release, so the player cannot be released between the
				// null check and the calls on it.
				synchronized (DragPlayerController.this)
				{
					if (mediaPlayer != null)
					{
						if (status == IDragPlayer$status.STATUS_START)
						{
							mediaPlayer.pause ();
							status = IDragPlayer$status.STATUS_PAUSE;
						}
						mediaPlayer.seekTo ((int) startPosition);
						resumePending = true;
						seeking = true;
					}
				}
				return null;
			}
		}, duration, TimeUnit.MILLISECONDS);
		return true;
	}

	public void pauseTemporarily ()
	{
		if (status == IDragPlayer$status.STATUS_START)
		{
			pause ();
			wasPlaying = true;
		}
	}

	public void seekTo (float position)
	{
		if (!seeking)
		{
			seeking = true;
			mediaPlayer.seekTo ((int) position);
		}
		else
		{
			pendingSeek = position;
		}
	}

	public void setPositionRange (float start, float end)
	{
		startPosition = start;
		endPosition = end;
		if (!seeking)
		{
			mediaPlayer.seekTo ((int) startPosition);
			resumePending = true;
			seeking = true;
		}
		else
		{
			pendingSeekTarget = start;
		}
	}

	public synchronized void setSurface (Surface surface)
	{
		if (surface == null)
			return;
		this.surface = surface;
		this.surfaceReady = true;
		ensureMediaPlayer ();
		// Completes here a prepare that ran without a surface, using the stored data source.
		if (pendingPrepare && !dataSource.isEmpty ())
		{
			try
			{
				mediaPlayer.setSurface (this.surface);
				mediaPlayer.setDataSource (dataSource);
				mediaPlayer.prepareAsync ();
			}
			catch (IOException e)
			{
				e.printStackTrace ();
			}
		}
		pendingPrepare = false;
	}

	public void setListener (PlayerListener listener)
	{
		this.listener = listener;
	}

	public synchronized void prepare (String path, float start, float end)
	{
		// Accepted only from idle, which release, reset and onSurfaceDestroyed restore by setting
		// status to 0. Setting PREPARE at once makes a second call ignored.
		if (status != IDragPlayer$status.STATUS_IDLE)
			return;
		status = IDragPlayer$status.STATUS_PREPARE;
		this.startPosition = start;
		this.endPosition = end;
		this.dataSource = path;
		ensureMediaPlayer ();
		if (surfaceReady)
		{
			try
			{
				mediaPlayer.setSurface (surface);
				mediaPlayer.setDataSource (path);
				mediaPlayer.prepareAsync ();
			}
			catch (IOException e)
			{
				e.printStackTrace ();
			}
		}
		else
			pendingPrepare = true;
	}

	/** A player released earlier is made again, with the same listeners as the first one. */
	private void ensureMediaPlayer ()
	{
		if (mediaPlayer == null)
		{
			mediaPlayer = new MediaPlayer ();
			mediaPlayer.setOnSeekCompleteListener (seekListener);
			mediaPlayer.setOnPreparedListener (preparedListener);
		}
	}

	public synchronized void release ()
	{
		// Shuts the executor down and frees the player; ensureMediaPlayer rebuilds the player on
		// the next prepare or setSurface.
		cancelScheduled (true);
		pendingSeekTarget = -1;
		endPosition = -1;
		startPosition = -1;
		if (mediaPlayer != null)
			mediaPlayer.release ();
		mediaPlayer = null;
		status = 0;
	}

	public void resumeIfNeeded ()
	{
		if (wasPlaying)
		{
			startPlayback ();
			wasPlaying = false;
		}
	}

	public boolean pause ()
	{
		boolean pause = false;
		cancelScheduled (false);
		if (status == IDragPlayer$status.STATUS_START)
		{
			mediaPlayer.pause ();
			status = IDragPlayer$status.STATUS_PAUSE;
			pause = true;
		}
		return pause;
	}

	public void onSurfaceDestroyed ()
	{
		if (mediaPlayer != null && status != IDragPlayer$status.STATUS_IDLE)
			mediaPlayer.reset ();
		cancelScheduled (false);
		surfaceReady = false;
		// Marks the stored data source for re-preparing when the next surface arrives through
		// setSurface.
		pendingPrepare = true;
		wasPlaying = false;
		status = 0;
	}

	public void reset ()
	{
		if (status != IDragPlayer$status.STATUS_IDLE)
			mediaPlayer.reset ();
		cancelScheduled (false);
		pendingSeekTarget = -1;
		endPosition = -1;
		startPosition = -1;
		status = 0;
	}

	public void pauseAndStop ()
	{
		// Clearing these stops an in-flight seek completion from restarting playback.
		resumePending = false;
		pendingSeekTarget = -1;
		cancelScheduled (false);
		if (status == IDragPlayer$status.STATUS_START)
		{
			mediaPlayer.pause ();
			status = IDragPlayer$status.STATUS_PAUSE;
		}
	}

	public interface PlayerListener
	{
		void onPrepare ();

		void onPlay ();
	}
}
