/*
 * Lays out a consult message on the right side: a time header, an avatar aligned to the right edge
 * and a fixed-width ChatConsultLayout balloon to its left. Construction rejects any context that
 * is not a ChatActivity. setMqttChatMsg binds only the avatar's user id and the time; nothing in
 * this class passes the message to the consult layout.
 */
package com.velrivex.common.news.chat.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import com.velrivex.common.news.chat.ChatActivity;
import com.velrivex.common.news.chat.callback.ChatItemView;
import com.velrivex.utils.DisplayUtils;
import com.taltabex.core.model.ImMessage;

public class TypeRightConsult extends RelativeLayout implements ChatItemView {
	private ImMessage message;
	private TimeView timeView;
	private IconView avatarIcon;
	private ChatConsultLayout consultLayout;
	private ChatActivity activity;

	public TypeRightConsult(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		if (!(context instanceof ChatActivity)) {
			throw new IllegalArgumentException("the context must be ChatActivity");
		}
		activity = ((ChatActivity) context);
		LayoutParams params;
		params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp(45));
		params.addRule(CENTER_HORIZONTAL);
		params.addRule(ALIGN_PARENT_TOP);
		params.topMargin = DisplayUtils.dp(50);
		timeView = new TimeView(context);
		timeView.setId(R.id.chatpage_timeview);
		timeView.setVisibility(GONE);
		addView(timeView, params);

		params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = DisplayUtils.dp(26);
		params.addRule(BELOW, timeView.getId());
		RelativeLayout contentLayout = new RelativeLayout(context);
		contentLayout.setId(R.id.chatpage_content);
		addView(contentLayout, params);
		params = new LayoutParams(DisplayUtils.dp(80), DisplayUtils.dp(80));
		// The avatar sits against the right edge with a 20 dp margin, and the consult balloon is
		// placed LEFT_OF it.
		params.addRule(ALIGN_PARENT_RIGHT);
		params.rightMargin = DisplayUtils.dp(20);
		avatarIcon = new IconView(context);
		avatarIcon.setId(R.id.chatpage_icon);
		contentLayout.addView(avatarIcon, params);
		// The balloon width is fixed at 475 dp, whatever its content.
		int width = DisplayUtils.dp(475);
		params = new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(LEFT_OF, avatarIcon.getId());
		params.rightMargin = DisplayUtils.dp(20);
		consultLayout = new ChatConsultLayout(context);
		consultLayout.setBackgroundResource(R.drawable.chat_r_balloom_other);
		consultLayout.setOnClickListener(this);
		contentLayout.addView(consultLayout, params);
	}

	@Override
	public void setIcon(Bitmap bitmap) {
		// The badge rule is the same as in the left items. The message is read without a null
		// check, so setMqttChatMsg must have stored one first.
		if (message.direction == 2) {
			if (activity.isPeerOnline()) {
				avatarIcon.setKolVisibility(VISIBLE);
			} else {
				avatarIcon.setKolVisibility(GONE);
			}
		} else {
			if (activity.isVerifiedUser()) {
				avatarIcon.setKolVisibility(VISIBLE);
			} else {
				avatarIcon.setKolVisibility(GONE);
			}
		}

		avatarIcon.setImageBitmap(bitmap);
	}

	/**
	 * The caller's flag alone decides visibility here; there is no MessageHelper check.
	 */
	@Override
	public void setTimeVisible(boolean b) {
		timeView.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setMqttChatMsg(ImMessage chatMsg) {
		message = chatMsg;
		if (chatMsg == null) {
			return;
		}

		avatarIcon.setUserId(chatMsg.direction == 2 ? activity.getReceiverId() : activity
				.getClientId());
		timeView.setTime(chatMsg.time);
	}

	/**
	 * Ignores every state; the item has no progress view.
	 */
	@Override
	public void setMessageState(MessageState state) {

	}

	@Override
	public ImMessage getItemInfo() {
		return message;
	}

	@Override
	public void onClick(View view) {

	}
}
