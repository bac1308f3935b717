/*
 * Saves recorded snippets as one video off the main thread and hands the resulting path to a
 * listener. Per AsyncTask, onStart runs before the background work and onFinish after it, both on
 * the main thread. A single snippet is output as is, while several are first concatenated into a
 * temporary file. outputVideo then moves or copies the file to the target Uri when one is given.
 */
package cn.garmevio.record;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import cn.garmevio.record.model.Snippet;
import cn.garmevio.video.utils.FileUtils;
import cn.garmevio.video.utils.VideoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URI;

public class SaveVideoTask extends AsyncTask<Snippet, Void, String>
{
	/**
	 * Held weakly so the task does not keep the context alive; if the context is gone, content
	 * Uris are not written.
	 */
	private WeakReference<Context> mContext;
	private Uri mVideoUri;
	private OnSaveListener mListener;

	public interface OnSaveListener
	{
		void onStart();

		void onFinish(String outputPath);
	}

	public SaveVideoTask(Context context, Uri videoUri, OnSaveListener listener)
	{
		this.mContext = new WeakReference<>(context);
		mVideoUri = videoUri;
		mListener = listener;
	}

	@Override
	protected void onPreExecute()
	{
		if (mListener != null)
		{
			mListener.onStart();
		}
	}

	@Override
	protected String doInBackground(Snippet... snippets)
	{
		if (snippets == null || snippets.length == 0)
		{
			// With no snippets, onFinish receives a null path.
			return null;
		}
		if (snippets.length == 1)
		{
			return outputVideo(mContext.get(), snippets[0].path, mVideoUri);
		}
		return mergeVideo(snippets);
	}

	@Override
	protected void onPostExecute(String outputPath)
	{
		if (mListener != null)
		{
			mListener.onFinish(outputPath);
		}
	}

	private String mergeVideo(Snippet[] snippets)
	{
		String[] videos = new String[snippets.length];
		for (int i = 0; i < videos.length; i++)
		{
			videos[i] = snippets[i].path;
		}
		String destination = FileUtils.getTempPath("");
		String videoPath;
		if (VideoUtils.concatMedia(videos, destination))
		{
			videoPath = destination;
		}
		else
		{
			// If concatenation fails, only the last snippet's file is output.
			videoPath = snippets[snippets.length - 1].path;
		}
		return outputVideo(mContext.get(), videoPath, mVideoUri);
	}

	public static String outputVideo(Context context, String videoPath, Uri videoUri)
	{
		// The returned path stays the source path unless the Uri uses the file scheme. It is also
		// returned after any exception, which is only printed.
		String path = videoPath;
		try
		{
			if (videoUri != null)
			{
				if (videoUri.getScheme().startsWith("file"))
				{
					File uriFile = new File(new URI(videoUri.toString()));
					String uriPath = uriFile.getAbsolutePath();
					File source = new File(videoPath);
					// Renaming moves the file without copying. When the rename fails, for example
					// across storage volumes, the file is copied instead.
					boolean renameTo = source.renameTo(uriFile);
					if (!renameTo)
					{
						cn.garmevio.album.utils.FileUtils.copyFile(videoPath, uriPath);
					}
					path = uriPath;
				}
				else if (context != null)
				{
					// Other schemes are written through the ContentResolver in 4096-byte chunks
					// until read returns -1. Both streams are closed in the finally block.
					OutputStream out = context.getContentResolver().openOutputStream(videoUri);
					FileInputStream in = null;
					byte[] buffer = new byte[4096];
					try
					{
						if (out != null)
						{
							in = new FileInputStream(videoPath);
							int length;
							while (true)
							{
								length = in.read (buffer);
								if (length == -1)
								{
									break;
								}
								out.write (buffer, 0, length);
							}
						}
					}
					finally
					{
						FileUtils.close(in);
						FileUtils.close(out);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return path;
	}
}
