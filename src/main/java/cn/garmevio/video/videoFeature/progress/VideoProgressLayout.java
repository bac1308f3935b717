/*
 * Shows a horizontal, drag-reorderable strip of videos and keeps its own list and selected index
 * in step with a VideoProgressLayoutAdapter. Callers fill it through setVideos, updateVideos or
 * setVideosWithTransitions, and each change goes into refresh, which pushes videoList plus the
 * start and end transitions into the adapter. Item clicks and drag events come back through the
 * adapter listener and the DragListView listener. They become selection updates and are forwarded
 * to a VideoProgressCallback. The click listener is attached only by setVideosWithTransitions, so
 * clicks reach the callback only after that call.
 */
package cn.garmevio.video.videoFeature.progress;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.draglistview.DragItemRecyclerView;
import cn.garmevio.draglistview.DragListView;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.sequenceMosaics.FilmParams;
import cn.garmevio.video.sequenceMosaics.TransitionDataInfo;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.videoFeature.adapter.VideoProgressLayoutAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoProgressLayout extends FrameLayout
{
    private RecyclerView recyclerView;
    /**
     * Kept aside and installed only while a drag is running; at all other times the RecyclerView
     * has no item animator.
     */
    private RecyclerView.ItemAnimator itemAnimator;
    private VideoProgressLayoutAdapter.DragShadowBuilder dragItem;
    public DragListView dragListView;
    private VideoProgressLayoutAdapter adapter;
    /**
     * Index into videoList of the highlighted video; remapped on drag moves, inserts and removals.
     */
    private int selectedIndex = 0;
    private ArrayList<VideoInfo> videoList = new ArrayList<>();
    private VideoProgressCallback callback;
    /**
     * Remembered so every later refresh passes the same start and end transitions back to the
     * adapter.
     */
    private TransitionDataInfo startTransition;
    private TransitionDataInfo endTransition;

    private void bindAdapterListener()
    {
        adapter.setListener(new VideoProgressLayoutAdapter.ItemActionListener()
        {
            @Override
            public void onItemClicked(View view , FilmParams filmParams , int pos)
            {
                // Selection is updated first so the callback receives the new index.
                VideoProgressLayout.this.setSelectedVideo(pos);
                if(callback != null)
                {
                    callback.onVideoSelected(selectedIndex);
                }
            }

            @Override
            public void onBeginningTransitionClicked(TransitionDataInfo transition)
            {
                if(callback != null)
                {
                    callback.onBeginningTransitionClicked(transition);
                }
            }

            @Override
            public void onTransitionClicked(View v , FilmParams filmParams , int pos)
            {
                if(callback != null)
                {
                    // Hands over the transition stored on the clicked item's FilmParams together
                    // with its position.
                    callback.onTransitionClicked(pos , filmParams.transitionInfo);
                }
            }

            @Override
            public void onAddClicked()
            {
                if(callback != null)
                {
                    callback.onAddClicked();
                }
            }

        });
    }

    public VideoProgressLayout(@NonNull Context context)
    {
        super(context);
        initViews();
    }

    private void initViews()
    {
        dragListView = new DragListView(getContext());
        dragItem = new VideoProgressLayoutAdapter.DragShadowBuilder(getContext()); //拖动的副本
        dragListView.setCustomDragItem(dragItem);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dragListView.setLayoutManager(linearLayoutManager);
        dragListView.setCanDragHorizontally(true);
        dragListView.setCanDragVertically(false);
        dragListView.setDragListCallback(dragCallback);
        dragListView.setDragListListener(dragListener);
        recyclerView = dragListView.getRecyclerView();
        // Left padding with clipToPadding off gives the first item a 30dp inset while still
        // letting items scroll through the padded area.
        recyclerView.setPadding(ScreenUtils2.dpToPx(30) , 0 , 0 , 0);
        recyclerView.setClipToPadding(false);
        itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(null);

        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT , FrameLayout.LayoutParams.MATCH_PARENT);
        fl.gravity = Gravity.CENTER;
        dragListView.setLayoutParams(fl);

        addView(dragListView);

        // The RecyclerView gets its own params: full width, wrapped height, pinned to the bottom.
        fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT , FrameLayout.LayoutParams.WRAP_CONTENT , Gravity.BOTTOM);
        recyclerView.setLayoutParams(fl);

        // The adapter exists from construction, but it is attached to a list only by
        // setVideosWithTransitions or by an animated refresh.
        adapter = new VideoProgressLayoutAdapter(getContext());

    }

    private DragListView.DragListCallback dragCallback = new DragListView.DragListCallback()
     {
        // Every position may be picked up and dropped on.
        @Override
        public boolean canDragItemAtPosition(int index) {
            return true;
        }

        @Override
        public boolean canDropItemAtPosition(int index) {
            return true;
        }
    };

    private DragListView.DragListListener dragListener = new DragListView.DragListListener()
    {
        @Override
        public void onItemDragging(int index, float x, float y)
        {
            // While the dragged item is within 300dp of the screen's right edge, each drag
            // callback scrolls the list 300px further right, so repeated callbacks keep it moving.
            if(x >= ScreenUtils2.screenWidth - ScreenUtils2.dpToPx(300))
                recyclerView.smoothScrollBy(300 , 0);

        }

        @Override
        public void onItemDragEnded(int originalIndex, int currentIndex)
        {
            // Undoes the flag set on every item when the drag started, whether or not anything
            // moved.
            Iterator<FilmParams> filmParamsIterator = adapter.getItems().iterator();
            while (filmParamsIterator.hasNext())
            {
                filmParamsIterator.next().selected = false;
            }

            // onDragEnded fires for every drag, including one dropped where it began; onItemMoved
            // below fires only for a real move.
            if(callback != null)
                callback.onDragEnded(originalIndex , currentIndex);
            recyclerView.setItemAnimator(null);

            if(currentIndex == originalIndex) return;

            // Remaps the selection for the move. With items 0..4 and selection 2: dragging 0 to 3
            // shifts it left to 1, dragging 4 to 1 shifts it right to 3, and dragging 2 itself to
            // 4 makes 4 the selection. Indices outside the moved range stay as they are.
            if(selectedIndex == originalIndex)
            {
                selectedIndex = currentIndex;
            }
            else if(selectedIndex > originalIndex && selectedIndex <= currentIndex)
            {
                selectedIndex--;
            }
            else if(selectedIndex < originalIndex && selectedIndex >= currentIndex)
            {
                selectedIndex++;
            }

            // videoList is not reordered here; the receiver gets both positions and the remapped
            // selection.
            if(callback != null)
                callback.onItemMoved(originalIndex , currentIndex , selectedIndex);
        }

        @Override
        public void onItemDragStarted(int index) {


            // Item animations run only between drag start and drag end.
            recyclerView.setItemAnimator(itemAnimator);

            // A negative index skips onDragStarted, but every item is still flagged below.
            if(callback != null && index >= 0)
            {
                callback.onDragStarted(index);
            }

            // Flags every item for the length of the drag; onItemDragEnded clears them again.
            Iterator<FilmParams> filmParamsIterator = adapter.getItems().iterator();
            while (filmParamsIterator.hasNext())
            {
                filmParamsIterator.next().selected = true;
            }

        }
    };

    public void release()
    {
        if(dragListView != null) dragListView.release();
        adapter.release();
        EventBus2.removeListener(adapter);
    }

    public void removeVideo(int position)
    {
        // Selection moves to the video before the removed one, or stays at 0 when the first is
        // removed: removing 3 selects 2, removing 0 selects 0. At least one video must remain, or
        // get(0) throws IndexOutOfBoundsException.
        videoList.remove(position);
        selectedIndex = position - 1;
        selectedIndex = selectedIndex < 0 ? 0 : selectedIndex;

        videoList.get(selectedIndex).mIsSelected = true;
        refresh(true);
    }

    /**
     * The video goes after index. selectedIndex grows by one when index is at or before it (a copy
     * inserted right after the selected video takes the selection over), then is clamped to the
     * last index. Example: 3 videos, selected 2, insert at 0 gives 4 videos with 3 selected.
     */
    public void insertVideo(int index , VideoInfo video)
    {
        if(index <= selectedIndex) selectedIndex ++;
        videoList.add(index + 1 , video);
        selectedIndex = selectedIndex > videoList.size() - 1 ? videoList.size() - 1 : selectedIndex;
        refresh(true);
    }

    public void setVideos(int selectVideoIndex, List<VideoInfo> videos)
    {
        setVideos(selectVideoIndex , videos , true);
    }

    public void setVideos(int selectVideoIndex, List<VideoInfo> videos , boolean animate)
    {
        // Only an index past the end is clamped, down to the last one; an empty list therefore
        // yields -1.
        selectVideoIndex = selectVideoIndex >= videos.size()? videos.size() - 1 : selectVideoIndex;
        videoList.clear();
        videoList.addAll(videos);
        // Adapter data is replaced before setSelectedVideo so the mark lands on the new items.
        refresh(animate);
        setSelectedVideo(selectVideoIndex);
    }

    public void updateVideos(List<VideoInfo> videos)
    {
        // Replaces the contents without the rebuild animation and leaves selectedIndex as it was.
        if(adapter != null)
        {
            videoList.clear();
            videoList.addAll(videos);
            refresh(false);
        }

    }

    public void setVideosWithTransitions(List<VideoInfo> videos , TransitionDataInfo startTransition , TransitionDataInfo endTransition)
    {
        videoList.clear();
        videoList.addAll(videos);
        // Attaches the adapter to the drag list and binds the click listener; the transitions are
        // also stored so later refresh calls keep them.
        adapter.setData(videoList ,startTransition , endTransition);
        dragListView.setAdapter(adapter , true);

        this.startTransition = startTransition;
        this.endTransition = endTransition;
        bindAdapterListener();
    }

    public void refresh(boolean animate)
    {
        adapter.setData(videoList , startTransition , endTransition);
        if(animate)
        {
            // Swapping the adapter out and back in rebuilds every item view and resets the scroll
            // position, so the current horizontal offset is captured first.
            final int scrollOffset = recyclerView.computeHorizontalScrollOffset();
            recyclerView.setAdapter(null);
            recyclerView.setAdapter(adapter);
            //布局完成后恢复scrollOffset

            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs after the next layout pass; the listener removes itself so the offset
                    // is restored by one scroll only.
                    recyclerView.scrollBy(scrollOffset , 0);
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        else
        {
            // Without animation the views are rebound in place and the scroll position is kept.
            adapter.notifyDataSetChanged();
        }
    }

    public void insertAdapterItem(int position , VideoInfo video)
    {
        // Changes only the adapter's item; videoList and selectedIndex are untouched, so the next
        // refresh rebuilds from videoList.
        adapter.replaceItem(position , video);

    }

    public void setVideoAt(int position , VideoInfo filmParams)
    {
        videoList.set(position , filmParams);
        if(adapter != null)
            refresh(false);
    }

    public VideoProgressLayoutAdapter getAdapter()
    {
        return adapter;
    }

    public int getSelectVideoIndex()
    {
        return selectedIndex;
    }

    public void setSelectedVideo(int position)
    {
        // The old index has to be cleared before selectedIndex is overwritten.
        adapter.clearSelected(selectedIndex);
        adapter.markSelected(position);
        selectedIndex = position;
    }

    public void setSelectedVideoIndex(int index)
    {
        // Moves the index only; the adapter's marks stay as they were.
        selectedIndex = index;
    }

    public void setVideoProgressLayoutCallback(VideoProgressCallback callbackListener)
    {
        callback = callbackListener;
    }

    /**
     * Receives the strip's clicks and drag events; onItemMoved reports the selection already
     * remapped to the new order.
     */
    public interface VideoProgressCallback
    {
        void onDragEnded(int originalIndex , int currentIndex);
        void onItemMoved(int originalIndex , int currentIndex , int newSelectedIndex);
        void onDragStarted(int selectedIndex);
        void onVideoSelected(int selectedIndex);
        void onBeginningTransitionClicked(TransitionDataInfo beginningTransition);

        void onTransitionClicked(int position , TransitionDataInfo originTransitionInfo);
        void onAddClicked();
    }
}
