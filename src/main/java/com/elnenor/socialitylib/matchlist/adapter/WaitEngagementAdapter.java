/*
 * Binds each UserInfo of a caller-owned list to one row. Glide loads the avatar, getContentText
 * turns the last message into one line, its timestamp is formatted as month-day hour:minute, and
 * the unread count is shown capped. The wait icon is shown on every row or on none, chosen by the
 * flag given at construction. EngagementBaseFragment fills and sorts the same list object and then
 * calls notifyDataSetChanged.
 */
package com.elnenor.socialitylib.matchlist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementListModel;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The list of conversations with matches: avatar, name, the newest message, its time and the
 * number of unread messages. isWaitEngagement tells the rows of matches still waiting for a first
 * message from the others.
 */
public class WaitEngagementAdapter extends RecyclerView.Adapter<WaitEngagementAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<EngagementListModel.UserInfo> mDataList;
    /**
     * Fixed for the adapter's life: the same value shows or hides ivWait on all rows.
     */
    private final boolean mIsWaitEngagement;

    public WaitEngagementAdapter(Context context, ArrayList<EngagementListModel.UserInfo> dataList, boolean isWaitEngagement) {
        mContext = context;
        mDataList = dataList;
        mIsWaitEngagement = isWaitEngagement;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.social_item_wait_engagement, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EngagementListModel.UserInfo userInfo = mDataList.get(position);
        Glide.with(mContext).load(userInfo.user_icon).into(holder.ivAvatar);
        holder.tvNickName.setText(userInfo.nick_name);
        MQTTChatMsgVerS msg = userInfo.mqttChatMsgVerS;
        holder.tvContent.setText(getContentText(msg));
        // time is multiplied by 1000, so it is taken as seconds since the epoch; with no message
        // or a time of 0 or less the text is set empty, which also clears a recycled row.
        holder.tvTime.setText(msg != null && msg.time > 0
                ? new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(msg.time * 1000)) : "");
        if (userInfo.unreadCount > 0) {
            holder.tvUnread.setVisibility(View.VISIBLE);
            // Counts above 99 are capped: 5 shows "5", 150 shows "99+".
            holder.tvUnread.setText(userInfo.unreadCount > 99 ? "99+" : String.valueOf(userInfo.unreadCount));
        } else {
            holder.tvUnread.setVisibility(View.GONE);
        }
        holder.ivWait.setVisibility(mIsWaitEngagement ? View.VISIBLE : View.GONE);
    }

    /** The newest message as one line: its text, or the kind of message it is. */
    private static String getContentText(MQTTChatMsgVerS msg) {
        // No message, or a message without a type, gives an empty line.
        if (msg == null || msg.type == null) {
            return "";
        }
        // A switch on a String matches with equals, so case counts. Text and tips rows show their
        // own content fields, the four media and gift types show a fixed bracketed label, and any
        // other type falls back to msg.content.
        switch (msg.type) {
            case "text":
                return msg.txt_content == null ? "" : msg.txt_content;
            case "tips":
                return msg.tips_content == null ? "" : msg.tips_content;
            case "image":
                return "[图片]";
            case "sound":
                return "[语音]";
            case "video":
                return "[视频]";
            case "gift":
                return "[礼物]";
            default:
                // TextUtils.isEmpty turns both null and "" into an empty line.
                return TextUtils.isEmpty(msg.content) ? "" : msg.content;
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Looks up the row's six views once, so binds do not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        ImageView ivWait;
        TextView tvNickName;
        TextView tvContent;
        TextView tvTime;
        TextView tvUnread;

        ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_engagementAvatar);
            ivWait = (ImageView) itemView.findViewById(R.id.iv_engagementWait);
            tvNickName = (TextView) itemView.findViewById(R.id.tv_engagementNickName);
            tvContent = (TextView) itemView.findViewById(R.id.tv_engagementContent);
            tvTime = (TextView) itemView.findViewById(R.id.tv_engagementTime);
            tvUnread = (TextView) itemView.findViewById(R.id.tv_engagementUnread);
        }
    }
}
