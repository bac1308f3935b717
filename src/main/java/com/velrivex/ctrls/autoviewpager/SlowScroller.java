/*
 * A Scroller whose scrolls always take its own duration, 880 ms unless setDuration changes it,
 * whatever duration the caller passes to startScroll.
 */
package com.velrivex.ctrls.autoviewpager;

import android.content.Context;
import android.widget.Scroller;

public class SlowScroller extends Scroller{
	private int duration = 880;
	
	public SlowScroller(Context context){
		super(context);
	}
	
	public void setDuration(int duration){
		 this.duration = duration;
	}
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
}
