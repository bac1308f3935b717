package cn.garmevio.beautify;

import android.content.Context;

/**
 * The spinner dialog shown while a task runs: LoadingDialog's full-screen spinner with a message,
 * under the name the pages use, and a volume listener in their form.
 */
public class WaitDialog extends LoadingDialog
{
	public interface VolumeListener
	{
		boolean onVolumeChange(float percent);
	}

	public WaitDialog(Context context, int themeResId)
	{
		super(context, themeResId);
	}

	public void setVolumeListener(final VolumeListener listener)
	{
		setVolumeListener(listener == null ? null : new VolumeKeyListener()
		{
			@Override
			public boolean onVolumeChanged(float value)
			{
				return listener.onVolumeChange(value);
			}
		});
	}

	public void setText(String text)
	{
		setMessage(text);
	}

	public void setLoadingText(String text)
	{
		setMessage(text);
	}

	public void setTipText(String text)
	{
		setMessage(text);
	}
}
