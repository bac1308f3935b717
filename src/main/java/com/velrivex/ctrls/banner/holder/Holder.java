/*
 * Base banner page holder: views are set up in initView, which runs from the constructor before
 * subclass field initializers, and bind then fills them for each position and data item.
 */
package com.velrivex.ctrls.banner.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 描述：页面
 */
public abstract class Holder<T> extends RecyclerView.ViewHolder {

    /**
     * 初始化
     */
    protected abstract void initView(View itemView);

    public Holder(@NonNull View itemView) {
        super(itemView);
        initView(itemView);
    }

    /**
     * 在此赋值，更新数据会得到更新
     */
    public abstract void bind(Context context, int position, T data);
}
