/*
 * Gives every item an equal margin of half the spacing on each side, so two adjacent items end up
 * one full spacing apart.
 */
package com.velrivex.ctrls.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项之间留出 space 像素（每项四周各一半）
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

	private final int mSpace;

	public SpaceItemDecoration(int space) {
		mSpace = space;
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		// Integer division drops an odd pixel; for example, a space of 5 gives 2 on each side,
		// leaving 4 between neighbours.
		int half = mSpace / 2;
		outRect.set(half, half, half, half);
	}
}
