/*
 * Plain RecyclerView holder around a view that is already built, used by HeaderAndFooterWrapper
 * for header and footer rows. create is a static shortcut for the constructor.
 */
package cn.garmevio.video.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {
    private View view;

    public ViewHolder(Context context, View view) {
        super(view);
        this.view = view;
        new SparseArray<>();
    }

    public static ViewHolder create(Context context, View view) {
        return new ViewHolder(context, view);
    }

}
