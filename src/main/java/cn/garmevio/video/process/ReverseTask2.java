/*
 * Reverses a video: a worker thread decodes the input, writes each kept frame's raw bytes to its
 * own file in a temp folder and pushes a record of it onto a stack. About every ten seconds of
 * source, the stack is drained newest-first into an H.264 encoder and MP4 muxer, giving one
 * reversed segment; the frame that closed the batch is carried over to open the next one. After
 * decoding, the remaining frames form a last segment, the segments are joined in reverse order and
 * the input's rotation is applied. Start, finish and error are posted to the main thread, and
 * cancel() only sets a flag that the decode and encode loops check.
 */
package cn.garmevio.video.process;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import cn.garmevio.album.utils.SDCardUtils;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.video.decode.VideoDecoder;
import cn.garmevio.video.utils.FileUtils;
import cn.garmevio.video.utils.VideoUtils;

import com.elnenor.gles.L;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class ReverseTask2 implements Runnable
{
	private static final String TAG = "ReverseTask";

	/**
	 * Wait in microseconds (10 ms) for each dequeue of an encoder input or output buffer.
	 */
	private static final int TIMEOUT_USEC = 10000;
	/**
	 * In microseconds: a decoded frame closer than this to the previous kept frame is dropped,
	 * which caps the rate near 30 fps.
	 */
	private static final int FRAME_INTERVAL = 33333; //单帧间隔
	/**
	 * Source span in microseconds (10 s) after which the stacked frames are encoded into one
	 * segment, so only about one batch of frame files sits on disk at a time.
	 */
	private static final int BATCH_DURATION = 10000000; //每个合批时长

	private final String mInputPath; //原视频路径
	private final String mOutputPath; //保存倒序后的路径
	private String mTempDir; //保存帧的路径

	private VideoDecoder mVideoDecoder;
	private int mWidth;
	private int mHeight;
	private int mColorFormat;
	private int mBitRate;
	private int mDuration; //毫秒

	/**
	 * Direct buffer reused for every frame copy; it is reallocated only when the frame size
	 * changes.
	 */
	private ByteBuffer mByteBuffer;
	private DecodeData mData;
	/**
	 * Written by cancel() from another thread and read by the decode callback and the encode loop.
	 */
	private volatile boolean isCancel;
	private boolean isError = false;
	private OnProcessListener mListener;

	/**
	 * Latest kept frame whose duration is not known yet; it is null right after a batch, so the
	 * carried-over frame keeps duration 0 and the next frame skips the spacing check.
	 */
	private DecodeData mLastData = null;
	/**
	 * Timestamp of the frame that opened the current batch; 0 for the first batch.
	 */
	private long mLastTimestamp = 0;
	/**
	 * Segment paths in decode order; each segment already holds its batch reversed.
	 */
	private List<String> mOutputFiles = new ArrayList<>(5);

	public ReverseTask2(String inputPath, String outputPath)
	{
		mInputPath = inputPath;
		mOutputPath = outputPath;
		// Listener callbacks are posted here so they run on the main thread, not on the thread
		// running run().
		mMainHandler = new Handler(Looper.getMainLooper());
	}

	private boolean prepare()
	{
		// Fails before any decoding when less than 250 MB is free.
		if(SDCardUtils.getSDCardAvailableSize() < 250 * 1024 * 1024) return false; //小于250M

		try
		{
			AVInfo avInfo = new AVInfo();
			if(!AVUtils.avInfo(mInputPath, avInfo, false))
			{
				return false;
			}
			// The source bitrate is reused for every segment encoder, and the duration in ms sizes
			// the final frame.
			mBitRate = avInfo.videoBitRate;
			mDuration = avInfo.duration;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}

		mTempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "reverse";
		CommonUtils.MakeFolder(mTempDir);

		mVideoDecoder = new VideoDecoder(mInputPath);
		if(!mVideoDecoder.prepare())
		{
			return false;
		}

		mVideoDecoder.setOnDecoderListener(mOnDecoderListener);

		return true;
	}

	public void setOnProcessListener(OnProcessListener listener)
	{
		mListener = listener;
	}

	@Override
	public void run()
	{
		onStart();

		//初始化
		if(!prepare())
		{
			onError("");
			return;
		}

		//解码
		mVideoDecoder.start();

		//最后一批编码
		if(mLastData != null && !isCancel)
		{
			// The last frame has no successor, so its duration is the gap to the end of the
			// source: for a 12000 ms source and a last timestamp of 11,966,000 µs, this gives
			// 34,000 µs. A negative gap falls back to 40,000 µs.
			long diff = (mDuration * 1000L - mLastData.timestamp);
			if(diff < 0)
			{
				diff = 40000;
			}
			mLastData.duration = diff;

			String encodeOutput = encode();
			if(encodeOutput != null)
			{
				mOutputFiles.add(encodeOutput);
			}
			else
			{
				isError = true;
			}
		}
		// Drops records that were never encoded, such as a carried-over frame with no later kept
		// frame, before the frame files are deleted.
		mStack.clear();
		FileUtils.deleteFiles(mTempDir, false);

		//合批
		if(isCancel)
		{
			// On cancel, segments are deleted and no finish or error callback is posted.
			for(String output : mOutputFiles)
			{
				FileUtils.delete(output);
			}
		}
		else if(isError || mOutputFiles.isEmpty())
		{
			for(String output : mOutputFiles)
			{
				FileUtils.delete(output);
			}
			onError("");
		}
		else
		{
			String[] output = new String[mOutputFiles.size()];
			// Segments [A,B,C] become [C,B,A]; each is already reversed inside, so the joined file
			// plays the whole source backwards.
			for(int i = output.length - 1; i >= 0; i--)
			{
				output[output.length - i - 1] = mOutputFiles.get(i); //i = 0，则output最后一个
			}

			String concatOutput = FileUtils.getTempPath(".mp4");
			boolean result = VideoUtils.concatMedia(output, concatOutput);
			// Segment files are deleted whether or not the join succeeded.
			for(String src : mOutputFiles)
			{
				FileUtils.delete(src);
			}
			if(!result)
			{
				FileUtils.delete(concatOutput);
				isError = true;
			}
			else
			{
				// The rotation is copied from the input while the joined file is written to
				// mOutputPath.
				int rotation = VideoUtils.getVideoRotation(mInputPath);
				VideoUtils.setVideoRotation(concatOutput, rotation, mOutputPath);
			}
			if(isError)
			{
				onError("");
			}
			else
			{
				onFinish();
			}
		}
	}

	/**
	 * onInfo stores the frame size and color format that encode() configures the encoder with, so
	 * it has to arrive before the first batch is encoded.
	 */
	private VideoDecoder.OnDecoderListener mOnDecoderListener = new VideoDecoder.OnDecoderListener()
	{
		@Override
		public void onInfo(SparseArray<Object> args)
		{
			mWidth = (int) args.get(2);
			mHeight = (int) args.get(3);
			mColorFormat = (int) args.get(6);
		}

		@Override
		public boolean onDecoded(byte[] yuv, long timestamp)
		{
			//保存帧图像到文件，并入栈
			if(mByteBuffer == null || mByteBuffer.capacity() != yuv.length)
			{
				mByteBuffer = ByteBuffer.allocateDirect(yuv.length);
			}
			try
			{
				mByteBuffer.clear();
				mByteBuffer.put(yuv);
				mByteBuffer.flip();

				if(mLastData != null)
				{
					// Example: with the last kept frame at 0, a frame at 20,000 µs is dropped and
					// a frame at 33,333 µs is kept, giving the earlier frame a duration of 33,333.
					if(timestamp - mLastData.timestamp < FRAME_INTERVAL)
					{
						return false;
					}
					mLastData.duration = timestamp - mLastData.timestamp;
				}

				mData = new DecodeData();
				mData.path = saveFrame(mByteBuffer);
				mData.timestamp = timestamp;
				mStack.push(mData);

				mLastData = mData;
				// The first batch closes at the first kept frame with timestamp ≥ 10,000,000 µs;
				// later batches close 10 s after the previous boundary frame.
				if(timestamp - mLastTimestamp >= BATCH_DURATION)
				{
					if(isCancel)
					{
						return true;
					}

					// The boundary frame is taken off so it is not in this segment; it is pushed
					// back afterwards to become the oldest frame of the next batch.
					mStack.pop();
					//开始编码一批
					String encodeOutput = encode();
					// Deletes every frame file of the encoded batch but keeps the boundary frame's
					// file.
					FileUtils.deleteFiles(mTempDir, mLastData.path);
					if(encodeOutput != null)
					{
						mOutputFiles.add(encodeOutput);

						mStack.push(mLastData);
						mLastTimestamp = mLastData.timestamp;
						mLastData = null;
					}
					else
					{
						isError = true;
						return true;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				isError = true;
			}
			// Returns true on cancel or error; a kept frame that closes no batch returns false.
			return isCancel || isError;
		}
	};

	/**
	 * Drains mStack into a new temp MP4 and returns its path, or null on an exception. Frames pop
	 * newest first, so they are encoded in reverse; each gets pts ptsIndex, which then grows by
	 * that frame's duration. For example, durations of 33,333 then 40,000 give pts 0, 33,333 and
	 * 73,333. Cancel leaves the loop early and still returns the path.
	 */
	private String encode()
	{
		MediaCodec encoder = null;
		MediaMuxer muxer = null;
		String output = null;
		try
		{
			encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
			MediaFormat encoderFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);
			encoderFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, mColorFormat);
			// The rate is nominal because timing comes from the pts; a key frame is requested
			// every second.
			encoderFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
			encoderFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
			encoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);

			encoder.configure(encoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			output = FileUtils.getTempPath(".mp4");
			muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			encoder.start();
			ByteBuffer[] encoderInputBuffers = encoder.getInputBuffers();
			ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

			boolean muxerStarted = false;
			int videoTrackIndex = 0;
			boolean mEndOfStream = false;
			boolean inputDone = false;
			long ptsIndex = 0;

			while(!mEndOfStream && !isCancel)
			{
				// Send data to the encoder.
				if(!inputDone)
				{
					int inputBufIndex = encoder.dequeueInputBuffer(TIMEOUT_USEC);
					if(inputBufIndex >= 0)
					{
						ByteBuffer inputBuf = encoderInputBuffers[inputBufIndex];

						// 将数据拷贝到 inputBuf
						if(mStack.isEmpty())
						{
							// End-of-stream goes in only after the stack is empty; the loop then
							// keeps draining output until the flag comes back.
							encoder.queueInputBuffer(inputBufIndex, 0, 0, ptsIndex, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
							inputDone = true;
						}
						else
						{
							DecodeData pop = mStack.pop();
							// readFrame flips the buffer, so its limit is the number of bytes
							// read.
							readFrame(pop.path, inputBuf);
							encoder.queueInputBuffer(inputBufIndex, 0, inputBuf.limit(), ptsIndex, 0);
							ptsIndex += pop.duration;
						}
					}
				}

				// Check for output from the encoder.  If there's no data available yet,
				// drain them.  If the encoder has some new output data, save it to the muxer.
				int encoderStatus = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
				if(encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER)
				{
					L.d(TAG, "no saveVideoFile available, spinning to await EOS");
				}
				else if(encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
				{
					// not expected for an encoder
					encoderOutputBuffers = encoder.getOutputBuffers();
				}
				else if(encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
				{
					// should happen before receiving buffers, and should only happen once
					if(muxerStarted)
					{
						throw new RuntimeException("format changed twice");
					}
					MediaFormat newFormat = encoder.getOutputFormat();
					L.d(TAG, "encoder saveVideoFile format changed: " + newFormat);

					// now that we have the Magic Goodies, start the muxer
					videoTrackIndex = muxer.addTrack(newFormat);
					muxer.start();
					muxerStarted = true;
				}
				else if(encoderStatus < 0)
				{
					L.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
					// let's ignore it
				}
				else
				{
					ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
					if(encodedData == null)
					{
						throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
					}

					if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
					{
						// The codec config data was pulled out and fed to the muxer when we got
						// the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
						L.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
						// Size 0 makes the check below skip writing this buffer.
						bufferInfo.size = 0;
					}

					if(bufferInfo.size > 0 && bufferInfo.offset >= 0 && bufferInfo.presentationTimeUs >= 0)
					{
						if(!muxerStarted)
						{
							throw new RuntimeException("muxer hasn't started");
						}

						// adjust the ByteBuffer values to match BufferInfo
						encodedData.position(bufferInfo.offset);
						encodedData.limit(bufferInfo.offset + bufferInfo.size);

						muxer.writeSampleData(videoTrackIndex, encodedData, bufferInfo);
						L.d(TAG, "sent " + bufferInfo.size + " bytes to muxer, ts=" + bufferInfo.presentationTimeUs);
					}

					// Every output buffer is released, including ones that were not written.
					encoder.releaseOutputBuffer(encoderStatus, false);

					if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
					{
						L.d(TAG, "end of stream reached");
						mEndOfStream = true;
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			output = null;
		}
		finally
		{
			try
			{
				if(encoder != null)
				{
					try
					{
						// Stop failures are caught so that release still runs.
						encoder.stop();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					encoder.release();
				}
				if(muxer != null)
				{
					try
					{
						muxer.stop();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					muxer.release();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return output;
	}

	public void cancel()
	{
		isCancel = true;
	}

	/**
	 * One saved frame: the file holding its raw bytes, its decode timestamp, and the gap to the
	 * next kept frame, filled in when that frame arrives or at the end of run.
	 */
	private static class DecodeData
	{
		String path;
		long timestamp; //微秒
		long duration; //微秒
	}

	/**
	 * Used as a stack: push and pop both work at the head, so encode() takes the newest frame
	 * first.
	 */
	private LinkedList<DecodeData> mStack = new LinkedList<>();
	private Handler mMainHandler;

	/**
	 * Writes the remaining bytes of data to a new file named by a random UUID. A failed write
	 * throws a RuntimeException.
	 */
	private String saveFrame(ByteBuffer data)
	{
		// Random names keep frame files from colliding in the shared temp folder, which run()
		// empties at the end.
		String imgPath = mTempDir + File.separator + UUID.randomUUID();
		FileOutputStream fos = null;
		FileChannel fc = null;
		try
		{
			fos = new FileOutputStream(imgPath);
			fc = fos.getChannel();
			fc.write(data);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		finally
		{
			FileUtils.close(fc);
			FileUtils.close(fos);
		}
		return imgPath;
	}

	/**
	 * Reads the file into buf from its current position, then flips it for queueing. A read error
	 * is only printed, so buf may be partly filled.
	 */
	private void readFrame(String path, ByteBuffer buf)
	{
		FileInputStream fis = null;
		FileChannel fc = null;
		try
		{
			fis = new FileInputStream(path);
			fc = fis.getChannel();
			fc.read(buf);
			buf.flip();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			FileUtils.close(fc);
			FileUtils.close(fis);
		}
	}

	private void onStart()
	{
		// mListener is read when the posted task runs, so a listener set after posting still
		// receives the callback.
		mMainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(mListener != null)
				{
					mListener.onStart();
				}
			}
		});
	}

	private void onFinish()
	{
		mMainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(mListener != null)
				{
					mListener.onFinish();
				}
			}
		});
	}

	private void onError(final String msg)
	{
		mMainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(mListener != null)
				{
					mListener.onError(msg);
				}
			}
		});
	}
}
