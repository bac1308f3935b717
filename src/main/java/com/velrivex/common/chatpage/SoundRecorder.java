/*
 * Records microphone audio to an MP3 file and plays a file back. startRecorder stops playback,
 * opens an AudioRecord and hands it to a worker thread. The worker reads PCM, drops the first 4096
 * samples, encodes through Lame and writes to mFileName. stopRecorder ends that loop by releasing
 * and clearing mRecorder. Playback keeps a single MediaPlayer on the same path, created lazily or
 * by initPlayer and released by stopPlaying. setSoundFile must be called before either side does
 * anything.
 */
package com.velrivex.common.chatpage;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.android.misoundrecorder.Lame;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SoundRecorder {

	private static final String LOG_TAG = "AudioRecordTest";
	/**
	 * Static, so the path is shared by all instances: setting it on one changes what every
	 * instance records or plays.
	 */
	private static String mFileName = null;

	private AudioRecord mRecorder = null;
	private MediaPlayer mPlayer = null;
	private Thread mWorker = null;
	/**
	 * True only after initPlayer prepares successfully; setSoundFile and stopPlaying reset it.
	 */
	public boolean isReady = false;

    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private int sampleRate = 44100;
    private int bitrate = 128;
    private int quality = 5;
    private float scale = 1.0f;
    private boolean isOgg = false;
    /**
     * The worker thread writes this on each encoded chunk and getMaxAmplitude reads it.
     */
    private float amplitude = 0.0f;
    /**
     * Buffer size in bytes from getMinBufferSize. It also sizes the read buffers, the output
     * stream buffer and the MP3 buffer.
     */
    private static int numSamples;
    
	public interface MediaPlayerCompletionListener
	{
		void onCompletion();
	}
	
	private MediaPlayerCompletionListener mMediaPlayerCompletionListener;
	
	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener()
	{
		@Override
		public void onCompletion(MediaPlayer mp) 
		{
			if(mMediaPlayerCompletionListener != null)
			{
				mMediaPlayerCompletionListener.onCompletion();
			}
		}
	};
	
	/**
	 * Playback is stopped first so the player and the recorder are not active at the same time.
	 */
	public boolean startRecorder()
	{
		stopPlaying();
		return startRecording();
	}
	
	public boolean startPlayer()
	{
		return startPlaying();
	}
	
	public void stopPlayer()
	{
		stopPlaying();
	}
	
	public void setMediaPlayerCompletionListener(MediaPlayerCompletionListener l)
	{
		mMediaPlayerCompletionListener = l;
	}
	
	public boolean isPlaying()
	{
		if(mPlayer != null)
		{
			if(mPlayer.isPlaying())
			{
				return true;
			}
			return false;
		}
		return false;
	}
	
	public void stopRecorder()
	{
		stopRecording();
	}
	
	public void setSoundFile(String path)
	{
		isReady = false;
		mFileName = path;
	}
	
	public String getSoundFile()
	{
		return mFileName;
	}
	
	/**
	 * Returns milliseconds from the player, or 0 when no player exists, for example after
	 * stopPlaying.
	 */
	public int getDuration()
	{
		if(mPlayer != null)
		{
			return mPlayer.getDuration();
		}
		return 0;
	}
	
	public int getPosition()
	{
		if(mPlayer != null)
		{
			return mPlayer.getCurrentPosition();
		}
		return 0;
	}
	
	/**
	 * Unlike startPlaying, this always discards an existing player and builds a fresh prepared
	 * one, so duration and position are available before playing. It returns false if no path is
	 * set or prepare throws.
	 */
	public boolean initPlayer()
	{
		if(mPlayer != null)
		{
			stopPlaying();
		}
		if(mFileName != null && mPlayer == null)
		{
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(mOnCompletionListener);
			try {
				mPlayer.setDataSource(mFileName);
				mPlayer.prepare();
				isReady = true;
			} catch (IOException e) {
				Log.e(LOG_TAG, "prepare() failed");
				return false;
			}
			return true;
		}
		return false;
	}
	
	private boolean startPlaying() {
		if(mFileName == null)
		{
			return false;
		}
		if(mPlayer == null)
		{
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(mOnCompletionListener);
			try {
				mPlayer.setDataSource(mFileName);
				mPlayer.prepare();
			} catch (IOException e) {
				Log.e(LOG_TAG, "prepare() failed");
				mPlayer.release();
				mPlayer = null;
				return false;
			}
		}
		// A player that is already playing is left alone and the call returns false; a prepared,
		// idle one is started.
		if(mPlayer != null && !mPlayer.isPlaying())
		{
			mPlayer.start();
			return true;
		}
		return false;
	}

	private void stopPlaying() {
		if(mPlayer != null)
		{
			if(mPlayer.isPlaying())
			{
				mPlayer.stop();
			}
			// release frees the native player, and clearing the field lets the next startPlaying
			// or initPlayer build a new one.
			mPlayer.release();
			mPlayer = null;
			isReady = false;
		}
	}

	private boolean startRecording() {
		if(mFileName == null)
		{
			return false;
		}
		// Stopping any earlier recorder first clears mRecorder. That ends the previous worker's
		// loop, which runs only while mRecorder is the instance it captured.
		stopRecording();
		try
		{
			numSamples = AudioRecord.getMinBufferSize(44100, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
			// On ERROR_BAD_VALUE no recorder is built and the method returns false.
			if(numSamples != AudioRecord.ERROR_BAD_VALUE)
			{
				this.mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, this.channelConfig, AudioFormat.ENCODING_PCM_16BIT, numSamples);
			}
			if(mRecorder == null)
			{
				return false;
			}
		}
		catch(IllegalArgumentException e)
		{
			mRecorder = null;
			return false;
		}
		
        try{
			// record throws IllegalStateException when the file cannot be opened. Being a
			// RuntimeException, it is caught here and the recorder is released.
			mRecorder.startRecording();
			this.record(mFileName, bitrate, sampleRate, quality, channelConfig, scale, isOgg);
        }catch (RuntimeException e) {
			mRecorder.release();
			mRecorder = null;
			return false;	
		} 
		return true;
	}
	
	private void record(String rawFile, int bitrate_kbps,
			   int sampleRate_khz, int quality, int channelConfig, float mScale, boolean isOgg) {
		OutputStream mOutputStream = null;
		File raw = new File(rawFile);
		
		// Waiting for the previous worker lets it finish flushing, closing its stream and calling
		// closeEncoder before initEncoder runs again for this recording.
		if (mWorker != null) {
			try {
				mWorker.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		
		// Any existing file is deleted and recreated so each recording starts from an empty file.
		try {
			if(!raw.exists()){
				raw.createNewFile();
			}else{
				raw.delete();
				raw = new File(rawFile);
				raw.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			mOutputStream = new FileOutputStream(raw, false);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			mOutputStream=null;
		}

		if (mOutputStream == null) {
			throw new IllegalStateException("Cannot open " + rawFile);
		}
		
		final BufferedOutputStream out = new BufferedOutputStream(mOutputStream, numSamples);
		
		if (out != null) {
			final boolean isMono = channelConfig == AudioFormat.CHANNEL_IN_MONO;
			
			// The channel count is 1 or 2 following channelConfig, and the format flag is 1 only
			// when isOgg is set.
			Lame.initEncoder(bitrate_kbps, quality, sampleRate_khz, isMono ? 1 : 2, mScale, isOgg ? 1 : 0);
			
			final AudioRecord recorder = mRecorder;
			mWorker = new Thread(new Runnable() {
				public void run() {
					try {
						android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
					} catch (Exception e) {
					}

					byte[] mp3buffer = new byte[numSamples * 2 + 1000];
					short[] rawSamples_l = new short[8192];
					short[] rawSamples_r =  new short[8192];
					// samples read so far while skipping the first 4096
					int skipped = 0;
					// Runs while mRecorder still refers to the recorder captured at start;
					// stopRecording or a new startRecording replaces it and ends the loop. A read
					// returning zero or less, or an encode returning -1, also breaks out.
					while (mRecorder == recorder)  {
						try {
							int len;
							if (isMono) {
								len = readMono(rawSamples_l, numSamples);
							}else {
								len = readStereo(rawSamples_l, rawSamples_r, numSamples);
							}	
							if (len > 0) {
								// With 3000-sample reads, the first read makes skipped 3000 and is
								// dropped. The second makes it 6000; its last 1904 samples are moved
								// to the front and len becomes 1904.
								if (skipped < 4096) { 
									skipped += len;
									if (skipped <= 4096)
										continue;
									int tail = skipped - 4096;
									System.arraycopy(rawSamples_l, len - tail, rawSamples_l, 0, tail);
									System.arraycopy(rawSamples_r, len - tail, rawSamples_r, 0, tail);
									len = tail;
								}
								if (len < 0) {
									len = 0;
								}
								
								// Averages the absolute left-channel values over the chunk and
								// multiplies by 8. For example, samples 100, -200 and 300 give
								// 600/3 = 200, so amplitude becomes 1600.
								int maxV = 0, amp = 0;
								for (int i = 0; i < len; i++) {
									int p = Math.abs(rawSamples_l[i]);
									if (p > maxV) {
										maxV = p;
									} 
									amp += p;
								}
								amplitude = (amp / len) * 8;

								// In mono the left buffer is passed for both channels.
								int encodedSize = Lame.encode(rawSamples_l, isMono ? rawSamples_l : rawSamples_r, len, mp3buffer, mp3buffer.length);
								if(encodedSize != -1)
								{
									if (out != null && mp3buffer != null && encodedSize != -1) {
										out.write(mp3buffer, 0, encodedSize);
									}
									continue;
								}
							}
						} catch (IOException e) {
							Log.e("Recorder", e.toString());
							continue;
						}
						break;
					}
					// After the loop, the encoder's remaining frames are flushed and written. The
					// stream is closed even if writing fails, and then the encoder is shut down.
					try {
						int i = Lame.flushEncoder(mp3buffer, mp3buffer.length);
		            	out.write(mp3buffer, 0, i);
                        out.flush();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					Lame.closeEncoder();
				}
			});
			mWorker.start();
		}
	}
	
	private int readMono(short[] tempBuffer, int numSamples) throws IOException {
		final AudioRecord recorder = mRecorder;
		if(recorder == null)
		{
			return -1;
		}
	    // Reads numSamples*2 bytes and folds each little-endian byte pair into one short, so len
	    // is half the number of bytes actually read.
	    final int numShorts = numSamples * 2;
	    final byte[] buffer = new byte[numShorts];
        final int bufferReadResult = recorder.read(buffer, 0, buffer.length);
        
        int len = 0;
	    for (int i = 0; i < bufferReadResult; i+=2) {
	        tempBuffer[len++] = byteToShortLE(buffer[i], buffer[i + 1]);
	    }

	    return len;
	}
	
	private int readStereo(short[] tempBuffer_l, short[] tempBuffer_r, int numSamples) throws IOException {
		final AudioRecord recorder = mRecorder;
		if(recorder == null)
		{
			return -1;
		}
	    final int numShorts = numSamples * 4;
	    final byte[] buffer = new byte[numShorts];
        final int bufferReadResult = recorder.read(buffer, 0, buffer.length);
        
        int len = 0;
        short tmpS = 0;
	    // Frames are interleaved: bytes 0-1 go to left[0] and 2-3 to right[0], and len advances to
	    // 1; then 4-5 go to left[1] and 6-7 to right[1]. len counts frames.
	    for (int i = 0; i < bufferReadResult; i+=2) {
	    	tmpS = byteToShortLE(buffer[i], buffer[i + 1]);
	    	if((i % 4) == 0) {
	    		tempBuffer_l[len] = tmpS;	  
	    	}else {
	    		tempBuffer_r[len++] = tmpS;
	    	}
	    }
	    return len;
	}
	
	private static short byteToShortLE(byte lowerByte, byte upperByte) {
	    // Masking with 0xFF stops sign extension: a lower byte of -1 and an upper byte of 0 give
	    // 255, not -1, and an upper byte of 1 with a lower byte of 0 gives 256.
	    return (short) ((lowerByte & 0x00FF) | ((upperByte & 0x00FF) << 8));
	}

	private void stopRecording() {
		if(mRecorder != null)
		{
			try
			{
				// Clearing mRecorder after release is what the worker's loop condition watches
				// before it finishes the file.
				mRecorder.stop();
			    mRecorder.release();
			    mRecorder = null;
			}
			catch(RuntimeException e)
			{
				return;
			}
		}
	}
	
	public int getMaxAmplitude()
	{
		if(mRecorder != null)
		{
			// The cast applies to amplitude before scaling, so an amplitude of 16384 gives
			// 16384*60/32768 = 30 and 32768 gives 60.
			return (int)amplitude * 60 / 32768;
		}
		return 0;
	}
}
