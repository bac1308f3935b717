/*
 * Joins list adapters end to end in the order they are added. Each position lookup walks the
 * adapters, subtracting each one's count until the position falls inside one. View types are
 * offset by the type counts of earlier adapters so they never clash. One shared observer relays
 * every part's change or invalidation to this adapter's own observers.
 */
package com.velrivex.ctrls.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 把几个列表Adapter首尾相接成一个：各段的数据变化都会通知到合并后的列表
 */
public class MergeAdapter extends BaseAdapter {

	private final List<ListAdapter> mAdapters = new ArrayList<>();
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public void addAdapter(ListAdapter adapter) {
		mAdapters.add(adapter);
		// Registering the shared observer is what keeps the merged list current when a part
		// changes.
		adapter.registerDataSetObserver(mObserver);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (ListAdapter adapter : mAdapters) {
			count += adapter.getCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		for (ListAdapter adapter : mAdapters) {
			// With parts of 3 and 5 items, position 4 skips the first part (4-3=1) and maps to
			// item 1 of the second. A position past the end returns null.
			if (position < adapter.getCount()) {
				return adapter.getItem(position);
			}
			position -= adapter.getCount();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are the merged position, not the parts' own ids.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int types = 0;
		for (ListAdapter adapter : mAdapters) {
			types += adapter.getViewTypeCount();
		}
		// At least 1, since ListView needs a positive type count even with no parts.
		return Math.max(1, types);
	}

	@Override
	public int getItemViewType(int position) {
		int base = 0;
		for (ListAdapter adapter : mAdapters) {
			if (position < adapter.getCount()) {
				int type = adapter.getItemViewType(position);
				// Negative types such as IGNORE_ITEM_VIEW_TYPE pass through unshifted. Otherwise,
				// type 0 of the second adapter becomes the first adapter's type count.
				return type < 0 ? type : base + type;
			}
			position -= adapter.getCount();
			base += adapter.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (ListAdapter adapter : mAdapters) {
			if (position < adapter.getCount()) {
				return adapter.getView(position, convertView, parent);
			}
			position -= adapter.getCount();
		}
		return null;
	}
}
