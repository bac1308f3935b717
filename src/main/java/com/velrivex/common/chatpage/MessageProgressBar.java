/*
 * A vertical progress indicator: a centered icon above a white 12-sp message line that stays
 * hidden until setMsgVisibility shows it. The rotation animation is loaded once at construction
 * with a linear interpolator, so the icon turns at a steady speed. It starts only when
 * setProgerssAnimation is called. The message setters can be called in any order after
 * construction.
 */
package com.velrivex.common.chatpage;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

public class MessageProgressBar extends LinearLayout {
	private ImageView mProgressBar;
	private TextView mTextMsg;

	private RotateAnimation refreshingAnimation;

	public MessageProgressBar(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.setOrientation(LinearLayout.VERTICAL);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mProgressBar = new ImageView(context);
		mProgressBar.setImageResource(R.drawable.progressbar_anim_dark);
		mProgressBar.setImageResource(R.drawable.chatpage_sending_progress);
		this.addView(mProgressBar, params);

		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mTextMsg = new TextView(context);
		mTextMsg.setTextColor(Color.WHITE);
		mTextMsg.setTextSize(12);
		mTextMsg.setVisibility(View.GONE);
		this.addView(mTextMsg, params);

		// The cast needs the rotating animation resource to define a rotate animation; any other
		// type throws ClassCastException here.
		refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotating);
		// 添加匀速转动动画
		LinearInterpolator lir = new LinearInterpolator();
		refreshingAnimation.setInterpolator(lir);
	}

	public void setProgressMsg(String text) {
		if (mTextMsg != null) {
			mTextMsg.setText(text);
		}
	}

	public void setProgressMsgColor(int color) {
		if (mTextMsg != null) {
			mTextMsg.setTextColor(color);
		}
	}

	public void setProgressTextSize(float size) {
		if (mTextMsg != null) {
			mTextMsg.setTextSize(size);
		}
	}

	/**
	 * Starts the preloaded rotation on the icon; the same animation object is reused on every
	 * call.
	 */
	public void setProgerssAnimation(int image) {
		mProgressBar.startAnimation(refreshingAnimation);
	}

	public void setMsgVisibility(int visibility) {
		if (mTextMsg != null) {
			mTextMsg.setVisibility(visibility);
		}
	}

}
