/*
 * Keeps objects in a static in-memory map under string keys, each with an expiry in whole seconds
 * counted from class load. put stores the entry and, if no timer is running, starts one that calls
 * check every 60 s. check drops expired entries and stops the timer once the map is empty. get
 * returns an unexpired value, or removes a stale one and returns null. Every method synchronizes
 * on the class, so the timer thread and callers share one lock.
 */
package cn.garmevio.framework2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 基于内存的简单临时数据缓存管理器
 */
public class DataCacheMgr {
	private static final int PERIOD = 60000;//检测有效期间隔(毫秒)
	private static final int MAX_TIME = 36000;//最大有效期(秒)
	private static final long BASE_TIME = System.currentTimeMillis() / 1000;//计时起点(秒)

	private static HashMap<String, Object> sMap = new HashMap<String, Object>();

	//缓存item
	private static class Data {
		public int time;//过期时间(秒)，相对于计时起点
		public Object obj;

		public Data(int time, Object obj) {
			this.time = time;
			this.obj = obj;
		}
	}

	//返回自计时起点经过的秒数+偏移量(秒)
	private static synchronized int getTime(int offset) {
		// Clamps the lifetime to 0..36000 s: a validTime of 50000 is stored as 36000, and -5 as 0,
		// which get already treats as expired.
		if (offset > MAX_TIME) {
			offset = MAX_TIME;
		} else if (offset < 0) {
			offset = 0;
		}
		long time = System.currentTimeMillis() / 1000;
		// Measures seconds from BASE_TIME. For example, 123 s after BASE_TIME gives 123,
		// and an offset of 60 gives an expiry of 183.
		time -= BASE_TIME;
		return (int)time + offset;
	}

	private static synchronized void check() {
		int time = getTime(0);
		ArrayList<String> arr = new ArrayList<String>();

		Object val;
		HashMap.Entry<String, Object> entry = null;
		Iterator<HashMap.Entry<String, Object>> it = sMap.entrySet().iterator();
		while (it.hasNext()) {
			entry = it.next();
			val = entry.getValue();
			if (val != null) {
				Data data = (Data)val;
				// Only entries strictly past their expiry second are dropped here; get already
				// treats the expiry second itself as expired.
				if (data.time < time) {
					arr.add(entry.getKey());
				}
			}
		}

		// Keys are gathered first and removed afterwards, because removing through the map while
		// iterating its entry set would throw ConcurrentModificationException.
		for (String key : arr) {
			sMap.remove(key);
		}

		if (sMap.size() <= 0 && sTimer != null) {
			sTimer.cancel();
			sTimer = null;
		}
	}

	private static Timer sTimer;
	private static TimerTask sTimerTask;

	/**
	 * 设置数据缓存
	 *
	 * @param key 数据标识符
	 * @param obj 数据内容
	 * @param validTime 有效时间段(秒)，最大有效时间为10小时
	 */
	public static synchronized void put(String key, Object obj, int validTime) {
		sMap.put(key, new Data(getTime(validTime), obj));

		// The timer is created lazily, on the first put after the cache starts or after the timer
		// is cancelled.
		if (sTimer == null) {
			sTimer = new Timer();
			//TimerTask只能调度一次，每次新建定时器时同时新建任务
			sTimerTask = new TimerTask() {
				@Override
				public void run() {
					check();
				}
			};
			// The first check runs 60 s after scheduling, then every 60 s.
			sTimer.schedule(sTimerTask, PERIOD, PERIOD);
		}
	}

	/**
	 * @param key 数据标识符
	 * @return 未过期的数据
	 */
	public static synchronized <T>T get(String key) {
		int time = getTime(0);
		Data data = (Data)sMap.get(key);

		if (data != null) {
			if (time < data.time) {
				// The cast is unchecked; a caller asking for the wrong type gets a
				// ClassCastException where it assigns the result.
				return (T)data.obj;
			} else {
				sMap.remove(key);//同时检测并删除过期数据
			}
		}
		return null;
	}

	/**
	 * 删
	 */
	public static synchronized void remove(String key) {
		sMap.remove(key);

		// Removing the last entry cancels the timer so no idle timer thread keeps running; the
		// next put starts a new one.
		if (sMap.size() <= 0 && sTimer != null) {
			sTimer.cancel();
			sTimer = null;
		}
	}

	/**
	 * 删
	 */
	public static synchronized void clear() {
		sMap.clear();

		if (sTimer != null) {
			sTimer.cancel();
			sTimer = null;
		}
	}
}
