/*
 * Builds one chat row for an incoming consult message: a time label that starts hidden and, below
 * it, a square avatar of scaleSize(80) with a consult balloon to its right. The row reads user ids
 * and badge state from the hosting ChatActivity, so it can only be built with that activity as its
 * context. setMqttChatMsg binds the message and must come before setIcon, which reads the stored
 * message's direction. setTimeVisible decides whether the time label shows for this row.
 */
package com.velrivex.common.news.chat.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import com.velrivex.common.news.chat.ChatActivity;
import com.velrivex.common.news.chat.callback.ChatItemView;
import com.velrivex.utils.DisplayUtils;
import com.taltabex.core.model.ImMessage;

public class TypeLeftConsult extends RelativeLayout implements ChatItemView {
    private IconView icon;
    private TimeView time;
    private ChatConsultLayout content;
    private ChatActivity activity;
    private ImMessage chatMsg;

    public TypeLeftConsult(Context context) {
        super(context);
        buildLayout(context);
    }

    private void buildLayout(Context context) {
        // Any other context throws IllegalArgumentException, because the row calls ChatActivity
        // methods for user ids and badges.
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

        LayoutParams iconslp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        iconslp.topMargin = DisplayUtils.scaleSize(26);
        iconslp.addRule(RelativeLayout.BELOW, time.getId());
        RelativeLayout iconsLayout = new RelativeLayout(context);
        iconsLayout.setId(R.id.chatpage_content);
        addView(iconsLayout, iconslp);

        //头像
        LayoutParams iconlp = new LayoutParams(DisplayUtils.scaleSize(80), DisplayUtils.scaleSize(80));
        iconlp.leftMargin = DisplayUtils.scaleSize(20);
        icon = new IconView(context);
        icon.setId(R.id.chatpage_icon);
        iconsLayout.addView(icon, iconlp);

        //内容
        LayoutParams contentlp = new LayoutParams(DisplayUtils.scaleSize(475), LayoutParams.WRAP_CONTENT);
        contentlp.addRule(RelativeLayout.RIGHT_OF, icon.getId());
        contentlp.leftMargin = DisplayUtils.scaleSize(10);
        content = new ChatConsultLayout(context);
        // Balloon taps are routed to this row's onClick.
        content.setOnClickListener(this);
        content.setBackgroundResource(R.drawable.chat_l_balloom_other);
        iconsLayout.addView(content, contentlp);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setMqttChatMsg(ImMessage chatMsg) {
        this.chatMsg = chatMsg;
        // A null message is still stored, so getItemInfo returns null, and setIcon must not be
        // called for this row because it reads chatMsg.direction.
        if (chatMsg == null) return;
        //头像
        icon.setUserId(chatMsg.direction == 2 ? activity.getReceiverId() : activity.getClientId());
        // Direction 2 shows the receiver's avatar with the peer-online badge; any other direction
        // shows the client's avatar with the verified-user badge.
        if (chatMsg.direction == 2) {
            icon.setKolVisibility(activity.isPeerOnline() ? VISIBLE : GONE);
        } else {
            icon.setKolVisibility(activity.isVerifiedUser() ? VISIBLE : GONE);
        }

        //时间
        time.setTime(chatMsg.time);
    }

    @Override
    public ImMessage getItemInfo() {
        return chatMsg;
    }


    @Override
    public void setIcon(Bitmap bitmap) {
        // Applies the same badge rule again when the bitmap arrives, so the badge follows the
        // activity's state at that moment.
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

}
