/*
 * Binds a list of help entries to RecyclerView rows. Each row shows an entry's value as text and,
 * when tapped, hands that value and its key to the registered OnItemClickListener. The list is
 * never null: the constructor replaces null with an empty list and setData ignores null, so
 * getItemCount returns 0 only for an empty list.
 */
package com.elnenor.datingwalletlib.explain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.explain.data.HelpTextResultBean;

import generated.wallet.resources.LayoutIds;
import generated.wallet.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class WalletHelpTextAdapter extends RecyclerView.Adapter<WalletHelpTextAdapter.HelpViewHolder> {
    /**
     * Held by reference, not copied, so later changes to the caller's list appear only after the
     * adapter is notified.
     */
    private List<HelpTextResultBean.DataBean> data;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    public WalletHelpTextAdapter(List<HelpTextResultBean.DataBean> data, Context context) {
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The position is captured when the row is bound; setData calls notifyDataSetChanged, which
     * rebinds rows so the captured index matches the current list.
     */
    private void bindClick(HelpViewHolder holder, final int position) {
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The value is passed first and the key second, matching the listener's
                    // (title, code) order.
                    listener.onItemClick(data.get(position).getValue(), data.get(position).getKey());
                }
            }
        });
    }

    private void bindText(HelpViewHolder holder, int position) {
        holder.textView.setText(data.get(position).getValue());
    }

    @Override
    public void onBindViewHolder(HelpViewHolder holder, int position) {
        bindText(holder, position);
        bindClick(holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<HelpTextResultBean.DataBean> data) {
        if (data != null) {
            this.data = data;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(LayoutIds.item_wallet_help_recycler, parent, false);
        return new HelpViewHolder(rootView);
    }

    public class HelpViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private RelativeLayout itemLayout;
        private TextView textView;

        public HelpViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // The item layout must hold rl_item_help as a RelativeLayout and tv_item_help as a
            // TextView, or these casts fail.
            itemLayout = (RelativeLayout) itemView.findViewById(ResourceIds.rl_item_help);
            textView = (TextView) itemView.findViewById(ResourceIds.tv_item_help);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(String title, String code);
    }
}
