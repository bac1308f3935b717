/*
 * Pager adapter that gives each page of themes its own vertical RecyclerView. The pages are the
 * TypedList entries passed to setPages, and pageFlags holds one boolean per page. A page's flag is
 * set true whenever its view is created or reused, and callers read it through getFlag. Views
 * leaving the pager lose their adapter and go into recycledViews, and instantiateItem takes from
 * that pool before building a new one. setAwaitingSelect arms a one-time callback that reports the
 * next primary page to the PageSelectedListener.
 */
package cn.garmevio.MaterialMgr2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import cn.garmevio.MaterialMgr2.ThemeItem;
import cn.garmevio.MaterialMgr2.TypedList;
import cn.garmevio.MaterialMgr2.view.MyRecyclerView;
import cn.garmevio.MaterialMgr2.view.OffsetChangeListener;

import java.util.ArrayList;

public class ThemePagerAdapter extends PagerAdapter {
    private ArrayList<TypedList<ThemeItem>> pages;
    private ArrayList<Boolean> pageFlags;
    private Context context;
    private ArrayList<RecyclerView> recycledViews; // RecyclerView 复用池
    private PageSelectedListener pageListener;
    /**
     * One-shot flag: setAwaitingSelect sets it, and the next setPrimaryItem clears it.
     */
    private boolean awaitingSelect = false;

    public interface PageSelectedListener {
        void onPageSelected2(int position);
    }

    /**
     * Marks every page true. With no pages it returns and leaves any old flags as they were.
     */
    public void resetFlags() {
        if (pages == null) return;
        pageFlags = new ArrayList<>();
        int count = pages.size();
        for (int i = 0; i < count; i++) {
            pageFlags.add(true);
        }
    }

    /**
     * Indices at or past the end of the flag list are ignored.
     */
    public void setFlag(int index, boolean value) {
        if (pageFlags != null && index < pageFlags.size()) {
            pageFlags.set(index, value);
        }
    }

    public void setPageListener(PageSelectedListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setPages(ArrayList<TypedList<ThemeItem>> pages) {
        this.pages = pages;
        resetFlags();
    }

    public void setAwaitingSelect(boolean awaitingSelect) {
        this.awaitingSelect = awaitingSelect;
    }

    public ThemePagerAdapter(Context context) {
        this.context = context;
        recycledViews = new ArrayList<>();
    }

    /**
     * Returns false for pages without a flag, including before setPages has been called.
     */
    public boolean getFlag(int index) {
        if (pageFlags != null && index < pageFlags.size()) {
            return pageFlags.get(index);
        }
        return false;
    }

    private RecyclerView createPageView() {
        MyRecyclerView recyclerView = new MyRecyclerView(context);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Serves as a per-draw hook: each OffsetChangeListener child is given half the list's
        // height and its own top. It returns i, so the drawing order stays unchanged.
        recyclerView.setChildDrawingOrderCallback(new RecyclerView.ChildDrawingOrderCallback() {
            @Override
            public int onGetChildDrawingOrder(int childCount, int i) {
                for (int idx = 0; idx < childCount; idx++) {
                    View child = recyclerView.getChildAt(idx);
                    if (child instanceof OffsetChangeListener) {
                        ((OffsetChangeListener) child).onOffsetChanged(recyclerView.getHeight() / 2, child.getTop());
                    }
                }
                return i;
            }
        });
        recyclerView.setAdapter(new ThemeListAdapter(context));
        // Replaces the manager set above with a default LinearLayoutManager, which is also
        // vertical and not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        return recyclerView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only RecyclerView pages are handled. The adapter is dropped and the position tag cleared
        // before pooling, so a reused view carries nothing from its old page.
        if (object instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) object;
            container.removeView(recyclerView);
            // 保存到复用池
            recyclerView.setAdapter(null);
            if (recycledViews != null) {
                recyclerView.setTag(null);
                recycledViews.add(recyclerView);
            }
        }
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView recyclerView = null;
        // Pooled views are taken oldest first, and each gets a fresh ThemeListAdapter.
        if (recycledViews.size() > 0) {
            recyclerView = recycledViews.remove(0);
            recyclerView.setAdapter(new ThemeListAdapter(context));
        }
        if (recyclerView == null) {
            recyclerView = createPageView();
        }
        // Either way the adapter is new and empty, so the page is bound again when selected.
        setFlag(position, true);
        // The tag records which page this view shows; destroyItem clears it.
        recyclerView.setTag(position);
        container.addView(recyclerView);
        return recyclerView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object is the view itself.
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this method repeatedly, so the flag limits the listener to one call per
        // arming.
        if (awaitingSelect) {
            awaitingSelect = false;
            if (pageListener != null) pageListener.onPageSelected2(position);
        }
    }
}
