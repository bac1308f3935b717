/*
 * Two monitors keep the encoder consistent: frameLock guards the frame count and the stop and
 * finished flags, and the instance lock lets only one of encodeFrame and finish drain the codec at
 * a time. Output moves from the codec's output buffers to the muxer, which starts on the first
 * output format change, and finish always releases the codec, the muxer and the surface.
 */
package com.elnenor.encode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * An H.264 encoder (MediaCodec) fed through its input surface, written to an mp4 file
 * (MediaMuxer). Each frame drawn on the surface is taken in by {@link #encodeFrame()}, or, when
 * the encoder runs on its own thread ({@link #run()}), when a frame is signalled
 * ({@link #frameAvailable()}); {@link #stop()} ends the file.
 */
public class Encoder implements Runnable
{
	/**
	 * Kept separate from the instance monitor, so that signalling a frame never waits for a drain
	 * in progress.
	 */
	private final Object frameLock = new Object();
	private int pendingFrames;
	private boolean stopRequested;
	private boolean finished;
	private boolean threaded;
	/**
	 * Each dequeue waits at most 10 ms for output.
	 */
	private static final long TIMEOUT_US = 10000;

	private final EncodeConfig.VideoConfig config;
	private MediaCodec codec;
	private MediaMuxer muxer;
	private Surface inputSurface;
	/**
	 * Stays -1 until the first output format change adds the track.
	 */
	private int track = -1;
	private boolean muxerStarted;
	private boolean succeeded;
	private boolean busy;
	private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

	/**
	 * Follows MediaCodec's order: configure, then createInputSurface, then start. On any failure,
	 * whatever was already created is released before the exception is wrapped.
	 */
	public Encoder(EncodeConfig.VideoConfig config) throws MediaCodecNotSupportException
	{
		this.config = config;
		try
		{
			MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, config.width, config.height);
			format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
			format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate);
			format.setInteger(MediaFormat.KEY_FRAME_RATE, config.frameRate);
			format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.iFrameInterval);
			codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
			codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			inputSurface = codec.createInputSurface();
			codec.start();
			muxer = new MediaMuxer(config.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			if(config.rotation != 0)
			{
				// Brings any angle into the range 0 to 359; for example -90 gives ((-90 % 360) +
				// 360) % 360 = 270, and 450 gives 90.
				muxer.setOrientationHint(((config.rotation % 360) + 360) % 360);
			}
		}
		catch(Exception e)
		{
			release();
			throw new MediaCodecNotSupportException("video encoder " + config.width + "x" + config.height, e);
		}
	}

	public boolean isValid()
	{
		// Returns false once release has cleared the codec or the surface.
		return codec != null && inputSurface != null;
	}

	public Surface getInputSurface()
	{
		return inputSurface;
	}

	public synchronized boolean isBusy()
	{
		return busy;
	}

	/** the file was finished */
	public boolean isSucceeded()
	{
		return succeeded;
	}

	/** takes in the frames the encoder has ready */
	public synchronized void encodeFrame()
	{
		busy = true;
		try
		{
			drain(false);
		}
		finally
		{
			busy = false;
		}
	}

	/** a frame was drawn on the input surface */
	public void frameAvailable()
	{
		// Only run() sets threaded, so frames signalled before the thread starts are drained at
		// once on the caller's thread.
		if(!threaded)
		{
			encodeFrame();
			return;
		}
		synchronized(frameLock)
		{
			pendingFrames++;
			frameLock.notifyAll();
		}
	}

	public void notifyFrameAvailable()
	{
		frameAvailable();
	}

	public void signalFrame()
	{
		frameAvailable();
	}

	/** takes in the signalled frames until stopped, then ends the file */
	@Override
	public void run()
	{
		threaded = true;
		while(true)
		{
			synchronized(frameLock)
			{
				while(pendingFrames == 0 && !stopRequested)
				{
					try
					{
						// The 100 ms timeout re-checks the conditions even if a notify is missed.
						frameLock.wait(100);
					}
					catch(InterruptedException e)
					{
						// An interrupt counts as a stop request; frames already pending are still
						// drained before the loop exits.
						stopRequested = true;
					}
				}
				// The loop exits only when no frames are left: if 3 are pending when stop is
				// asked, encodeFrame runs three more times before finish.
				if(pendingFrames == 0 && stopRequested)
				{
					break;
				}
				pendingFrames = Math.max(0, pendingFrames - 1);
			}
			// Runs outside frameLock, so frameAvailable and stop can still take the lock while a
			// drain is under way.
			encodeFrame();
		}
		finish();
	}

	private void drain(boolean end)
	{
		if(codec == null)
		{
			return;
		}
		if(end)
		{
			// With surface input, end of stream is signalled on the codec, not through an input
			// buffer.
			codec.signalEndOfInputStream();
		}
		while(true)
		{
			int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
			// In a normal drain, no output means there is nothing more to take; when ending,
			// polling goes on until the end-of-stream buffer arrives.
			if(index == MediaCodec.INFO_TRY_AGAIN_LATER)
			{
				if(!end)
				{
					return;
				}
			}
			else if(index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
			{
				if(!muxerStarted)
				{
					// The track is added and the muxer started just once; output that comes before
					// this point is released without being written.
					track = muxer.addTrack(codec.getOutputFormat());
					muxer.start();
					muxerStarted = true;
				}
			}
			else if(index >= 0)
			{
				ByteBuffer data = codec.getOutputBuffer(index);
				if((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
				{
					// Codec-config data reaches the muxer through the format given to addTrack, so
					// it is not written as a sample.
					info.size = 0;
				}
				if(info.size > 0 && muxerStarted && data != null)
				{
					data.position(info.offset);
					data.limit(info.offset + info.size);
					muxer.writeSampleData(track, data, info);
				}
				codec.releaseOutputBuffer(index, false);
				if((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
				{
					return;
				}
			}
			else
			{
				// Any other negative index ends this drain.
				return;
			}
		}
	}

	/**
	 * ends the stream and the file (on the encoder's thread when it runs on one, waiting for it);
	 * whether the file was finished
	 */
	public boolean stop()
	{
		// Waiting on frameLock releases it, so the encoder thread can take it in finish and set
		// finished. If this wait is interrupted, stop returns before the file is done, and
		// succeeded may still be false.
		if(threaded)
		{
			synchronized(frameLock)
			{
				stopRequested = true;
				frameLock.notifyAll();
				while(!finished)
				{
					try
					{
						frameLock.wait(100);
					}
					catch(InterruptedException e)
					{
						break;
					}
				}
			}
			return succeeded;
		}
		finish();
		return succeeded;
	}

	/**
	 * Synchronized on the instance, so it cannot overlap a drain in encodeFrame.
	 */
	private synchronized void finish()
	{
		try
		{
			drain(true);
			if(muxerStarted)
			{
				muxer.stop();
				// True only when the muxer had started and stopped without an exception; if no
				// output format ever arrived, the result stays false.
				succeeded = true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs even when finishing fails, and only then sets finished, so a waiting stop()
			// wakes up after the resources are gone.
			release();
			synchronized(frameLock)
			{
				finished = true;
				frameLock.notifyAll();
			}
		}
	}

	private void release()
	{
		if(codec != null)
		{
			try
			{
				// stop can throw when the codec never started, as after a constructor failure; the
				// error is ignored so that release still runs.
				codec.stop();
			}
			catch(Exception ignore)
			{
			}
			codec.release();
			// Clearing the field makes later drains do nothing and makes isValid return false.
			codec = null;
		}
		if(muxer != null)
		{
			try
			{
				muxer.release();
			}
			catch(Exception ignore)
			{
			}
			muxer = null;
		}
		if(inputSurface != null)
		{
			inputSurface.release();
			inputSurface = null;
		}
	}
}
