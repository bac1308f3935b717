/*
 * An overlay that takes every tap landing on it and can show a centred spinning icon.
 * setLoadingVisible shows it, with or without the spinner, and hideLoading hides it and stops the
 * rotation. The loading flag records which of the two ran last and starts true before either is
 * called.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.res4.AnimRes;
import app.core.res4.DrawableRes;
import app.layout.ScaleUtils;

public class LoadingView2 extends RelativeLayout
{
	private boolean loading = true;
	private RelativeLayout spinnerContainer;
	private ImageView spinner;

	public LoadingView2(Context context)
	{
		super(context);
		initViews();
	}

	// 隐藏加载view
	public void hideLoading()
	{
		setVisibility(GONE);
		spinner.clearAnimation();
		// loading reads false until the next setLoadingVisible.
		loading = false;
	}

	// 展示加载view
	public void setLoadingVisible(boolean spinnerVisible)
	{
		loading = true;
		if (spinnerVisible)
		{
			spinnerContainer.setVisibility(VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(getContext(), AnimRes.anim_preview_dlg_loading);
			spinner.startAnimation(anim);
		} else
		{
			// With the box hidden the overlay still takes taps, just without a visible spinner.
			spinnerContainer.setVisibility(GONE);
		}
		setVisibility(VISIBLE);
	}

	// 初始化view
	public void initViews()
	{
		// A clickable view consumes the taps it receives, so views behind the overlay get none of
		// them while it is visible.
		setClickable(true);

		// 提示框
		{
			spinnerContainer = new RelativeLayout(getContext());
			spinnerContainer.setBackgroundResource(DrawableRes.bg_preview_dlg_loading);
			RelativeLayout.LayoutParams params = new LayoutParams(ScaleUtils.scaleToWidth720(120), ScaleUtils.scaleToWidth720(120));
			params.addRule(CENTER_IN_PARENT);
			addView(spinnerContainer, params);

			// 提示框中的旋转图标
			spinner = new ImageView(getContext());
			spinner.setImageResource(DrawableRes.ic_preview_loading);
			RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(CENTER_IN_PARENT);
			spinnerContainer.addView(spinner, lp);
		}
	}

	public boolean isLoading()
	{
		return loading;
	}

	/**
	 * 加载弹窗是否显示
	 */
	public boolean isLoadingShown()
	{
		// Returns the same flag as isLoading.
		return loading;
	}
}
