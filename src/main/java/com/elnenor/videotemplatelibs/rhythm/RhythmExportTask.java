/*
 * Exports a rhythm video in three stages. prepareOutput picks temp paths, opens a muxer, reads the
 * music duration and builds a RhythmEncoder. run drives the encoder on the calling thread and
 * releases it. It then merges the template music with the temp video into data.savePath. A set
 * callback gets one of finished, failed or cancelled, and cancel may come from another thread at
 * any point.
 */
package com.elnenor.videotemplatelibs.rhythm;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.util.Log;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.rhythm.render.RhythmRenderer;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.io.File;
import java.io.IOException;

public class RhythmExportTask implements Runnable
{
	private volatile boolean cancelled;
	private Context context;
	private MusicRhythmData data;
	private FrameSource progressListener;
	private ExportCallback callback;
	private MediaMuxer muxer;
	private RhythmEncoder encoder;
	private String tempVideoPath;
	private String outputPath;
	private String tempResizePath;

	public RhythmExportTask(Context context, MusicRhythmData data, FrameSource progressListener)
	{
		this.context = context;
		this.data = data;
		this.progressListener = progressListener;
	}

	private void prepareOutput(Context context, String mixedTrackPath)
	{
		try
		{
			// Temp files live under the root path in video_rhythm/.temp, and their names carry the
			// current time so separate exports do not share a file.
			File saveFile = new File(FileUtils2.getRootPath() +
					"video_rhythm"
					+ File.separator + ".temp");
			if (!saveFile.exists())
			{
				saveFile.mkdirs();
			}
			tempVideoPath = saveFile.getPath() + File.separator +
					"rhythm_temp_" + System.currentTimeMillis() + ".mp4";
			tempResizePath = saveFile.getPath() + File.separator +
					"rhythm_temp_resize" + System.currentTimeMillis() + ".mp4";
			outputPath = data.savePath;
			try
			{
				muxer = new MediaMuxer(tempVideoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			int duration;
			AVInfo info = new AVInfo();
			// The duration comes from AVUtils when it can read the music; otherwise it comes from
			// the metadata of mixedTrackPath, in milliseconds. A missing metadata value makes
			// parseInt throw, which sneakyThrow rethrows unchanged.
			if (!AVUtils.avInfo(data.templateData.music, info, false))
			{
				MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
				mediaMetadataRetriever.setDataSource(mixedTrackPath);
				String rawDuration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				mediaMetadataRetriever.release();
				duration = Integer.parseInt(rawDuration);
			}
			else
			{
				duration = info.audioDuration;
			}
			RhythmRenderer renderer = new RhythmRenderer(context);
			encoder = new RhythmEncoder(context, renderer, muxer, data, progressListener);
			// RhythmEncoder steps its frame time in microseconds, hence the factor 1000.
			encoder.setDuration(duration * 1000);
		}
		catch (Throwable throwable)
		{
			throw sneakyThrow(throwable);
		}
	}

	private boolean deleteFile(String filePath)
	{
		if (FileUtils2.fileExists(filePath))
		{
			File tmpVideoFile = new File(filePath);
			return tmpVideoFile.delete();
		}
		return false;
	}

	public void cancel()
	{
		cancelled = true;
		if (encoder != null)
		{
			encoder.cancel();
		}
	}

	public void setCallback(ExportCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void run()
	{
		long startTime = System.currentTimeMillis();
		prepareOutput(context, data.templateData.music);
		if (!cancelled)
		{
			Log.d("xxx", "run: 开始合成视频流");
			encoder.run();
		}
		// The encoder only drops its muxer reference, so the muxer is released here once encoding
		// ends.
		if (muxer != null)
		{
			muxer.release();
		}
		if (encoder != null)
		{
			encoder.release();
		}
		if (!cancelled)
		{
			Log.d("xxx", "run: 开始压缩");
			// Checked again because cancel can arrive during encoding; cancelled is volatile, so
			// the change is seen here.
			if (!cancelled)
			{
				Log.d("xxx", "run: 开始将音频流和视频流合并");
				boolean success = AVUtils.avMerge(
						data.templateData.music, tempVideoPath,
						false, outputPath
				);
				if (success)
				{
					Log.d("xxx", "run: 结束合成, 耗时 === " + (System.currentTimeMillis() - startTime));
					// Temp files are deleted only after a successful merge.
					deleteFile(tempVideoPath);
					deleteFile(tempResizePath);
				}
				if (callback != null)
				{
					if (success)
					{
						callback.onFinished(outputPath);
					}
					else
					{
						if (!cancelled)
						{
							callback.onFailed();
						}
						else
						{
							callback.onCancelled();
						}
					}
				}
			}
			else
			{
				deleteFile(tempVideoPath);
				deleteFile(tempResizePath);
				if (callback != null)
				{
					callback.onCancelled();
				}
			}
		}
		else
		{
			// Cancelled before or during encoding: the temp video and anything at savePath are
			// deleted.
			deleteFile(tempVideoPath);
			deleteFile(outputPath);
			if (callback != null)
			{
				callback.onCancelled();
			}
		}
		// Drops these references so a finished task does not keep the callback or context alive.
		callback = null;
		context = null;
	}

	// 不声明受检异常，原样抛出
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// At the call site T is inferred as RuntimeException, so a checked exception passes
		// without a throws clause. The return type lets callers write throw sneakyThrow(...), so
		// the compiler sees the path end.
		throw (T) thrown;
	}

	public interface ExportCallback
	{
		void onFinished(String newVideoPath);

		void onCancelled();

		void onFailed();
	}
}
