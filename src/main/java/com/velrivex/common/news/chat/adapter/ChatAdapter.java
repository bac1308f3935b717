/*
 * Feeds the private chat list from a message list held by reference. getItemViewType sorts each
 * message into one of seven row types by type and side, and createRow builds the matching view
 * once. getView rebinds recycled rows with the message, the time line, the avatar and, for own
 * rows, the send state. The avatars can be swapped later, which redraws all rows.
 */
package com.velrivex.common.news.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrivex.common.news.chat.callback.ChatItemView;
import com.velrivex.common.news.chat.module.MessageState;
import com.velrivex.common.news.chat.module.TypeLeftImage;
import com.velrivex.common.news.chat.module.TypeLeftSound;
import com.velrivex.common.news.chat.module.TypeLeftText;
import com.velrivex.common.news.chat.module.TypeRightImage;
import com.velrivex.common.news.chat.module.TypeRightSound;
import com.velrivex.common.news.chat.module.TypeRightText;
import com.velrivex.common.news.chat.module.TypeTipsMessage;
import com.taltabex.core.model.ImMessage;

import java.util.List;

/**
 * The rows of the private chat: one row per message, by its type (text, image, sound, tips) and
 * side (direction 1: mine, on the right; else the peer's, on the left), with its sender's avatar,
 * its send state and the time line where the chat marks one.
 */
public class ChatAdapter extends BaseAdapter {

    /**
     * Own rows use even codes and the peer's rows odd ones, which getView relies on to tell the
     * sides apart; tips take 0.
     */
    private static final int TYPE_TIPS = 0;
    private static final int TYPE_LEFT_TEXT = 1;
    private static final int TYPE_RIGHT_TEXT = 2;
    private static final int TYPE_LEFT_IMAGE = 3;
    private static final int TYPE_RIGHT_IMAGE = 4;
    private static final int TYPE_LEFT_SOUND = 5;
    private static final int TYPE_RIGHT_SOUND = 6;

    private final Context context;
    private final List<ImMessage> messages;
    /**
     * Ids of the messages that show a time line above them.
     */
    private final List<String> timeSeparatorIds;
    private Bitmap peerAvatar;
    private Bitmap myAvatar;
    private final boolean sayHello;

    public ChatAdapter(Context context, List<ImMessage> messages, List<String> timeSeparatorIds,
                       Bitmap peerAvatar, Bitmap myAvatar, boolean sayHello) {
        this.context = context;
        this.messages = messages;
        this.timeSeparatorIds = timeSeparatorIds;
        this.peerAvatar = peerAvatar;
        this.myAvatar = myAvatar;
        this.sayHello = sayHello;
    }

    public void setPeerAvatar(Bitmap peerAvatar) {
        this.peerAvatar = peerAvatar;
        notifyDataSetChanged();
    }

    public void setMyAvatar(Bitmap myAvatar) {
        this.myAvatar = myAvatar;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ImMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the seven codes above, 0 to 6, since the list keeps one recycle pool per
        // type.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        ImMessage message = messages.get(position);
        // A message of mine not yet handed to the client has no direction yet, only its sender.
        boolean mine = message.direction == 1 || (message.direction == 0 && message.senderId != null);

        // Only image, sound and tips are told apart; any other type, including null, is shown as
        // text.
        if ("image".equals(message.type)) {
            return mine ? TYPE_RIGHT_IMAGE : TYPE_LEFT_IMAGE;
        } else if ("sound".equals(message.type)) {
            return mine ? TYPE_RIGHT_SOUND : TYPE_LEFT_SOUND;
        } else if ("tips".equals(message.type)) {
            return TYPE_TIPS;
        }
        return mine ? TYPE_RIGHT_TEXT : TYPE_LEFT_TEXT;
    }

    private View createRow(int type) {
        switch (type) {
            case TYPE_TIPS:
                return new TypeTipsMessage(context);
            case TYPE_LEFT_IMAGE:
                return new TypeLeftImage(context);
            case TYPE_RIGHT_IMAGE:
                return new TypeRightImage(context);
            case TYPE_LEFT_SOUND:
                return new TypeLeftSound(context);
            case TYPE_RIGHT_SOUND:
                return new TypeRightSound(context);
            case TYPE_RIGHT_TEXT:
                return new TypeRightText(context);
            // Also covers TYPE_LEFT_TEXT and any unknown code.
            default:
                return new TypeLeftText(context);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView comes from the pool of the same type, so it can be reused without checking
        // its class.
        View row = convertView != null ? convertView : createRow(getItemViewType(position));
        ImMessage message = messages.get(position);
        ChatItemView item = (ChatItemView) row;

        // Set on every bind from the separator list, so a recycled row never keeps the earlier
        // message's time line; a message without an id never shows one.
        message.showTime = message.msgId != null && timeSeparatorIds.contains(message.msgId);
        item.setMqttChatMsg(message);
        item.setTimeVisible(message.showTime);
        // An even type means an own row, except tips (0). An own image is 4 and gets myAvatar and
        // a state; a peer text is 1 and gets peerAvatar.
        boolean mine = getItemViewType(position) % 2 == 0 && !"tips".equals(message.type);
        item.setIcon(mine ? myAvatar : peerAvatar);

        // Peer rows and tips rows get no state set.
        if (mine) {
            // sendState: 0 failed, 1 sent, 2 sending
            if (message.sendState == 0) {
                item.setMessageState(MessageState.SEND_FAIL);
            } else if (message.sendState == 2) {
                item.setMessageState(MessageState.SENDING);
            } else {
                // Any sendState other than 0 or 2 shows as normal.
                item.setMessageState(MessageState.NORMAL);
            }
        }
        return row;
    }
}
