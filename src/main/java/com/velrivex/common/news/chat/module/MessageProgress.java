/*
 * Shows a message's send state beside it: hidden, a spinning progress indicator, or a failure
 * icon. showProgress and showFailed each make this layout visible and switch which of the two
 * children shows. hide only hides the layout and leaves the children as they were. The click
 * listener goes on the failure icon, so a retry handler can only fire in the failed state.
 */
package com.velrivex.common.news.chat.module;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import com.velrivex.utils.DisplayUtils;

/**
 * 用来提示消息正在发送状态
 */
public class MessageProgress extends RelativeLayout {

	private ImageView failIcon;
	private MessageProgressBar progressBar;

	public MessageProgress(Context context) {
		super(context);
		initViews(context);
		// Starts hidden, so a new message shows nothing until showProgress or showFailed is
		// called.
		setVisibility(View.GONE);
	}

	private void initViews(Context context) {
		LayoutParams failIconParams = new LayoutParams(DisplayUtils.getRealPixel(64), DisplayUtils.getRealPixel(64));
		failIcon = new ImageView(context);
		failIcon.setBackgroundDrawable(DisplayUtils.newSelector(context, R.drawable.resend_icon_failed_default, R.drawable.resend_icon_failed_default));
		failIcon.setVisibility(View.GONE);
		addView(failIcon, failIconParams);

		LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressBar = new MessageProgressBar(context);
		progressBar.setVisibility(View.GONE);
		// The rotation starts right away, but the bar stays GONE until showProgress reveals it.
		progressBar.setProgerssAnimation(R.drawable.progressbar_anim_dark);
		addView(progressBar, progressParams);
	}

	public void showProgress() {
		setVisibility(View.VISIBLE);
		failIcon.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void showFailed() {
		setVisibility(View.VISIBLE);
		failIcon.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void setOnFailClickListener(OnClickListener listener) {
		failIcon.setOnClickListener(listener);
	}
}
