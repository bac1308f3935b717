package com.velrivex.common.exercise.main;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.WrapperStaggeredGridLayoutManager;
import com.velrivex.ctrls.itemdecoration.StaggerItemDecoration;
import com.velrivex.utils.CommonUtils;

/**
 * Full-size two-column staggered grid with load-more and no bottom strip.
 */
public class ExerciseNewView extends RelativeLayout {

    LoadMoreRecyclerView recyclerView;
    public WrapperStaggeredGridLayoutManager layoutManager;

    public ExerciseNewView(Context context) {
        super(context);
        init(context);
    }

    public ExerciseNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.setBackgroundColor(Color.WHITE);

        LayoutParams layoutParams;
        recyclerView = new LoadMoreRecyclerView(context);
        recyclerView.setupLoadMore();
        // DefaultItemAnimator keeps change and insert animations for this grid.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new WrapperStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Adds a single decoration with spacing values 16, 8, 16 and 16, each scaled by
        // getRealPixel.
        if (recyclerView.getItemDecorationCount() == 0) {
            StaggerItemDecoration staggerItemDecoration = new StaggerItemDecoration(CommonUtils.scaleByScreenWidth(16), CommonUtils.scaleByScreenWidth(8), CommonUtils.scaleByScreenWidth(16), CommonUtils.scaleByScreenWidth(16));
            recyclerView.addItemDecoration(staggerItemDecoration);
        }
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(recyclerView, layoutParams);
    }
}
