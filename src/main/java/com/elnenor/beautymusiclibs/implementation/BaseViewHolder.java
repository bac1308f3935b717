/*
 * RecyclerView view holder that memoizes findViewById lookups per id in a SparseArray. Every typed
 * finder delegates to one generic cached lookup.
 */
package com.elnenor.beautymusiclibs.implementation;

import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private SparseArray<View> viewCache;

    public BaseViewHolder(View view) {
        super(view);
        this.rootView = view;
        viewCache = new SparseArray<>();
    }

    /**
     * The first call for an id searches the root view and stores the result, and later calls
     * return the stored view. A null result is also stored, but it reads back as null, so a
     * missing id is searched again on every call. Because the cast is unchecked, a view of a
     * different type under that id raises ClassCastException in the typed finder that called it.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findCachedView(@IdRes int id) {
        View cachedView = viewCache.get(id);
        if (cachedView == null) {
            cachedView = this.rootView.findViewById(id);
            viewCache.put(id, cachedView);
        }
        return (T) cachedView;
    }

    public FrameLayout findFrameLayout(@IdRes int id) {
        return findCachedView(id);
    }

    public HorizontalScrollView findHorizontalScrollView(@IdRes int id) {
        return findCachedView(id);
    }

    public ImageView findImageView(@IdRes int id) {
        return findCachedView(id);
    }

    public LinearLayout findLinearLayout(@IdRes int id) {
        return findCachedView(id);
    }

    public RelativeLayout findRelativeLayout(@IdRes int id) {
        return findCachedView(id);
    }

    public TextView findTextView(@IdRes int id) {
        return findCachedView(id);
    }

    public View findView(@IdRes int id) {
        return findCachedView(id);
    }
}
