/*
 * Wraps a CircleDialog that explains the phone-binding prompt. Its buttons are cancel and the
 * go-to-bind button, and only the confirm button reaches the caller's listener.
 */
package com.velrivex.ctrls.dialogview;

import android.content.Context;

import cn.garmevio.communitylib.R;

import com.velrivex.utils.dialog.CircleDialog;

/**
 * 绑定手机前的提示：说明为什么要绑定，点“去绑定”才开始
 */
public class BindTipDialog {

	public interface OnConfirmListener {
		void onConfirm();
	}

	private final CircleDialog mDialog;
	private OnConfirmListener mListener;

	public BindTipDialog(Context context) {
		mDialog = new CircleDialog(context);
		mDialog.setText(context.getString(R.string.community_bind_tip_title), context.getString(R.string.community_bind_tip_text),
				context.getString(android.R.string.cancel), context.getString(R.string.community_bind_tip_go));
		mDialog.setListener(new CircleDialog.CircleDialogListener() {
			@Override
			public void onConfirm(CircleDialog dialog) {
				// The listener is read when the button is pressed, so it may be set after
				// construction and even after show.
				if (mListener != null) {
					mListener.onConfirm();
				}
			}
		});
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		mListener = listener;
	}

	public void show() {
		mDialog.show();
	}
}
