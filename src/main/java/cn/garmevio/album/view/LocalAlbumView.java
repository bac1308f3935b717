/*
 * Shows a list of photos in a three-column grid and passes list, selection and scroll commands to
 * a LocalAlbumAdapter. Each setPhotoList call builds a new adapter. The item and selection
 * listeners are kept in fields, so they reach whichever adapter exists, whether they were set
 * before or after it. A drag-select touch listener is created once and turns finger drags into
 * range selections on the current adapter. The methods that reach the adapter do nothing while it
 * is null, that is before the first setPhotoList and after release.
 */
package cn.garmevio.album.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.PhotoPicker.ThumbnailCache.ThumbTask;
import cn.garmevio.PhotoPicker.model.PhotoItem;
import cn.garmevio.album.AlbumPage;
import cn.garmevio.album.adapter.LocalAlbumAdapter;
import cn.garmevio.album.listener.DragSelectTouchListener;
import cn.garmevio.album.site.AlbumSite;
import cn.garmevio.album.utils.PhotoGridDivide;
import cn.garmevio.tianutils.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * The history page of the album: the photos edited in the app (PhotoSelection's list), in a
 * three-column grid with the same selection and drag-select as the system page.
 */
public class LocalAlbumView extends FrameLayout {

    private final Context context;
    private final AlbumSite callback;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private LocalAlbumAdapter adapter;
    private DragSelectTouchListener dragSelectListener;
    /**
     * Kept so setPhotoList can attach them to each new adapter; null until the matching setter is
     * called.
     */
    private LocalAlbumAdapter.OnItemActionListener itemListener;
    private LocalAlbumAdapter.OnSelectionChangedListener selectionListener;
    private boolean selectMode = false;

    public LocalAlbumView(@NonNull Context context, AlbumSite callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        initViews();
    }

    private void initViews() {
        recyclerView = new RecyclerView(context);
        layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new PhotoGridDivide(ScreenUtils2.dpToPx(4), ScreenUtils2.dpToPx(4), false));
        addView(recyclerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        dragSelectListener = new DragSelectTouchListener();
        // The callback reads the adapter field when it fires, so ranges go to the adapter that is
        // current then, even after setPhotoList replaced it; while the adapter is null they are
        // dropped.
        dragSelectListener.setSelectListener(new DragSelectTouchListener.OnDragSelectListener() {
            @Override
            public void selectRange(int start, int end, boolean isSelected) {
                if (adapter != null) {
                    adapter.selectRange(start, end, isSelected);
                }
            }
        });
        recyclerView.addOnItemTouchListener(dragSelectListener);
    }

    /**
     * Builds a new adapter over the photos; the listeners set before are kept.
     */
    public void setPhotoList(List<ThumbTask> photos, boolean select, int max) {
        // A null list becomes an empty one, so the adapter is never built over null.
        adapter = new LocalAlbumAdapter(context, photos != null ? photos : new ArrayList<ThumbTask>(), select);
        adapter.setMaxSelect(max);
        // Either listener may still be null here; the setters below attach them later if so.
        adapter.setOnItemActionListener(itemListener);
        adapter.setOnSelectionChangedListener(selectionListener);
        recyclerView.setAdapter(adapter);
    }

    public void setOnItemClickListener(LocalAlbumAdapter.OnItemActionListener listener) {
        // Stored first so a later setPhotoList keeps it, then passed to the live adapter if there
        // is one; the call order against setPhotoList does not matter.
        itemListener = listener;
        if (adapter != null) adapter.setOnItemActionListener(listener);
    }

    public void setOnSelectListener(LocalAlbumAdapter.OnSelectionChangedListener listener) {
        selectionListener = listener;
        if (adapter != null) adapter.setOnSelectionChangedListener(listener);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void prepareSelectMode() {
        if (adapter != null) adapter.enterSelectMode();
    }

    /**
     * Ends the select mode with an empty selection.
     */
    public void resetSelected() {
        if (adapter != null) adapter.resetSelection(true);
    }

    public void clearSelection(boolean terminate) {
        if (adapter != null) adapter.resetSelection(terminate);
    }

    public void setSelectAll() {
        if (adapter != null) adapter.selectAll();
    }

    /**
     * Starts a drag selection from the long-pressed photo.
     */
    public void toggleSelect(int position) {
        // Goes to the touch listener, not the adapter, so it runs even with no adapter; any ranges
        // it reports then are dropped by the callback above.
        dragSelectListener.startSelection(position);
    }

    public boolean hasNoPhotos() {
        // True when there is no adapter, so before setPhotoList and after release the page counts
        // as empty.
        return adapter == null || adapter.isListEmpty();
    }

    /**
     * The selected photos; positions, when given, is filled with their places in descending order.
     * A photo's id travels in the task's flags.
     */
    public List<PhotoItem> getSelectedItems(List<Integer> positions) {
        List<PhotoItem> photos = new ArrayList<>();
        if (adapter == null) return photos;
        // positions is handed on to the adapter as is, and the adapter fills it.
        for (ThumbTask task : adapter.getSelectedPhotos(positions)) {
            photos.add(new PhotoItem(task.flags, task.path));
        }
        return photos;
    }

    /**
     * Puts newly made photos at the top of the list.
     */
    public void addItems(List<PhotoItem> items) {
        if (adapter == null || items == null) return;
        List<ThumbTask> tasks = new ArrayList<>();
        for (PhotoItem item : items) {
            // Null entries are skipped, so fewer tasks than items may be added.
            if (item == null) continue;
            ThumbTask task = new ThumbTask();
            // The id travels in flags, the same field getSelectedItems reads it back from.
            task.flags = item.id;
            task.path = item.path;
            task.cached = true;
            tasks.add(task);
        }
        adapter.addPhotosToFront(tasks);
    }

    public void removeItems(List<Integer> positions) {
        if (adapter != null) adapter.removeItems(positions);
    }

    /**
     * Redraws the photos at the given places, after their files changed.
     */
    public void updateItems(List<Integer> positions) {
        if (adapter != null) adapter.refreshItems(positions);
    }

    public void refresh() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * A copied effect changes what the photos offer, so all are redrawn.
     */
    public void notifyEffectCopied() {
        refresh();
    }

    public AlbumPage.ScrollPosition getPosition() {
        AlbumPage.ScrollPosition position = new AlbumPage.ScrollPosition();
        // x is the adapter position of the first visible cell and y the pixel top of that cell; on
        // an empty list the position is -1, no view is found, and y keeps its default.
        position.x = layoutManager.findFirstVisibleItemPosition();
        View first = layoutManager.findViewByPosition(position.x);
        if (first != null) position.y = first.getTop();
        return position;
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    public void release() {
        // The RecyclerView is detached from the adapter first, so it stops binding through it;
        // after this, adapter calls are no-ops until setPhotoList runs again.
        recyclerView.setAdapter(null);
        adapter = null;
    }
}
