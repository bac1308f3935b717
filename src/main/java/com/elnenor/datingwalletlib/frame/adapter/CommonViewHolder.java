/*
 * ViewHolder that caches child views by id in a SparseArray, so findViewById runs once per id for
 * each holder; instances come only from create.
 */
package com.elnenor.datingwalletlib.frame.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CommonViewHolder extends RecyclerView.ViewHolder{
    private View rootView;
    private SparseArray<View> viewCache;

    private CommonViewHolder(View view) {
        super(view);
        this.rootView = view;
        this.viewCache = new SparseArray<>();
    }

    public static CommonViewHolder create(View view){
        return new CommonViewHolder(view);
    }

    public <T extends View>T getView(int viewId){
        View view = viewCache.get(viewId);
        // A missing id stores null, so it is looked up again on the next call.
        if(view == null){
            view = rootView.findViewById(viewId);
            viewCache.put(viewId,view);
        }

        // The cast is unchecked; asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T)view;
    }
}
