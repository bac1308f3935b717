/*
 * Loads the beautify drag items and the filter items off the main thread, then hands both lists to
 * a callback on the main thread. The callback is held only weakly and its context is read in
 * doInBackground, so if it is collected first, nothing is loaded or delivered.
 */
package cn.garmevio.camera2.filterbar;

import android.content.Context;
import android.os.AsyncTask;

import cn.garmevio.beautify.BeautifyChecker;
import cn.garmevio.draglistview.DragListItemInfo;
import cn.garmevio.ui.filter.FilterAdapter;
import cn.garmevio.ui.filter.FilterDataKt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FilterLoadTask extends AsyncTask<Void, Void, Void>
{
	/**
	 * Weak, so that a pending task does not keep the callback and its page context alive.
	 */
	private WeakReference<LoadCallback> barRef;

	public FilterLoadTask(LoadCallback loadCallback)
	{
		this.barRef = new WeakReference<>(loadCallback);
	}

	private ArrayList<DragListItemInfo> beautifyItems;
	private ArrayList<FilterAdapter.ItemInfo> filterItems;

	@Override
	protected Void doInBackground(Void... voids)
	{
		LoadCallback task = barRef.get();
		if(task != null)
		{
			Context context = task.getPageContext();
			beautifyItems = BeautifyChecker.loadDragItems(context, true);
			filterItems = FilterDataKt.loadItems(context);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid)
	{
		LoadCallback task = barRef.get();
		// Delivers only if the callback is still reachable and both loads returned a list;
		// otherwise the results are dropped.
		if(task != null && beautifyItems != null && filterItems != null)
		{
			task.onItemsLoaded(beautifyItems, filterItems);
		}
	}

	public interface LoadCallback
	{
		Context getPageContext();

		void onItemsLoaded(ArrayList<DragListItemInfo> beautifyItems, ArrayList<FilterAdapter.ItemInfo> filterItems);
	}
}
