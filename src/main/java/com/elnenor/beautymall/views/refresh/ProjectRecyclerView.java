/*
 * A RecyclerView subclass that adds no behavior; it only offers the constructors used when built
 * in code and when inflated from XML.
 */
package com.elnenor.beautymall.views.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 专题详情的组件列表
 */
public class ProjectRecyclerView extends RecyclerView {

    public ProjectRecyclerView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor, passing the XML attributes on to RecyclerView.
     */
    public ProjectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
