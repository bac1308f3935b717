/*
 * Decodes the first video track of a file to raw frames with MediaCodec in a synchronous loop,
 * handing each frame's bytes to a listener. prepare2 must succeed before decode. It opens the
 * extractor, reads size, duration and bitrate from the track format, and configures a decoder
 * without a surface, so frames arrive in output ByteBuffers. decode feeds samples in and drains
 * output until the stream ends or the listener asks to stop. It then always releases extractor and
 * codec, so each decode needs a fresh prepare2.
 */
package cn.garmevio.video.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.SparseArray;

import app.base.log.LogUtil2;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoDecoder
{
	private final String TAG = "VideoDecoder";

	private final String path;
	private String mimeType;
	private int width;
	private int height;
	private int bitrate;
	private long durationUs;

	private FrameListener listener;

	private MediaExtractor extractor;
	private MediaCodec codec;

	private boolean prepared;
	/**
	 * Holds the last onFrame result; true makes the decode loop stop.
	 */
	private boolean frameAccepted;
	/**
	 * Limits onFormat to the first frame with data for this object.
	 */
	private boolean formatReported = false;

	public VideoDecoder(String path)
	{
		this.path = path;
	}

	public void setListener(FrameListener listener)
	{
		this.listener = listener;
	}

	public boolean prepare2()    //视频解码初始化
	{
		prepared = false;
		extractor = new MediaExtractor();
		try
		{
			extractor.setDataSource(path);
		} catch(IOException e) {
			e.printStackTrace();
			releaseExtractor();
			return false;
		}

		// Only the first track whose mime starts with video/ is used; a file with none fails.
		int trackIndex = -1;
		for(int i = 0 ; i < extractor.getTrackCount() ; i++)   //获取Sample信息，分辨是视频还是音频
		{
			MediaFormat format = extractor.getTrackFormat(i);
			String mime = format.getString(MediaFormat.KEY_MIME);
			if(mime.startsWith("video/"))
			{
				trackIndex = i;
				break;
			}
		}
		if(trackIndex < 0)
		{
			releaseExtractor();
			return false;
		}

		MediaFormat format = extractor.getTrackFormat(trackIndex);      //视频文件信息
		extractor.selectTrack(trackIndex);  //选择视频信息 再调用readSampleData()方法读取指定类型的数据

		mimeType = format.getString(MediaFormat.KEY_MIME);  //Mime类型
		int w = format.getInteger(MediaFormat.KEY_WIDTH);   //视频宽度
		// Crop edges are inclusive, so left 0 and right 1919 give a width of 1920.
		if(format.containsKey("crop-left") && format.containsKey("crop-right"))
		{
			w = format.getInteger("crop-right") + 1 - format.getInteger("crop-left");
		}
		int h = format.getInteger(MediaFormat.KEY_HEIGHT);  //视频高度
		if(format.containsKey("crop-top") && format.containsKey("crop-bottom"))
		{
			h = format.getInteger("crop-bottom") + 1 - format.getInteger("crop-top");
		}
		width = w;
		height = h;
		if(format.containsKey(MediaFormat.KEY_DURATION))    //时长，单位微秒
		{
			durationUs = format.getLong(MediaFormat.KEY_DURATION);
		}
		if(format.containsKey(MediaFormat.KEY_BIT_RATE))    //码率，单位bps
		{
			bitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
		}
		else
		{
			// Without a stored bitrate, 6.25 bits per pixel is assumed: 1920 by 1080 gives
			// 12,960,000 bps.
			bitrate = (int)(w * 6.25F * h);
		}

		try
		{
			codec = MediaCodec.createDecoderByType(mimeType);
			codec.configure(format, null, null, 0);
		} catch(Exception e) {
			releaseExtractor();
			releaseCodec();
			return false;
		}

		prepared = true;
		return true;
	}

	private void releaseExtractor()
	{
		if(extractor != null)
		{
			extractor.release();
			extractor = null;
		}
	}

	private void releaseCodec()
	{
		if(codec != null)
		{
			try
			{
				codec.stop();
			} catch(Exception e) {
				e.printStackTrace();
			}

			try
			{
				codec.release();
			} catch(Exception e) {
				e.printStackTrace();
			}
			codec = null;
		}
	}

	public void decode()    //调用硬解操作
	{
		if(!prepared)
		{
			// Thrown before the try block, so it reaches the caller instead of being logged.
			throw new RuntimeException("call prepare() before.");
		}

		try
		{
			// Timeout for both dequeue calls, in microseconds, so each waits at most 10 ms.
			final long kTimeout = 10000;

			codec.start();
			ByteBuffer[] inputBuffers = codec.getInputBuffers();
			ByteBuffer[] outputBuffers = codec.getOutputBuffers();

			boolean eosReceived = false;
			boolean eosSent = false;

			byte[] bb = null;
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

			// Input and output are interleaved on each pass: one sample goes in if a buffer is
			// free, then one output result is taken.
			while(!eosSent)
			{
				if(!eosReceived)    //文件没读取完成
				{
					int inIndex = codec.dequeueInputBuffer(kTimeout);
					if(inIndex >= 0)
					{
						ByteBuffer buffer = inputBuffers[inIndex];
						int sampleSize = extractor.readSampleData(buffer, 0);   //指定类型的数据读到ByteBuffer中
						// A negative size means no samples remain; an empty end-of-stream buffer
						// is queued once and input stops.
						if(sampleSize < 0)
						{
							LogUtil2.info(TAG, "saw input EOS.");
							eosReceived = true;
							// 文件已读完，送入结束标志
							codec.queueInputBuffer(inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
						}
						else    //读数据，送入解码器
						{
							long presentationTimeUs = extractor.getSampleTime();
							codec.queueInputBuffer(inIndex, 0, sampleSize, presentationTimeUs, 0);
							extractor.advance();    //跳到下一帧
						}
					}
				}

				int outIndex = codec.dequeueOutputBuffer(info, kTimeout);   //获取解码输出
				if(outIndex == MediaCodec.INFO_TRY_AGAIN_LATER)
				{
					LogUtil2.debug(TAG, "no output from decoder available");
				}
				else if(outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
				{
					// The output array must be fetched again, or indices would point into stale
					// buffers.
					outputBuffers = codec.getOutputBuffers();
					LogUtil2.info(TAG, "output buffers have changed.");
				}
				else if(outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)  //解码输出MediaFormat发生变化
				{
					MediaFormat oformat = codec.getOutputFormat();
					LogUtil2.info(TAG, "output format has changed to " + oformat);
				}
				else if(outIndex < 0)
				{
					// Caught below like any other failure, which ends decoding and releases
					// everything.
					throw new RuntimeException("unexpected result from decoder.dequeueOutputBuffer: " + outIndex);
				}
				else    //获得解码的YUV数据
				{
					// Codec config data is not a frame, so its size is zeroed and it is never
					// delivered.
					if((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
					{
						LogUtil2.info(TAG, "audio decoder: codec config buffer");
						info.size = 0;
					}

					if(info.size != 0)
					{
						if(!formatReported)
						{
							formatReported = true;

							MediaFormat format1 = codec.getOutputFormat();
							// On the first real frame, stride and slice-height, when present,
							// replace width and height, so onFormat reports the buffer's padded
							// layout rather than the crop size.
							if(format1.containsKey("stride"))
							{
								width = format1.getInteger("stride");
							}
							if(format1.containsKey("slice-height"))
							{
								height = format1.getInteger("slice-height");
							}
							int fmt = format1.getInteger(MediaFormat.KEY_COLOR_FORMAT);
							//1:mime 2:宽 3:高 4:时长 5:码率 6:颜色格式
							SparseArray<Object> objects = new SparseArray<>();
							objects.put(1, mimeType);
							objects.put(2, width);
							objects.put(3, height);
							objects.put(5, bitrate);
							objects.put(4, durationUs);
							objects.put(6, fmt);

							if(listener != null)
							{
								listener.onFormat(objects);
							}
						}

						ByteBuffer buffer = outputBuffers[outIndex];
						buffer.position(info.offset);
						buffer.limit(info.offset + info.size);
						// The byte array is reused while frame sizes match, so a listener must
						// copy any data it keeps after onFrame returns.
						if(bb == null || bb.length != info.size)
						{
							bb = new byte[info.size];
						}
						buffer.get(bb);

						if(listener != null)
						{
							frameAccepted = listener.onFrame(bb, info.presentationTimeUs);
						}
					}

					// Each output buffer is returned to the codec before the stop check, including
					// the last one.
					codec.releaseOutputBuffer(outIndex, false);

					if(frameAccepted || (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
					{
						//监听器要求停止，或解码已经结束，跳出循环
						LogUtil2.info(TAG, "saw output EOS.");
						eosSent = true;
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after success or failure, so this decoder cannot decode again without a new
			// prepare2.
			releaseExtractor();
			releaseCodec();
			prepared = false;
		}
	}

	/**
	 * onFormat is called once, just before the first onFrame; returning true from onFrame stops
	 * decoding.
	 */
	public interface FrameListener
	{
		void onFormat(SparseArray<Object> objects);

		boolean onFrame(byte[] data, long ptsUs);
	}
}
