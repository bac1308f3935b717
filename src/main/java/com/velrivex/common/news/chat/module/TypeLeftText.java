/*
 * Renders an incoming text message as plain text with clickable links or, when SmileyParser maps
 * the content to an emoticon resource, as that image instead. The constructor builds the views in
 * code, requires a ChatActivity and wires link taps to the activity's item action listener.
 * setMqttChatMsg chooses between text and emoticon, and must precede setIcon and setTimeVisible,
 * since both read the stored message. Long-press on the text offers copy and delete; long-press on
 * the emoticon offers only delete.
 */
package com.velrivex.common.news.chat.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.listener.LinkClickListener;
import com.velrivex.common.news.chat.ChatActivity;
import com.velrivex.common.news.chat.callback.ChatItemView;
import com.velrivex.common.news.chat.callback.OnTopicClickListener;
import com.velrivex.common.emoji.SmileyParser;
import com.velrivex.ctrls.ActionDialog;
import com.velrivex.ctrls.linktextview1.LinkTextBuilder;
import com.velrivex.utils.DisplayUtils;
import com.taltabex.core.model.ImMessage;
import com.taltabex.im.util.MessageHelper;
import com.garnefen.circle.PermissionChecker;

public class TypeLeftText extends RelativeLayout implements ChatItemView {
	private ImMessage message;
	private TimeView timeView;
	private IconView avatarIcon;
	private RelativeLayout contentLayout;
	private TextView contentText;
	/**
	 * After setMqttChatMsg, exactly one of this view and contentText is visible.
	 */
	private GifItem gifItem;
	private ChatActivity activity;
	/**
	 * Receives link taps; it is set from the activity at construction and can be replaced through
	 * setOnOpenListener.
	 */
	private OnTopicClickListener onOpenListener;

	public TypeLeftText(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		if (!(context instanceof ChatActivity)) {
			throw new IllegalArgumentException("the context must be ChatActivity");
		}
		activity = ( (ChatActivity) context );

		LayoutParams params;
		params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp(45));
		params.addRule(CENTER_HORIZONTAL);
		params.addRule(ALIGN_PARENT_TOP);
		params.topMargin = DisplayUtils.dp(50);
		timeView = new TimeView(context);
		timeView.setId(R.id.chatpage_timeview);
		timeView.setVisibility(View.GONE);
		addView(timeView, params);

		params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = DisplayUtils.dp(26);
		params.addRule(BELOW, timeView.getId());
		contentLayout = new RelativeLayout(context);
		contentLayout.setId(R.id.chatpage_content);
		addView(contentLayout, params);
		params = new LayoutParams(DisplayUtils.dp(80), DisplayUtils.dp(80));
		params.leftMargin = DisplayUtils.dp(20);
		avatarIcon = new IconView(context);
		avatarIcon.setId(R.id.chatpage_icon);
		contentLayout.addView(avatarIcon, params);
		params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_VERTICAL);
		params.addRule(RIGHT_OF, avatarIcon.getId());

		// The container places the emoticon view and the text balloon at the same left-aligned,
		// vertically centred spot.
		RelativeLayout contentContainer = new RelativeLayout(context);
		contentContainer.setId(R.id.chatpage_contantcontainer);
		params.leftMargin = DisplayUtils.dp(20);
		contentLayout.addView(contentContainer, params);
		gifItem = new GifItem(context);
		gifItem.setVisibility(View.GONE);
		// These sizes use scaledPx rather than dp: 250 for the emoticon and a maximum text width
		// of 470.
		params = new LayoutParams(DisplayUtils.scaledPx(250), DisplayUtils.scaledPx(250));
		params.addRule(CENTER_VERTICAL);
		params.addRule(ALIGN_PARENT_LEFT);
		contentContainer.addView(gifItem, params);

		params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_VERTICAL);
		params.addRule(ALIGN_PARENT_LEFT);
		contentText = new TextView(context);
		contentText.setTextColor(Color.BLACK);
		contentText.setMaxWidth(DisplayUtils.scaledPx(470));
		contentText.setGravity(Gravity.CENTER_VERTICAL);
		contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		contentText.setBackgroundResource(R.drawable.chat_l_balloom);
		// Plain taps reach onClick, which does nothing; links inside the text are handled by
		// linkListener.
		contentText.setOnClickListener(TypeLeftText.this);
		contentContainer.addView(contentText, params);

		gifItem.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				DisplayUtils.hideSoftInput((Activity) getContext());
				final ActionDialog dialog = new ActionDialog(activity);
				dialog.addAction(getContext().getString(R.string.community_delete), true, new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						activity.deleteMessage(message);
					}
				});
				dialog.show(TypeLeftText.this);
				return true;
			}
		});

		// Copy puts the displayed text on the clipboard, not the raw message content, using the
		// text-only ClipboardManager.
		contentText.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				DisplayUtils.hideSoftInput((Activity) getContext());
				final ActionDialog dialog = new ActionDialog(activity);
				dialog.addAction(getContext().getString(R.string.copy), false, new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						ClipboardManager cm = ( (ClipboardManager) getContext().getSystemService(
								Activity.CLIPBOARD_SERVICE) );
						cm.setText(contentText.getText());
					}
				});

				dialog.addAction(getContext().getString(R.string.community_delete), true, new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						activity.deleteMessage(message);
					}
				});
				dialog.show(TypeLeftText.this);
				return true;
			}
		});
		// linkListener is a field initializer, so it already exists when the listener is wired
		// here.
		setOnOpenListener(activity.getItemActionListener());
	}

	@Override
	public void setIcon(Bitmap bitmap) {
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

	@Override
	public void setTimeVisible(boolean b) {
		// Visibility is first forced to GONE; the time is then shown only when MessageHelper does
		// not hide it for this message and the caller asks for it.
		timeView.setVisibility(View.GONE);
		if (MessageHelper.isTimeHidden(message)) {
			timeView.setVisibility(View.GONE);
		} else {
			timeView.setVisibility(b ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void setMqttChatMsg(ImMessage chatMsg) {
		message = chatMsg;
		if (chatMsg == null) {
			return;
		}

		avatarIcon.setUserId(chatMsg.direction == 2 ? activity.getReceiverId() : activity
				.getClientId());

		// A new SmileyParser is built on each bind; a resource id of 0 means no emoticon, so the
		// text path is taken.
		SmileyParser smileyParser = new SmileyParser(getContext());
		int res = smileyParser.getEmoticonRes(chatMsg.content);
		if (res == 0) {
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(chatMsg.content);

			// Link detection is attached after setText, so it works on the newly bound content.
			LinkTextBuilder.getInstance().enableLinks(true).into(contentText).setListener(linkListener);

			gifItem.setVisibility(View.GONE);
		} else {
			contentText.setVisibility(View.GONE);
			gifItem.setImageResource(res);
			gifItem.setVisibility(View.VISIBLE);
		}

		// Only the time value is set here; its visibility is left to setTimeVisible.
		timeView.setTime(chatMsg.time);
	}

	/**
	 * Ignores every state; this item has no progress indicator.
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

	private LinkClickListener linkListener = new LinkClickListener() {
		@Override
		public void onLinkClick(final View v, final String url) {
			// If PermissionChecker.check refuses, the tap is dropped before the listener sees the
			// URL.
			if (  ! PermissionChecker.check(activity, R.integer.好朋友_话题页)) return;

			if (onOpenListener != null) {
				onOpenListener.onOpenUrl(url);
			}

		}

		@Override
		public void onLinkLongClick(View v, String lnk) {
		}
	};

	public void setOnOpenListener(OnTopicClickListener onOpenListener) {
		this.onOpenListener = onOpenListener;
	}
}
