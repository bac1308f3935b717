/*
 * Full-size overlay with a centred loading icon that spins while shown. It starts hidden; show and
 * hide switch both the visibility and the animation, and the isLoading flag makes a repeated show
 * or hide do nothing.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.res.ids.FabVisibilityAnimator;
import app.res.ids.DrawableIds;

public class VLogLoadView extends RelativeLayout {

	private RelativeLayout container;
	private RelativeLayout.LayoutParams params;
	private ImageView iconLoading;
	private boolean isLoading = false;

	public VLogLoadView(Context context, String flagApp)
	{
		super(context);
		initView(flagApp);
		// A clickable view consumes the touches it receives, so taps do not reach views behind the
		// overlay while it is visible.
		setClickable(true);
		setVisibility(GONE);
	}

	private void initView(String flagApp)
	{
		//加载进度布局
		container = new RelativeLayout(getContext());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
											   ViewGroup.LayoutParams.MATCH_PARENT);
		addView(container, params);
		iconLoading = new ImageView(getContext());
		// flagApp must not be null, because equals is called on it; any other value picks the
		// default icon.
		if(flagApp.equals("interphoto_app_android")){
			iconLoading.setImageResource(DrawableIds.ic_vlog_loading_interphoto);
		}else{
			iconLoading.setImageResource(DrawableIds.ic_vlog_loading);
		}
		this.params = new LayoutParams(LayoutParams.WRAP_CONTENT,
									   LayoutParams.WRAP_CONTENT);
		this.params.addRule(CENTER_IN_PARENT);
		container.addView(iconLoading, this.params);
	}

	public void hide()
	{
		if (isLoading)
		{
			setVisibility(GONE);
			// Clearing the animation stops the spin so it does not keep running on a hidden view.
			iconLoading.clearAnimation();
			isLoading = false;
		}
	}

	public boolean isLoading()
	{
		return isLoading;
	}

	public void show()
	{
		if (!isLoading)
		{
			// The animation is loaded afresh on each show. The linear interpolator keeps the
			// rotation speed constant, so each loop does not ease in and out.
			Animation animation = AnimationUtils.loadAnimation(getContext(),
															   FabVisibilityAnimator.anim_vlog_list_loading);
			LinearInterpolator lin = new LinearInterpolator();
			animation.setInterpolator(lin);
			iconLoading.startAnimation(animation);
			setVisibility(VISIBLE);
			isLoading = true;
		}
	}
}
