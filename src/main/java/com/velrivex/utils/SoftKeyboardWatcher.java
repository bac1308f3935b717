package com.velrivex.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.velrivex.common.listener.OnKeyboardListener;

/**
 * 监听输入法弹出与收起：看挂上的 View 可见区域的高度变化（超过其高度的1/4算输入法）
 */
public class SoftKeyboardWatcher {

	private View mView;
	private OnKeyboardListener mListener;
	private boolean mShown = false;

	private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			if (mView == null) {
				return;
			}
			Rect visible = new Rect();
			mView.getWindowVisibleDisplayFrame(visible);
			int total = mView.getRootView().getHeight();
			int keyboardHeight = total - visible.bottom;
			boolean shown = keyboardHeight > total / 4;
			if (shown != mShown) {
				mShown = shown;
				if (mListener != null) {
					if (shown) {
						mListener.onKeyboardShown(keyboardHeight);
					} else {
						mListener.onKeyboardHidden();
					}
				}
			}
		}
	};

	public void attach(View view) {
		release();
		mView = view;
		if (view != null) {
			view.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
		}
	}

	public void setListener(OnKeyboardListener listener) {
		mListener = listener;
	}

	public void release() {
		if (mView != null) {
			mView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
			mView = null;
		}
	}
}
