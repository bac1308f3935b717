/*
 * Wraps the base cache so load, get2 and getFresh each keep their result in their own field under
 * their own lock. loadSource runs the base load, calls the onLoaded hook and, unless forceRefresh
 * is set, posts to the main looper a task that merges the previous latest value with the new
 * result and then makes the result the latest value.
 */
package app.cache2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class MainThreadCache<ResType, ResArrType> extends ResourceCache<ResType, ResArrType>
{
	public final Object firstLock = new Object();
	public final Object secondLock = new Object();
	public final Object latestLock = new Object();

	protected ResArrType firstValue;
	protected ResArrType secondValue;
	protected ResArrType latestValue;
	public static final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public ResArrType load(Context context, CacheKey key)
	{
		synchronized(latestLock) {
			// A stored empty collection counts as missing, so load retries until it gets something
			// of positive size.
			if(latestValue == null || sizeOf(latestValue) <= 0) {
				latestValue = super.load(context, key);
			}
			return latestValue;
		}
	}

	@Override
	public ResArrType loadSource(Context context, CacheKey key, boolean forceRefresh)
	{
		synchronized(loadLock) {
			ResArrType result = super.loadSource(context, key, forceRefresh);
			onLoaded(context, key, forceRefresh, result);
			synchronized (latestLock) {
				if (!forceRefresh) {
					// Captured now because latestValue may have changed by the time the posted
					// task runs on the main thread.
					final ResArrType prevValue = latestValue;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							synchronized (latestLock) {
								merge(prevValue, result);
								latestValue = result;
							}
						}
					});
				}
			}
			return result;
		}
	}

	protected void onLoaded(Context context, CacheKey key, boolean forceRefresh, ResArrType result) {
		// Action to do after load, subChild could override this function to deal with result.
	}

	@Override
	public ResArrType get2(Context context, CacheKey key)
	{
		synchronized(firstLock) {
			if(firstValue == null || sizeOf(firstValue) <= 0) {
				firstValue = super.get2(context, key);
			}
			return firstValue;
		}
	}

	@Override
	public ResArrType getFresh(Context context, CacheKey key)
	{
		synchronized(secondLock) {
			if(secondValue == null || sizeOf(secondValue) <= 0) {
				secondValue = super.getFresh(context, key);
			}
			return secondValue;
		}
	}

	protected abstract void merge(ResArrType oldOne, ResArrType newOne);
}
