/*
 * Hosts a three-column photo grid with a header view parked just above it, and lets the user pull
 * the whole frame down to reveal that header. The nested-scroll callbacks move this frame's
 * scrollY between -headerHeight and 0, and on release the Scroller snaps it fully open or closed.
 * The grid's items live in a local list next to the adapter, which setPhotoList creates. Methods
 * that use the adapter or the list without a null check need setPhotoList to have run first.
 * Scrolling down near the end pages in more items from AlbumManager, and selected paths saved
 * before a reload are re-applied as matching items arrive.
 */
package cn.garmevio.album.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.garmevio.PhotoPicker.ThumbnailCache;
import cn.garmevio.PhotoPicker.model.PhotoItem;
import cn.garmevio.album.AlbumManager;
import cn.garmevio.album.AlbumPage;
import cn.garmevio.album.adapter.SystemAlbumAdapter;
import cn.garmevio.album.site.AlbumSite;
import cn.garmevio.album.listener.DragSelectTouchListener;
import cn.garmevio.album.state.MediaItem;
import cn.garmevio.album.utils.PhotoGridDivide;
import cn.garmevio.albumlibs.model.Album;
import cn.garmevio.tianutils.ScreenUtils2;

import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;

import java.util.ArrayList;
import java.util.List;

public class SystemAlbumView extends FrameLayout {

    private RecyclerView recyclerView;

    private GridLayoutManager layoutManager;

    /**
     * The view's own copy of the loaded items, used for paging offsets, end-of-list checks and
     * position removal.
     */
    protected List<MediaItem> items;

    private Scroller scroller;

    private Context context;

    private CacheView cacheView;

    private AlbumSite callback;

    /**
     * 330dp is both the header's height and the furthest the frame can be pulled, so scrollY stays
     * within [-headerHeight, 0].
     */
    private int headerHeight;

    /**
     * Guards the load-more block against re-entry while a page is being appended.
     */
    private boolean loadingMore = false;

    private AlbumManager albumHelper;

    private SystemAlbumAdapter adapter;

    /**
     * Paths still waiting to be reselected; each is removed once a matching item is found, so
     * leftovers carry over to later pages.
     */
    private List<String> pendingSelectedPaths;

    private boolean selectMode = false;

    private DragSelectTouchListener dragSelectListener;

    /**
     * Set by animateBackToTop so the next onStopNestedScroll does not start a competing snap.
     */
    private boolean releasing = false;

    public SystemAlbumView(@NonNull Context context, AlbumSite callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        albumHelper = AlbumManager.getInstance(context);
        headerHeight = ScreenUtils2.dpToPx(330);
        scroller = new Scroller(this.context);
        initViews();
    }

    private void initViews() {
        recyclerView = new RecyclerView(context);
        layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new PhotoGridDivide(ScreenUtils2.dpToPx(4), ScreenUtils2.dpToPx(4), false));
        FrameLayout.LayoutParams rLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(recyclerView, rLp);
        // The bounce decorator is built once but only attached as the touch listener while the
        // list is scrolling down.
        final VerticalOverScrollBounceEffectDecorator overScroll = new VerticalOverScrollBounceEffectDecorator(
                new RecyclerViewOverScrollDecorAdapter(recyclerView), 1f, 1f, 1f);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down attaches the bounce effect and disables platform overscroll.
                // Scrolling up detaches it and enables platform overscroll, and the mode check
                // makes that switch happen once rather than on every event.
                if (dy > 0) {
                    SystemAlbumView.this.recyclerView.setOnTouchListener(overScroll);
                    SystemAlbumView.this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                } else if (SystemAlbumView.this.recyclerView.getOverScrollMode() != View.OVER_SCROLL_ALWAYS) {
                    SystemAlbumView.this.recyclerView.setOnTouchListener(null);
                    SystemAlbumView.this.recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
                }
            }
        });

        cacheView = new CacheView(context, callback);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        addView(cacheView, lp);
        // A negative scrollY shifts children down, so at scrollY = -headerHeight this header is
        // fully visible and at 0 it is fully hidden.
        cacheView.setTranslationY(-headerHeight);
        cacheView.startScan();

        //关闭条目变化动画
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        dragSelectListener = new DragSelectTouchListener();

        // Ranges reported by the drag listener go to the adapter; the null check covers drags made
        // before setPhotoList.
        dragSelectListener.setSelectListener(new DragSelectTouchListener.OnDragSelectListener() {
            @Override
            public void selectRange(int from, int to, boolean b) {
                if (adapter != null) {
                    adapter.selectRange(from, to, b);
                }
            }
        });

        recyclerView.addOnItemTouchListener(dragSelectListener);

        addLoadMoreListener();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's current Y to this frame and re-posts until the
        // animation ends; both the release snap and animateBackToTop run through here.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


    /**
     * 保存已选中的路径,用于重新加载列表后恢复选中
     */
    public void saveSelectedPaths() {
        pendingSelectedPaths = adapter.takeSelectedPaths();
    }

    public AlbumPage.ScrollPosition getPosition() {
        AlbumPage.ScrollPosition position = new AlbumPage.ScrollPosition();
        // x is the first visible adapter index and y is that child's top in pixels, which is
        // usually negative when the child is partly scrolled off. y keeps its default if the view
        // is not laid out.
        position.x = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position.x);
        if (firstVisiableChildView != null)
            position.y = firstVisiableChildView.getTop();
        return position;
    }

    public void refreshAdapter() {
        if (adapter != null) adapter.enterSelectMode();
    }


    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // While the header is even partly revealed, this frame claims the fling so the list does
        // not fling beneath it.
        return getScrollY() < 0 || super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (dy == 0) return;
        int scrollY = getScrollY();
        // Consumes the scroll when the header is partly shown, or when the list is at its top and
        // the finger drags down. The step is clamped to the range: with headerHeight 990 and
        // scrollY -100, dy 150 becomes 100, landing on 0. With scrollY -950, dy -80 becomes -40,
        // landing on -990.
        if (scrollY < 0 || (!recyclerView.canScrollVertically(-1) && dy < 0)) {
            if (dy > 0) {
                if (scrollY + dy > 0)
                    dy = 0 - scrollY;
            } else {
                if (scrollY + dy < -headerHeight)
                    dy = -headerHeight - getScrollY();
            }
            consumed[1] = dy;
            scrollBy(0, dy);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Pull-to-reveal is refused in select mode and on an empty list.
        return !selectMode && !isListEmpty() && (getScrollY() < 0 || !recyclerView.canScrollVertically(-1));
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
        int scrollY = getScrollY();
        if (!releasing && scrollY < 0) {
            int dy;
            // Opens fully if more than half is revealed, otherwise closes. With headerHeight 990
            // and scrollY -600, 600 > 495, so dy is -390 and duration is 390/990*500 ≈ 196 ms; a
            // full-height travel takes 500 ms.
            if (Math.abs(scrollY) > headerHeight / 2) {
                dy = -headerHeight - scrollY;
            } else
                dy = -scrollY;
            int duration = (int) (Math.abs(dy) * 1f / headerHeight * 500);
            scroller.startScroll(0, scrollY, 0, dy, duration);
            ViewCompat.postInvalidateOnAnimation(this);
        }
        releasing = false;
    }

    public void setOnItemClickListener(SystemAlbumAdapter.ItemClickListener onItemClickListener) {
        if (adapter != null)
            adapter.setItemClickListener(onItemClickListener);

    }


    public void setOnSelectListener(SystemAlbumAdapter.SelectionListener onSelectListener) {
        if (adapter != null)
            adapter.setSelectionListener(onSelectListener);

    }

    /**
     * Each call builds a fresh adapter, so item-click and selection listeners must be set after
     * it; the setters do nothing while the adapter is null.
     */
    public void setPhotoList(List<MediaItem> items, boolean select, int max) {
        this.items = new ArrayList<>();
        if (items != null)
            this.items.addAll(items);

        adapter = new SystemAlbumAdapter(context, items, select);
        adapter.setMaxSelect(max);

        recyclerView.setAdapter(adapter);

    }

    public void setSelectAll() {
        adapter.selectAll();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }


    public List<PhotoItem> getSelectedItems(List<Integer> selectPositions) {
        if (adapter == null) return null;
        // The adapter hands back picker tasks, which carry the media id in flags.
        List<PhotoItem> photos = new ArrayList<>();
        for (ThumbnailCache.ThumbTask task : adapter.getSelectedItems(selectPositions))
            photos.add(new PhotoItem(task.flags, task.path));
        return photos;
    }

    public void updateItems(List<MediaItem> items) {
        this.items.clear();
        if (items != null)
            this.items.addAll(items);

        //恢复之前选中的项
        if (pendingSelectedPaths != null && !pendingSelectedPaths.isEmpty())
            for (MediaItem item : this.items) {
                if (pendingSelectedPaths.contains(item.getPath())) {
                    item.setSelected(true);
                    pendingSelectedPaths.remove(item.getPath());
                    adapter.addSelectedItem(item);
                }
            }
        adapter.replaceItems(items);
    }

    public void animateBackToTop() {
        int scrollY = getScrollY();
        if (scrollY < 0) {
            releasing = true;
            scroller.abortAnimation();
            // Uses the same 500 ms-per-header-height timing as the release snap.
            int duration = (int) (Math.abs(scrollY) * 1f / headerHeight * 500);
            scroller.startScroll(0, scrollY, 0, -scrollY, duration);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public boolean isListEmpty() {
        return items == null || items.isEmpty();
    }

    public void release() {
        // Stops any running scroll animation and detaches the header's listener.
        if (scroller != null && !scroller.isFinished())
            scroller.abortAnimation();
        cacheView.unregisterListener();

    }

    protected void addLoadMoreListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls page, and paging stops once the loaded count reaches the
                // album's count.
                if (dy <= 0) return;
                Album album = albumHelper.getCurrentAlbum();
                if (album == null) return;
                int lvi = layoutManager.findLastVisibleItemPosition();
                if (album.getCount() <= items.size()) return;
                // Six items is two rows of three. With 60 items loaded, a last visible position of
                // 54 or more triggers a load.
                if (lvi >= items.size() - 6 && !loadingMore) {
                    loadingMore = true;
                    // The next page starts at the current item count, and its size comes from the
                    // manager's page size.
                    List<MediaItem> more = albumHelper.loadPhotosPaged(items.size(), albumHelper.getPhotoCount());

                    //恢复之前选中的项
                    for (MediaItem item : more) {
                        if (pendingSelectedPaths != null && !pendingSelectedPaths.isEmpty())
                            if (pendingSelectedPaths.contains(item.getPath())) {
                                item.setSelected(true);
                                pendingSelectedPaths.remove(item.getPath());
                                adapter.addSelectedItem(item);
                            }
                    }

                    items.addAll(more);
                    adapter.addItems(more);
                    loadingMore = false;
                }
            }
        });
    }

    public void setAllSelected(boolean selected) {
        if (adapter != null) {
            // Pending paths are dropped as well, so a later reload or page cannot bring back a
            // selection the user just changed.
            adapter.clearSelection(selected);
            if (pendingSelectedPaths != null) {
                pendingSelectedPaths.clear();
                pendingSelectedPaths = null;
            }

        }
    }

    /**
     * Reloads the first page of the current album, keeping the selection by path.
     */
    public void refresh() {
        saveSelectedPaths();
        // Only the first page is reloaded; later pages come back through the scroll listener,
        // which restores pending selections as they arrive.
        updateItems(albumHelper.loadPhotos(0));
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    public void removeItems(List<Integer> positions) {
        // Positions are applied in the given order to a shrinking list, so later indices shift.
        // For example, [2, 5] removes original items 2 and 6; out-of-range positions are skipped
        // here.
        for (Integer deletePosition : positions) {
            if (deletePosition >= 0 && deletePosition <= items.size() - 1)
                items.remove(deletePosition.intValue());
        }
        if (adapter != null)
            adapter.removeItems(positions);
    }

    public void snapToTop() {
        // Hides the header instantly, with no animation.
        if (getScrollY() < 0) {
            scroller.abortAnimation();
            scrollTo(0, 0);
        }
    }

    public void restorePosition(AlbumPage.ScrollPosition position) {
        if (position == null) return;
        Album album = albumHelper.getCurrentAlbum();
        if (album == null) return;
        //多加载5行
        if (position.x + 15 >= items.size() && position.x < album.getCount()) {
            while (position.x + 15 >= items.size()) {
                List<MediaItem> more = albumHelper.loadPhotosPaged(items.size(), albumHelper.getPhotoCount());
                if (more.size() <= 0) break;
                if (items.size() + more.size() <= album.getCount()) { //加载完全
                    items.addAll(more);
                } else { //部分加载
                    int count = (int) album.getCount() - items.size();
                    for (int i = 0; i < count; i++) {
                        items.add(more.get(i));
                    }
                    break;
                }
            }
            adapter.replaceItems(items);
        }
        // Restores the saved first-visible index and its pixel offset captured by getPosition.
        layoutManager.scrollToPositionWithOffset(position.x, position.y);
    }


    /**
     * 从指定位置开始滑动拖选
     */
    public void startDragSelect(int currentItemPosition) {
        // From this position the listener reports dragged ranges back through selectRange.
        dragSelectListener.startSelection(currentItemPosition);
    }
}
