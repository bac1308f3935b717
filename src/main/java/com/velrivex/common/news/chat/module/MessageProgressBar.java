/*
 * A vertical loading indicator: a rotating icon above an optional message line. The rotation is
 * loaded from R.anim.rotating, given a linear interpolator for constant speed, and started on the
 * icon by setProgerssAnimation. The message line starts hidden. Its text, colour, size and
 * visibility each have a setter that does nothing if the message view is null.
 */
package com.velrivex.common.news.chat.module;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

/**
 * 自定义的内容加载中提示
 */
public class MessageProgressBar extends LinearLayout {

	private ImageView progressIcon;
	private TextView msgView;
	private RotateAnimation rotateAnim;

	public MessageProgressBar(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		LayoutParams insideParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		insideParams.gravity = Gravity.CENTER_HORIZONTAL;
		progressIcon = new ImageView(context);
		progressIcon.setImageResource(R.drawable.progressbar_anim_dark);
		// The second setImageResource replaces the first, so the sending-progress drawable is the
		// one shown.
		progressIcon.setImageResource(R.drawable.chatpage_sending_progress);
		addView(progressIcon, insideParams);
		LayoutParams msgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		msgParams.gravity = Gravity.CENTER_HORIZONTAL;
		msgView = new TextView(context);
		msgView.setTextColor(0xFFFFFFFF);
		// Plain setTextSize reads 12 as scaled pixels.
		msgView.setTextSize(12);
		msgView.setVisibility(View.GONE);
		addView(msgView, msgParams);
		// The cast requires the anim resource to be a rotate animation; any other type throws
		// ClassCastException here.
		rotateAnim = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotating);// 旋转的动画
		LinearInterpolator rotateAnimInter = new LinearInterpolator();// 变化率恒定
		rotateAnim.setInterpolator(rotateAnimInter);
	}

	public void setProgressMsg(String msg) {
		if (msgView != null) {
			msgView.setText(msg);
		}
	}

	public void setProgressMsgColor(int color) {
		if (msgView != null) {
			msgView.setTextColor(color);
		}
	}

	public void setProgressTextSize(float size) {
		if (msgView != null) {
			msgView.setTextSize(size);
		}
	}

	public void setProgerssAnimation(int resid) {
		// Starts the rotation built in initViews on the icon; it keeps running until the icon's
		// animation is cleared.
		progressIcon.startAnimation(rotateAnim);
	}

	public void setMsgVisibility(int visibility) {
		if (msgView != null) {
			msgView.setVisibility(visibility);
		}
	}
}
