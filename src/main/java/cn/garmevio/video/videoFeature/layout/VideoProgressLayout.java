/*
 * Shows the clip strip of a video editor as a horizontal, drag-reorderable list and keeps its own
 * copy of the clips and of the selected index. Data flows from setData, setVideos, insertVideo,
 * removeVideo or replaceVideo into the local list, then through refresh into
 * VideoProgressLayoutAdapter. Clicks and drag events from the adapter and the DragListView are
 * turned into VideoProgressLayoutCallback calls. The adapter is built in the constructor but is
 * only attached to the list, with its click listener, by setData.
 */
package cn.garmevio.video.videoFeature.layout;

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
import cn.garmevio.framework.EventCenter;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.video.sequenceMosaics.FabVisibilityAnimator;
import cn.garmevio.video.sequenceMosaics.TransitionDataInfo;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.videoFeature.adapter.VideoProgressLayoutAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoProgressLayout extends FrameLayout
{
	public DragListView dragListView;
	private RecyclerView recyclerView;
	private VideoProgressLayoutAdapter adapter;
	private VideoProgressLayoutCallback callback;

	private RecyclerView.ItemAnimator itemAnimator;

	private VideoProgressLayoutAdapter.VideoDragItem dragItem;

	/**
	 * Index into videos of the highlighted clip, moved along by inserts, removals and drags so it
	 * keeps pointing at the same clip.
	 */
	private int selectedIndex = 0;
	/**
	 * Owned copy: every setter clears it and copies the caller's list in, so later changes to the
	 * caller's list have no effect here.
	 */
	private ArrayList<VideoInfo> videos = new ArrayList<>();
	/**
	 * Handed to the adapter on each refresh together with the clips; only setData assigns these.
	 */
	private TransitionDataInfo startTransition;
	private TransitionDataInfo endTransition;

	public VideoProgressLayout(@NonNull Context context)
	{
		super(context);
		initViews();
	}

	/**
	 * Bridges adapter events to the callback; a video click updates the highlight before
	 * reporting, so the callback receives the new index.
	 */
	private void setAdapterListener()
	{
		adapter.setItemClickListener(new VideoProgressLayoutAdapter.ItemClickListener()
		{
			@Override
			public void onAddClick()
			{
				if(callback != null) callback.onAddClick();
			}

			@Override
			public void onVideoClick(View view, FabVisibilityAnimator item, int position)
			{
				setSelectedVideo(position);
				if(callback != null) callback.onVideoSelected(selectedIndex);
			}

			@Override
			public void onTransitionSelected(TransitionDataInfo info)
			{
				if(callback != null) callback.onTransitionSelected(info);
			}

			@Override
			public void onTransitionClick(View view, FabVisibilityAnimator item, int position)
			{
				if(callback != null)
				{
					TransitionDataInfo info = item.transitionInfo;
					callback.onTransitionClick(position, info);
				}
			}
		});
	}

	private void initViews()
	{
		dragListView = new DragListView(getContext());
		dragItem = new VideoProgressLayoutAdapter.VideoDragItem(getContext());
		dragListView.setCustomDragItem(dragItem);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		dragListView.setLayoutManager(layoutManager);

		dragListView.setCanDragHorizontally(true);
		((DragItemRecyclerView)dragListView.getRecyclerView()).setAutoScrollEnabled(false);
		dragListView.setDragListCallback(dragCallback);
		dragListView.setDragListListener(dragListener);

		recyclerView = dragListView.getRecyclerView();
		// Left inset for the first item; with clipToPadding off, items still scroll through the
		// padded area.
		recyclerView.setPadding(ScreenUtils.toPixel(30), 0, 0, 0);
		recyclerView.setClipToPadding(false);

		// Kept aside and only installed while a drag runs, so data refreshes redraw without item
		// animations.
		itemAnimator = new DefaultItemAnimator();
		recyclerView.setItemAnimator(null);

		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the list fills this layout while its
		// RecyclerView sits at the bottom at its own height.
		LayoutParams layoutParams = new LayoutParams(-1, -1);
		layoutParams.gravity = Gravity.CENTER;
		dragListView.setLayoutParams(layoutParams);
		addView(dragListView);

		layoutParams = new LayoutParams(-1, -2, Gravity.BOTTOM);
		recyclerView.setLayoutParams(layoutParams);

		adapter = new VideoProgressLayoutAdapter(getContext());
	}

	/**
	 * Releases the drag list and the adapter and unregisters the adapter from EventCenter.
	 */
	public void destroy()
	{
		if(dragListView != null) dragListView.release();
		adapter.release();
		EventCenter.unregister(adapter);
	}

	/**
	 * The previous clip takes the selection, clamped at 0: removing index 2 selects 1, removing 0
	 * selects the new first clip.
	 */
	public void removeVideo(int index)
	{
		videos.remove(index);
		selectedIndex = index - 1;
		selectedIndex = selectedIndex > 0 ? selectedIndex : 0;
		videos.get(selectedIndex).selected = true;
		refresh(true);
	}

	public void insertVideo(int pos, VideoInfo info)
	{
		// The new clip goes after pos. The selection is bumped by one when pos is at or before the
		// selected clip (a copy inserted right after it takes the selection over), and then clamped
		// to the last index. For example, with 3 clips, selected 2 and pos 0, the clip lands at
		// index 1 and the selection becomes 3; selected 0 and pos 2 keep the selection at 0.
		if(pos <= selectedIndex) selectedIndex++;
		videos.add(pos + 1, info);
		selectedIndex = selectedIndex > videos.size() - 1 ? videos.size() - 1 : selectedIndex;
		refresh(true);
	}

	public void setVideos(int selectedIndex, List<VideoInfo> videos)
	{
		setVideosAndScroll(selectedIndex, videos, true);
	}

	/**
	 * An out-of-range index is clamped to the last clip, e.g. 5 with 3 clips becomes 2; refresh
	 * runs first so the adapter holds the new data when the selection is applied.
	 */
	public void setVideosAndScroll(int selectedIndex, List<VideoInfo> videos, boolean scroll)
	{
		if(selectedIndex >= videos.size())
		{
			selectedIndex = videos.size() - 1;
		}
		this.videos.clear();
		this.videos.addAll(videos);
		refresh(scroll);
		setSelectedVideo(selectedIndex);
	}

	/**
	 * Replaces the clips without reattaching the adapter or touching the selected index.
	 */
	public void updateVideos(List<VideoInfo> videos)
	{
		if(adapter != null)
		{
			this.videos.clear();
			this.videos.addAll(videos);
			refresh(false);
		}
	}

	/**
	 * keepScroll true rebuilds all item views by reattaching the adapter, then scrolls back once;
	 * false only notifies the attached adapter.
	 */
	public void refresh(boolean keepScroll)
	{
		adapter.setData(videos, startTransition, endTransition);
		if(keepScroll)
		{
			// re-attaching the adapter resets the scroll position, so restore it after the next layout
			final int scrollOffset = recyclerView.computeHorizontalScrollOffset();
			recyclerView.setAdapter(null);
			recyclerView.setAdapter(adapter);
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					recyclerView.scrollBy(scrollOffset, 0);
					// Removing itself makes the restore run on the first layout only, so later
					// layouts do not keep scrolling.
					recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}else
		{
			adapter.notifyDataSetChanged();
		}
	}

	public void replaceVideo(int index, VideoInfo info)
	{
		videos.set(index, info);
		if(adapter != null)
		{
			refresh(false);
		}
	}

	public VideoProgressLayoutAdapter getAdapter()
	{
		return adapter;
	}

	public int getSelectVideoIndex()
	{
		return selectedIndex;
	}

	/**
	 * Attaches the adapter to the drag list and installs the click listener, so clicks reach the
	 * callback only after the first call here.
	 */
	public void setData(List<VideoInfo> list, TransitionDataInfo startTransition, TransitionDataInfo endTransition)
	{
		videos.clear();
		videos.addAll(list);
		adapter.setData(videos, startTransition, endTransition);
		dragListView.setAdapter(adapter, true);
		this.startTransition = startTransition;
		this.endTransition = endTransition;
		setAdapterListener();
	}

	public void setPositionTransitionType(int pos, VideoInfo info)
	{
		adapter.setPositionTransitionType(pos, info);
	}

	/**
	 * The old index must be unselected before selectedIndex is overwritten.
	 */
	public void setSelectedVideo(int index)
	{
		adapter.unselectItem(selectedIndex);
		adapter.selectItem(index);
		selectedIndex = index;
	}

	/**
	 * Changes only the stored index; the adapter's highlight stays as it was.
	 */
	public void setSelectedVideoIndex(int index)
	{
		this.selectedIndex = index;
	}

	private DragListView.DragListListener dragListener = new DragListView.DragListListener()
	{
		@Override
		public void onItemDragStarted(int pos)
		{
			// Items shift with animation while dragging; onItemDragEnded removes the animator
			// again.
			recyclerView.setItemAnimator(itemAnimator);
			if(callback != null && pos >= 0) callback.onDragStart(pos);
			for(FabVisibilityAnimator goneAnimator : adapter.getItems())
				goneAnimator.dragging = true;
		}

		@Override
		public void onItemDragging(int position, float x, float y)
		{
			// Each drag event within toPixel(300) of the right screen edge scrolls the list 300
			// pixels further right.
			if(x >= ScreenUtils.screenWidth - ScreenUtils.toPixel(300))
			{
				recyclerView.smoothScrollBy(300, 0);
			}
		}

		@Override
		public void onItemDragEnded(int oldPos, int newPos)
		{
			for(FabVisibilityAnimator goneAnimator : adapter.getItems())
				goneAnimator.dragging = false;
			// Reported even when the item lands where it started, before the early return.
			if(callback != null) callback.onItemMoved(oldPos, newPos);
			recyclerView.setItemAnimator(null);
			if(oldPos == newPos) return;
			// keep the selection on the same video after the move
			if(selectedIndex == oldPos)
			{
				selectedIndex = newPos;
			}else if(selectedIndex > oldPos && selectedIndex <= newPos)
			{
				// Clips between the two positions shift left, e.g. oldPos 1, newPos 3, selected 2
				// becomes 1.
				selectedIndex--;
			}else if(selectedIndex < oldPos && selectedIndex >= newPos)
			{
				// Clips between shift right, e.g. oldPos 3, newPos 1, selected 2 becomes 3.
				selectedIndex++;
			}
			if(callback != null) callback.onItemMovedSelected(oldPos, newPos, selectedIndex);
		}
	};

	/**
	 * Every position may be dragged and dropped onto.
	 */
	private DragListView.DragListCallback dragCallback = new DragListView.DragListCallback()
	{
		@Override
		public boolean canDragItemAtPosition(int i)
		{
			return true;
		}

		@Override
		public boolean canDropItemAtPosition(int i)
		{
			return true;
		}
	};

	public void setVideoProgressLayoutCallback(VideoProgressLayoutCallback callback)
	{
		this.callback = callback;
	}

	public interface VideoProgressLayoutCallback
	{
		void onVideoSelected(int index);

		void onTransitionClick(int pos, TransitionDataInfo info);

		void onDragStart(int pos);

		void onItemMoved(int oldPos, int newPos);

		void onItemMovedSelected(int oldPos, int newPos, int currentSelected);

		void onAddClick();

		void onTransitionSelected(TransitionDataInfo info);
	}
}
