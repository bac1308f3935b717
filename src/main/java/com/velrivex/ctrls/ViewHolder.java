/*
 * A RecyclerView holder that keeps the item view it was created with; create is a static shortcut
 * for the constructor.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {

    private View view;

    public ViewHolder(Context context, View view) {
        super(view);
        this.view = view;
        SparseArray<View> views = new SparseArray<>();

    }


    public static ViewHolder create(Context context, View view) {
        return new ViewHolder(context, view);
    }
}
