/*
 * Adds an optional key hook to an EditText: every constructor installs an OnKeyListener that
 * forwards each key event to the KeyEventListener set through setOnNewOnkeyListener. The forwarder
 * always returns false, so the hook's result is ignored and normal key handling goes on.
 */
package com.velrivex.ctrls.TextPicView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);

		initKeyListener(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		initKeyListener(context);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initKeyListener(context);
	}

	public static interface KeyEventListener {
		public boolean onKey(View v, int keyCode, KeyEvent event);
	}

	KeyEventListener keyListener;

	private void initKeyListener(Context context) {
		this.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyListener != null) {
					keyListener.onKey(v, keyCode, event);
				}
				return false;
			}
		});
	}
	
	public void setOnNewOnkeyListener(KeyEventListener listener) {
		keyListener = listener;
	}
}
