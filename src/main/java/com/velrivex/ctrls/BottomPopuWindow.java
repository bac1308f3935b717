/*
 * Thin wrapper over ActionDialog that adds an optional title row and buttons in the order they are
 * called.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.view.View;

/**
 * 底部弹出的按钮列表，可带标题（交给 ActionDialog 显示）
 */
public class BottomPopuWindow {

	private final ActionDialog mDialog;
	private String mTitle;

	public BottomPopuWindow(Context context) {
		mDialog = new ActionDialog(context);
	}

	/** 标题作为列表的第一行 */
	public void setTitle(String title) {
		// Only the first non-null title is kept; it becomes a row with no click listener at the
		// current end of the list, so call this before addCustomBtn to have it on top.
		if (mTitle == null && title != null) {
			mTitle = title;
			mDialog.addItem(title, false, null);
		}
	}

	/**
	 * @param warn 醒目的按钮用红字
	 */
	public void addCustomBtn(String text, boolean warn, View.OnClickListener listener) {
		mDialog.addItem(text, warn, listener);
	}

	public void show(View parent) {
		mDialog.show(parent);
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
