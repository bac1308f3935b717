/*
 * Builds a page as a vertical stack: a LoadMoreRecyclerView that takes the free height, and a
 * bottom strip 98 scaled units tall that starts hidden. The recycler's layout manager is a
 * LinearLayoutManager subclass whose vertical scrolling can be switched off. On every scroll event
 * the visible rows are counted and GIF covers are started in rows near the top and stopped in the
 * others. Callers supply the adapter and reach the recycler through getRecyleView.
 */
package com.velrivex.common.circle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.framework.BasePage;
import com.velrivex.utils.Utils;

public class NotePage extends BasePage {
    private static int MP = RelativeLayout.LayoutParams.MATCH_PARENT;
    private static int WC = RelativeLayout.LayoutParams.WRAP_CONTENT;
    private LoadMoreRecyclerView loadMoreRecyclerView;
    private RelativeLayout bottomLayout;
    private CustomLayoutManager layoutManager;

    public NotePage(Context context) {
        super(context);
        init(context);
    }

    public NotePage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NotePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        initView(context);
        initListener(context);
    }

    private void initView(Context context) {
        this.setBackgroundColor(0xfff0f0f0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MP, MP);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        this.addView(layout, lp);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(MP, WC);
        // With a WRAP_CONTENT height and weight 1, the recycler takes whatever height is left
        // after the bottom strip is laid out.
        lp1.weight = 1;
        loadMoreRecyclerView = new LoadMoreRecyclerView(context);
        loadMoreRecyclerView.setIsNormalPro(false);
        ((SimpleItemAnimator) loadMoreRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // With no item animator, adapter changes are applied without animation.
        loadMoreRecyclerView.setItemAnimator(null);
        layoutManager = new CustomLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        loadMoreRecyclerView.setLayoutManager(layoutManager);
        layout.addView(loadMoreRecyclerView, lp1);
        bottomLayout = new RelativeLayout(context);
        bottomLayout.setBackgroundColor(0xfff0f0f0);
        bottomLayout.setVisibility(View.GONE);
        // The strip height of 98 is scaled by Utils.getRealPixel2 rather than used as raw pixels.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(MP, Utils.getRealPixel2(98));
        lp2.gravity = Gravity.BOTTOM;
        layout.addView(bottomLayout, lp2);
    }


    /**
     * Walks the first count attached children of the recycler and toggles each row's cover_image
     * GIF by where the row's top edge is.
     */
    private void controlGifState(RecyclerView recyclerView, int count) {
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                try {
                    // Assumes each row is a LinearLayout holding cover_image; a row that fails the
                    // cast or lookup throws, gets caught below, and the loop moves on to the next
                    // row.
                    LinearLayout itemView = (LinearLayout) recyclerView.getChildAt(i);
                    ImageView img = (ImageView) itemView.findViewById(R.id.cover_image);
                    Drawable drawable = img.getDrawable();
                    // getTop is measured from the recycler's top in pixels, and both bounds are
                    // exclusive: a top of 350 starts the GIF, while 450 or -400 stops it.
                    if (itemView.getTop() > -400 && itemView.getTop() < 400) {
                        if (drawable instanceof GifDrawable) {
                            ((GifDrawable) drawable).start();
                        }

                    } else {
                        if (drawable instanceof GifDrawable) {
                            ((GifDrawable) drawable).stop();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    private void initListener(Context context) {
        loadMoreRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int x, int y) {
                super.onScrolled(view, x, y);
                // Counts positions inclusively: first 4 and last 7 give 4; with nothing visible
                // both return NO_POSITION (-1), giving 1.
                int visibleCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
                controlGifState(view, visibleCount);
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        loadMoreRecyclerView.setAdapter(adapter);
    }

    public LoadMoreRecyclerView getRecyleView() {
        return loadMoreRecyclerView;
    }

    public void setRecycleViewScrollable(boolean scrollable) {
        // Only blocks scrolling through the layout manager; the adapter and the bottom strip are
        // left as they are.
        layoutManager.setScrollEnabled(scrollable);
    }

    public void setBottomVisibility(boolean show) {
        int visibility = View.GONE;
        if (show) {
            visibility = View.VISIBLE;
        }
        // GONE rather than INVISIBLE, so a hidden strip gives its height back to the recycler.
        bottomLayout.setVisibility(visibility);
    }

    public class CustomLayoutManager extends LinearLayoutManager {
        private boolean isScrollEnabled = true;

        public CustomLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            // Scrolls only when both enabled here and allowed by the base class for a vertical
            // orientation.
            return isScrollEnabled && super.canScrollVertically();
        }

    }

}
