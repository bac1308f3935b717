/*
 * Row holder that caches child views by id and offers chained text setters. Its recycle method
 * passes the stored callback, together with the owner key or the item context, to
 * ImageRequestBuilder.clear2.
 */
package com.velrivex.ctrls.baserecyclerviewadapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.ctrls.progress.ArcProgressTarget;
import com.velrivex.utils.image.ImageRequestBuilder;

public class RecyclerHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray(8);
    /**
     * Stays 0 when the one-argument constructor is used, so recycle then passes the context
     * instead.
     */
    private int key;

    public RecyclerHolder(@NonNull View itemView, int key) {
        super(itemView);
        this.key = key;
    }

    public RecyclerHolder(@NonNull View itemView) {
        super(itemView);
    }

    public <T extends View> T findView(int id) {
        View v = this.views.get(id);
        // A null entry counts as a miss, so an id absent from the layout is looked up again on
        // each call.
        if (v == null) {
            v = this.itemView.findViewById(id);
            this.views.put(id, v);
        }

        return (T) v;
    }

    public RecyclerHolder setText(int viewId, CharSequence value) {
        TextView view = (TextView)this.findView(viewId);
        view.setText(value);
        return this;
    }

    public RecyclerHolder setText2(int viewId, String value) {
        TextView view = (TextView)this.findView(viewId);
        view.setText(value);
        return this;
    }

    public ArcProgressTarget callback;

    // a key of 0 falls back to the item view's context
    public void recycle() {
        if (callback != null) {
            ImageRequestBuilder.clear2(key == 0 ? itemView.getContext() : key, callback);
        }
    }

}
