/*
 * Builds one right-aligned chat row for a voice message and drives playback through the
 * ChatActivity's shared SpeexPlayer and audio cache. The constructor lays out a time label and an
 * avatar. Next to them is a balloon that holds an idle icon, a hidden animation and a duration
 * label, with a send-progress view and an unread dot chained to its left. setMqttChatMsg binds a
 * message, sizes the balloon through setDuration and calcWidth, matches the animation to the file
 * the shared player holds, and starts a download for http URLs. Taps toggle playback in onClick;
 * resend and delete go through the activity.
 */
package com.velrivex.common.news.chat.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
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

public class TypeRightSound extends RelativeLayout implements ChatItemView, SoundItemView {

    private TimeView timeView;
    private IconView iconView;
    private ImMessage message;
    private ImageView soundIcon;
    private TextView soundText;
    private ImageView unreadIcon;
    private RelativeLayout balloon;
    private ImageView playingIcon;
    private MessageProgress progress;
    private SpeexPlayer player;
    private ChatActivity activity;
    private AudioCache downloader;

    public TypeRightSound(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

        if(!(context instanceof ChatActivity)) {
            throw new IllegalArgumentException("the context must be ChatActivity");
        }

        activity = (ChatActivity) context;
        // Player and downloader both come from the activity, so all rows see one playing file;
        // playerHolds compares against it to decide whether this row animates.
        player = activity.getSpeexPlayer();
        downloader = activity.getMessageListener();

        {
            // 时间显示View
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.toScaledPx(45));
            params.addRule(ALIGN_PARENT_TOP, TRUE);
            params.addRule(CENTER_HORIZONTAL, TRUE);
            params.topMargin = DisplayUtils.toScaledPx(50);
            timeView = new TimeView(context);
            timeView.setId(R.id.chatpage_timeview);
            timeView.setVisibility(View.GONE);
            addView(timeView, params);
        }

        {
            // 消息内容View
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = DisplayUtils.toScaledPx(26);
            params.addRule(RelativeLayout.BELOW, timeView.getId());
            RelativeLayout contentView = new RelativeLayout(context);
            contentView.setId(R.id.chatpage_content);
            addView(contentView, params);

            {
                // 头像显示View
                RelativeLayout.LayoutParams iconParams = new LayoutParams(DisplayUtils.toScaledPx(80), DisplayUtils.toScaledPx(80));
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, TRUE);
                iconParams.rightMargin = DisplayUtils.toScaledPx(20);
                iconView = new IconView(context);
                iconView.setId(R.id.chatpage_icon);
                contentView.addView(iconView, iconParams);
            }

            {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.LEFT_OF, iconView.getId());
                params.rightMargin = DisplayUtils.toScaledPx(20);

                {
                    RelativeLayout soundLayout = new RelativeLayout(context);
                    // Keeps the sound area at least 100 scaled px wide whatever the balloon,
                    // progress and dot measure.
                    soundLayout.setMinimumWidth(DisplayUtils.toScaledPx(100));
                    soundLayout.setId(R.id.chatpage_chatsoundcontent);
                    contentView.addView(soundLayout, params);

                    {
                        RelativeLayout.LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.toScaledPx(80));
                        itemParams.addRule(CENTER_VERTICAL, TRUE);
                        itemParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, TRUE);

                        // 播放泡泡View
                        balloon = new RelativeLayout(context);
                        // Taps on the balloon go to this class's onClick, which starts or stops
                        // playback.
                        balloon.setOnClickListener(this);
                        balloon.setBackgroundResource(R.drawable.chat_r_balloom);
                        balloon.setId(R.id.chatpage_balloon);
                        soundLayout.addView(balloon, itemParams);

                        {
                            // 声音播放按钮View
                            RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            infoParams.addRule(CENTER_VERTICAL, TRUE);
                            infoParams.addRule(ALIGN_PARENT_LEFT, TRUE);
                            soundIcon = new ImageView(context);
                            // Idle icon; showPlaying and stopPlaying swap it with playingIcon,
                            // which occupies the same left-aligned spot.
                            soundIcon.setImageResource(R.drawable.chat_sound_ptt_action_r_3);
                            soundIcon.setId(R.id.chatpage_soundicon);
                            balloon.addView(soundIcon, infoParams);
                        }

                        {
                            // 播放动画View
                            RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            infoParams.addRule(CENTER_VERTICAL, TRUE);
                            infoParams.addRule(ALIGN_PARENT_LEFT, TRUE);
                            playingIcon = new ImageView(context);
                            // showPlaying and stopPlaying cast this drawable to AnimationDrawable,
                            // so the resource has to stay an animation drawable.
                            playingIcon.setImageResource(R.drawable.chat_sound_anim_r);
                            playingIcon.setVisibility(View.GONE);
                            balloon.addView(playingIcon, infoParams);
                        }

                        {
                            // 时长显示Text
                            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            textParams.addRule(CENTER_VERTICAL, TRUE);
                            textParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
                            soundText = new TextView(context);
                            soundText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                            soundText.setId(R.id.chatpage_soundmsg);
                            soundText.setTextColor(0xff000000);
                            balloon.addView(soundText, textParams);
                        }

                        {
                            RelativeLayout.LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            progressParams.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);
                            // Progress sits left of the balloon, and the unread dot below uses
                            // progress's id to sit left of it, so each id must be set before the
                            // next rule reads it.
                            progressParams.addRule(RelativeLayout.LEFT_OF, balloon.getId());
                            progressParams.rightMargin = DisplayUtils.toScaledPx(10);

                            // 发送状态View
                            progress = new MessageProgress(context);
                            progress.setId(R.id.chatpage_progress);
                            soundLayout.addView(progress, progressParams);
                        }

                        {
                            RelativeLayout.LayoutParams unreadParams = new RelativeLayout.LayoutParams(DisplayUtils.toScaledPx(15), DisplayUtils.toScaledPx(15));
                            unreadParams.rightMargin = DisplayUtils.toScaledPx(10);
                            unreadParams.addRule(CENTER_VERTICAL, TRUE);
                            unreadParams.addRule(LEFT_OF, progress.getId());

                            // 设置未读状态View
                            unreadIcon = new ImageView(context);
                            unreadIcon.setImageResource(R.drawable.chat_list_page_unreaded_bg);
                            // Starts hidden, and showPlaying hides it again when playback starts.
                            unreadIcon.setVisibility(View.GONE);
                            soundLayout.addView(unreadIcon, unreadParams);
                        }
                    }
                }
            }
        }

        // The fail tap offers resend or delete for the message bound when tapped.
        progress.setOnFailClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DisplayUtils.hideKeyboard((Activity) getContext());

                final ActionDialog dialog = new ActionDialog(activity);
                dialog.addItem(getContext().getString(R.string.resend), false, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.close();
                        MessageResender.getInstance(activity.getReceiverId()).resend(message);
                    }
                });

                dialog.addItem(getContext().getString(R.string.community_delete), true, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.close();
                        // 删除消息
                        activity.deleteMessage(message);
                    }
                });
                dialog.showAt(TypeRightSound.this);
            }
        });

        // Long-press on the balloon offers delete only and consumes the event.
        balloon.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                DisplayUtils.hideKeyboard((Activity) getContext());

                final ActionDialog dialog = new ActionDialog(activity);

                dialog.addItem(getContext().getString(R.string.community_delete), true, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.close();
                        // 删除消息
                        activity.deleteMessage(message);
                    }
                });
                dialog.showAt(TypeRightSound.this);
                return true;
            }
        });

    }

    @Override
    public void setIcon(Bitmap bitmap) {
        // When direction is 2 the badge follows the peer-online flag, otherwise the verified-user
        // flag; message must be non-null here.
        if (message.direction == 2) {
            iconView.setKolVisibility(activity.isPeerOnline() ? View.VISIBLE : View.GONE);
        } else {
            iconView.setKolVisibility(activity.isVerifiedUser() ? View.VISIBLE : View.GONE);
        }
        iconView.setImageBitmap(bitmap);
    }

    @Override
    public void setTimeVisible(boolean visible) {
        timeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMqttChatMsg(ImMessage msg) {
        // Assigned before the null check, so binding null clears the message that the click
        // handlers read.
        this.message = msg;

        if(msg==null)
            return;

        // 设置头像
        if (msg.direction == 2) {
            iconView.setUserId(activity.getReceiverId());
        } else {
            iconView.setUserId(activity.getClientId());
        }

        // 设置时间
        timeView.setTime(msg.time);

        // 设置文字和所占空间
        setDuration(msg.duration);

        // 判断是否正在播放
        if (player != null && player.getSpxFile() != null &&
                player.isPlaying()) {

            // Reached only while the player is playing a non-null file; a match on the URL itself
            // or on its cached path keeps the animation. Every other case stops it, so a row bound
            // to a new message never keeps an earlier animation.
            if (playerHolds(msg.soundUrl)) {
                showPlaying();
            } else {
                stopPlaying();
            }

        } else {
            stopPlaying();
        }

        // Each bind with an http URL sets LOADING and starts a download; setMessageState maps
        // LOADING to hiding the progress view.
        if (downloader != null && !TextUtils.isEmpty(msg.soundUrl) && msg.soundUrl.startsWith("http")) {
            setMessageState(MessageState.LOADING);
            downloader.download(msg, msg.soundUrl, false, MqttManager.getInstance().getDownloadDir());
        }
    }

    @Override
    public void setMessageState(MessageState state) {
        // SENDING shows the spinner and SEND_FAIL the failure mark, whose click opens the resend
        // menu.
        if (state == MessageState.NORMAL) {
            progress.hide();
        } else if (state == MessageState.SENDING) {
            progress.showProgress();
        } else if (state == MessageState.SEND_FAIL) {
            progress.showFailed();
        } else {
            // LOADING and any other value land here and hide the progress view.
            progress.hide();
        }
    }

    @Override
    public ImMessage getItemInfo() {
        return message;
    }

    public void showPlaying() {
        unreadIcon.setVisibility(View.GONE);
        soundIcon.setVisibility(View.GONE);
        playingIcon.setVisibility(View.VISIBLE);

        // The cast assumes the drawable set in initView; the dot and idle icon are hidden before
        // the animation starts.
        AnimationDrawable anim = (AnimationDrawable) playingIcon.getDrawable();
        anim.start();
    }

    @Override
    public void stopPlaying() {
        AnimationDrawable anim = (AnimationDrawable) playingIcon.getDrawable();
        // With no drawable the icons are left unchanged.
        if (anim != null) {
            anim.stop();
            soundIcon.setVisibility(View.VISIBLE);
            playingIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDuration(int durationInSeconds) {

        // 61 or 62 seconds are shown as 60; 63 and above pass through unchanged.
        if (durationInSeconds > 60 && durationInSeconds <= 62) {
            durationInSeconds = 60;
        }

        // Edits the balloon's existing LayoutParams and sets them back so the new width is applied
        // on the next layout.
        LayoutParams layoutParams = (LayoutParams) balloon.getLayoutParams();
        layoutParams.width = calcWidth(durationInSeconds);
        balloon.setLayoutParams(layoutParams);
        // %02d pads to two digits and a double quote is appended, so 5 shows as 05" and 60 as 60".
        soundText.setText(String.format("%02d", durationInSeconds) + "\"");
    }

    // True when the player's file is the given path or its cache path.
    private boolean playerHolds(String path) {
        // Needs a non-null player file and downloader; the first comparison short-circuits the
        // cache lookup when the raw path already matches.
        return player.getSpxFile().equals(path) || player.getSpxFile().equals(downloader.getCachePath(path));
    }

    @Override
    public void onClick(View view) {
        if (message != null) {

            // A tap on the row that is already playing, matched by local file or remote URL, stops
            // it; any other tap switches playback to this message.
            if (player.isPlaying() && (playerHolds(message.soundFile) || playerHolds(message.soundUrl))) {
                player.stop();
                stopPlaying();
            } else {

                // Stops the shared player's current file and asks the activity to stop other voice
                // playback before a new file is chosen.
                player.stop();

                activity.stopPlayingVoice();

                // A local soundFile takes priority; otherwise a non-http soundUrl is used as a
                // file path directly.
                if (!TextUtils.isEmpty(message.soundFile)) {
                    player.setSpxFile(message.soundFile);
                } else if (!TextUtils.isEmpty(message.soundUrl)) {

                    // A remote URL only sets LOADING and starts a download, then returns without
                    // playing on this tap.
                    if (message.soundUrl.startsWith("http")) {
                        if (downloader != null) {
                            if (!TextUtils.isEmpty(message.soundUrl) && message.soundUrl.startsWith("http")) {
                                setMessageState(MessageState.LOADING);
                                downloader.download(message, message.soundUrl, false, MqttManager.getInstance().getDownloadDir());
                            }
                        }
                        return;
                    } else {
                        player.setSpxFile(message.soundUrl);
                    }
                } else {
                    // With neither file nor URL nothing plays, although the earlier playback was
                    // already stopped above.
                    return;
                }

                // The animation is shown before play() starts.
                showPlaying();

                // When direction is 2, setSoundReaded records the message as read on a background
                // thread.
                if (message.direction == 2) {
                    setSoundReaded(message);
                }
                player.play();
            }
        }
    }

    /**
     * Maps a duration in seconds to a balloon width between min and max.
     */
    private int calcWidth(int length) {
        int w = 0;
        int min = DisplayUtils.toScaledPx(160);
        int max = DisplayUtils.toScaledPx(200);

        // At 1 second or less, including 0 or negative values, the width is min. Above 10 it is
        // max, and 2 to 10 steps up in tenths with integer division. If min and max came out as
        // 160 and 200, 5 s gives 160 + 4*40/10 = 176 and 10 s gives 196.
        if (length <= 1) {
            w = min;
        } else if (length < 2 || length > 10) {
            w = max;
        } else {
            w = min + (length - 1) * (max - min) / 10;
        }

        return w;
    }


    private void setSoundReaded(final ImMessage msg) {
        // Each call starts a new thread for the MqttManager update, keeping it off the UI thread;
        // no result is reported back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MqttManager.getInstance().markSoundRead(msg);
            }
        }).start();
    }
}
