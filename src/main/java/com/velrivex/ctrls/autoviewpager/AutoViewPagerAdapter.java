/*
 * Contract for pager content: a real item count and a view per position.
 */
package com.velrivex.ctrls.autoviewpager;

import android.view.View;

public abstract class AutoViewPagerAdapter {

	public abstract int getRealCount();
	
	public abstract View getItemView(int position,View view);
}
