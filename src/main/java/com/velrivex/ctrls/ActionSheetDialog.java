/*
 * Adds nothing to ActionDialog; the same bottom action list under another name.
 */
package com.velrivex.ctrls;

import android.content.Context;

/**
 * 底部弹出的操作列表（同 ActionDialog）
 */
public class ActionSheetDialog extends ActionDialog {

	public ActionSheetDialog(Context context) {
		super(context);
	}
}
