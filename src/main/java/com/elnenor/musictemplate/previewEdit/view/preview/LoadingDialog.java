/*
 * Shows a modal, full-screen, transparent dialog with a spinning icon on a centred 120-unit box.
 * show starts the spin after the window appears and dismiss stops it, so the animation runs only
 * while the dialog is on screen. The user cannot close it with Back or by touching outside, so the
 * caller must dismiss it.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.res4.AnimRes;
import app.core.res4.DrawableRes;
import app.core.res4.StyleRes;
import app.layout.ScaleUtils;

public class LoadingDialog extends Dialog
{
	private RelativeLayout contentLayout;
	private RelativeLayout spinnerBox;
	private ImageView spinner;

	public LoadingDialog(@NonNull Context context)
	{
		super(context, StyleRes.MyTheme_Dialog_Transparent_Fullscreen);
		initViews();
		// Both calls are needed: the first blocks Back and the second blocks taps outside the box.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		Window window = getWindow();
		window.setWindowAnimations(StyleRes.dalogAnimation);
	}

	// 初始化views
	private void initViews()
	{
		contentLayout = new RelativeLayout(getContext());
		contentLayout.setBackgroundColor(0);
		setContentView(contentLayout);

		// spinner容器
		{
			spinnerBox = new RelativeLayout(getContext());
			spinnerBox.setBackgroundResource(DrawableRes.bg_preview_dlg_loading);
			// Width and height both scale from the 720-wide design, so the box stays square on any
			// screen.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScaleUtils.scaleToWidth720(120), ScaleUtils.scaleToWidth720(120));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			contentLayout.addView(spinnerBox, params);

			// 菊花图标
			spinner = new ImageView(getContext());
			spinner.setImageResource(DrawableRes.ic_preview_loading);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			spinnerBox.addView(spinner, lp);
		}
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
		spinner.clearAnimation();
	}

	@Override
	public void show()
	{
		super.show();
		// A new Animation is loaded on each show, so every showing starts the rotation from its
		// first frame.
		Animation anim = AnimationUtils.loadAnimation(getContext(), AnimRes.anim_preview_dlg_loading);
		spinner.startAnimation(anim);
	}
}
