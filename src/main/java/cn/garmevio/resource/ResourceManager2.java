/*
 * Drives the static resource managers and DAOs as a group. initialize first clears and
 * re-initializes seven of them, then runs updateData on nine, then wakes any thread waiting on
 * loadLock. Per-key "new" counts live in the "resource_new_flag" SharedPreferences: saveNewFlag
 * writes one, and loadFlags hands the whole store to eight managers to restore theirs.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.content.SharedPreferences;

public class ResourceManager2
{
	/**
	 * Both steps receive the application context rather than the caller's, and the clear-and-init
	 * pass runs before the update pass.
	 */
	public static void initialize(Context context)
	{
		reloadAll(context.getApplicationContext());
		loadAll(context.getApplicationContext());
	}

	public static void warmUp(Context context)
	{
	}

	/**
	 * commit writes synchronously, and the class-level lock keeps this from overlapping with
	 * loadFlags.
	 */
	public static synchronized void saveNewFlag(Context context, int newCount, String key)
	{
		SharedPreferences sharedpreferences = context.getSharedPreferences("resource_new_flag", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putInt(key, newCount);
		editor.commit();
	}

	/**
	 * Counts are restored first, then ResStore is reloaded.
	 */
	public static void refreshResources(Context context)
	{
		loadFlags(context);
		ResStore.getInstance().reload();
	}

	protected static synchronized void loadFlags(Context context)
	{
		// A throw from any manager skips all those after it in the list; it is only printed.
		try
		{
			SharedPreferences sharedpreferences = context.getSharedPreferences("resource_new_flag", Context.MODE_PRIVATE);
			FilterResManager.getInstance().restoreSavedCount(sharedpreferences);
			ThemeResManager.getInstance().restoreSavedCount(sharedpreferences);
			LightEffectDao.getInstance().restoreSavedCount(sharedpreferences);
			TextResDao.getInstance().restoreSavedCount(sharedpreferences);
			VideoTextDao.getInstance().restoreSavedCount(sharedpreferences);
			MusicDao.getInstance().restoreSavedCount(sharedpreferences);
			VideoHeadManager.getInstance().restoreSavedCount(sharedpreferences);
			VideoTailManager.getInstance().restoreSavedCount(sharedpreferences);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	public static final Object updateLock = new Object();
	/**
	 * Only the clearing is held under updateLock; initData runs outside it. SwitchResManager and
	 * MusicDao are not cleared or initialized here, though loadAll updates them.
	 */
	protected static void reloadAll(Context context)
	{
		synchronized(updateLock)
		{
			LightEffectDao.getInstance().clearData();
			TextResDao.getInstance().clearData();
			FilterResManager.getInstance().clearData();
			VideoTextDao.getInstance().clearData();
			VideoHeadManager.getInstance().clearData();
			VideoTailManager.getInstance().clearData();
			ThemeResManager.getInstance().clearData();
		}

		LightEffectDao.getInstance().initData(context, null);
		TextResDao.getInstance().initData(context, null);
		FilterResManager.getInstance().initData(context, null);
		VideoTextDao.getInstance().initData(context, null);
		VideoHeadManager.getInstance().initData(context, null);
		VideoTailManager.getInstance().initData(context, null);
		ThemeResManager.getInstance().initData(context, null);
	}

	public static final Object loadLock = new Object();
	/**
	 * The notifyAll happens only after all nine updateData calls return, so a thread woken on
	 * loadLock sees them finished.
	 */
	protected static void loadAll(Context context)
	{
		SwitchResManager.getInstance().updateData(context, null, false);
		LightEffectDao.getInstance().updateData(context, null, false);
		TextResDao.getInstance().updateData(context, null, false);
		FilterResManager.getInstance().updateData(context, null, false);
		MusicDao.getInstance().updateData(context, null, false);
		VideoTextDao.getInstance().updateData(context, null, false);
		VideoHeadManager.getInstance().updateData(context, null, false);
		VideoTailManager.getInstance().updateData(context, null, false);
		ThemeResManager.getInstance().updateData(context, null, false);

		synchronized(loadLock)
		{
			loadLock.notifyAll();
		}
	}
}
