/*
 * Decodes one audio file into 16-bit PCM frames over a time range, or yields silence in place of
 * the file when the config is marked cached. open applies the config, then creates and seeks
 * AVAudioDecoder. nextFrame takes a decoded frame, or a silent one once decoding yields nothing,
 * advances positionMs by that frame's length and stamps the frame with it. It then scales the
 * samples by volume times a fade factor. seekTo and reset move positionMs and the decoder
 * together, and supportsParams can adopt a new range for the same file without reopening it.
 */
package audio.cache;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.media.AVAudioDecoder;
import com.elnenor.media.AVFrameInfo;
import com.elnenor.videotemplatelibs.player.entry.FrameImpl;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import audio.track.api.AudioDecoder;
import audio.track.api.TrackHandle;

public class AudioDecoderSource implements AudioDecoder
{
	private AudioConfig config;
	private AVAudioDecoder decoder;

	private AVFrameInfo frameInfo = new AVFrameInfo();

	private boolean opened;
	private boolean endOfStream;

	private double positionMs; // 解码位置
	private int startTime; // 开始位置
	private int endTime; // 结束位置
	private int offsetMs; // 解码位置下限, 未到达前不解码

	public AudioDecoderSource (Context context)
	{
	}

	/**
	 * Callers pass a byte count, which is divided by 2 bytes per sample and then by channels and
	 * rate: 4096 bytes, stereo, 44100 Hz gives 4096*1000/2/2/44100 ≈ 23.2 ms; a non-positive
	 * argument yields 0.
	 */
	public static double bytesToMillis (int sampleCount, int channels, int sampleRate)
	{
		return sampleCount <= 0 || channels <= 0 || sampleRate <= 0 ? 0 : (double) (sampleCount * 1000f / 2 / channels / sampleRate);
	}

	/** 是否正在淡入 */
	private boolean isFadingIn (int timestamp)
	{
		// A fade length of 0 disables the fade.
		if (fadeInMs <= 0) {
			return false;
		}

		// The fade-in window is pts startTime..startTime + fadeInMs, measured from startTime, and
		// never past endTime.
		return endTime > 0 && timestamp <= endTime && timestamp <= startTime + fadeInMs && timestamp >= startTime;
	}

	/** 是否正在淡出 */
	private boolean isFadingOut (int timestamp)
	{
		if (fadeOutMs <= 0) {
			return false;
		}

		// Example: endTime 10000 and fadeOutMs 2000 put pts 8000 through 10000 in the fade-out.
		return endTime > 0 && timestamp <= endTime && timestamp >= (endTime - fadeOutMs) && timestamp >= 0;
	}

	private float volume = 1;

	private int sampleRate;
	private int channels;

	private int fadeInMs;
	private int fadeOutMs;

	/** 16位采样, 低字节在前, 高字节在后 (0x00,0x01,...) */
	private byte[] applyVolume (byte[] data, float volume)
	{
		if (data == null) {
			return null;
		}
		// The gain is clamped to 0..1, so samples are only ever attenuated.
		if (volume > 1) {
			volume = 1;
		}
		if (volume < 0) {
			volume = 0;
		}

		// The high byte keeps its sign through the cast and shift, and the low byte is masked to
		// stop sign extension; an odd trailing byte is left untouched.
		for (int i = 0, s; i + 1 < data.length; i += 2) {
			// 还原数值
			s = (short) data[i + 1] << 8 | (data[i] & 0xff);
			// 调整大小
			s = (short) (s * volume);
			// 分离字节
			data[i] = (byte) (s & 0xff);
			data[i + 1] = (byte) (s >> 8);
		}
		return data;
	}

	private FrameImpl decodeFrame ()
	{
		if (!endOfStream && opened) {
			// While positionMs is below offsetMs, the decoder is not read and the caller
			// substitutes silence.
			if (positionMs < offsetMs) {
				frameInfo.pts = -1;
				return null;
			}
			byte[] data = (byte[]) decoder.nextFrame(frameInfo);
			if (data != null) {
				FrameImpl frame = new FrameImpl();
				frame.pts = frameInfo.pts;
				frame.data = data;
				frame.channels = frameInfo.channels;
				frame.sampleRate = frameInfo.sampleRate;
				frame.path = config.path;
				frame.silent = false;
				return frame;
			}
			// Once the decoder returns null, later calls return null without reading it again
			// until seekTo clears endOfStream.
			endOfStream = true;
		}
		frameInfo.pts = -1;
		return null;
	}

	private void applyConfig (AudioConfig config)
	{
		int arg;

		// 起止位置
		startTime = Math.max(config.startMs, 0);
		// endTime is absolute: startMs 2000 with durationMs 5000 gives 7000.
		endTime = startTime + config.durationMs;

		// A negative fade-out is replaced by 100000 and written back into the config.
		arg = this.config.fadeOutMs;
		if (arg < 0) {
			arg = 100000;
			this.config.fadeOutMs = arg;
		}
		fadeOutMs = Math.max(arg, 0);
		fadeInMs = Math.max(this.config.fadeInMs, 0);

		// 参数覆写
		arg = config.sampleRate;
		// Rates of 1000 or less fall back to 44100, and non-positive channel counts fall back to
		// 2; open hands these values to the decoder.
		sampleRate = arg <= 1000 ? 44100 : arg;
		arg = config.channels;
		channels = arg <= 0 ? 2 : arg;
	}

	private FrameImpl nextEntry ()
	{
		// Cached configs never decode: each call yields a 4096-byte stereo silent block and
		// advances time by about 23.2 ms.
		if (config != null && config.cached) {
			// 模拟buffer
			positionMs += bytesToMillis(4096, 2, 44100);
			return createSilence(2, 44100);
		} else {
			FrameImpl frame = decodeFrame();
			if (frame != null) {
				// The pts marks the end of the frame: a 4096-byte stereo 44100 Hz frame starting
				// at 1000 ms gets pts 1023.
				positionMs += bytesToMillis(frame.data.length, frame.channels, frame.sampleRate);
				frame.pts = (int) positionMs;
				frame.setEnd(false);
				return frame;
			}
			// With nothing decoded, time still advances by one silent block, so pts keeps moving
			// past the end of the file.
			positionMs += bytesToMillis(4096, 2, 44100);
		}
		return createSilence(2, 44100);
	}

	@Override
	public FrameImpl nextFrame ()
	{
		FrameImpl frame = nextEntry();
		// 淡入淡出
		frame.volume = volume;
		// Fade-out is tested first, so it wins where the two windows overlap.
		if (isFadingOut(frame.pts)) {
			// Example: endTime 10000, fadeOutMs 2000 and pts 9000 give a factor of 0.5.
			frame.volume *= (endTime - frame.pts) / (float) fadeOutMs;
		} else if (isFadingIn(frame.pts)) {
			frame.volume *= (frame.pts - startTime) / (float) fadeInMs;
		}
		// Samples are rewritten in place in the frame's own array.
		frame.data = applyVolume(frame.data, frame.volume);
		return frame;
	}

	public FrameImpl createSilence (int channels, int sampleRate)
	{
		FrameImpl frame = new FrameImpl();

		// 1024 zeroed 16-bit samples per channel; for stereo this is the same 4096 bytes that
		// nextEntry adds to positionMs.
		frame.data = new byte[channels * 1024 * 2];
		frame.sampleRate = sampleRate;
		frame.channels = channels;
		frame.pts = (int) positionMs;
		frame.setEnd(false);
		return frame;
	}

	public void setVolume (float volume)
	{
		if (volume < 0) {
			volume = 0;
		}
		this.volume = volume > 1 ? 1 : volume;
	}

	@Override
	public boolean supportsParams (TrackHandle params)
	{
		// params must be an AudioConfig or the cast throws; a match on path, cached flag, channels
		// and rate lets the open decoder serve the new range and fades without reopening or
		// seeking.
		if (config != null && !TextUtils.isEmpty(config.path) && params != null) {
			AudioConfig config = (AudioConfig) params;
			if (this.config.path.equals(config.path)
					 && this.config.cached == config.cached
					 && this.config.channels == config.channels
					 && this.config.sampleRate == config.sampleRate) {
				this.config = config;
				applyConfig(config);
				return true;
			}
		}
		return false;
	}

	public boolean open (AudioConfig config)
	{
		// pts stays at -1 until a frame is decoded.
		frameInfo.pts = -1;
		// A missing file fails the open, even for a cached config.
		if (config == null || !FileUtils2.isFileExist(config.path)) {
			return false;
		}

		this.config = config;

		boolean cached = config.cached;
		offsetMs = 0;
		applyConfig(config);

		// A cached config creates no decoder, so opened stays false and seekTo returns false.
		if (cached) {
			return true;
		} else {
			// 真实音源
			if (decoder != null) {
				// Reopening releases the previous decoder before it is replaced.
				decoder.release();
			}
			decoder = new AVAudioDecoder();
			decoder.setCacheSize(3);
			decoder.setDataReusable(true);
			opened = decoder.create(config.path, 0, sampleRate, channels);
			if (opened) {
				// offsetMs was just zeroed, so this seeks to startTime.
				decoder.seek(Math.max(offsetMs, startTime));
			}
			return opened;
		}
	}

	@Override
	public boolean matchesParams (TrackHandle params)
	{
		// Applies the same four tests as supportsParams but leaves the current config unchanged.
		if (config != null && !TextUtils.isEmpty(config.path) && params != null) {
			AudioConfig config = (AudioConfig) params;
			return this.config.path.equals(config.path)
					&& this.config.cached == config.cached
					&& this.config.channels == config.channels
					&& this.config.sampleRate == config.sampleRate;
		}
		return false;
	}

	@Override
	protected void finalize () throws Throwable
	{
		super.finalize();
		release();
	}

	@Override
	public int getStartTime ()
	{
		return startTime;
	}

	@Override
	public void release ()
	{
		if (decoder != null) {
			decoder.release();
			decoder = null;
		}
	}

	@Override
	public boolean reset ()
	{
		// Rewinds to the range start through the same path as seekTo.
		return seekTo(startTime);
	}

	@Override
	public boolean seekTo (int timestamp)
	{
		// Targets before the range start are clamped to it, and positionMs restarts there, so the
		// next pts is counted from the target.
		timestamp = Math.max(startTime, timestamp);

		endOfStream = false;
		positionMs = timestamp;

		if (decoder != null && opened) {
			return decoder.seek(timestamp);
		} else {
			return false;
		}
	}

	/**
	 * Times are in milliseconds; startMs below 0 is treated as 0, and a negative fadeOutMs is
	 * rewritten by applyConfig.
	 */
	public static class AudioConfig implements TrackHandle
	{
		public String path;
		public int startMs;
		public int durationMs;
		public int channels;
		public int sampleRate;
		public int fadeInMs;
		public int fadeOutMs;

		public boolean cached;
	}
}
