// Stand-in for the maker's native AV engine (com.elnenor.media.AVUtils, FFmpeg based).
// What Android's own media classes can do is done with them: probing (MediaMetadataRetriever,
// MediaExtractor), frame grabs, clipping, joining, remuxing, merging and rotating (MediaExtractor +
// MediaMuxer, no re-encoding). The jobs that need the engine's filters and encoders (audio mixing,
// volume, speed, resampling, resizing, gif, image filters, frame-by-frame decoding) answer false/null.
package com.elnenor.media;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.text.TextUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class AVUtils
{
	private static AssetManager sAssets;

	public static void setAssetManager(AssetManager assets)
	{
		sAssets = assets;
	}

	public static boolean isFileExist(String path)
	{
		return !TextUtils.isEmpty(path) && new File(path).isFile();
	}

	public static boolean isPathExist(String path)
	{
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	private static int intOf(MediaMetadataRetriever r, int key)
	{
		String v = r.extractMetadata(key);
		if(v == null)
		{
			return 0;
		}
		try
		{
			return (int)Math.round(Double.parseDouble(v.trim()));
		}
		catch(NumberFormatException e)
		{
			return 0;
		}
	}

	/** reads the size, rotation, durations and streams of a media file; false if it isn't one */
	public static boolean avInfo(String path, AVInfo info, boolean full)
	{
		if(info == null || !isFileExist(path))
		{
			return false;
		}
		boolean found = false;
		MediaMetadataRetriever r = new MediaMetadataRetriever();
		try
		{
			r.setDataSource(path);
			info.duration = intOf(r, MediaMetadataRetriever.METADATA_KEY_DURATION);
			info.width = intOf(r, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			info.height = intOf(r, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			info.videoRotation = intOf(r, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
			info.videoBitRate = intOf(r, MediaMetadataRetriever.METADATA_KEY_BITRATE);
			info.frameCount = intOf(r, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
			found = info.duration > 0 || info.width > 0;
		}
		catch(Throwable t)
		{
			// not a file the retriever reads
		}
		finally
		{
			try
			{
				r.release();
			}
			catch(Throwable ignore)
			{
			}
		}
		MediaExtractor ex = new MediaExtractor();
		try
		{
			ex.setDataSource(path);
			for(int i = 0; i < ex.getTrackCount(); i++)
			{
				MediaFormat f = ex.getTrackFormat(i);
				String mime = f.getString(MediaFormat.KEY_MIME);
				long durUs = f.containsKey(MediaFormat.KEY_DURATION) ? f.getLong(MediaFormat.KEY_DURATION) : 0;
				if(mime != null && mime.startsWith("video/"))
				{
					info.videoDuration = (int)(durUs / 1000);
					info.videoCodecName = mime;
					// the engine's codec id: 28 is H.264, the one the upload needs no re-encoding for
					info.videoCodecId = "video/avc".equals(mime) ? 28 : 0;
					if(info.width == 0 && f.containsKey(MediaFormat.KEY_WIDTH))
					{
						info.width = f.getInteger(MediaFormat.KEY_WIDTH);
						info.height = f.getInteger(MediaFormat.KEY_HEIGHT);
					}
					if(f.containsKey(MediaFormat.KEY_FRAME_RATE))
					{
						info.frameRate = f.getInteger(MediaFormat.KEY_FRAME_RATE);
					}
					found = true;
				}
				else if(mime != null && mime.startsWith("audio/"))
				{
					info.audioDuration = (int)(durUs / 1000);
					info.audioCodecName = mime;
					if(f.containsKey(MediaFormat.KEY_SAMPLE_RATE))
					{
						info.audioSampleRate = f.getInteger(MediaFormat.KEY_SAMPLE_RATE);
					}
					if(f.containsKey(MediaFormat.KEY_CHANNEL_COUNT))
					{
						info.audioChannels = f.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
					}
					found = true;
				}
			}
			if(info.duration == 0)
			{
				info.duration = Math.max(info.videoDuration, info.audioDuration);
			}
		}
		catch(Throwable t)
		{
			// not a container the extractor reads
		}
		finally
		{
			ex.release();
		}
		info.success = found;
		return found;
	}

	/** true when the file's "moov" box comes after its "mdat" box (not ready for streaming) */
	public static boolean isMoovOnBack(String path)
	{
		if(!isFileExist(path))
		{
			return false;
		}
		try(RandomAccessFile f = new RandomAccessFile(path, "r"))
		{
			long pos = 0;
			long len = f.length();
			boolean mdatSeen = false;
			while(pos + 8 <= len)
			{
				f.seek(pos);
				long size = f.readInt() & 0xffffffffL;
				byte[] type = new byte[4];
				f.readFully(type);
				String t = new String(type, "ISO-8859-1");
				if(size == 1)
				{
					size = f.readLong();
				}
				else if(size == 0)
				{
					size = len - pos;
				}
				if("mdat".equals(t))
				{
					mdatSeen = true;
				}
				else if("moov".equals(t))
				{
					return mdatSeen;
				}
				if(size < 8)
				{
					return false;
				}
				pos += size;
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return false;
	}

	public static Bitmap avDecodeOneFrame(String path, int width)
	{
		Bitmap bmp = avDecodeOneFrame(path, 0, false, true, 0);
		if(bmp != null && width > 0 && bmp.getWidth() > width)
		{
			int h = Math.max(1, bmp.getHeight() * width / bmp.getWidth());
			bmp = Bitmap.createScaledBitmap(bmp, width, h, true);
		}
		return bmp;
	}

	/** the frame at the time (ms) */
	public static Bitmap avDecodeOneFrame(String path, long timeMs)
	{
		return avDecodeOneFrame(path, timeMs, true, false, 0);
	}

	/** the frame at the time (ms): the nearest key frame when approximate */
	public static Bitmap avDecodeOneFrame(String path, double timeMs, boolean exact, boolean approximate, int maxSize)
	{
		if(!isFileExist(path))
		{
			return null;
		}
		MediaMetadataRetriever r = new MediaMetadataRetriever();
		try
		{
			r.setDataSource(path);
			int option = approximate && !exact ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST;
			Bitmap bmp = r.getFrameAtTime((long)(timeMs * 1000), option);
			if(bmp != null && maxSize > 0 && Math.max(bmp.getWidth(), bmp.getHeight()) > maxSize)
			{
				float s = maxSize / (float)Math.max(bmp.getWidth(), bmp.getHeight());
				bmp = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * s)), Math.max(1, Math.round(bmp.getHeight() * s)), true);
			}
			return bmp;
		}
		catch(Throwable t)
		{
			return null;
		}
		finally
		{
			try
			{
				r.release();
			}
			catch(Throwable ignore)
			{
			}
		}
	}

	// ------------------------------------------------------------ remuxing (MediaExtractor + MediaMuxer)

	private static final int ALL = 0, VIDEO = 1, AUDIO = 2;

	/**
	 * Copies the samples of the chosen tracks of each input, one after the other, into out.
	 * Times in ms; endMs <= 0 means to the end.
	 */
	private static boolean remux(String[] inputs, int[] kinds, double startMs, double endMs, int rotation, String out)
	{
		if(inputs == null || inputs.length == 0 || TextUtils.isEmpty(out))
		{
			return false;
		}
		for(String in : inputs)
		{
			if(!isFileExist(in))
			{
				return false;
			}
		}
		File outFile = new File(out);
		if(outFile.getParentFile() != null)
		{
			outFile.getParentFile().mkdirs();
		}
		MediaMuxer muxer = null;
		boolean started = false;
		try
		{
			muxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			if(rotation != 0)
			{
				muxer.setOrientationHint(((rotation % 360) + 360) % 360);
			}
			Map<String, Integer> outTracks = new HashMap<>();
			ByteBuffer buf = ByteBuffer.allocate(4 * 1024 * 1024);
			MediaCodec.BufferInfo bi = new MediaCodec.BufferInfo();
			long offsetUs = 0;
			for(int n = 0; n < inputs.length; n++)
			{
				MediaExtractor ex = new MediaExtractor();
				ex.setDataSource(inputs[n]);
				Map<Integer, Integer> map = new HashMap<>();
				for(int i = 0; i < ex.getTrackCount(); i++)
				{
					MediaFormat f = ex.getTrackFormat(i);
					String mime = f.getString(MediaFormat.KEY_MIME);
					String kind = mime != null && mime.startsWith("video/") ? "video" : mime != null && mime.startsWith("audio/") ? "audio" : null;
					int want = kinds[Math.min(n, kinds.length - 1)];
					if(kind == null || want == VIDEO && !"video".equals(kind) || want == AUDIO && !"audio".equals(kind))
					{
						continue;
					}
					Integer t = outTracks.get(kind);
					if(t == null)
					{
						if(started)
						{
							continue;
						}
						t = muxer.addTrack(f);
						outTracks.put(kind, t);
					}
					ex.selectTrack(i);
					map.put(i, t);
				}
				if(!started)
				{
					if(outTracks.isEmpty())
					{
						ex.release();
						return false;
					}
					muxer.start();
					started = true;
				}
				long startUs = (long)(startMs * 1000);
				long endUs = endMs > 0 ? (long)(endMs * 1000) : Long.MAX_VALUE;
				if(startUs > 0)
				{
					ex.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
				}
				long last = 0;
				long first = -1;
				while(true)
				{
					int size = ex.readSampleData(buf, 0);
					if(size < 0)
					{
						break;
					}
					long t = ex.getSampleTime();
					if(t > endUs)
					{
						break;
					}
					if(first < 0)
					{
						first = Math.min(t, startUs);
					}
					Integer track = map.get(ex.getSampleTrackIndex());
					if(track != null)
					{
						bi.offset = 0;
						bi.size = size;
						bi.presentationTimeUs = Math.max(0, t - first) + offsetUs;
						bi.flags = (ex.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
						muxer.writeSampleData(track, buf, bi);
						last = Math.max(last, bi.presentationTimeUs);
					}
					ex.advance();
				}
				offsetUs = last + 33000;
				ex.release();
			}
			return started;
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			return false;
		}
		finally
		{
			if(muxer != null)
			{
				try
				{
					if(started)
					{
						muxer.stop();
					}
					muxer.release();
				}
				catch(Throwable t)
				{
					started = false;
				}
			}
			if(!started)
			{
				outFile.delete();
			}
		}
	}

	public static boolean avClip(String in, double startMs, double endMs, String out)
	{
		return remux(new String[]{in}, new int[]{ALL}, startMs, endMs, 0, out);
	}

	public static boolean avClipVideo(Context context, String in, double startMs, double endMs, String out)
	{
		return avClip(in, startMs, endMs, out);
	}

	public static boolean avConcat(String[] inputs, String out)
	{
		return remux(inputs, new int[]{ALL}, 0, 0, 0, out);
	}

	public static boolean avRemuxer(String in, String out)
	{
		return remux(new String[]{in}, new int[]{ALL}, 0, 0, 0, out);
	}

	public static boolean avAudioExtract(String in, String out)
	{
		return remux(new String[]{in}, new int[]{AUDIO}, 0, 0, 0, out);
	}

	public static boolean AVAudioConcat(String[] inputs, String out)
	{
		return remux(inputs, new int[]{AUDIO}, 0, 0, 0, out);
	}

	/** the video of one file with the audio of the other (or no audio) */
	public static boolean avMerge(String audio, String video, boolean withAudio, String out)
	{
		if(!withAudio || !isFileExist(audio))
		{
			return remux(new String[]{video}, new int[]{VIDEO}, 0, 0, 0, out);
		}
		return mergeTracks(audio, video, 0, out);
	}

	public static boolean avMerge(String audio, String video, double fps, int rotation, boolean loopAudio, boolean withAudio, String out)
	{
		if(!withAudio || !isFileExist(audio))
		{
			return remux(new String[]{video}, new int[]{VIDEO}, 0, 0, rotation, out);
		}
		return mergeTracks(audio, video, rotation, out);
	}

	private static boolean mergeTracks(String audio, String video, int rotation, String out)
	{
		MediaMuxer muxer = null;
		MediaExtractor v = new MediaExtractor(), a = new MediaExtractor();
		boolean ok = false;
		try
		{
			v.setDataSource(video);
			a.setDataSource(audio);
			muxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			if(rotation != 0)
			{
				muxer.setOrientationHint(((rotation % 360) + 360) % 360);
			}
			int vt = selectTrack(v, "video/"), at = selectTrack(a, "audio/");
			if(vt < 0)
			{
				return false;
			}
			int ov = muxer.addTrack(v.getTrackFormat(vt));
			int oa = at >= 0 ? muxer.addTrack(a.getTrackFormat(at)) : -1;
			muxer.start();
			long videoEnd = copyAll(v, muxer, ov, Long.MAX_VALUE);
			if(oa >= 0)
			{
				copyAll(a, muxer, oa, videoEnd);
			}
			muxer.stop();
			ok = true;
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		finally
		{
			v.release();
			a.release();
			if(muxer != null)
			{
				try
				{
					muxer.release();
				}
				catch(Throwable ignore)
				{
				}
			}
			if(!ok)
			{
				new File(out).delete();
			}
		}
		return ok;
	}

	private static int selectTrack(MediaExtractor ex, String prefix)
	{
		for(int i = 0; i < ex.getTrackCount(); i++)
		{
			String mime = ex.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
			if(mime != null && mime.startsWith(prefix))
			{
				ex.selectTrack(i);
				return i;
			}
		}
		return -1;
	}

	private static long copyAll(MediaExtractor ex, MediaMuxer muxer, int track, long endUs)
	{
		ByteBuffer buf = ByteBuffer.allocate(4 * 1024 * 1024);
		MediaCodec.BufferInfo bi = new MediaCodec.BufferInfo();
		long last = 0;
		int size;
		while((size = ex.readSampleData(buf, 0)) >= 0)
		{
			long t = ex.getSampleTime();
			if(t > endUs)
			{
				break;
			}
			bi.set(0, size, t, (ex.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
			muxer.writeSampleData(track, buf, bi);
			last = t;
			ex.advance();
		}
		return last;
	}

	/** turns the video by the degrees: written as the file's rotation, the samples stay */
	public static boolean avRotate(String in, int degree, boolean reencode, String out)
	{
		AVInfo info = new AVInfo();
		int base = avInfo(in, info, false) ? info.videoRotation : 0;
		return remux(new String[]{in}, new int[]{ALL}, 0, 0, base + degree == 0 ? 0 : base + degree, out);
	}

	// ------------------------------------------------------------ jobs of the engine's filters and encoders

	public static boolean avAudioMix(String audio, String other, float volume, float otherVolume, boolean a, boolean b, double offsetMs, boolean force, double beginMs, String out)
	{
		return false;
	}

	public static boolean avAudioMix(String audio, String other, float volume, float otherVolume, boolean a, boolean b, boolean loop, double offsetMs, boolean force, double beginMs, String out)
	{
		return false;
	}

	public static boolean avAudioReplace(String video, String audio, boolean a, boolean loop, double offsetMs, boolean force, double beginMs, String out)
	{
		if(TextUtils.isEmpty(audio))
		{
			return remux(new String[]{video}, new int[]{VIDEO}, 0, 0, 0, out);
		}
		return mergeTracks(audio, video, 0, out);
	}

	public static boolean avAudioVolume(String audio, float volume, boolean loop, double startMs, boolean force, double beginMs, String out)
	{
		return false;
	}

	public static boolean avAudioConvert(String in, String out, int sampleRate)
	{
		return false;
	}

	public static boolean avAudioCreateBlankAudio(String out, int sampleRate, double durationMs)
	{
		return false;
	}

	public static boolean avSpeed(String in, float speed, String out)
	{
		return false;
	}

	public static boolean avResize(String in, int fps, boolean a, String options, int size, boolean b, AVListener listener, String out)
	{
		return false;
	}

	public static boolean avResize(String in, int fps, boolean a, String options, int width, int height, boolean b, int crf, AVListener listener, String out)
	{
		return false;
	}

	public static boolean avVideoToGif(String in, String out, int size, int fps, boolean loop, AVListener listener)
	{
		return false;
	}

	public static Bitmap avImageProcess(Bitmap src, String filters)
	{
		return null;
	}

	public static boolean avDecode(String path, double startMs, double endMs, int step, int pixelFormat, AVNative.AVFrameReceiver receiver)
	{
		return false;
	}

	/** the waveform: the engine's decoder is not here, so the receiver gets none */
	public static byte[] avAudioWave(String path, float samplesPerSecond, AVInfo info, AVWaveProgress progress)
	{
		if(info != null)
		{
			avInfo(path, info, false);
		}
		if(progress != null)
		{
			progress.onBufferCreated(null);
		}
		return null;
	}
}
