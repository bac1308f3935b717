/*
 * Runs one-time upgrade work when the installed version code differs from the one last saved
 * through ThemeColors. On a change, a background thread removes one video head/tail resource for
 * old versions below 62, upgrades legacy drafts, stores the new code, and posts the callback to
 * the main thread. Otherwise storage cleanup is started and the callback runs at once on the
 * caller's thread.
 */
package cn.garmevio.system;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import cn.garmevio.album.utils.AlbumHelper;
import cn.garmevio.resource.ResourceManager2;
import cn.garmevio.resource.VideoHeadManager;
import cn.garmevio.resource.VideoHeadTailRes;
import cn.garmevio.resource.database.DatabaseManager;
import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.video.draftcache.DraftManager;

import java.util.ArrayList;

public class ChannelChangeHelper {
	public interface ChannelChangeCallback{
		void onComplete();
	}

	static void releaseVideoEditor(){
		stopVideoEditorIfRunning();
	}

	// 旧版本（低于62）时删除指定的片头片尾资源
	private static void clearVideoHeadTail(Context context, int channel){
		if(channel < 62){
			// Holds the resource update lock so the delete cannot interleave with other code
			// holding it, and closes the database before letting go of the lock.
			synchronized(ResourceManager2.updateLock){
				SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
				ArrayList<VideoHeadTailRes> dlist = VideoHeadManager.getInstance().loadByIds(db, new int[]{74273}, true);
				if(dlist != null && dlist.size() > 0){
					VideoHeadTailRes res = dlist.get(0);
					VideoHeadManager.getInstance().deleteItem(context, res);
				}
				DatabaseManager.getInstance(context).close();
			}
		}
	}

	/**
	 * Makes the same comparison as checkChannelChange, with no side effects.
	 */
	public static boolean isChannelChanged(Context context) {
		int oldChannel = ThemeColors.getLastVersionCode();
		return oldChannel != FileUtils2.getVersionCode(context);
	}

	public static boolean checkChannelChange(Context context, ChannelChangeCallback callback){
		boolean needChange = false;
		int oldChannel = ThemeColors.getLastVersionCode();
		int newChannel = FileUtils2.getVersionCode(context);
		Handler handler = new Handler(Looper.getMainLooper());
		if(oldChannel != newChannel){
			needChange = true;

			Thread thread = new Thread(new Runnable() {

				@Override
				public void run()
				{
					ChannelChangeHelper.clearVideoHeadTail(context, oldChannel);
					ChannelChangeHelper.releaseVideoEditor();

					// Saved only after the cleanup, so if a step throws, the old code stays and
					// the work repeats on the next check.
					ThemeColors.saveLastVersionCode(context, newChannel);

					handler.post(() -> {
						if(callback != null){
							callback.onComplete();
						}
					});
				}
			});
			// MAX_PRIORITY - 2, which is 8.
			thread.setPriority(Thread.MAX_PRIORITY -2);
			thread.start();
		}else{
			AlbumHelper.cleanupStorageAsync(context, false, false, false, null);
			if(callback != null){
				callback.onComplete();
			}
		}
		return needChange;
	}

	private static void stopVideoEditorIfRunning() {
		if (DraftManager.getInstance().hasLegacyDrafts()) {
			DraftManager.getInstance().upgradeDraftFiles();
		}
	}
}
