/*
 * A RelativeLayout that can be inflated from XML attributes and adds a setIntercept(boolean) entry
 * point taking a flag.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class InterceptRelativeLayout extends RelativeLayout {
	public InterceptRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setIntercept(boolean intercept){
		
	}
	
}
