package com.velrivex.common.exercise.main;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.WrapperStaggeredGridLayoutManager;
import com.velrivex.ctrls.itemdecoration.StaggerItemDecoration;
import com.velrivex.utils.CommonUtils;

/**
 * Two-column staggered grid with load-more, above a fixed-height bottom strip that starts hidden.
 */
public class ExerciseHotView extends RelativeLayout {

    LoadMoreRecyclerView recyclerView;
    RelativeLayout emptyView;
    WrapperStaggeredGridLayoutManager layoutManager;

    static private int matchParent = LayoutParams.MATCH_PARENT;
    static private int wrapContent = LayoutParams.WRAP_CONTENT;

    public ExerciseHotView(Context context) {
        super(context);
        init(context);
    }

    public ExerciseHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        buildLayout(context);
    }

    private void buildLayout(Context context) {

        this.setBackgroundColor(Color.WHITE);

        LayoutParams layoutParams;

        layoutParams=new LayoutParams(matchParent,matchParent);
        LinearLayout rootLayout=new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        addView(rootLayout,layoutParams);

        LinearLayout.LayoutParams mlLayoutParams;
        mlLayoutParams=new LinearLayout.LayoutParams(matchParent,wrapContent);
        // Weight 1 gives the grid the height left over after the bottom strip.
        mlLayoutParams.weight=1;
        recyclerView = new LoadMoreRecyclerView(context);
        recyclerView.setupLoadMore();
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // With no item animator, notifyItemChanged and range inserts redraw rows without
        // animation.
        recyclerView.setItemAnimator(null);

        layoutManager = new WrapperStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Adds the spacing decoration only when none exists, so the spacing is never doubled.
        if (recyclerView.getItemDecorationCount() == 0) {
            // Spacing values are 16, 8, 16 and 16, each scaled by getRealPixel.
            StaggerItemDecoration staggerItemDecoration = new StaggerItemDecoration(CommonUtils.scaleByScreenWidth(16), CommonUtils.scaleByScreenWidth(8), CommonUtils.scaleByScreenWidth(16), CommonUtils.scaleByScreenWidth(16));
            recyclerView.addItemDecoration(staggerItemDecoration);
        }

        rootLayout.addView(recyclerView,mlLayoutParams);

        emptyView = new RelativeLayout(context);
        emptyView.setBackgroundColor(0xfff0f0f0);
        emptyView.setVisibility(GONE);
        // The strip is 98 high, scaled by getRealPixelHeight. It starts GONE, so it takes no space
        // in the column.
        layoutParams=new LayoutParams(matchParent,CommonUtils.getRealPixelHeight(98));
        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(layoutParams);
        llLayoutParams.gravity = Gravity.BOTTOM;
        rootLayout.addView(emptyView,llLayoutParams);

    }

    /**
     * Returns the same object as the package-private recyclerView field.
     */
    public LoadMoreRecyclerView getRecylerView() {
        return recyclerView;
    }
}
