/*
 * Abstract cache whose subclasses supply raw storage, lookups and conversion, while this code
 * coordinates loading, expiry and background work. loadSource fetches from the source, passes the
 * raw data to writeRaw and stamps lastLoadTime; isExpired compares that stamp with
 * getExpiryMillis, and getLazy and getOrLoad use it to choose between the stored copy and a fresh
 * load. Async methods run tasks on a shared pool of five threads.
 */
package app.cache2;

import android.content.Context;

import cn.garmevio.framework.EventBus2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ResourceCache<ResType, ResArrType> implements CacheOps<ResType, ResArrType>
{
	protected static final Object lock = new Object();
	protected static final ExecutorService executor = Executors.newFixedThreadPool(5);

	public final Object readLock = new Object();
	public final Object writeLock = new Object();
	public final Object timeLock = new Object();
	public final Object loadLock = new Object();

	protected abstract Object queryRaw(Context context, CacheKey key);
	protected abstract void writeRaw(Context context, CacheKey key, Object raw);
	protected long getExpiryMillis() {
		return 30 * 60 * 1000;
	}
	protected abstract Object lookup(Context context, CacheKey key);
	protected abstract Object lookupBackup(Context context, CacheKey key);
	protected abstract void store(Context context, ResArrType value);
	protected abstract ResArrType readValue(Context context, CacheKey key, Object raw);
	protected abstract ResArrType fetchCached(Context context, CacheKey key, Object backup);
	protected abstract ResArrType loadDirect(Context context, CacheKey key);

	// message ids dispatched once a finished callback got its result; 0 dispatches nothing
	protected abstract int getLoadMsgId();
	protected abstract int getRefreshMsgId();
	protected abstract int getUpdateMsgId();

	protected long lastLoadTime = 0;

	public static void execute3(Runnable runnable)
	{
		synchronized(lock) {
			executor.execute(runnable);
		}
	}

	protected void saveValue(Context context, CacheKey key, Object raw)
	{
		synchronized (timeLock) {
			writeRaw(context, key, raw);
			// Stamped only after writeRaw returns and under the timeLock isExpired reads, so
			// expiry never sees the new time before the data is written.
			lastLoadTime = System.currentTimeMillis();
		}
	}

	protected Object readRaw(Context context, CacheKey key)
	{
		synchronized (timeLock) {
			return queryRaw(context, key);
		}
	}

	protected Object readBackup(Context context, CacheKey key)
	{
		synchronized (writeLock) {
			return lookupBackup(context, key);
		}
	}

	public ResArrType loadSource(Context context, CacheKey key, boolean forceRefresh)
	{
		synchronized (loadLock) {
			Object raw = lookup(context, key);
			// A null lookup returns null without saving or stamping the time, so an expired cache
			// stays expired.
			if(raw == null) {
				return null;
			} else {
				saveValue(context, key, raw);
				// With forceRefresh the raw data is still saved and timed, but the caller gets
				// null rather than the converted value.
				if(forceRefresh) {
					return null;
				} else {
					return readValue(context, key, raw);
				}
			}
		}
	}

	public ResArrType load(Context context, CacheKey key)
	{
		return readValue(context, key, readRaw(context, key));
	}

	public void loadAsync(Context context, CacheKey key, CacheCallback<ResArrType> callback)
	{
		execute3(new LoadTask(context, key, callback));
	}

	public void loadAsyncRefresh(Context context, CacheKey key, boolean forceRefresh, CacheCallback<ResArrType> callback)
	{
		execute3(new RefreshTask(context, key, forceRefresh, callback));
	}

	public void put(Context context, ResArrType value)
	{
		synchronized (writeLock) {
			store(context, value);
		}
	}

	public ResArrType getFresh(Context context, CacheKey key)
	{
		return fetchCached(context, key, readBackup(context, key));
	}

	public ResArrType get2(Context context, CacheKey key)
	{
		synchronized (readLock) {
			return loadDirect(context, key);
		}
	}

	protected boolean isExpired() {
		synchronized (timeLock) {
			// Default expiry is 1,800,000 ms; with lastLoadTime 0 a never-loaded cache is expired.
			// Loaded at 1,000,000 and checked at 2,900,000, the delay 1,900,000 exceeds it, so
			// expired; a negative delay also counts.
			long delay = System.currentTimeMillis() - lastLoadTime;
			return delay < 0 || delay > getExpiryMillis();
		}
	}

	public ResArrType getLazy(Context context, CacheKey key, CacheCallback<ResArrType> callback)
	{
		// Expiry is read before load, so the stored value returns at once and, if stale, a
		// non-forced refresh runs in the background and reports to callback, which may be null.
		boolean expired = isExpired();
		ResArrType result = load(context, key);
		if (expired) {
			loadAsyncRefresh(context, key, false, callback);
		}
		return result;
	}

	public ResArrType getLazy(Context context, CacheKey key)
	{
		return getLazy(context, key, null);
	}

	public ResArrType getOrLoad(Context context, CacheKey key, boolean forceRefresh)
	{
		synchronized(loadLock) {
			// Expired goes to the source; fresh with forceRefresh gives null; otherwise the stored
			// value is read.
			if (isExpired()) {
				return loadSource(context, key, forceRefresh);
			} else if (forceRefresh) {
				return null;
			} else {
				return load(context, key);
			}
		}
	}

	public void getAsync(Context context, CacheKey key, CacheCallback<ResArrType> callback)
	{
		execute3(new FreshTask(context, key, callback));
	}

	public void invalidate() {
		// Zeroing the time makes the next isExpired true, so getLazy queues a refresh and
		// getOrLoad reads the source.
		lastLoadTime = 0;
	}


	/**
	 * Runs get2 on a pool thread and posts the result; the load message, with the result as its
	 * only argument, is dispatched only if the callback then reports finished. RefreshTask and
	 * FreshTask do the same with getOrLoad and getFresh.
	 */
	protected class LoadTask implements Runnable
	{
		private Context context;
		private CacheKey key;
		private CacheCallback<ResArrType> callback;

		public LoadTask(Context context, CacheKey key, CacheCallback<ResArrType> callback)
		{
			this.context = context;
			this.key = key;
			this.callback = callback;
		}

		@Override
		public void run()
		{
			ResArrType res = get2(context, key);
			if(callback != null){
				callback.postResult(res);
				if(callback.isFinished()) {
					int ids = getLoadMsgId();
					if(ids != 0){
						EventBus2.dispatch(ids, new Object[]{res});
					}
				}
			}
		}
	}

	protected class RefreshTask implements Runnable
	{
		private Context context;
		private CacheKey key;
		private boolean refresh;
		private CacheCallback<ResArrType> callback;

		public RefreshTask(Context context, CacheKey key, boolean refresh, CacheCallback<ResArrType> callback)
		{
			this.context = context;
			this.key = key;
			this.refresh = refresh;
			this.callback = callback;
		}

		@Override
		public void run()
		{
			ResArrType res = getOrLoad(context, key, refresh);
			if(callback != null){
				callback.postResult(res);
				if(callback.isFinished()) {
					int ids = getRefreshMsgId();
					if(ids != 0){
						EventBus2.dispatch(ids, new Object[]{res});
					}
				}
			}
		}
	}

	protected class FreshTask implements Runnable
	{
		private Context context;
		private CacheKey key;
		private CacheCallback<ResArrType> callback;

		public FreshTask(Context context, CacheKey key, CacheCallback<ResArrType> callback)
		{
			this.context = context;
			this.key = key;
			this.callback = callback;
		}

		@Override
		public void run()
		{
			ResArrType res = getFresh(context, key);
			if(callback != null){
				callback.postResult(res);
				if(callback.isFinished()){
					int ids = getUpdateMsgId();
					if(ids != 0){
						EventBus2.dispatch(ids, new Object[]{res});
					}
				}
			}
		}
	}
}
