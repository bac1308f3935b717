/*
 * A three-column photo grid with a pull-down header. A RecyclerView fills the frame, and a
 * MemoryCleanView header sits above it at -headerHeight. The header comes into view when the frame
 * itself scrolls to a negative scrollY through the nested-scroll callbacks, and a Scroller
 * animates the snap back. items holds what has been loaded from AlbumManager so far, and more
 * pages are appended as the user scrolls down. Paths saved by saveSelection are re-marked as
 * matching items reload. setData must run before any method that reads items or adapter.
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
import cn.garmevio.album.AlbumManager;
import cn.garmevio.album.adapter.SystemAlbumAdapter;
import cn.garmevio.album.listener.DragSelectTouchListener;
import cn.garmevio.album.model.ScrollPosition;
import cn.garmevio.album.site.AlbumSite;
import cn.garmevio.album.state.MediaItem;
import cn.garmevio.album.utils.PhotoGridDivide;
import cn.garmevio.albumlibs.model.Album;
import cn.garmevio.tianutils.ScreenUtils2;

import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlbumGridView extends FrameLayout {
    /**
     * Local mirror of the adapter's contents; its size is the offset for the next page that is
     * loaded.
     */
    protected List<MediaItem> items;
    /**
     * Paths from saveSelection that still wait to be matched against reloaded items; null when
     * none are pending.
     */
    private List<String> selectedPaths;
    private SystemAlbumAdapter adapter;
    private Context context;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * The header's height. It is also the deepest the frame may scroll (-headerHeight) and the
     * scale for snap durations.
     */
    private int headerHeight;
    private MemoryCleanView header;
    private AlbumManager dataSource;
    private Scroller scroller;
    private boolean loadingMore = false;
    private boolean selectMode = false;
    /**
     * Set by animateBackToTop so that onStopNestedScroll does not start a competing snap; it is
     * cleared at every stop.
     */
    private boolean scrollingToTop = false;
    private AlbumSite callback;
    public AlbumGridView(@NonNull Context context, AlbumSite callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        dataSource = AlbumManager.getInstance(context);
        headerHeight = ScreenUtils2.scaleSize(330);
        scroller = new Scroller(this.context);
        initViews();
    }

    private DragSelectTouchListener dragSelectTouchListener;
    private void initViews(){
        recyclerView = new RecyclerView(context);
        layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new PhotoGridDivide(
                ScreenUtils2.scaleSize(4), ScreenUtils2.scaleSize(4), false));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(recyclerView, params);

        // Built once here but attached as the touch listener only by the scroll listener below,
        // never at construction.
        final VerticalOverScrollBounceEffectDecorator overScrollDecor = new VerticalOverScrollBounceEffectDecorator(new RecyclerViewOverScrollDecorAdapter(recyclerView),1f,1f,1f);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scrolling down hands over-scroll to the bounce decorator; scrolling up gives it back to the list
                if(dy > 0){
                    AlbumGridView.this.recyclerView.setOnTouchListener(overScrollDecor);
                    AlbumGridView.this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }else{
                    if(AlbumGridView.this.recyclerView.getOverScrollMode() != View.OVER_SCROLL_ALWAYS) {
                        AlbumGridView.this.recyclerView.setOnTouchListener(null);
                        AlbumGridView.this.recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
                    }
                }
            }
        });

        header = new MemoryCleanView(context, callback);
        LayoutParams headerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, headerHeight);
        addView(header, headerParams);
        // Starts just above the frame, so scrolling the frame to -headerHeight shows the header in
        // full.
        header.setTranslationY(-headerHeight);
        header.startScan();
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        dragSelectTouchListener = new DragSelectTouchListener();
        dragSelectTouchListener.setSelectListener(new DragSelectTouchListener.OnDragSelectListener() {
            @Override
            public void selectRange(int start, int end, boolean isSelected) {
                // The adapter is null until setData runs, so any ranges reported earlier are
                // dropped.
                if(adapter != null) adapter.selectRange(start , end ,isSelected);
            }
        });
        recyclerView.addOnItemTouchListener(dragSelectTouchListener);
        // Only registers the paging listener; nothing is loaded here.
        loadMore();
    }





    protected void loadMore(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can need more items. This reads items, so setData must
                // already have run.
                if(dy <= 0) return;
                Album album = dataSource.getCurrentAlbum();
                if(album == null) return;
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // Load the next page once the last visible item is within 6 of the end
                if(album.getCount() > items.size()){
                    // Example: with 60 items loaded and an album of 200, paging starts once the
                    // last visible position reaches 54.
                    if(lastPosition < items.size() - 6) return;
                    if(loadingMore) return;
                    loadingMore = true;
                    List<MediaItem> loadedItems = dataSource.loadPhotosPaged(items.size(),
                            dataSource.getPhotoCount());
                    // Each loaded item whose path is pending gets marked and handed to the
                    // adapter, then its path is removed so it matches only once.
                    for(MediaItem item: loadedItems){
                        if(selectedPaths == null || selectedPaths.isEmpty()) continue;
                        if(selectedPaths.contains(item.getPath())){
                            item.setSelected(true);
                            selectedPaths.remove(item.getPath());
                            adapter.addSelectedItem(item);
                        }
                    }
                    // Appended to both lists so that items.size() stays equal to the adapter's
                    // count.
                    items.addAll(loadedItems);

                    adapter.addItems(loadedItems);
                    loadingMore = false;
                }
            }
        });
    }

    public void startDragSelect(int position){
        dragSelectTouchListener.startSelection(position);
    }

    public void restorePosition(ScrollPosition position){
        if(position == null) return;
        Album album = dataSource.getCurrentAlbum();
        if(album == null) return;
        // Fills 15 items past the saved index so rows below the restored spot exist. Example: at
        // index 100 with 60 loaded, paging continues until at least 116 are loaded or the album
        // runs out.
        int currentPosition = position.index + 15;
        if(currentPosition >= items.size() && position.index < album.getCount()){
            while(currentPosition >= items.size()){
                List<MediaItem> loadedItems = dataSource.loadPhotosPaged(items.size(),
                        dataSource.getPhotoCount());
                // An empty page ends the loop so it cannot spin.
                if(loadedItems.isEmpty()) break;
                if(items.size() + loadedItems.size() <= album.getCount()){
                    items.addAll(loadedItems);
                }else{
                    // Trims the last page to the album count. Example: count 110, 100 loaded, page
                    // of 30: only 10 are added.
                    int remaining = (int) (album.getCount() - items.size());
                    for(int i = 0; i < remaining; i++){
                        items.add(loadedItems.get(i));
                    }
                    break;
                }
            }
            // The adapter is refreshed once, after all pages are in.
            adapter.replaceItems(items);
        }
        // offset is the first visible view's top, as captured by getPosition.
        layoutManager.scrollToPositionWithOffset(position.index, position.offset);

    }

    public void removeItems(List<Integer> indices){
        // Each index applies to the list as already shortened by earlier removals; indices outside
        // the current range are skipped. The adapter receives the same list.
        for(int index: indices){
            if(index >= 0 && index <= items.size() - 1){
                items.remove(index);
            }
        }
        if(adapter != null){
            adapter.removeItems(indices);
        }
    }

    /**
     * items gets its own copy, while the adapter receives data itself, which may be null.
     */
    public void setData(List<MediaItem> data, boolean forEdit, int maxSelect){
        items = new ArrayList<>();
        if(data != null) items.addAll(data);
        // A new adapter is built on every call, so click and selection listeners must be set again
        // after this.
        adapter = new SystemAlbumAdapter(context, data, forEdit);
        adapter.setMaxSelect(maxSelect);
        recyclerView.setAdapter(adapter);
    }

    public void setSelectionEnabled(boolean enable){
        if(adapter != null){
            // Besides clearing the adapter's selection, this drops any pending saved paths. With
            // no adapter, the pending paths are kept.
            adapter.clearSelection(enable);
            if(selectedPaths != null) {
                selectedPaths.clear();
                selectedPaths = null;
            }
        }
    }

    public List<ThumbnailCache.ThumbTask> getSelectedItems(List<Integer> indices){
        if(adapter != null)
            return adapter.getSelectedItems(indices);
        // Null until setData has created an adapter.
        return null;
    }

    public void scrollToTop(){
        recyclerView.scrollToPosition(0);
    }

    public void hideOverScroll(){
        // Jumps straight to 0 with no animation, cancelling any snap in progress.
        if(getScrollY() < 0){
            scroller.abortAnimation();
            scrollTo(0, 0);
        }
    }

    public void updateItems(List<MediaItem> newItems){
        // Requires setData, because items must be non-null. A null newItems leaves items empty,
        // and the adapter receives newItems rather than the local copy.
        items.clear();
        if(newItems != null) items.addAll(newItems);
        if(selectedPaths != null && !selectedPaths.isEmpty()){
            for(MediaItem item: items){
                if(selectedPaths.contains(item.getPath())){
                    item.setSelected(true);
                    selectedPaths.remove(item.getPath());
                    adapter.addSelectedItem(item);
                }
            }
        }
        adapter.replaceItems(newItems);
    }

    @Override
    public void computeScroll() {
        // Advances the snap animation one frame at a time until the Scroller finishes.
        if(scroller.computeScrollOffset()){
            scrollTo(0, scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(AlbumGridView.this);
        }
    }

    public void animateBackToTop(){
        int scrollY = getScrollY();
        if(scrollY < 0){
            scrollingToTop = true;
            scroller.abortAnimation();
            // Scales with the distance, so a full header height takes 500 ms. Example: scrollY
            // -165 with a 330 header gives 250 ms.
            int duration = (int) (Math.abs(scrollY) * 1f / headerHeight * 500);
            scroller.startScroll(0, scrollY, 0, -scrollY, duration);
            ViewCompat.postInvalidateOnAnimation(AlbumGridView.this);
        }
    }

    public boolean isEmpty(){
        return items == null || items.isEmpty();
    }

    public void release(){
        if(scroller != null && !scroller.isFinished()){
            scroller.abortAnimation();
        }
        // Ends the header's listener registration, which began when startScan ran in initViews.
        header.unregisterListener();
    }

    public void saveSelection(){
        if(adapter != null){
            // Takes the adapter's selected paths for later re-matching by paging or updateItems.
            selectedPaths = adapter.takeSelectedPaths();
        }
    }

    public ScrollPosition getPosition(){
        ScrollPosition position = new ScrollPosition();
        // Returns -1 when no item is visible; offset then keeps its default.
        position.index = layoutManager.findFirstVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(position.index);
        if(firstView != null){
            position.offset = firstView.getTop();
        }
        return position;
    }

    public void resetAdapter(){
        adapter.selectAll();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void refresh(){
        if(adapter != null) adapter.enterSelectMode();
    }

    @Override
    public boolean onNestedPreFling(View child, float velocityX, float velocityY) {
        // While the header is partly shown, the fling is claimed so the list does not fling under
        // it.
        return getScrollY() < 0 || super.onNestedPreFling(child, velocityX, velocityY);
    }

    // Pulls the header down while the list is at its top, clamped to the header height
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if(dy == 0) return;
        int consumedY = 0;
        int scroll = getScrollY();
        // Acts when the header is already open, or when the list is at its top and the drag pulls
        // downward (dy < 0).
        if(scroll < 0 || (!recyclerView.canScrollVertically(-1) && dy < 0)){
            if(dy > 0) {
                // An upward drag is consumed only back to scrollY 0. Example: at -50 with dy 80,
                // it consumes 50.
                consumedY = getScrollY() + dy > 0 ? -getScrollY() : dy;
            }else{
                // Example: header 330, scrollY -300, dy -50 gives -30, which stops at -330.
                consumedY = getScrollY() + dy < -headerHeight ? -headerHeight - getScrollY() : dy;
            }
            // Reporting the consumed amount leaves only the remainder for the RecyclerView.
            consumed[1] = consumedY;
            scrollBy(0, consumedY);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Nested scrolls are refused in select mode, with no items, or when the list is not at its
        // top and the header is hidden.
        return !selectMode && !isEmpty() && (getScrollY() < 0 ||
                !recyclerView.canScrollVertically(-1));
    }

    // Snaps to the fully opened header past half its height, otherwise closes it
    @Override
    public void onStopNestedScroll(View target) {

        super.onStopNestedScroll(target);
        int scrollY = getScrollY();

        if(!scrollingToTop && scrollY < 0){
            int distance;
            // Example with a 330 header: at -200 (past 165) the distance is -130, which opens the
            // header to -330; at -100 the distance is 100, which closes it to 0.
            if(Math.abs(scrollY) > headerHeight / 2){
                distance = -scrollY - headerHeight;
            }else{
                distance = -scrollY;
            }
            int duration = (int) (Math.abs(distance) * 1f / headerHeight * 500);
            scroller.startScroll(0, scrollY, 0, distance, duration);
            ViewCompat.postInvalidateOnAnimation(AlbumGridView.this);
        }
        // Cleared whether or not a snap ran, so only the stop right after animateBackToTop skips
        // snapping.
        scrollingToTop = false;
    }

    public void setOnItemClickListener(SystemAlbumAdapter.ItemClickListener itemClickListener) {
        // Has no effect before setData; the listener is lost when setData replaces the adapter.
        if(adapter != null){
            adapter.setItemClickListener(itemClickListener);
        }
    }

    public void setOnSelectListener(SystemAlbumAdapter.SelectionListener listener){
        if(adapter != null) adapter.setSelectionListener(listener);
    }

}
