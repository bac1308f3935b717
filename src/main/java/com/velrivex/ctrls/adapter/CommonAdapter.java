/*
 * Inflates every item from one layout into an OpusViewHolder and passes each bind to the
 * subclass's convert, with the item and its position. The adapter keeps its own list built from
 * the given collection, so later changes to that collection do not reach the list.
 */
package com.velrivex.ctrls.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 一种布局的列表：每项用 layoutId 生成，子类在 convert 里填数据
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<OpusViewHolder> {

	protected Context context;
	protected List<T> datas;
	private final int layoutId;

	public CommonAdapter(Context context, Collection<T> datas, @LayoutRes int layoutId) {
		this.context = context;
		// A null collection gives an empty list, so getItemCount returns 0 instead of failing.
		this.datas = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
		this.layoutId = layoutId;
	}

	@NonNull
	@Override
	public OpusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Inflating with attachToRoot false leaves attaching the view to the RecyclerView.
		View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
		return new OpusViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull OpusViewHolder holder, int position) {
		convert(holder, datas.get(position), position);
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	public abstract void convert(OpusViewHolder holder, T item, int position);
}
