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
	private Handler handler = mainHandler;

	/**
	 * The handler whose thread receives the result (the main thread's by default).
	 */
	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	public void setListener(ResultListener<T> l)
	{
		listener = l;
	}

	public ResultListener<T> getListener()
	{
		return listener;
	}

	/**
	 * Hands the result to the listener on the handler's thread (at once when already there).
	 */
	public void postResult(final T result)
	{
		final ResultListener<T> l = listener;
		if(l == null)
		{
			return;
		}
		if(Looper.myLooper() == handler.getLooper())
		{
			l.onResult(result);
		}
		else
		{
			handler.post(new Runnable()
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
