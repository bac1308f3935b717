/*
 * Builds one chat row for an incoming image message: a time label that starts hidden, then an
 * avatar with the image to its right. setMqttChatMsg stores the message, sets the avatar's user
 * and the time, and passes the message to the ImageItem. setIcon later sets the bitmap and badge
 * and needs that message bound first. Tapping the image or its container opens it through the
 * activity, and a long press offers to delete the message. The hosting ChatActivity supplies the
 * user ids, the badge state and the open and delete actions.
 */
package com.velrivex.common.news.chat.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import com.velrivex.common.news.chat.ChatActivity;
import com.velrivex.common.news.chat.callback.ChatImageItemView;
import com.velrivex.common.news.chat.imgloader.ImageItem;
import com.velrivex.ctrls.ActionDialog;
import com.velrivex.utils.DisplayUtils;
import com.taltabex.core.model.ImMessage;

public class TypeLeftImage extends RelativeLayout implements ChatImageItemView {
    private IconView icon;
    private TimeView time;
    private ImageItem image;
    private ChatActivity activity;
    private ImMessage chatMsg;

    public TypeLeftImage(Context context) {
        super(context);
        buildLayout(context);
    }

    private void buildLayout(Context context) {
        // Any other context throws IllegalArgumentException, because the row calls ChatActivity
        // methods for ids, badges, opening and deleting.
        if (!(context instanceof ChatActivity)) {
            throw new IllegalArgumentException("the context must be ChatActivity");
        }
        activity = (ChatActivity) context;
        //时间
        LayoutParams timeLayoutlp = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.scaleSize(45));
        timeLayoutlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        timeLayoutlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        timeLayoutlp.topMargin = DisplayUtils.scaleSize(50);
        time = new TimeView(context);
        time.setId(R.id.chatpage_timeview);
        time.setVisibility(GONE);
        addView(time, timeLayoutlp);

        LayoutParams iconslp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconslp.topMargin = DisplayUtils.scaleSize(26);
        iconslp.addRule(RelativeLayout.BELOW, time.getId());
        RelativeLayout iconsLayout = new RelativeLayout(context);
        addView(iconsLayout, iconslp);

        //头像
        LayoutParams iconlp = new LayoutParams(DisplayUtils.scaleSize(80), DisplayUtils.scaleSize(80));
        iconlp.leftMargin = DisplayUtils.scaleSize(20);
        icon = new IconView(context);
        icon.setId(R.id.chatpage_icon);
        iconsLayout.addView(icon, iconlp);


        //内容
        LayoutParams conlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        conlp.addRule(RelativeLayout.CENTER_VERTICAL);
        conlp.addRule(RelativeLayout.RIGHT_OF, icon.getId());
        conlp.leftMargin = DisplayUtils.scaleSize(20);
        RelativeLayout contentLayout = new RelativeLayout(context);
        // Taps on the container reach this row's onClick, which does the same as the image's own
        // click listener.
        contentLayout.setOnClickListener(this);
        contentLayout.setId(R.id.chatpage_chatimagecontent);
        iconsLayout.addView(contentLayout, conlp);

        //照片
        LayoutParams imagelp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imagelp.addRule(RelativeLayout.CENTER_VERTICAL);
        image = new ImageItem(context);
        contentLayout.addView(image, imagelp);
        // Hides the keyboard, then shows an action dialog with one delete entry, passing this row
        // to show; returning true consumes the long press so no click follows it.
        image.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                DisplayUtils.hideSoftInput((Activity) getContext());
                final ActionDialog dialog = new ActionDialog(activity);
                dialog.addItem(getContext().getString(R.string.community_delete), true, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.close();
                        // Closes the dialog first, then asks the activity to delete whatever
                        // message the row holds when the entry is tapped.
                        activity.deleteMessage(chatMsg);
                    }
                });
                dialog.show(TypeLeftImage.this);

                return true;
            }
        });
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until a message is bound.
                if (chatMsg != null) {
                    activity.onImageItemClicked(true, chatMsg, true);
                }
            }
        });
    }

    @Override
    public void setMqttChatMsg(ImMessage chatMsg) {
        this.chatMsg = chatMsg;
        // For a null message only the field is cleared. Otherwise the avatar follows the direction
        // rule: 2 means the receiver, anything else the client. The badge is left for setIcon.
        if (chatMsg == null) return;
        //头像
        icon.setUserId(chatMsg.direction == 2 ? activity.getReceiverId() : activity.getClientId());
        //时间
        time.setTime(chatMsg.time);
        //内容
        image.setMessage(chatMsg);

    }

    @Override
    public ImMessage getItemInfo() {
        return chatMsg;
    }

    @Override
    public void setIcon(Bitmap bitmap) {
        // Reads chatMsg.direction, so a non-null message must have been set first; direction 2
        // uses the peer-online badge, anything else the verified-user badge.
        if (chatMsg.direction == 2) icon.setKolVisibility(activity.isPeerOnline() ? VISIBLE : GONE);
        else icon.setKolVisibility(activity.isVerifiedUser() ? VISIBLE : GONE);
        icon.setImageBitmap(bitmap);
    }
    @Override
    public void setTimeVisible(boolean visible) {
        time.setVisibility(visible ? VISIBLE : GONE);
    }
    @Override
    public void setMessageState(MessageState messageState) {
    }
    @Override
    public void onClick(View v) {
        // The null check covers taps that arrive before setMqttChatMsg.
        if (chatMsg != null) {
            activity.onImageItemClicked(true, chatMsg, true);
        }
    }

    @Override
    public void updateProgress(ImMessage msg, int progress, int max) {
    }

    @Override
    public void onSendFinished(ImMessage msg) {
    }

}
