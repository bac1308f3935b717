/*
 * A tab label view: it inflates the all_circlepage_tab_text layout into itself and forwards text,
 * color and focus calls to the TextView inside it.
 */
package com.velrivex.common.circle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

	public class AllCircleTabItemView extends FrameLayout
	{
		private LayoutInflater mInflter;
		private TextView mText;
		public AllCircleTabItemView(Context context) {
			super(context);
			init(context);
		}

		public AllCircleTabItemView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		public AllCircleTabItemView(Context context, AttributeSet attrs,int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			init(context);
		}

		private void init(Context context) {
			mInflter = LayoutInflater.from(context);
			// With a null root, the layout root's own layout attributes are dropped, and addView
			// gives it FrameLayout's default params.
			View layout = mInflter.inflate(R.layout.all_circlepage_tab_text,null);	
			addView(layout);
			mText = (TextView) layout.findViewById(R.id.circle_tv_toolbar);
		}
		
	    public void setContentTextColor(ColorStateList color) 
	    {
			mText.setTextColor(color);
		}
		public void setContentTextColor(int color)
		{
			mText.setTextColor(color);
		}

		public void setFousable() {
			// Requests focus for the inner TextView, not for this frame.
			mText.requestFocus();
		}

		public void setText(String text) {
			mText.setText(text);
		}
	}
