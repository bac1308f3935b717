/*
 * Feeds a RecyclerView of comment rows, where each row is a bare TextView built in code that shows
 * the content of one PageDataInfo.CmtInfo in black. The list is held by reference, so the item
 * count and the bound text follow whatever the caller puts in it. The caller must notify the
 * adapter after changing that list.
 */
package com.velrivex.common.slidepage;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrivex.common.serverapi.PageDataInfo;

import java.util.List;

/**
 * 多条动态浏览详情
 * 多动态底部滑动列表对应Item评论Adapter
 */
public class ArticleCmtListAdapterV175 extends RecyclerView.Adapter {
    private Context mContext;
    private List<PageDataInfo.CmtInfo> datas;

    public ArticleCmtListAdapterV175(Context mContext, List<PageDataInfo.CmtInfo> mDatas) {
        this.mContext = mContext;
        this.datas = mDatas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(mContext);
        return new ArticleCmtListViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates this holder type, so the check always passes; the text
        // color is reset on every bind.
        if(holder instanceof ArticleCmtListViewHolder){
            TextView itemView = (TextView) holder.itemView;
            itemView.setTextColor(Color.BLACK);
            itemView.setText(datas.get(position).content);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ArticleCmtListViewHolder extends RecyclerView.ViewHolder {

        public ArticleCmtListViewHolder(View itemView) {
            super(itemView);
        }
    }
}
