/*
 * Footer that either shows a single "no more data" text or hides it, according to a two-value
 * Status. setStatus stores the value and at once re-applies visibility, and the constructor starts
 * in GONE, so status is never null after construction.
 */
package com.elnenor.beautymall.views.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;

/**
 * 通用的Footer View，如果没有数据了，则显示没有更多数据的提示文字，默认隐藏
 */
public class ProjectFooterView extends FrameLayout {

    /**
     * 控件状态
     */
    public enum Status {
        GONE,       // 不可见
        THE_END,    // 显示没有更多数据
    }

    private TextView endText;

    private Status status;

    public ProjectFooterView(Context context) {
        this(context, null);
    }

    public ProjectFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProjectFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 加载布局文件
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this view itself, so the lookup below searches
        // the freshly inflated children.
        View v = inflater.inflate(LayoutRes2.layout_irecyclerview_project_load_more_footer_view_bm, this, true);
        endText = v.findViewById(IdRes2.project_end_footer_bm);
        setStatus(Status.GONE);
    }

    private void updateVisibility() {
        switch (status) {
            case GONE:
                // Only the text is hidden; the footer frame itself keeps whatever visibility it
                // already had.
                endText.setVisibility(View.GONE);
                break;
            case THE_END:
                endText.setVisibility(View.VISIBLE);
                endText.setText(StringRes2.bm_no_more_data);
                break;
        }
    }

    public Status getStatus() {
        return status;
    }

    /**
     * A null status would throw from the switch in updateVisibility, because a Java switch on an
     * enum dereferences the value.
     */
    public void setStatus(Status status) {
        this.status = status;
        updateVisibility();
    }
}
