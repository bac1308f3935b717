package cn.garmevio.video.utils;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The saved videos: where they go, their length, their sound track, and the gallery's scan.
 */
public class VideoInfoUtils
{
	/** A new file in the gallery's camera folder. */
	public static String createSavePath(Context context)
	{
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		if(!dir.mkdirs() && !dir.isDirectory())
		{
			dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
			if(dir == null) dir = context.getFilesDir();
			dir.mkdirs();
		}
		String name = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
		return new File(dir, name).getAbsolutePath();
	}

	/** The video's length in ms, 0 when it can't be read. */
	public static long getDuration(String path)
	{
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try
		{
			mmr.setDataSource(path);
			String d = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return d != null ? Long.parseLong(d) : 0;
		}
		catch(Exception e)
		{
			return 0;
		}
		finally
		{
			try { mmr.release(); } catch(Exception e) { e.printStackTrace(); }
		}
	}

	/** Lets the gallery know of the file. */
	public static void scanFile(Context context, String path)
	{
		MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
	}

	/** Writes the video's sound track alone into out; false when it has none or can't be read. */
	public static boolean extractAudio(String in, String out)
	{
		MediaExtractor extractor = new MediaExtractor();
		MediaMuxer muxer = null;
		try
		{
			extractor.setDataSource(in);
			int track = -1;
			MediaFormat format = null;
			for(int i = 0; i < extractor.getTrackCount(); i++)
			{
				MediaFormat f = extractor.getTrackFormat(i);
				String mime = f.getString(MediaFormat.KEY_MIME);
				if(mime != null && mime.startsWith("audio/"))
				{
					track = i;
					format = f;
					break;
				}
			}
			if(track < 0) return false;
			extractor.selectTrack(track);
			muxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			int dst = muxer.addTrack(format);
			muxer.start();
			ByteBuffer buffer = ByteBuffer.allocate(format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024);
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			while(true)
			{
				int size = extractor.readSampleData(buffer, 0);
				if(size < 0) break;
				info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
				muxer.writeSampleData(dst, buffer, info);
				extractor.advance();
			}
			muxer.stop();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			extractor.release();
			if(muxer != null)
			{
				try { muxer.release(); } catch(Exception e) { e.printStackTrace(); }
			}
		}
	}
}
