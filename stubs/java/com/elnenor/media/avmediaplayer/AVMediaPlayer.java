// Stand-in for the maker's native AV player (com.elnenor.media.avmediaplayer), played here through
// android.media.MediaPlayer: one source, a play range (scope) and looping.
package com.elnenor.media.avmediaplayer;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;

public class AVMediaPlayer
{
	public interface OnPreparedListener { void onPrepared(AVMediaPlayer mediaPlayer); }
	public interface OnPlayStatusListener
	{
		void onCompletion(AVMediaPlayer mediaPlayer);
		void onVideoChanged(AVMediaPlayer mediaPlayer, int index, String path, AVInfo info, boolean changed);
	}
	public interface OnSeekCompleteListener { void onSeekComplete(AVMediaPlayer mediaPlayer); }
	public interface OnErrorListener { void onError(AVMediaPlayer mediaPlayer, int errorCode); }

	private final MediaPlayer player = new MediaPlayer();
	private AssetManager assets;
	private String[] sources;
	private OnPreparedListener onPrepared;
	private OnPlayStatusListener onStatus;
	private OnSeekCompleteListener onSeek;
	private OnErrorListener onError;
	private int scopeStart;
	private int scopePeriod;
	private boolean looping;
	private boolean prepared;

	public AVMediaPlayer(boolean video, boolean hardware)
	{
		player.setOnPreparedListener(mp -> {
			prepared = true;
			if(onPrepared != null) onPrepared.onPrepared(this);
		});
		player.setOnCompletionListener(mp -> {
			if(looping)
			{
				player.seekTo(scopeStart);
				player.start();
			}
			else if(onStatus != null)
			{
				onStatus.onCompletion(this);
			}
		});
		player.setOnSeekCompleteListener(mp -> {
			if(onSeek != null) onSeek.onSeekComplete(this);
		});
		player.setOnErrorListener((mp, what, extra) -> {
			if(onError != null) onError.onError(this, what);
			return true;
		});
	}

	public void setOnPreparedListener(OnPreparedListener l) { onPrepared = l; }
	public void setOnPlayStatusListener(OnPlayStatusListener l) { onStatus = l; }
	public void setOnSeekCompleteListener(OnSeekCompleteListener l) { onSeek = l; }
	public void setOnErrorListener(OnErrorListener l) { onError = l; }

	public void setAssetManager(AssetManager assets)
	{
		this.assets = assets;
	}

	/** plays the first of the sources; a path that is no file is read from the assets */
	public void setVideoSource(String[] paths)
	{
		sources = paths;
		prepared = false;
		player.reset();
		if(paths == null || paths.length == 0 || paths[0] == null)
		{
			return;
		}
		try
		{
			if(!AVUtils.isFileExist(paths[0]) && assets != null)
			{
				AssetFileDescriptor fd = assets.openFd(paths[0]);
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				fd.close();
			}
			else
			{
				player.setDataSource(paths[0]);
			}
			if(onStatus != null)
			{
				AVInfo info = new AVInfo();
				AVUtils.avInfo(paths[0], info, false);
				onStatus.onVideoChanged(this, 0, paths[0], info, true);
			}
		}
		catch(Exception e)
		{
			if(onError != null) onError.onError(this, -1);
		}
	}

	public void prepareAsync()
	{
		try
		{
			player.prepareAsync();
		}
		catch(IllegalStateException e)
		{
			if(onError != null) onError.onError(this, -1);
		}
	}

	public void setScope(int start, int period, boolean looping)
	{
		scopeStart = Math.max(0, start);
		scopePeriod = period;
		setLooping(looping);
	}

	public void setLooping(boolean looping)
	{
		this.looping = looping;
	}

	public void seek(int position, boolean exact)
	{
		if(prepared)
		{
			player.seekTo(position);
		}
	}

	public void start()
	{
		if(prepared)
		{
			player.start();
		}
	}

	public void pause()
	{
		if(prepared && player.isPlaying())
		{
			player.pause();
		}
	}

	public void stop()
	{
		if(prepared)
		{
			player.stop();
			prepared = false;
		}
	}

	public boolean isPlaying()
	{
		return prepared && player.isPlaying();
	}

	public int getDuration()
	{
		return prepared ? player.getDuration() : 0;
	}

	public void release()
	{
		prepared = false;
		player.release();
	}
}
