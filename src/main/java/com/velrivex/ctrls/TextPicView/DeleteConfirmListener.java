/*
 * Confirm handler of the delete dialog: it starts the animated removal of the row captured by the
 * click listener.
 */
package com.velrivex.ctrls.TextPicView;

import android.view.View;

class DeleteConfirmListener  implements View.OnClickListener{
	
	DeleteConfirmListener(DeleteClickListener deleteClickListener) {
		this.outer = deleteClickListener;
	}
	final DeleteClickListener outer;

	@Override
	public void onClick(View v) {
		outer.adapter.animateRemove(outer.view, outer.position);
	}
	
}
