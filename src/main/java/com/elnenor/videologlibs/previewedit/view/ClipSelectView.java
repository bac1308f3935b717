/*
 * A two-option toggle built in code: two equal-width text labels, one for random and one for
 * ordered clip selection. The active label gets the highlight background and full white text, and
 * the other gets no background and dimmed white text (alpha 0x66). A tap on the inactive label
 * switches the highlight, stores the choice in orderType and notifies the ClipSelectListener.
 * After that, taps are ignored until resetClickLock is called. setOrderType changes the shown
 * choice without notifying anyone.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res3.DrawableIds;
import app.res3.StringIds;

public class ClipSelectView extends LinearLayout
{
	private TextView randomView;
	private TextView orderView;
	private OnClickListener clickListener;
	private ClipSelectListener listener;
	/**
	 * Holds one of the status constants. The initial value matches the random label being
	 * highlighted in initViews.
	 */
	int orderType = status.random;
	private boolean clickable = true;
	/**
	 * Set after a selection is reported and cleared only by resetClickLock, so the listener's
	 * owner decides when taps count again.
	 */
	private volatile boolean clickLocked = false;

	public ClipSelectView(Context context)
	{
		super(context);
		// initListeners must run first, because initViews hands clickListener to both labels; in
		// the other order both labels would get null and never react.
		initListeners();
		initViews();
	}

	private void initListeners()
	{
		clickListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (clickLocked)
				{
					return;
				}
				if(!clickable){
					return;
				}
				// A tap on the label that is already active matches neither branch and does
				// nothing.
				if (v == randomView && orderType != status.random)
				{
					orderType = status.random;
					//随机
					randomView.setBackgroundResource(DrawableIds.bg_clip_select_bn);
					orderView.setBackground(null);
					randomView.setTextColor(0xffffffff);
					orderView.setTextColor(0x66ffffff);
					if (listener == null)
					{
						return;
					}
					// The lock is taken only when a listener was told; with no listener the
					// visuals still switch and taps stay open.
					clickLocked = true;
					listener.onRandomSelected();
				}
				else if (v == orderView && orderType != status.order)
				{
					orderType = status.order;
					//顺序
					orderView.setBackgroundResource(DrawableIds.bg_clip_select_bn);
					randomView.setBackground(null);
					orderView.setTextColor(0xffffffff);
					randomView.setTextColor(0x66ffffff);
					if (listener == null)
					{
						return;
					}
					clickLocked = true;
					listener.onOrderSelected();
				}
				else
				{
					return;
				}
			}
		};
	}

	private void initViews()
	{
		setOrientation(HORIZONTAL);
		setBackgroundResource(DrawableIds.bg_clip_select);
		randomView = new TextView(getContext());
		randomView.setGravity(Gravity.CENTER);
		randomView.setOnClickListener(clickListener);
		randomView.setBackgroundResource(DrawableIds.bg_clip_select_bn);
		randomView.setText(StringIds.vlog_preview_edit_random_clip);
		randomView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		randomView.setTextColor(0xffffffff);
		LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		addView(randomView, params);

		orderView = new TextView(getContext());
		orderView.setBackground(null);
		orderView.setGravity(Gravity.CENTER);
		orderView.setOnClickListener(clickListener);
		orderView.setText(StringIds.vlog_preview_edit_order_clip);
		orderView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		orderView.setTextColor(0x66ffffff);
		params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		addView(orderView, params);
	}

	/**
	 * Without this call after a selection, every later tap is ignored.
	 */
	public void resetClickLock()
	{
		clickLocked = false;
	}

	@Override
	public void setAlpha(float alpha)
	{
		// While the view is not clickable, any requested alpha above 0.4 is cut to 0.4, so a fade
		// to 1.0 still shows the disabled look.
		if(!clickable&&alpha>0.4f){
			super.setAlpha(0.4f);
		}else {
			super.setAlpha(alpha);
		}
	}

	public void setAlphaAndClickable(boolean clickable)
	{
		this.clickable = clickable;
		this.setAlpha(clickable?1f:0.4f);
	}

	@interface status
	{
		int random = 1;
		int order = 2;
	}

	public void setClipSelectViewListen(ClipSelectListener listen)
	{
		listener = listen;
	}

	public interface ClipSelectListener
	{
		void onRandomSelected();

		void onOrderSelected();
	}

	/**
	 * Updates orderType and the highlight like a tap would, but never calls the listener or
	 * touches the click lock.
	 */
	public void setOrderType(boolean isOrder)
	{
		if(isOrder){
			orderType=status.order;
			orderView.setBackgroundResource(DrawableIds.bg_clip_select_bn);
			randomView.setBackground(null);
			orderView.setTextColor(0xffffffff);
			randomView.setTextColor(0x66ffffff);
		}else{
			orderType=status.random;
			randomView.setBackgroundResource(DrawableIds.bg_clip_select_bn);
			orderView.setBackground(null);
			randomView.setTextColor(0xffffffff);
			orderView.setTextColor(0x66ffffff);
		}
	}
}
