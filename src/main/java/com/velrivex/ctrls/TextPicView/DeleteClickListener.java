/*
 * Shows a confirmation dialog when a picture row's remove button is tapped, and keeps the adapter,
 * row view and position so the confirm handler can start that row's removal.
 */
package com.velrivex.ctrls.TextPicView;

import android.view.View;

import com.velrivex.ctrls.CustomDialog;

class DeleteClickListener implements View.OnClickListener {
	
	DeleteClickListener(TextPicAdapter textPicAdapter ,View view, int position) {
		this.adapter = textPicAdapter;
		this.view = view;
		this.position = position;
	}
	final TextPicAdapter adapter;
	final View view;
	final int position;

	@Override
	public void onClick(View v) {
		final CustomDialog dialog = new CustomDialog(adapter.context,null);
		dialog.setConfirmStyle(true);
		dialog.setContent("", "是否删除图片");
		dialog.setExitButton("是",new DeleteConfirmListener(this));
		// The second button only closes the dialog.
		dialog.setBottomButton("否", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
