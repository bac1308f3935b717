/*
 * Singleton that follows the app's activities through Application lifecycle callbacks to split use
 * into sessions. It counts started activities. When the count drops to zero it stores the stop
 * time and schedules a timeout. When the first activity starts again more than getSessionTimeout
 * after that stop, the stop time becomes the last run time and onSessionChanged(true) fires.
 * First, current, last and stop times persist in the framework2_app preferences and are cached in
 * fields, where zero means not known. getInstance and register must run before the time methods,
 * which reach preferences through the stored Application. A static list also parks PageStacks for
 * activities recreated after saving state.
 */
package cn.garmevio.framework2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.garmevio.dlg.DlgFactory;
import cn.garmevio.tianutils.FileUtils2;
import com.elnenor.cipher.CipherUtil;

import java.util.ArrayList;

/**
 * 调用{@link #getInstance(Class)}获取单一实例后调用{@link #register(Application)}将Application传入并注册{@link Application.ActivityLifecycleCallbacks}，
 * 以实现如下跟踪功能：
 * <li> 1. 跟踪第一次运行时间 </li>
 * <li> 2. 跟踪当前运行时间 </li>
 * <li> 3. 根据{@link #getSessionTimeout()}和上次运行时间判断stop时间是否有效 </li>
 * <li> 4. 为{@link SiteNavigator}提供栈暂存/恢复功能 </li>
 * @see #register(Application)
 * @see Application.ActivityLifecycleCallbacks
 */
public class AppRunTracker
{
	/**
	 * 获取Tracker单例对象的方法
	 */
	public static synchronized AppRunTracker getInstance(Class<? extends AppRunTracker> cls)
	{
		// The cls argument only matters on the first successful call; later calls return the
		// existing instance whatever class they pass. If instantiation throws, null is returned
		// and the next call tries again.
		if(instance == null)
		{
			try
			{
				instance = cls.newInstance();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}
		return instance;
	}

	protected static AppRunTracker instance = null;
	/**
	 * Oldest entry first. saveStack appends, so index 0 is dropped when more than MAX_TEMP_STACKS
	 * are held. Guarded by the class lock of the static synchronized methods.
	 */
	protected static ArrayList<StackEntry> recentStacks = new ArrayList<>();

	/**
	 * 最近被暂存的栈的数量
	 * 当新加入的栈时，超过10时会删除第一个。
	 */
	private static final int MAX_TEMP_STACKS = 10;
	// 程序开始运行时间
	protected long curRunTime;

	// 程序最后一次运行时间
	protected long lastRunTime;

	// 程序最后一次运行结束时间
	protected long stopTime;
	// 启动标志，默认为false
	protected boolean bootFlag;
	// 当前Activity计数
	protected int startedCount = 0;

	/**
	 * Uses the Looper of the thread that creates the tracker. Message 500 is the session timeout:
	 * onActivityStopped schedules it, and onActivityStarted and forceTimeout remove it.
	 */
	protected Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == 500)
			{
				AppRunTracker.this.onTimeout();
			}
		}
	};

	protected AppRunTracker()
	{
	}

	public Application getApplication()
	{
		return this.application;
	}

	/**
	 * 获取AppContext
	 */
	@Nullable
	public Context getAppContext()
	{
		if(this.application != null)
		{
			return this.application.getApplicationContext();
		}
		return null;
	}

	/**
	 * the application's context, as {@link #getAppContext()}
	 */
	@Nullable
	public Context getContext()
	{
		return getAppContext();
	}

	/**
	 * 第一次运行时间
	 */
	public synchronized long getFirstRunTime()
	{
		long time = 0;
		try
		{
			SharedPreferences preferences = this.application.getSharedPreferences("framework2_app", Context.MODE_PRIVATE);
			if(preferences != null)
			{
				time = preferences.getLong("framework2.first_run_time", 0);
				// Zero means never recorded, so the first call stores the current time and every
				// later call returns that same value.
				if(time == 0)
				{
					time = System.currentTimeMillis();
					SharedPreferences.Editor edit = preferences.edit();
					if(edit != null)
					{
						edit.putLong("framework2.first_run_time", time);
						edit.commit();
					}
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 上次运行时间
	 */
	public synchronized long getLastRunTime()
	{
		try
		{
			// A stored zero is not cached, so it is read again on each call until setLastRunTime
			// stores a nonzero time.
			if(this.lastRunTime == 0)
			{
				SharedPreferences preferences = this.application.getSharedPreferences("framework2_app", Context.MODE_PRIVATE);
				if(preferences != null)
				{
					this.lastRunTime = preferences.getLong("framework2.last_run_time", 0);
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return this.lastRunTime;
	}

	protected synchronized void setLastRunTime(long lastRunTime)
	{
		// Zero is ignored, so an unknown stop time never overwrites a known last run time.
		if(lastRunTime != 0)
		{
			try
			{
				this.lastRunTime = lastRunTime;
				SharedPreferences preferences = this.application.getSharedPreferences("framework2_app", Context.MODE_PRIVATE);
				if(preferences != null)
				{
					SharedPreferences.Editor edit = preferences.edit();
					if(edit != null)
					{
						edit.putLong("framework2.last_run_time", this.lastRunTime);
						edit.commit();
					}
				}
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}
	}

	public synchronized void setCurRunTime(long time)
	{
		try
		{
			this.curRunTime = time;
			SharedPreferences preferences = this.application.getSharedPreferences("framework2_app", Context.MODE_PRIVATE);
			if(preferences != null)
			{
				SharedPreferences.Editor edit = preferences.edit();
				if(edit != null)
				{
					edit.putLong("framework2.cur_run_time", this.curRunTime);
					edit.commit();
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * In milliseconds: compared with differences of currentTimeMillis and used as the handler
	 * delay. Subclasses override it to change the gap that ends a session.
	 */
	public int getSessionTimeout()
	{
		return 40000;
	}

	/**
	 * 当前运行时间
	 */
	public synchronized long getCurRunTime()
	{
		try
		{
			if(this.curRunTime == 0)
			{
				SharedPreferences preferences = this.application.getSharedPreferences("framework2_app", Context.MODE_PRIVATE);
				if(preferences != null)
				{
					this.curRunTime = preferences.getLong("framework2.cur_run_time", 0);
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return this.curRunTime;
	}

	/**
	 * 获取当前程序运行结束时间
	 */
	public synchronized long getStopRunTime()
	{
		try
		{
			if(this.stopTime == 0 && this.application != null)
			{
				SharedPreferences preferences = this.application.getSharedPreferences("framework2_app", Context.MODE_PRIVATE);
				if(preferences != null)
				{
					this.stopTime = preferences.getLong("framework2.stop_run_time", 0);
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return this.stopTime;
	}

	/**
	 * 记录下程序最后一次运行结束时间
	 */
	protected synchronized void recordStopTime()
	{
		try
		{
			this.stopTime = System.currentTimeMillis();

			SharedPreferences preferences = this.application.getSharedPreferences("framework2_app", Context.MODE_PRIVATE);
			if(preferences != null)
			{
				SharedPreferences.Editor edit = preferences.edit();
				if(edit != null)
				{
					edit.putLong("framework2.stop_run_time", this.stopTime);
					edit.commit();
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 保存APK版本
	 */
	public synchronized void saveVersionCode()
	{
		try
		{
			SharedPreferences preferences = this.application.getSharedPreferences("framework2_app", Context.MODE_PRIVATE);
			if(preferences != null)
			{
				SharedPreferences.Editor edit = preferences.edit();
				if(edit != null)
				{
					edit.putInt("framework2.last_ver_code", FileUtils2.getVersionCode(this.application));
					edit.commit();
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	public void onSessionStart()
	{
	}

	public void onSessionEnd()
	{
	}

	public void onSessionChanged(boolean fromStart)
	{
	}

	public void onLastActivityDestroyed()
	{

	}

	/**
	 * 立即执行超时处理
	 */
	public void forceTimeout()
	{
		this.handler.removeMessages(500);
		this.onTimeout();
	}

	/**
	 * Runs once the app has stayed without a started activity for the timeout. Clearing the
	 * current run time makes the next start record a new one. Because lastRunTime now equals the
	 * stop time, onActivityStarted does not report the same change again.
	 */
	protected void onTimeout()
	{
		this.setLastRunTime(this.getStopRunTime()); // 更新lastRunTime
		this.onSessionChanged(false);
		this.setCurRunTime(0);
	}

	public static class StackEntry
	{
		public String key;
		public PageStack stack;

		public StackEntry(String key, PageStack stack)
		{
			this.key = key;
			this.stack = stack;
		}
	}

	public static synchronized StackEntry takeStack(String key)
	{
		int index = indexOfStack(key);
		if(index > -1)
		{
			return recentStacks.remove(index);
		}
		return null;
	}

	/**
	 * Removing any entry with the same key first keeps keys unique. The list is then trimmed from
	 * the front to MAX_TEMP_STACKS, so with ten held, an eleventh save drops the oldest.
	 */
	public static synchronized void saveStack(String key, PageStack stack)
	{
		takeStack(key);
		recentStacks.add(new StackEntry(key, stack));
		while(recentStacks.size() > MAX_TEMP_STACKS)
		{
			recentStacks.remove(0);
		}
	}

	/**
	 * Linear search from the oldest entry; a null key is reported as absent with -1.
	 */
	public static synchronized int indexOfStack(String key)
	{
		if(key != null)
		{
			int index = 0;
			for(StackEntry entry : recentStacks)
			{
				if(entry.key.equals(key))
				{
					return index;
				}
				index++;
			}
		}
		return -1;
	}

	protected Application.ActivityLifecycleCallbacks lifecycleCallbacks;
	protected Application application;
	protected Activity currentActivity;
	protected SiteNavigator currentHost;

	public void register(Application app)
	{
		this.application = app;
		// The callbacks object is built only once, but it is registered again on every call.
		if(this.lifecycleCallbacks == null)
		{
			this.lifecycleCallbacks = new Application.ActivityLifecycleCallbacks()
			{
				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState)
				{
					// Runs only when no activity is started, which includes the first creation in
					// the process.
					if(AppRunTracker.this.startedCount == 0)
					{
						if(TextUtils.isEmpty(DlgFactory.MPN))
						{
							DlgFactory.MPN = app.getPackageName();
						}
						CipherUtil.init(activity);
						AppRunTracker.this.getFirstRunTime();
					}
				}

				@Override
				public void onActivityStarted(Activity activity)
				{
					if(AppRunTracker.this.startedCount == 0)
					{
						long startTime = System.currentTimeMillis();
						long stopTime = getStopRunTime();
						// Example with the default 40000: a stop at 1,000,000 and a start at
						// 1,050,000 give a gap of 50,000, so a new session begins unless onTimeout
						// has already moved 1,000,000 into lastRunTime. A start at 1,030,000 keeps
						// the session and its current run time.
						if(stopTime != 0 && startTime - stopTime > getSessionTimeout())
						{
							if(stopTime != AppRunTracker.this.getLastRunTime()) // 如果lastRunTime已是stopTime，则不更新
							{
								setLastRunTime(stopTime);
								AppRunTracker.this.onSessionChanged(true);
								saveVersionCode();//记录版本号
								setCurRunTime(0);
							}
						}
						// Zero here means a new session or first launch, so this start time is
						// recorded.
						if(AppRunTracker.this.getCurRunTime() == 0)
						{
							setCurRunTime(startTime);
						}
						AppRunTracker.this.onSessionStart();
					}
					AppRunTracker.this.startedCount++;
					// Any started activity cancels a pending timeout, so coming back within the
					// timeout keeps the session.
					AppRunTracker.this.handler.removeMessages(500);
				}

				@Override
				public void onActivityResumed(Activity activity)
				{
					AppRunTracker.this.currentActivity = activity;
					if(activity instanceof SiteNavigator)
					{
						AppRunTracker.this.currentHost = (SiteNavigator)activity;
					}
				}

				@Override
				public void onActivityStopped(Activity activity)
				{
					AppRunTracker.this.startedCount--;
					// Clamped so an unmatched stop cannot leave the count negative and stop it
					// from ever reaching zero again.
					if(AppRunTracker.this.startedCount < 0)
					{
						AppRunTracker.this.startedCount = 0;
					}
					if(AppRunTracker.this.startedCount == 0)
					{
						// The stored stop time is what onActivityStarted and onTimeout compare
						// against later.
						recordStopTime();
						AppRunTracker.this.handler.removeMessages(500);
						AppRunTracker.this.handler.sendEmptyMessageDelayed(500, getSessionTimeout());
						AppRunTracker.this.onSessionEnd();
					}
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState)
				{

				}

				@Override
				public void onActivityDestroyed(Activity activity)
				{
					// Cleared only when they point at this activity, so a newer resumed activity
					// is not lost.
					if(AppRunTracker.this.currentActivity == activity)
					{
						AppRunTracker.this.currentActivity = null;
					}
					if(AppRunTracker.this.currentHost == activity)
					{
						AppRunTracker.this.currentHost = null;
					}
					// Runs only when no activity is started, so destroying one activity while
					// another is visible does not trigger it.
					if(AppRunTracker.this.startedCount == 0)
					{
						AppRunTracker.this.onLastActivityDestroyed();
						AppRunTracker.this.bootFlag = false;
						saveVersionCode();//记录版本号
					}
				}

				@Override
				public void onActivityPaused(Activity activity)
				{
				}
			};
		}
		this.application.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
	}

	@Nullable
	public SiteNavigator getHost()
	{
		return this.currentHost;
	}

}
