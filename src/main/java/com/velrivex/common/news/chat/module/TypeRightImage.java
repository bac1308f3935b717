/*
 * Builds one right-aligned chat row for an image message. Its parts are a hidden time label on
 * top, then a row with the avatar at the right edge, the image box to its left and a failure icon
 * left of that box. The constructor builds every child once, and setMqttChatMsg then binds a
 * message. The click, long-click, progress and send-finished callbacks all read that message from
 * the shared field. Resend, delete and opening the image are handed to the hosting ChatActivity,
 * so the view can only be built inside that activity.
 */
package com.velrivex.common.news.chat.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import com.velrivex.common.news.chat.ChatActivity;
import com.velrivex.common.news.chat.callback.ChatImageItemView;
import com.velrivex.common.news.chat.imgloader.ImageItem;
import com.velrivex.ctrls.ActionDialog;
import com.velrivex.utils.DisplayUtils;
import com.taltabex.core.model.ImMessage;

public class TypeRightImage extends RelativeLayout implements ChatImageItemView {

    private TimeView timeView;
    private IconView iconView;
    private ImMessage message;
    private ImageItem imageItem;
    private ImageView failIcon;
    private ChatActivity activity;

    public TypeRightImage(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

        // Every later step uses the activity for ids, status flags and actions, so construction
        // fails with IllegalArgumentException for any other context.
        if(!(context instanceof ChatActivity)) {
            throw new IllegalArgumentException("the context must be ChatActivity");
        }

        activity = (ChatActivity) context;

        {
            // 时间显示View
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.toScaledPx(45));
            params.addRule(ALIGN_PARENT_TOP, TRUE);
            params.addRule(CENTER_HORIZONTAL, TRUE);
            params.topMargin = DisplayUtils.toScaledPx(50);
            timeView = new TimeView(context);
            // The id must be set before the content row passes timeView.getId() to its BELOW rule;
            // without it the rule would receive View.NO_ID and have no anchor.
            timeView.setId(R.id.chatpage_timeview);
            // Stays hidden until setTimeVisible(true) is called for this row.
            timeView.setVisibility(View.GONE);
            addView(timeView, params);
        }

        {
            // 消息内容View
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = DisplayUtils.toScaledPx(26);
            params.addRule(RelativeLayout.BELOW, timeView.getId());
            RelativeLayout contentView = new RelativeLayout(context);
            addView(contentView, params);

            {
                // 头像显示View
                LayoutParams itemParams = new LayoutParams(DisplayUtils.toScaledPx(80), DisplayUtils.toScaledPx(80));
                itemParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
                itemParams.rightMargin = DisplayUtils.toScaledPx(20);
                iconView = new IconView(context);
                // Set before the image box reads it for its LEFT_OF rule, which places the box
                // beside the avatar.
                iconView.setId(R.id.chatpage_icon);
                contentView.addView(iconView, itemParams);
            }

            RelativeLayout imageViewLayout;

            {
                // 图片显示View
                LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                itemParams.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);
                itemParams.addRule(RelativeLayout.LEFT_OF, iconView.getId());
                itemParams.rightMargin = DisplayUtils.toScaledPx(20);

                // 图片显示框View
                imageViewLayout = new RelativeLayout(context);
                // Taps on the frame around the image item reach this class's onClick, which opens
                // the image with the same arguments as the imageItem listener below.
                imageViewLayout.setOnClickListener(this);
                imageViewLayout.setId(R.id.chatpage_chatimagecontent);
                contentView.addView(imageViewLayout, itemParams);


                LayoutParams infoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                infoParams.addRule(CENTER_VERTICAL, TRUE);
                imageItem = new ImageItem(context);
                imageViewLayout.addView(imageItem, infoParams);
            }

            {
                // 发送状态View
                LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Chains the failure icon leftwards: avatar at the right edge, image box left of
                // it, and this icon left of the box.
                itemParams.addRule(RelativeLayout.LEFT_OF, imageViewLayout.getId());
                itemParams.addRule(CENTER_VERTICAL, TRUE);
                failIcon = new ImageView(context);
                failIcon.setBackgroundDrawable(DisplayUtils.createSelector(context, R.drawable.resend_icon_failed_default, R.drawable.resend_icon_failed_default));
                // Made visible only when setMessageState receives SEND_FAIL.
                failIcon.setVisibility(View.GONE);
                contentView.addView(failIcon, itemParams);
            }
        }

        // The listeners read the message field when tapped, not when created, so they act on
        // whatever message is bound at that moment.
        failIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DisplayUtils.hideKeyboard((Activity) getContext());

                final ActionDialog dialog = new ActionDialog(activity);
                dialog.addItem(getContext().getString(R.string.resend), false, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.close();
                        // The resender is looked up by the activity's current receiver id and is
                        // given the bound message.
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
                dialog.showAt(TypeRightImage.this);
            }
        });

        // Long-press offers delete only; returning true consumes the long press so it does not
        // also fire a click.
        imageItem.setOnLongClickListener(new OnLongClickListener() {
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
                dialog.showAt(TypeRightImage.this);
                return true;
            }
        });

        imageItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the tap when no message is bound or when null was bound last.
                if (message != null) {
                    activity.onImageItemClicked(true, message, true);
                }
            }
        });
    }

    @Override
    public void setIcon(Bitmap bitmap) {
        // When direction is 2 the badge follows the activity's peer-online flag, otherwise its
        // verified-user flag. Message is read without a null check, so this must follow a non-null
        // setMqttChatMsg.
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

        // The field is assigned before the null check, so binding null clears the message the
        // listeners use while the old avatar, time and image stay on screen.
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

        // 设置图片信息
        imageItem.setMessage(msg);
    }

    @Override
    public void setMessageState(MessageState state) {
        // A state outside these three branches leaves the icon's visibility as it was.
        if (state == MessageState.NORMAL) {
            failIcon.setVisibility(GONE);
        } else if (state == MessageState.SEND_FAIL) {
            failIcon.setVisibility(VISIBLE);
        } else if (state == MessageState.SENDING) {
            failIcon.setVisibility(GONE);
        }
    }

    @Override
    public ImMessage getItemInfo() {
        return message;
    }

    @Override
    public void onClick(View view) {
        if (message != null) {
            activity.onImageItemClicked(true, message, true);
        }
    }

    @Override
    public void updateProgress(ImMessage msg, int current, int total) {
        // Updates are matched by msgId, so progress meant for another row never moves this row's
        // bar; message must already be bound.
        if (msg == null || msg.msgId != message.msgId)
            return;

        // For example, current 40 and total 100 put the item into uploading mode and pass both
        // values to its progress bar.
        imageItem.setUploading(true);
        imageItem.getImageProgressBar().setProgress(current, total);
    }

    @Override
    public void onSendFinished(ImMessage msg) {
        // Completion is matched by uuid rather than msgId; only a matching message takes the item
        // out of uploading mode.
        if (msg != null && msg.uuid.equals(message.uuid)) {
            imageItem.setUploading(false);
        }
    }

}
