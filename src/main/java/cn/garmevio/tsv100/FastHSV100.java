/*
 * A horizontal scroll view without a scroll bar that reports its width and scroll offset to an
 * attached core whenever either changes, and lets a touch listener see each event first.
 */
package cn.garmevio.tsv100;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 描述: 最基本的的HORIZONTALSCROLLVIEW基类
 */

public class FastHSV100 extends HorizontalScrollView {
	
	public FastHSVCore100 core;
	protected View.OnTouchListener touchListener;

	public FastHSV100(Context context, AttributeSet attrs) {
		super(context, attrs);
		hideScrollBar();
	}

	protected void hideScrollBar() {
		setHorizontalScrollBarEnabled(false);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(touchListener != null) {
			touchListener.onTouch(this, event);
		}
		// The listener's result is ignored; the event always goes on to normal dispatch.
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if(core != null) {
			core.setScroll(getWidth(), l);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	//控件尺寸改变时运行
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if(core != null) {
			// A size change passes the current scroll offset, since no new one is given.
			core.setScroll(w, getScrollX());
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
}
