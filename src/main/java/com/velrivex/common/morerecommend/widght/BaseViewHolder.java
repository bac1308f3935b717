/*
 * Wraps one RecyclerView row and caches its child views by id in a SparseArray, so repeated binds
 * skip walking the row's view tree. The typed finders all share one cached lookup and cast its
 * result.
 */
package com.velrivex.common.morerecommend.widght;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * 存储Item中的View
     */
    private SparseArray<View> views;

    /**
     * 布局
     */
    private View rootView;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        views = new SparseArray<>();
        this.rootView = itemView;
    }

    /**
     * A missing id is stored as null, which get treats as absent, so that id is searched again on
     * every call. A view of another type makes the typed finder's cast throw ClassCastException.
     */
    private View findViewCached(@IdRes int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public ImageView findImageView(@IdRes int id) {
        return (ImageView) findViewCached(id);
    }

    public TextView findTextView(@IdRes int id) {
        return (TextView) findViewCached(id);
    }

    public LinearLayout findLinearLayout(@IdRes int id) {
        return (LinearLayout) findViewCached(id);
    }
    public FollowButton findFollowButton(@IdRes int id) {
        return (FollowButton) findViewCached(id);
    }
}
