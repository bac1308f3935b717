/*
 * Renders an incoming voice message in the chat list and lets the user play it, stop it or delete
 * it. The constructor builds the whole view tree in code. It takes the speex player and the audio
 * cache from the hosting ChatActivity, so every item built on the same activity shares them.
 * setMqttChatMsg must run before setIcon or onClick rely on the message; it syncs the unread dot
 * and the playback animation with the shared player and starts a download for http sound paths. A
 * tap on the balloon either stops this message's playback, or picks a file, starts the animation,
 * marks incoming messages read and plays.
 */
package com.velrivex.common.news.chat.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.mqtt.MqttManager;
import com.velrivex.common.news.chat.ChatActivity;
import com.velrivex.common.news.chat.callback.ChatItemView;
import com.velrivex.common.news.chat.callback.SoundItemView;
import com.velrivex.ctrls.ActionDialog;
import com.velrivex.utils.DisplayUtils;
import com.taltabex.core.model.ImMessage;
import com.yueus.audio.SpeexPlayer;

public class TypeLeftSound extends RelativeLayout implements ChatItemView, SoundItemView {
	private ChatActivity activity;
	private ImMessage message;
	private TimeView timeView;
	private IconView avatarIcon;
	private RelativeLayout balloon;
	private ImageView soundAnim;
	private ImageView soundIcon;
	private TextView soundText;
	private ImageView unreadDot;
	/**
	 * Obtained from the activity, so stopping or starting it affects whatever file any item last
	 * set on it.
	 */
	private SpeexPlayer player;
	private MessageProgress progress;
	/**
	 * Maps remote sound paths to cached local paths and downloads them; the download branches skip
	 * when it is null.
	 */
	private AudioCache audioCache;

	public TypeLeftSound(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		// Only a ChatActivity supplies the player, the cache and the delete and id lookups used
		// later, so any other context is rejected before any view is built.
		if (!(context instanceof ChatActivity)) {
			throw new IllegalArgumentException("the context must be ChatActivity");
		}
		activity = ((ChatActivity) context);
		player = activity.getSpeexPlayer();
		audioCache = activity.getMessageListener();

		// Each block assigns a fresh params instance before addView, because the added view keeps
		// the object it was given.
		LayoutParams params;
		params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp(45));
		params.addRule(CENTER_HORIZONTAL);
		params.addRule(ALIGN_PARENT_TOP);
		params.topMargin = DisplayUtils.dp(50);
		timeView = new TimeView(context);
		timeView.setId(R.id.chatpage_timeview);
		timeView.setVisibility(View.GONE);
		addView(timeView, params);

		// The content row is laid out BELOW the time view, so showing or hiding the time header
		// moves the whole bubble row.
		params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = DisplayUtils.dp(26);
		params.addRule(BELOW, timeView.getId());
		RelativeLayout content = new RelativeLayout(context);
		content.setId(R.id.chatpage_content);
		addView(content, params);

		params = new LayoutParams(DisplayUtils.dp(80), DisplayUtils.dp(80));
		params.leftMargin = DisplayUtils.dp(20);
		avatarIcon = new IconView(context);
		avatarIcon.setId(R.id.chatpage_icon);
		content.addView(avatarIcon, params);

		params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RIGHT_OF, avatarIcon.getId());
		params.leftMargin = DisplayUtils.dp(20);
		RelativeLayout soundContainer = new RelativeLayout(context);
		soundContainer.setMinimumWidth(DisplayUtils.dp(100));
		soundContainer.setId(R.id.chatpage_chatsoundcontent);
		content.addView(soundContainer, params);

		// The balloon holds the duration text on its left, and the static icon and the animation
		// stacked in the same spot on its right; startSoundAnim and stopPlaying swap which of the
		// two is visible.
		params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp(80));
		params.addRule(ALIGN_PARENT_LEFT);
		params.addRule(CENTER_VERTICAL);
		balloon = new RelativeLayout(context);
		balloon.setBackgroundResource(R.drawable.chat_l_balloom);
		balloon.setId(R.id.chatpage_balloon);
		// The item itself is the click listener, so taps on the balloon go to onClick below.
		balloon.setOnClickListener(TypeLeftSound.this);
		soundContainer.addView(balloon, params);

		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		params.addRule(CENTER_VERTICAL);
		soundIcon = new ImageView(context);
		soundIcon.setImageResource(R.drawable.chat_sound_ptt_action_l_3);
		DisplayUtils.adjustView(context, soundIcon);
		soundIcon.setId(R.id.chatpage_soundicon);
		balloon.addView(soundIcon, params);

		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		params.addRule(CENTER_VERTICAL);
		soundAnim = new ImageView(context);
		soundAnim.setImageResource(R.drawable.chat_sound_anim_l);
		soundAnim.setVisibility(View.GONE);
		DisplayUtils.adjustView(context, soundAnim);
		balloon.addView(soundAnim, params);

		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_LEFT);
		params.addRule(CENTER_VERTICAL);
		soundText = new TextView(context);
		soundText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		soundText.setId(R.id.chatpage_soundmsg);
		soundText.setTextColor(Color.BLACK);
		balloon.addView(soundText, params);

		params = new LayoutParams(DisplayUtils.dp(15), DisplayUtils.dp(15));
		params.leftMargin = DisplayUtils.dp(10);
		params.addRule(CENTER_VERTICAL);
		params.addRule(RIGHT_OF, balloon.getId());
		unreadDot = new ImageView(context);
		unreadDot.setVisibility(View.GONE);
		unreadDot.setId(R.id.chatpage_soundunread);
		unreadDot.setImageResource(R.drawable
				.notification_red_spot);
		soundContainer.addView(unreadDot, params);

		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_VERTICAL);
		params.addRule(RIGHT_OF, unreadDot.getId());
		progress = new MessageProgress(context);
		soundContainer.addView(progress, params);

		// Long-press offers only deletion, after hiding the soft keyboard.
		balloon.setOnLongClickListener(new OnLongClickListener() {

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
				dialog.show(TypeLeftSound.this);
				return true;
			}
		});
	}

	@Override
	public void setIcon(Bitmap bitmap) {
		// For direction 2, the same case in which setMqttChatMsg uses the receiver id, the badge
		// follows isPeerOnline; otherwise it follows isVerifiedUser. The message is read without a
		// null check, so setMqttChatMsg must have stored one first.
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
		timeView.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	/**
	 * Stores the message even when it is null and then returns early, so getItemInfo yields null
	 * and the views keep their previous content.
	 */
	@Override
	public void setMqttChatMsg(ImMessage chatMsg) {
		message = chatMsg;
		if (chatMsg == null) {
			return;
		}

		avatarIcon.setUserId(chatMsg.direction == 2 ? activity.getReceiverId() : activity
				.getClientId());

		timeView.setTime(chatMsg.time);
		setTimeVisible(chatMsg.showTime);

		// Any readState other than 1 shows the red dot.
		unreadDot.setVisibility(chatMsg.readState == 1 ? View.GONE : View.VISIBLE);

		// The animation is shown only when the shared player is playing this message's file,
		// matched against either the raw sound path or its cached copy; in every other case the
		// icon is reset. For example, if the player is playing another message's file, this item
		// calls stopPlaying, which resets only its own views and leaves the player running.
		if (player != null && player.getSpxFile() != null && player.isPlaying()) {
			if (player.getSpxFile().equals(chatMsg.soundPath)
					|| player.getSpxFile().equals(audioCache.getCachePath(chatMsg.soundPath))) {
				startSoundAnim();
			} else {
				stopPlaying();
			}
		} else {
			stopPlaying();
		}

		// Only http paths trigger a download, and it is requested on every bind; the indicator
		// stays in LOADING until setMessageState is called again.
		if (audioCache != null && !TextUtils.isEmpty(chatMsg.soundPath)
				&& chatMsg.soundPath.startsWith("http")) {
			setMessageState(MessageState.LOADING);
			audioCache.download(chatMsg, chatMsg.soundPath, false, MqttManager.getInstance().getClient());
		}
	}

	/**
	 * LOADING shows the spinner and LOAD_FAIL the failure mark; NORMAL and any other state hide
	 * the indicator.
	 */
	@Override
	public void setMessageState(MessageState state) {
		if (state == MessageState.NORMAL) {
			progress.hide();
		} else if (state == MessageState.LOADING) {
			progress.showProgress();
		} else if (state == MessageState.LOAD_FAIL) {
			progress.showFailed();
		} else {
			progress.hide();
		}
	}

	@Override
	public ImMessage getItemInfo() {
		return message;
	}

	/**
	 * Hides the unread dot as playback starts. The cast relies on the chat_sound_anim_l image set
	 * in initViews being an AnimationDrawable.
	 */
	public void startSoundAnim() {
		unreadDot.setVisibility(View.GONE);
		soundIcon.setVisibility(View.GONE);
		soundAnim.setVisibility(View.VISIBLE);
		( (AnimationDrawable) soundAnim.getDrawable() ).start();
	}

	/**
	 * Resets only the views and never touches the player; when the drawable is null nothing
	 * changes.
	 */
	@Override
	public void stopPlaying() {
		AnimationDrawable anim = (AnimationDrawable) soundAnim
				.getDrawable();
		if (anim != null) {
			anim.stop();
			soundIcon.setVisibility(View.VISIBLE);
			soundAnim.setVisibility(View.GONE);
		}
	}

	@Override
	public void setDuration(int second) {
		// Durations of 61 or 62 seconds are shown as 60; larger values pass through unchanged and
		// get the widest bubble.
		if (second > 60 && second <= 62) {
			second = 60;
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) balloon.getLayoutParams();
		params.width = calcBubbleWidth(second);
		balloon.setLayoutParams(params);

		// The duration is zero-padded to two digits with a trailing double quote, so 7 seconds
		// reads 07".
		String soundTime = String.format("%02d", second) + "\"";
		soundText.setText(soundTime);
	}

	@Override
	public void onClick(View view) {
		if (message != null) {
			// Tapping the message whose file is currently playing stops both the player and the
			// animation.
			if (player.isPlaying()
					&& ( player.getSpxFile().equals(message.soundPath) || player.getSpxFile().equals(
					audioCache.getCachePath(message.soundPath)) )) {
				player.stop();
				stopPlaying();
			} else {
				// Otherwise any playback is stopped and the activity is told to stop its voice. A
				// source is then chosen: localSoundPath first, then a soundPath that does not
				// start with http.
				player.stop();
				activity.stopPlayingVoice();
				if (!TextUtils.isEmpty(message.localSoundPath)) {
					player.setSpxFile(message.localSoundPath);
				} else {
					if (TextUtils.isEmpty(message.soundPath)) {
						return;
					} else if (!message.soundPath.startsWith("http")) {
						player.setSpxFile(message.soundPath);
					} else {
						// An http path with no local copy only starts a download and returns
						// without playing, so the user must tap again later.
						if (audioCache != null && !TextUtils.isEmpty(message.soundPath)
								&& message.soundPath.startsWith("http")) {
							setMessageState(MessageState.LOADING);
							audioCache.download(message, message.soundPath, false, MqttManager.getInstance()
									.getClient());
						}
						return;
					}
				}
				startSoundAnim();
				// Incoming messages are marked read in memory at once, and through MqttManager on
				// a background thread.
				if (message.direction == 2) {
					message.readState = 1;
					setSoundReaded(message);
				}
				player.play();
			}
		}
	}

	/** 消息气泡宽度值 */
	private int calcBubbleWidth(final int second) {
		// The width grows linearly from 160 dp to 200 dp over the first ten seconds, using integer
		// division on pixel values. For example, 5 seconds gives 40 dp × 4 / 10 + 160 dp = 176 dp.
		// One second or less gives 160 dp, and anything above 10 gives 200 dp.
		final int soundW1 = DisplayUtils.dp(160);
		final int soundW2 = DisplayUtils.dp(200);
		int w = soundW1;
		if (second <= 1) {
			w = soundW1;
		} else if (second >= 2 && second <= 10) {
			int w_diff = soundW2 - soundW1;
			w = ( w_diff * (second - 1) ) / 10 + soundW1;
		} else if (second > 10) {
			w = soundW2;
		}
		return w;
	}

	/**
	 * Each call starts a new plain thread, so markAsRead runs off the UI thread.
	 */
	private void setSoundReaded(final ImMessage msg) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				MqttManager.getInstance().markAsRead(msg);
			}
		}).start();
	}
}
