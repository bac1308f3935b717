/*
 * Shows share targets in a RecyclerView, one row per ShareItem, each inflated from the item_share
 * layout. Each holder keeps the item it last bound and the adapter's current listener. A tap
 * therefore reports that item's id and value to the ShareClickListener set on the adapter.
 */
package com.velrivex.common.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.utils.CommonUtils;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter {
    private List<ShareItem> items;

    private LayoutInflater inflater;

    private ShareClickListener shareListener;

    /**
     * The list is held, not copied, so later changes to it appear only after this adapter is
     * notified of them.
     */
    public ShareAdapter(Context context, List<ShareItem> list) {
        inflater = LayoutInflater.from(context);
        this.items = list;
    }

    public void setShareListener(ShareClickListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ShareViewHolder) {
            ShareViewHolder holder = (ShareViewHolder) viewHolder;
            holder.bind(items.get(position));
            // Set on every bind, so a listener passed to setShareListener after rows exist reaches
            // them when they are next rebound.
            holder.setListener(shareListener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        // Every holder made here is a ShareViewHolder, so the instanceof check in onBindViewHolder
        // passes for these holders.
        return new ShareViewHolder(inflater.inflate(LayoutRes.item_share, parent, false));
    }

    private static class ShareViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private ShareItem item;
        private ShareClickListener listener;

        public ShareViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(ViewIds.item_share_icon);
            title = (TextView) itemView.findViewById(ViewIds.item_share_text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before the first non-null bind does nothing.
                    if (item == null) {
                        return;
                    }
                    if (listener != null) {
                        listener.onItemClick(v, item.id, item.value);
                    }
                }
            });
            // Relies on the root having layout params, which inflate with attachToRoot false takes
            // from the parent.
            itemView.getLayoutParams().width = CommonUtils.scaleByScreenWidth(120);
        }

        public void bind(ShareItem item) {
            // A null item leaves the previously bound item, icon and text in place.
            if (item == null) {
                return;
            }
            this.item = item;
            icon.setImageResource(item.iconRes);
            title.setText(item.text);
        }

        public void setListener(ShareClickListener l) {
            listener = l;
        }
    }

    /**
     * id and value are passed through to the click listener; iconRes and text only fill the row.
     */
    public static class ShareItem {
        public int id;
        @DrawableRes
        public int iconRes;
        public String text;
        public int value;
    }

    public interface ShareClickListener {
        void onItemClick(View view, int id, int value);
    }
}
