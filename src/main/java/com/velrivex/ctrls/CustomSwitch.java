/*
 * Draws an on/off toggle from stacked images in a FrameLayout: the off background at the bottom,
 * an image view that cross-fades the on background in or out, and a bottom-aligned thumb on top. A
 * tap flips the state by calling slideOn or slideOff, which shift the thumb with padding and start
 * a fade, and then reports the new state to the registered SwitchStateListener. The state starts
 * off and is kept only in the state field.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.res2.DrawableIds;

import com.velrivex.utils.CommonUtils;

public class CustomSwitch extends FrameLayout {

	private ImageView background;
	private Drawable onDrawable;
	private ImageView thumb;
	/**
	 * The value passed to the listener and returned by getLocalState.
	 */
	private int state = 0; //0:OFF , 1:ON

	public CustomSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	private void initViews(Context context){
		onDrawable = getResources().getDrawable(DrawableIds.switch_on_bg);
		getResources().getDrawable(DrawableIds.switch_off_bg);
		
		
		// Height is fixed at 59 scaled by density; width wraps the images.
		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT
				, CommonUtils.scaleByDensity(59)));
		ImageView offSwitch = new ImageView(context);
		LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT
				, LayoutParams.WRAP_CONTENT);
		offSwitch.setImageResource(DrawableIds.switch_off_bg);
		this.addView(offSwitch, params1);
		
		
		background = new ImageView(context);
		LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT
				, LayoutParams.WRAP_CONTENT);
		this.addView(background, params3);
		
		// The thumb sits in a horizontal LinearLayout, so padding on the thumb changes where its
		// image is drawn along the track.
		LinearLayout thumbContainer = new LinearLayout(context);
		thumbContainer.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT
				, LayoutParams.WRAP_CONTENT);
		params4.gravity = Gravity.BOTTOM;
		this.addView(thumbContainer, params4);
		
		thumb = new ImageView(context);
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT
				, LayoutParams.WRAP_CONTENT);
		thumb.setImageResource(DrawableIds.switch_thumb);
		thumbContainer.addView(thumb, params5);
		
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// slideOn and slideOff set state before the listener call, so the listener gets
				// the new value: tapping while off (0) reports 1.
				if(state == 0) {
					slideOn(200);
				} else {
					slideOff(200);
				}
				if(listener!=null)
					listener.onStateChanged(state);
			}
		});
	}
	

	public int getLocalState() {
		return state;
	}
	
	
	/**
	 * 点击触发滑动
	 * @param duration
	 */
	private void slideOn(int duration) {
		// A plain transparent drawable is set first, replacing any earlier transition before the
		// new one is built.
		background.setImageDrawable(getResources().getDrawable(android.R.color.transparent));
		// Left padding of 40 scaled by density pushes the thumb image toward the right end.
		thumb.setPadding(CommonUtils.scaleByDensity(40), 0, 0, 0);
		state = 1;
		
		TransitionDrawable transition;
		// With duration 0 both layers are the on drawable, so the switch shows on without a fade;
		// otherwise it fades from transparent to on. The click handler passes 200.
		if(duration == 0){
			transition = new TransitionDrawable(new Drawable[] { onDrawable, onDrawable });
		}else{
			transition = new TransitionDrawable(new Drawable[] { getResources().getDrawable(android.R.color.transparent), onDrawable });
		}
		transition.setCrossFadeEnabled(true);
		transition.startTransition(duration);
		background.setImageDrawable(transition);
	}


	/**
	 * 点击触发滑动
	 * @param duration
	 */
	private void slideOff(int duration) {
		background.setImageDrawable(getResources().getDrawable(android.R.color.transparent));
		// Right padding keeps the thumb image at the left end.
		thumb.setPadding(0, 0, CommonUtils.scaleByDensity(40), 0);
		state =0;
		
		TransitionDrawable transition;
		// With duration 0 the layer shows transparent at once; otherwise the on drawable fades
		// out, revealing the off image underneath.
		if(duration == 0){
			transition = new TransitionDrawable(new Drawable[] { getResources().getDrawable(android.R.color.transparent), getResources().getDrawable(android.R.color.transparent) });
		}else{
			transition = new TransitionDrawable(new Drawable[] { onDrawable, getResources().getDrawable(android.R.color.transparent) });
		}
		transition.setCrossFadeEnabled(true);
		transition.startTransition(duration);
		background.setImageDrawable(transition);
	}

	private SwitchStateListener listener;
	/**
	 * Only one listener is kept; a new call replaces the previous one, and null stops
	 * notifications.
	 */
	public void setOnSwitchClickListener(SwitchStateListener listener){
		this.listener = listener;
	}
	public interface SwitchStateListener{
		void onStateChanged(int state);
	}
}
