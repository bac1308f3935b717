package cache.media.transcode.builder;

import android.content.Context;

import d.a.r.h.transcode.TranscodeParams;
import d.a.r.h.transcode.Transcoder;

/**
 * Sets up a transcode of a video file to a new size and frame rate; build() gives the work to run
 * (on the calling thread), which writes the output file.
 */
public class TranscodeBuilder
{
	private final Context context;
	private String inputPath;
	private String outputPath;
	private int width;
	private int height;
	private int frameRate;

	public TranscodeBuilder(Context context)
	{
		this.context = context;
	}

	public TranscodeBuilder setInputPath(String path)
	{
		inputPath = path;
		return this;
	}

	public TranscodeBuilder setOutputPath(String path)
	{
		outputPath = path;
		return this;
	}

	public TranscodeBuilder setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
		return this;
	}

	public TranscodeBuilder setFrameRate(int frameRate)
	{
		this.frameRate = frameRate;
		return this;
	}

	public Runnable build()
	{
		final TranscodeParams params = new TranscodeParams();
		params.source = inputPath;
		params.outputPath = outputPath;
		// the transcoder scales the shorter side to size
		params.size = Math.min(width, height);
		params.frameRate = frameRate;
		// a file is transcoded to the size asked, even when it is not smaller
		params.allowUpscale = true;
		final Context ctx = context;
		return new Runnable()
		{
			@Override
			public void run()
			{
				new Transcoder(ctx).transcode(params);
			}
		};
	}
}
