/*
 * Listener-backed result callback whose synchronized finished flag the cache's async tasks check
 * after posting.
 */
package app.cache2;

import app.res.callback.ResultCallback;
import app.res.callback.ResultListener;

public class CacheCallback<T> extends ResultCallback<T>
{
	protected boolean finished = false;

	public CacheCallback(ResultListener<T> l)
	{
		setListener(l);
	}

	public synchronized boolean isFinished() {
		return finished;
	}
}
