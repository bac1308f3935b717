/*
 * Forwards each scroll change of the web view to one registered callback, after the superclass has
 * handled it. Only the vertical part is reported.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 能告诉滚动的 WebView：回调上次的纵向位置和这次滚动的距离（向下为正）
 */
public class ObservableWebView extends WebView {

	public interface OnScrollChangedCallback {
		void onScrollChanged(int lastY, int dy);
	}

	private OnScrollChangedCallback mCallback;

	public ObservableWebView(Context context) {
		super(context);
	}

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
		mCallback = callback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mCallback != null) {
			// Scrolling from t=100 to t=160 reports lastY 100 and dy 60; scrolling back up gives a
			// negative dy.
			mCallback.onScrollChanged(oldt, t - oldt);
		}
	}
}
