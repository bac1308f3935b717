/*
 * Adds removeAllHeaderViews, another name for clearHeaderViews of HeaderAndFooterWrapper.
 */
package com.velrivex.ctrls;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 带头部View的列表Adapter（同 HeaderAndFooterWrapper），头部可全部去掉
 */
public class HeaderAdapterWrapper extends HeaderAndFooterWrapper {

	public HeaderAdapterWrapper(RecyclerView.Adapter adapter) {
		super(adapter);
	}

	public void removeAllHeaderViews() {
		clearHeaderViews();
	}
}
