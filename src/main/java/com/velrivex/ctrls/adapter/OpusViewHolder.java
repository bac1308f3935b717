/*
 * Holds one item view and caches its children by id, so repeated getView calls skip findViewById.
 * setText returns the holder for chaining and ignores ids that are not TextViews. A static flag,
 * read only in the constructor, sets whether newly created item views are enabled.
 */
package com.velrivex.ctrls.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 作品列表的通用 ViewHolder：按id找子View并缓存。
 * setEnabled(false) 之后新建的列表项不可点（如他人主页里只看不点的作品）
 */
public class OpusViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Shared by all holders; changing it does not affect holders already built.
	 */
	private static boolean sEnabled = true;

	private final SparseArray<View> mViews = new SparseArray<>();

	public OpusViewHolder(@NonNull View itemView) {
		super(itemView);
		itemView.setEnabled(sEnabled);
	}

	public static void setEnabled(boolean enabled) {
		sEnabled = enabled;
	}

	public View getView(@IdRes int id) {
		View view = mViews.get(id);
		if (view == null) {
			view = itemView.findViewById(id);
			// A null lookup result is stored too, but because the cache check tests for null, it
			// is looked up again next time.
			mViews.put(id, view);
		}
		return view;
	}

	public OpusViewHolder setText(@IdRes int id, CharSequence text) {
		View view = getView(id);
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
		return this;
	}
}
