package app.res.callback;

import android.os.Handler;
import android.os.Looper;

/**
 * Carries a load's result to its listener on the main thread.
 */
public class ResultCallback<T>
{
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	protected ResultListener<T> listener;

	public void setListener(ResultListener<T> l)
	{
		listener = l;
	}

	public ResultListener<T> getListener()
	{
		return listener;
	}

	/**
	 * Hands the result to the listener on the main thread (at once when already there).
	 */
	public void postResult(final T result)
	{
		final ResultListener<T> l = listener;
		if(l == null)
		{
			return;
		}
		if(Looper.myLooper() == Looper.getMainLooper())
		{
			l.onResult(result);
		}
		else
		{
			mainHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					l.onResult(result);
				}
			});
		}
	}
}
