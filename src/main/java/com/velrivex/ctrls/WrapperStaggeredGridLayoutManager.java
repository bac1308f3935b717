/*
 * Runs the staggered grid's child layout inside a try block. An IndexOutOfBoundsException becomes
 * a warning log, and that layout pass is left unfinished.
 */
package com.velrivex.ctrls;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 瀑布流布局：数据在布局过程中变化时 RecyclerView 会抛 IndexOutOfBoundsException，
 * 这里吞掉这次布局（下一次刷新会重新布局）而不让应用崩溃。
 */
public class WrapperStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

	public WrapperStaggeredGridLayoutManager(int spanCount, int orientation) {
		super(spanCount, orientation);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			// Other exception types still propagate.
			Log.w("WrapperStaggeredGrid", "layout skipped: " + e.getMessage());
		}
	}
}
