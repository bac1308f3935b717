/*
 * Wraps an AVVideoDecoder to produce VideoFrame objects from one file between a start time and an
 * end time, optionally resampled to a target frame rate. prepare() reads the media info, chooses
 * hardware or software decoding and an output pixel format, writes those choices back into the
 * DecoderConfig, builds the engine decoder and seeks to the start. After that, readFrame() returns
 * each decoded frame. Once the source and configured rates differ, it instead drops or repeats
 * frames by comparing the last decoded pts with a target time computed from the frame counter.
 * nextFrame() wraps the result, and reset() rewinds through seek().
 */
package app.media.source;

import android.content.Context;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.elnenor.media.AVFrameInfo;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVPixelFormatV2;
import com.elnenor.media.AVUtils;
import com.elnenor.media.AVVideoDecoder;
import app.media.video.source.VideoFrame;

import com.elnenor.videotemplatelibs.decode.Interpolator.InterpolatorType;
import com.elnenor.videotemplatelibs.player.AVInfoCache;
import com.elnenor.videotemplatelibs.utils.FileUtils2;
import com.elnenor.videotemplatelibs.utils.LogUtils;

// 视频解码
public class VideoFrameDecoder implements FrameSource {

	private static final String TAG = "VideoFrameDecoder";

	// 视频解码配置信息
	public static class DecoderConfig {
		public String path;
		public int index; // 视频轨道序号
		public int pixelFormat = 28; // 输出像素格式
		public int outputSize; // 缩放宽高
		public int startTime;
		public int endTime;
		/**
		 * Target output rate. Resampling happens only when it is nonzero and differs from the
		 * source rate.
		 */
		public int frameRate;

		public float cropXRatio;
		public float cropYRatio;
		public float cropWidthRatio;
		public float cropHeightRatio;

		// 优先硬解码
		public boolean hardwareDecode;
		// 是否可重复读取
		public boolean rewindable;
		public AVInfo mediaInfo;

		public DecoderConfig() {
			InterpolatorType interpolatorType = InterpolatorType.NORMAL;
		}
	}

	private Context context;

	// 内部媒体译码器
	private AVVideoDecoder decoder;
	private AVInfo mediaInfo;
	private DecoderConfig config;
	private AVFrameInfo frameInfo = new AVFrameInfo();

	// 帧序列计数器
	private int frameCounter;

	private boolean rewindable;
	/**
	 * Set when the end of the range is reached or a decode yields no data. readFrame() then
	 * returns null unless the decoder is rewindable.
	 */
	private boolean endOfStream;
 
	// 视频解码区间
	private int startTime; // 起始点
	private int endTime; // 结束点
	private int frameRate; // 源视频帧率
	private double lastPts; // 上一帧的显示时间

	// 裁减区域
	private int cropX;
	private int cropY;
	private int cropWidth;
	private int cropHeight;

	// 缓存帧数据
	private byte[][] cachedFrame;

	public VideoFrameDecoder(Context ctx) {
		context = ctx;
	}

	public void open(DecoderConfig videoConfig) {
		prepare(videoConfig, true, 0);
	}

	/**
	 * Returns early without building an engine decoder when config is null or the file does not
	 * exist, and nextFrame() then returns null.
	 */
	public void prepare(DecoderConfig videoConfig, boolean preferHardware, int seekTime) {
		config = videoConfig;
		if (config == null) {
			return;
		}

		rewindable = config.rewindable;
		startTime = config.startTime;
		endTime = config.endTime;

		if (!FileUtils2.exists(config.path)) {
			return;
		}
		if(!TextUtils.isEmpty(config.path) && config.path.contains("file:///android_asset/"))
		{
			if(context!=null){
				AVUtils.setAssetManager(context.getAssets());
			}
		}
		mediaInfo = config.mediaInfo == null ? AVInfoCache.getFastInfo(config.path)
				: config.mediaInfo;

		// Source rate is the frame count divided by the duration in seconds, rounded: 300 frames
		// in 10000 ms gives 30.
		if (mediaInfo.frameCount > 0) {
			frameRate = Math.round(mediaInfo.frameCount / (mediaInfo.duration / 1000f));
		}

		if (endTime <= 0) {
			endTime = mediaInfo.duration;
		}

		// Crop is given in pixels; for example, width 1920 with cropXRatio 0.25 gives cropX 480.
		if (mediaInfo.width > 0) {
			cropX = (int) (mediaInfo.width * config.cropXRatio);
			cropY = (int) (mediaInfo.height * config.cropYRatio);
			cropWidth = (int) (mediaInfo.width * config.cropWidthRatio);
			cropHeight = (int) (mediaInfo.height * config.cropHeightRatio);
		}

		boolean useHardwareDecoder = false;
		if (!TextUtils.isEmpty(config.path)) {
			boolean isSupportHardwareDecode ;
			useHardwareDecoder = config.hardwareDecode;
			// Hardware decoding is kept only when the config asks for it and the path ends in
			// ".mp4", compared case-insensitively.
			if (useHardwareDecoder) {
				isSupportHardwareDecode = isMp4Path(config.path);
				if(!isSupportHardwareDecode) {
					LogUtils.log(TAG, "*** can not use hardware decoder to decode :" + config.path);
					LogUtils.log(TAG, "*** change to soft decoder");
				}
				useHardwareDecoder = isSupportHardwareDecode;
			}

			// H.264 视频按硬解码最大帧尺寸判断
			if (useHardwareDecoder && 28 == mediaInfo.videoCodecId) {
				long frameSize = mediaInfo.width * mediaInfo.height;
				long maxFrameSize = MediaCodecUtils.getMaxFrameSize(MediaFormat.MIMETYPE_VIDEO_AVC);
				// Hardware decoding is kept only when the pixel count is strictly below the cached
				// limit.
				useHardwareDecoder = maxFrameSize > frameSize;

				if(!useHardwareDecoder) {
					LogUtils.log(TAG, "*** hardware decoder max frameSize:" + maxFrameSize);
					LogUtils.log(TAG, "*** request hardware decoder:" + frameSize);
					LogUtils.log(TAG, "*** change to soft decoder");
				}
			}

			// The pixel format is overwritten only when preferHardware is set; otherwise
			// config.pixelFormat is used as given.
			if (preferHardware) {
				// 大分辨率或 HEVC 视频按 HEVC 解码能力判断
				if (Math.max(mediaInfo.width, mediaInfo.height) >= 1920 || mediaInfo.videoCodecId == 174) {
					long frameSize = mediaInfo.width * mediaInfo.height;
					long maxFrameSize = MediaCodecUtils.getMaxFrameSize(MediaFormat.MIMETYPE_VIDEO_HEVC);
					useHardwareDecoder = useHardwareDecoder && maxFrameSize >= frameSize;
				}

				if(useHardwareDecoder) {
					// 硬解码输出格式
					config.pixelFormat = 25;
				} else {
					// 软解码输出格式
					if (mediaInfo.colorFormat == 0) {
						config.pixelFormat = mediaInfo.colorFormat;
					} else {
						config.pixelFormat = 28;
					}
				}
			}

			// The choice is written back into the shared config, so a later prepare() with the
			// same config starts from the downgraded value.
			config.hardwareDecode = useHardwareDecoder;

			String codecName = AVInfo.getCodeId(mediaInfo.videoCodecId);
			String strDecoder = config.hardwareDecode ? "hardware" : "soft";
			strDecoder += " decoder";
			LogUtils.log(TAG, "*** codec id : " + codecName);
			LogUtils.log(TAG, "*** " + strDecoder);
			LogUtils.log(TAG, "*** src Format:" + AVPixelFormatV2.getFormat(mediaInfo.colorFormat));
			LogUtils.log(TAG, "*** Format:" + AVPixelFormatV2.getFormat(config.pixelFormat));

			if (decoder != null) {
				decoder.release();
			}

			decoder = AVVideoDecoder.build(config.hardwareDecode);
			decoder.create(config.path, 0, config.pixelFormat);
			decoder.setDataReusable(false); // 禁止使用缓冲区，防止读取数据被覆盖
			decoder.setCacheSize(2); // 引擎缓冲帧数

			if (cropHeight != 0 || cropWidth != 0 || cropY != 0 || cropX != 0) {
				decoder.setCrop(cropX, cropY, cropWidth, cropHeight);
			}

			if (config.outputSize > 0) {
				decoder.setSize(config.outputSize);
			}

			// 视频定位
			seek(seekTime > 0 ? seekTime : startTime, false);
		}
	}

	/**
	 * Integer target interval, e.g. 30 fps gives 33 ms. Every caller runs only when rateChanged()
	 * has confirmed config.frameRate is nonzero.
	 */
	private int frameIntervalMs() {
		return 1000 / config.frameRate;
	}

	/**
	 * Fraction lost by the integer division of the source interval, e.g. 30 fps gives 33.333 - 33
	 * = 0.333.
	 */
	private float frameRateError() {
		if (frameRate > 0) {
			return 1000f / frameRate - 1000 / frameRate;
		}
		
		return 0;
	}
	
	/**
	 * Adds the rounded accumulated source error to whole target intervals. With a 30 fps source
	 * and a 24 fps target (41 ms), index 3 gives round(1.0) + 123 = 124.
	 */
	private int frameTime(int frameIndex) {
		return Math.round(frameIndex * frameRateError()) + frameIndex * frameIntervalMs();
	}
	
	private boolean isNearEnd(double presetTime) {
		int duration = mediaInfo.duration;
		return Math.abs(presetTime - duration) < frameIntervalMs();
	}
	
	/**
	 * False until at least one frame has been counted, so the first frame after a reset always
	 * takes the plain decode path.
	 */
	private boolean rateChanged() {
		return config != null && frameCounter != 0 && frameRate != 0 && config.frameRate != 0 && frameRate != config.frameRate;
	}

	private boolean isMp4Path(String path) {
		if(!TextUtils.isEmpty(path)) {
			path = path.toLowerCase();
			return path.endsWith(".mp4");
		}

		return false;
	}

	/**
	 * Without an engine decoder this returns a 1x1 array, which hasFrameData() rejects. When the
	 * engine runs out and rewindable is set, it rewinds to startTime and decodes once more, which
	 * loops playback.
	 */
	private byte[][] decodeFrame(AVFrameInfo avFrame) {
		byte[][] data = null;
		if (config != null) {
			if (decoder == null) {
				data = new byte[1][1];
			} else {
				Object result = decoder.nextFrame(avFrame);
				data = toFrameArray(result);
				if (data != null) {
					lastPts = avFrame.pts;
					cachedFrame = data;
				} else if (rewindable) {
					reset();
					result = decoder.nextFrame(avFrame);
					data = toFrameArray(result);
					cachedFrame = data;
				} else {
					cachedFrame = null;
				}
			}
		}
		
		return data;
	}
	
	private boolean hasFrameData(byte[][] data) {
		return data != null && data.length > 0 && data[0] != null && data[0].length > 1;
	}
	
	private byte[][] toFrameArray(Object data) {
		return data instanceof byte[] ? new byte[][]{ (byte[]) data } : data instanceof byte[][] ? (byte[][]) data : null;
	}
	
	public byte[][] readFrame(AVFrameInfo avFrame) {
		double presetTime;
		byte[][] data = null;
		if (endOfStream) {
			if (rewindable) {
				reset();
			} else {
				return null;
			}
		}

		if (config != null) {
			if (rateChanged()) {
				// The source is at least as fast as the target, so frames are decoded and dropped
				// until the last pts passes the target. Example: source 30, target 15 (66 ms,
				// error 0.333): frame 2 targets startTime + round(0.667) + 132 = startTime + 133.
				if (frameRate >= config.frameRate) {
					presetTime = startTime + frameTime(frameCounter);
					while (lastPts <= presetTime) {
						data = decodeFrame(avFrame);
						if (!hasFrameData(data)) {
							break;
						} else if (isNearEnd(presetTime)) {
							break;
						}
					}
					
					// If the last pts was already past the target, nothing was decoded, so one
					// frame is decoded while the target is still in range.
					if (data == null && presetTime < startTime + endTime) {
						data = decodeFrame(avFrame);
					}

					frameCounter++;
				} else {
					// The source is slower than the target, so a new frame is decoded only once
					// the target time reaches the last pts; otherwise the cached frame is
					// repeated.
					presetTime = startTime + frameTime(frameCounter);
					data = lastPts <= presetTime ? decodeFrame(avFrame) : cachedFrame;
					frameCounter++;
				}
				
				if (presetTime >= startTime + endTime || isNearEnd(presetTime)) {
					endOfStream = true;
				}
			} else {
				data = decodeFrame(avFrame);
				if (avFrame.pts >= startTime + endTime) {
					endOfStream = true;
				}

				frameCounter++;
			}
		}
		
		return data;
	}

	/**
	 * Copies the engine's frame info into VideoFrame: width into setBufferSize, height into
	 * setSampleRate and format into setBitsPerSample.
	 */
	@Override public VideoFrame nextFrame() {
		byte[][] data = readFrame(frameInfo);
		VideoFrame outFrame = null;
		if (hasFrameData(data)) {
			outFrame = new VideoFrame();
			outFrame.setChannelData(data);
			outFrame.setTimestamp(frameInfo.pts);
			outFrame.setBufferSize(frameInfo.width);
			outFrame.setSampleRate(frameInfo.height);
			outFrame.setEnd(endOfStream);
			outFrame.setBitsPerSample(frameInfo.format);
		} else {
            // Missing data ends the stream, so the next readFrame() returns null unless rewindable
            // is set.
            endOfStream = true;
		}
		
		return outFrame;
	}

	@Override public void release() {
		LogUtils.log(TAG, "*** release()");
		frameCounter = 0;
		lastPts = 0;

		if (decoder != null) {
			decoder.release();
			decoder = null;
		}
		
		frameInfo = null;
	}

	/**
	 * The counter is zeroed first, so rateChanged() is false during the seek and seek() does not
	 * recompute the counter.
	 */
	@Override public boolean reset() {
		boolean result;
		frameCounter = 0;
		lastPts = 0;
		endOfStream = false;
		cachedFrame = null;
		result = seek(startTime, false);

		return result;
	}

    /**
     * Clamps the time to startTime. While resampling, this moves the counter and last pts: start
     * 0, time 1000 and a 41 ms interval give counter 24 and lastPts 959.
     */
    public boolean seek(int time2, boolean revised) {
        boolean result = false;
        endOfStream = false;
        time2 = Math.max(time2, startTime);
        if (rateChanged()) {
            // 重新计算起始位置
            frameCounter = (time2 - startTime) / frameIntervalMs();
            lastPts = (time2 - frameIntervalMs());
            lastPts = Math.max(lastPts, 0);
        }

        if (decoder != null) {
            result = decoder.seek(time2, revised);
        }

        return result;
    }

    @Override
    public boolean seekTo(int position) {
        return seek(Math.max(position, startTime), false);
    }

	@Override
	public int getStartTime() {
		return startTime;
	}

    /**
     * A positive end time takes priority; otherwise this returns the media duration, or 0 before
     * any media info is loaded.
     */
    public int getDuration() {
        int duration;
		if (endTime > 0) {
            duration = endTime;
        } else {
            duration = mediaInfo != null ? mediaInfo.duration : 0;
        }
		
		return duration;
	}

	public int getFrameRate() {
        int rate;
        if (config != null) {
            rate = config.frameRate > 0 ? config.frameRate : frameRate;
        } else {
            rate = frameRate;
        }

		return rate;
	}
}
