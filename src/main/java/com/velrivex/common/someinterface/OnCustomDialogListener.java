/*
 * Callback contract for a dialog's positive and negative choices and its closing.
 */
package com.velrivex.common.someinterface;

public interface OnCustomDialogListener {
	/* 按钮点击事件 */
	void onPositiveClick();
	void onNegativeClick();

	/* 对话框关闭事件 */
	void onDismiss();
}
