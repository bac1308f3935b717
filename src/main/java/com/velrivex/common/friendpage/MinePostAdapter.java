/*
 * A RecyclerView adapter that builds each row in code as one padded white TextView and binds it to
 * one OpusPostInfo. The list is handed in by reference by the caller.
 */
package com.velrivex.common.friendpage;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.utils.Utils;

import java.util.ArrayList;

/**
 * 帖子列表：每行一个帖子，显示标题（无标题时显示内容）。数据列表由页面持有，页面改动后自行通知。
 */
public class MinePostAdapter extends RecyclerView.Adapter<MinePostAdapter.PostHolder> {
    private final Context mContext;
    /**
     * The list starts empty so binding works before setData is called.
     */
    private ArrayList<PageDataInfo.OpusPostInfo> mData = new ArrayList<>();

    public MinePostAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<PageDataInfo.OpusPostInfo> data) {
        // Only the reference is replaced and no notify is sent, so the caller notifies afterwards.
        // A null list is allowed, and getItemCount then reports 0.
        mData = data;
    }

    @Override
    public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(mContext);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        text.setTextColor(0xff333333);
        text.setBackgroundColor(0xffffffff);
        text.setPadding(Utils.getRealPixel(30), Utils.getRealPixel(30), Utils.getRealPixel(30), Utils.getRealPixel(30));
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom margin leaves a thin gap between rows.
        params.bottomMargin = Utils.getRealPixel(2);
        text.setLayoutParams(params);
        return new PostHolder(text);
    }

    @Override
    public void onBindViewHolder(PostHolder holder, int position) {
        PageDataInfo.OpusPostInfo info = mData.get(position);
        // A null or empty title falls back to the content.
        holder.text.setText(TextUtils.isEmpty(info.title) ? info.content : info.title);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class PostHolder extends RecyclerView.ViewHolder {
        final TextView text;

        PostHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
