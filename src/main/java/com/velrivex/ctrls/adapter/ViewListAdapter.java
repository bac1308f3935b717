/*
 * Adapts a fixed list of prebuilt Views: each position returns its own View, has its own view type
 * and is disabled, so ListView never reuses one row's view for another and no row is clickable.
 */
package com.velrivex.ctrls.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ViewListAdapter extends BaseAdapter {


    private List<View> views = null;

    public ViewListAdapter(List<View> views) {
        this.views = views;
    }

    /**
     * getView calls this when the list holds null at a position; a subclass must override it, or
     * the RuntimeException is thrown.
     */
    protected View newView(int position, ViewGroup parent) {
        throw new RuntimeException("You must override newView()!");
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }


    @Override
    public int getCount() {
        return views.size();
    }


    @Override
    public Object getItem(int position) {
        return views.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * The type equals the position and getViewTypeCount equals the row count; for example, 3 views
     * give types 0 to 2.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = views.get(position);
        if (view == null) {
            return newView(position, parent);
        }

        return view;
    }


    @Override
    public int getViewTypeCount() {
        return getCount();
    }


    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
