/*
 * Feeds the system notice list to a ListView and draws each entry with a SystemMessageView. It
 * keeps the caller's list in the public items field without copying it. The activity adds and
 * removes entries there and then calls notifyDataSetChanged, while counts and lookups read that
 * list directly.
 */
package com.velrivex.common.chatlist.systemMsg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.bean.systemMsg.SystemMsgInfo;
import com.velrivex.common.chatlist.systemMsg.view.SystemMessageView;

import java.util.List;

/**系统消息适配器
 */

public class SystemMsgAdapter extends BaseAdapter {
    private Context context;
    public List<SystemMsgInfo> items;
    private AlphaAnimation alphaAnimation;

    /**
     * Used here only as a tag object holding the row view.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder{

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface ItemListener{
    }

    public SystemMsgAdapter(Context context, List<SystemMsgInfo> items) {
        this.context = context;
        this.items = items;

        alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setFillAfter(false);
    }

    public void setItemListener(final ItemListener listener) {
    }

    public void release(){
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift when earlier rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = null;

        // A recycled SystemMessageView is reused through the holder in its tag, which points back
        // at that same view. Otherwise a full-width row is built and tagged. Either way the row is
        // then bound to the item at that position.
        if (convertView != null && convertView instanceof SystemMessageView) {
            itemView = ((ItemViewHolder)convertView.getTag()).itemView;
        } else {
            itemView = new SystemMessageView(context);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.setTag(new ItemViewHolder(itemView));
        }

        ((SystemMessageView)itemView).setInfo(items.get(position));

        return itemView;
    }
}
