/*
 * Generic adapter that inflates one layout per row, wraps it in a RecyclerHolder tagged with an
 * owner key, and leaves filling each row to convert. The constructors turn the data into a List
 * and take the key from the owning fragment or activity hash code, unless a key is given
 * explicitly. Holders are released through recycle, either when RecyclerView recycles them or in
 * bulk through releaseHolders.
 */
package com.velrivex.ctrls.baserecyclerviewadapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerHolder> {
    /**
     * A List argument is kept as passed, other collections are copied into an ArrayList, and null
     * becomes an empty list.
     */
    protected List<T> data;
    protected final int layoutRes;
    protected Context context;
    protected Fragment fragment;
    /**
     * Passed to every created holder, whose recycle hands it to the image clear call.
     */
    protected int key;


    @Deprecated
    public BaseRecyclerAdapter(Context context, Collection<T> data, int layoutResId, int key) {
        this.data = data == null ? new ArrayList<T>() : data instanceof List ? (List)data : new ArrayList(data);
        this.layoutRes = layoutResId;
        this.context = context;
        this.key = key;
    }

    public BaseRecyclerAdapter(Fragment fragment, Collection<T> data, int layoutResId) {
        if (fragment == null)
            throw new IllegalArgumentException("fragment can't be null.");
        this.data = data == null ? new ArrayList<T>() : data instanceof List ? (List)data : new ArrayList(data);
        this.layoutRes = layoutResId;
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.key = fragment.hashCode();
    }

    public BaseRecyclerAdapter(Activity activity, Collection<T> data, int layoutResId) {
        this.data = data == null ? new ArrayList<T>() : data instanceof List ? (List)data : new ArrayList(data);
        this.layoutRes = layoutResId;
        this.context = activity;
        this.key = activity.hashCode();
    }


    public static void releaseHolders(RecyclerView mRecyclerView) {
        if (mRecyclerView != null) {
            // Only currently attached children are visited; holders sitting in the recycler's
            // cache or pool are not.
            for(int i = 0; i < mRecyclerView.getChildCount(); ++i) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
                if (holder instanceof RecyclerHolder) {
                    ((RecyclerHolder)holder).recycle();
                }
            }
        }
    }


    @Override
    public void onViewRecycled(@NonNull RecyclerHolder holder) {
        holder.recycle();
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder baseViewHolder, int position) {
        // Positions at or past the data size, such as a footer row, bind nothing.
        if (position < data.size()) {
            convert(baseViewHolder, data.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public abstract void convert(RecyclerHolder baseViewHolder, T value, int position);

    @Override
    public @NonNull
    RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View layout = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new RecyclerHolder(layout, key);
    }
}
