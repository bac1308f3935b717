/*
 * Shows a horizontal filmstrip of video thumbnails in which the user marks and removes split
 * points. setVideoInfoList sizes the strip, builds one decode task per second of each clip into
 * the shared mBitmapFrames list, and then creates the RecyclerView and its adapter. When the view
 * gets a nonzero size, the tasks go to a decode thread pool. Each decoded bitmap is posted to the
 * UI thread, saved through CacheManager, and its row is refreshed when the save callback fires.
 * perfromSplitEffect inserts a split icon plus a copied right-hand cell, records a SplitPoint and
 * shifts later positions by two; perfromShrinkEffect undoes this for the selected icon.
 */
package cn.garmevio.video.videoSplit;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.FileUtil;
import cn.garmevio.video.helper.CacheManager;
import com.elnenor.videosupportlibs.ProcessMode;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.threadPool.DecodeVideoThreadPool;
import cn.garmevio.video.utils.VideoUtils;
import cn.garmevio.video.videotext.HeadFooterEnableAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VideoSplitLayout extends FrameLayout
{
	private static final String TAG = "VideoSplitLayout";

	private static final String LAYOUT_KEY = "layoutKey";

	private static final String WIDTH_KEY = "widthKey";

	/**
	 * Time step between thumbnails; remainders of it are divided by 1000 below, so it works as one
	 * second in milliseconds.
	 */
	protected static final long FRAME_OFFSET_TIME = 1000;

	protected int mBitmapFrameWidth;

	protected int mBitmapFrameHeight;

	protected int mSplitItemWidth;

	protected int mSplitVerticalLineWidth;

	protected int mSplitIconWidth;

	private Context mContext;

	protected RecyclerView mBitmapListView;

	private LinearLayoutManager mLayoutManager;

	private OnItemSelectedListener mOnItemSelectedListener;

	//需要加载的帧数
	protected int mFramesToLoad;

	//所有片段的总时长
	protected long mVideoTotalLength;

	private DecodeVideoThreadPool mThreadPool;

	/**
	 * Holds VideoTask cells and String split-icon keys in display order and is handed to the
	 * adapter; a task's mLayoutPosition indexes into it.
	 */
	private List<Object> mBitmapFrames = new ArrayList<>();

	private List<VideoInfo> mVideoList = new ArrayList<>();

	private List<DecodeVideoThreadPool.VideoTask> mVideoTaskList = new ArrayList<>();

	/**
	 * Maps each generated cache file name to its task, so the save callback can find the row to
	 * refresh.
	 */
	private Map<String, DecodeVideoThreadPool.VideoTask> mPathToIndexMap = new HashMap<>();

	protected int mBitmapListWidth;

	/**
	 * Keyed by each split icon's UUID; the SplitPoint keeps the icon's list position and the split
	 * time.
	 */
	private HashMap<String, SplitPoint> mIndexToSpliTimeMap = new HashMap<>();

	/**
	 * Adapter position of the selected split icon, or -1 when none is selected.
	 */
	private int mCurSelectedSplitIndex = -1;

	private CacheManager mCacheManager;

	private SplitLayoutCallback mCallback;

	/**
	 * Counts asynchronous saves; when it equals the task count, the cells to the right of split
	 * points are refreshed once.
	 */
	private int mAlreadyCacheCount;

	private BitmapAdater mBitmapAdapter;

	private boolean mSplitting;

	private List<Integer> mSplitIconPositionList = new ArrayList<>();

	/**
	 * Position of the cell left of the split being added or removed; the item animator reads it
	 * once and resets it to -1.
	 */
	private int mClickingLeftIndex = -1;

	private long mSplitTime;

	private long mFrameTimeOffset;

	private VideoInfo mCurrentInfo;

	private int mFooterWidth;

	private int mHeaderWidth;

	private String mSelectedUniqueKey;

	private View mFooterView;

	private ImageView mSplitTools;

	/**
	 * Only sizes and the cache manager are set up here; the list view is built later by
	 * setVideoInfoList.
	 */
	public VideoSplitLayout(Context context)
	{
		super(context);
		mContext = context;
		init();
	}

	private void init()
	{
		initData();
		initHelperClass();
	}

	private void initData()
	{
		mFrameTimeOffset = FRAME_OFFSET_TIME;
		mBitmapFrameHeight = ShareData.PxToDpi_xxhdpi(181);
		mBitmapFrameWidth = ShareData.PxToDpi_xxhdpi(91);

		mSplitItemWidth = ShareData.PxToDpi_xxhdpi(108);
		mSplitVerticalLineWidth = ShareData.PxToDpi_xxhdpi(8);
		mSplitIconWidth = ShareData.PxToDpi_xxhdpi(72);
		// Header width puts the first frame near the centre line: with screen width 1080 and line
		// width 8, (1080 - 8) / 2 = 536, minus the scaled 17.
		mHeaderWidth = (ShareData.m_screenWidth - mSplitVerticalLineWidth) / 2 - ShareData.PxToDpi_xxhdpi(17);
	}

	private void initHelperClass()
	{
		mCacheManager = new CacheManager();
		mCacheManager.setCacheCallback(mCacheCallback);
	}

	private void buildLayout()
	{
		mBitmapListView = new RecyclerView(mContext){
			@Override
			public boolean fling(int velocityX, int velocityY)
			{
				//禁用惯性滑动
				return false;
			}
		};

		mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
		mBitmapListView.setLayoutManager(mLayoutManager);

		mBitmapListView.setHorizontalScrollBarEnabled(false);

		DefaultItemAnimator itemAnimator = new DefaultItemAnimator(){
			@Override
			public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY)
			{

				// Fires once for the row just before the left cell of a split, whose shift fromX -
				// toX tells the listener how far later content moved, so it can add or drop an
				// ignored range after the icon.
				if(holder.getAdapterPosition() == mClickingLeftIndex - 1)
				{
					int offset = fromX - toX;
					if(mSplitting)
					{
						//向左为正值
						mOnItemSelectedListener.addIgnoreItem(offset, mClickingLeftIndex + 1, mSplitTime);
					}
					else
					{
						mOnItemSelectedListener.removeIgnoreRect(offset, mClickingLeftIndex + 1);
					}
					mClickingLeftIndex = -1;
				}
				return super.animateMove(holder, fromX, fromY, toX, toY);
			}
		};

		mBitmapListView.setItemAnimator(itemAnimator);

		mBitmapListView.setOverScrollMode(OVER_SCROLL_NEVER);

		// Height is the scaled sum of 180, 16 and 68.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				ShareData.PxToDpi_xxhdpi(180 + 16 + 68), Gravity.BOTTOM);

		mBitmapListView.setLayoutParams(params);

		addView(mBitmapListView);

		((LinearLayoutManager)mBitmapListView.getLayoutManager()).setStackFromEnd(true);
		mBitmapAdapter = new BitmapAdater(mContext, mBitmapFrames);
		mBitmapListView.setAdapter(mBitmapAdapter);

		// The listener needs the strip width and clip time computed in setVideoInfoList, which is
		// why buildLayout runs after them.
		mOnItemSelectedListener = new OnItemSelectedListener(mBitmapListWidth, mCurrentInfo.getClipTime()) {
			@Override
			protected void isVideoSplitable(boolean isSplitable)
			{
				if(mCallback != null)
				{
					mCallback.isVideoSplitable(isSplitable);
				}
			}

			@Override
			protected void onProgressScroll(long time)
			{
				// Scrolling cancels a selected split icon by simulating a click on it; the click
				// handler resets mCurSelectedSplitIndex to -1.
				if(mCurSelectedSplitIndex != -1)
				{
					//取消选中的分割icon
					View view = mBitmapListView.getLayoutManager().findViewByPosition(mCurSelectedSplitIndex);
					view.performClick();
				}

				if(mCallback != null)
				{
					mCallback.onScroll(time);
				}
			}
		};

		mBitmapListView.addOnScrollListener(mOnItemSelectedListener);
		// One-shot listener: after the first layout it scrolls to the first row, then removes
		// itself so later layouts keep the user's position.
		mBitmapListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout()
			{
				mBitmapListView.scrollToPosition(0);
				mBitmapListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});

		// Split tool image, centred horizontally and lifted a scaled 83 from the bottom.
		mSplitTools = new ImageView(mContext);
		LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		params1.bottomMargin = ShareData.PxToDpi_xxhdpi(83);
		mSplitTools.setLayoutParams(params1);
		addView(mSplitTools);
		mSplitTools.setImageResource(R.drawable.video_split_tool);
	}

	public void setVideoInfoList(List<VideoInfo> infoList)
	{
		mVideoList.clear();
		mVideoList.addAll(infoList);

		mVideoTotalLength = 0;

		for (VideoInfo videoInfo : mVideoList)
		{
			// Clip length in ms; e.g. a 2500 ms clip gives ceil(2500 / 1000) = 3 frames below.
			long time = videoInfo.getClipEndTime() - videoInfo.getClipStartTime();
			mVideoTotalLength += time;
			//需要的以偏移量加载图片的数目
			int framesToLoad = (int)Math.ceil(time * 1.0f / mFrameTimeOffset);
			videoInfo.mFramesToLoad = framesToLoad;

			mFramesToLoad += framesToLoad;
		}

		//currentInfo取第一个片段
		if(infoList.size() > 0)
		{
			mCurrentInfo = infoList.get(0);
		}

		//最后一帧不足一秒部分对应的宽度
		int remainLength = (int)(mCurrentInfo.getClipTime() % FRAME_OFFSET_TIME * 1.0f / 1000 * mBitmapFrameWidth);
		if(mCurrentInfo.getClipTime() % FRAME_OFFSET_TIME == 0)
		{
			remainLength = mBitmapFrameWidth;
		}
		//filmstrip布局的实际宽度，区别于实际选中视频片段时间对应的width，以及左右两侧空余占位符
		mFooterWidth = mHeaderWidth;
		// All frames but the last at full width plus the partial last one; 3 frames of width W
		// with a 2500 ms clip give 2W + W/2.
		mBitmapListWidth = (mFramesToLoad - 1) * mBitmapFrameWidth + remainLength;

		//调用顺序不可变
		preSetListViewData();
		// buildLayout reads mBitmapListWidth, mCurrentInfo and the filled mBitmapFrames, so it
		// must come last.
		buildLayout();
	}

	private void preSetListViewData()
	{
		// Rebuilds tasks from mVideoList; the adapter adds the header and footer placeholders
		// around them.
		mBitmapFrames.clear();
		mVideoTaskList.clear();
		mVideoTaskList.addAll(makeVideoTaskList(mVideoList));
		mBitmapFrames.addAll(mVideoTaskList);
	}

	/**
	 *  插入或删除分割点后，更新其后的cell和分割点的位置
	 * @param isAdd 插入还是删除
	 * @param startIndex 开始位置
	 */
	private void updateLayoutPosition(boolean isAdd, int startIndex)
	{
		// Shifts by 2 because each split adds or removes an icon row and a copied cell row. Tasks
		// at exactly startIndex move, but a split point at startIndex stays: after inserting at 5,
		// tasks at 5 and up go to 7 and up, while the new point at 5 keeps its index.
		for (DecodeVideoThreadPool.VideoTask videoTask : mVideoTaskList)
		{
			if(videoTask.mLayoutPosition >= startIndex)
			{
				if(isAdd)
				{
					videoTask.mLayoutPosition += 2;
				}
				else
				{
					videoTask.mLayoutPosition -= 2;
				}
			}
		}

		for (Map.Entry<String, SplitPoint> entry : mIndexToSpliTimeMap.entrySet())
		{
			SplitPoint value = entry.getValue();
			if(value.mIndex > startIndex)
			{
				if(isAdd)
				{
					value.mIndex += 2;
				}
				else
				{
					value.mIndex -= 2;
				}
			}
		}
	}

	public void setSplitLayoutCallback(SplitLayoutCallback callback)
	{
		mCallback = callback;
	}

	public interface SplitLayoutCallback
	{
		//当前播放进度是否是可分割状态
		void isVideoSplitable(boolean splitable);

		//滚动到的进度时间
		void onScroll(long time);

		//点击分割icon
		void onClickSplitBtn(boolean hasSplitBtn);
	}

	/**
	 * The first call creates the pool; later calls reuse it and only swap its task list. Decoded
	 * frames are posted to the list view so caching and adapter updates run on the UI thread.
	 */
	private void loadFrame(List<DecodeVideoThreadPool.VideoTask> tasks)
	{
		if(mThreadPool == null)
		{
			mThreadPool = new DecodeVideoThreadPool(5, tasks, new DecodeVideoThreadPool.ThreadPoolCallback() {
				@Override
				public void getDecodedFrame(final DecodeVideoThreadPool.VideoTask videoTask, final Bitmap bitmap)
				{
					mBitmapListView.post(new Runnable() {
						@Override
						public void run()
						{
							cacheBitmapAndnotifyRecyclerView(videoTask, bitmap, false);
						}
					});
				}
			});
		}
		else
		{
			mThreadPool.setVideoTaskList(tasks);
		}

		mThreadPool.startDecode(false);
	}

	/**
	 * A null bitmap is dropped. Each frame gets a fresh file name, stored on the task and in
	 * mPathToIndexMap so the save callback can map the file back to its row.
	 */
	private void cacheBitmapAndnotifyRecyclerView(final DecodeVideoThreadPool.VideoTask videoTask, final Bitmap bitmap, boolean sync)
	{
		if(bitmap != null)
		{
			String uniqueKey = VideoUtils.generateVideoCacheFileName();
			videoTask.mImgCachePath = uniqueKey;
			mCacheManager.saveBitmapToSdCard(uniqueKey, bitmap, sync);
			mPathToIndexMap.put(uniqueKey, videoTask);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Decoding starts only once the view has real dimensions; any later size change runs the
		// same task list again.
		if(w != 0 && h != 0)
		{
			loadFrame(mVideoTaskList);
		}
	}

	/**
	 * Row types are 0 header, 1 footer, 2 split icon, 3 first or last cell at split-item width,
	 * and 4 ordinary frame cell.
	 */
	private class BitmapAdater extends HeadFooterEnableAdapter<Object>
	{
		public BitmapAdater(Context context, List<Object> data)
		{
			super(context, data);
		}

		@Override
		protected void initHeaderAndFooter()
		{
			//设置header
			mHeaderW = mHeaderWidth;
			// Header and footer are plain Objects, so in onBindViewHolder they match neither the
			// task branch nor the String branch.
			Object obj = new Object();
			mDataList.add(0, obj);

			//设置footer
			mFooterW = mFooterWidth;
			Object footerObj = new Object();
			mDataList.add(footerObj);

			mHeight = mBitmapFrameHeight;
		}

		@Override
		protected HeadFooterEnableAdapter.ViewHolder onCreateViewHolder(int viewType)
		{
			View itemView = null;

			if(viewType == 2)
			{
				itemView = new SplitIcon(mContext);
				itemView.setLayoutParams(new RecyclerView.LayoutParams(mSplitIconWidth, mBitmapFrameHeight));
			}
			else if(viewType == 3)
			{
				itemView = new VideoSplitCell(mContext);
				((VideoSplitCell)itemView).setLayoutParams(new RecyclerView.LayoutParams(mSplitItemWidth, RecyclerView.LayoutParams.MATCH_PARENT));
			}
			else if(viewType == 4)
			{
				itemView = new VideoSplitCell(mContext);
				((VideoSplitCell)itemView).setImgBackgroundColor(0xff222222);
				((VideoSplitCell)itemView).setLayoutParams(new RecyclerView.LayoutParams(mBitmapFrameWidth, RecyclerView.LayoutParams.MATCH_PARENT));
			}

			return new HeadFooterEnableAdapter.ViewHolder(itemView);
		}

		@Override
		public int getItemViewType(int position)
		{
			//与加载图片的顺序不同步
			Object object = mBitmapFrames.get(position);
			// Position is checked before element type, so the ends are always header and footer. A
			// String anywhere else is an icon, the second and second-to-last rows are edge cells,
			// and everything else is a normal cell.
			int itemViewType = -1;
			if(position == 0)
			{
				//header
				itemViewType = 0;
			}
			else if(position == mDataList.size() - 1)
			{
				//footer
				itemViewType = 1;
			}
			else if(object instanceof String)
			{
				itemViewType = 2;
			}
			else if(position == 1 || position == mDataList.size() - 2)
			{
				itemViewType = 3;
			}
			else
			{
				itemViewType = 4;
			}

			return itemViewType;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			View itemview = holder.itemView;
			Object object = mDataList.get(position);

			if(object instanceof DecodeVideoThreadPool.VideoTask)
			{
				final VideoSplitCell videoSplitCell = (VideoSplitCell)itemview;
				final DecodeVideoThreadPool.VideoTask task = (DecodeVideoThreadPool.VideoTask)object;

				HashMap<String, Object> customInfo = task.mCustomInfo;
				VideoSplitCell.LayoutStyle key = null;
				int width = -1;
				// Split cells carry their style and visible width in customInfo, set by
				// perfromSplitEffect and cleared by perfromShrinkEffect.
				if(customInfo.containsKey(LAYOUT_KEY))
				{
					key = (VideoSplitCell.LayoutStyle)customInfo.get(LAYOUT_KEY);
				}
				if(customInfo.containsKey(WIDTH_KEY))
				{
					width = (int)customInfo.get(WIDTH_KEY);
				}

				if(width == -1)
				{
					width = mBitmapFrameWidth;
				}

				// With no stored style, position picks it: first cell aligned left, last aligned
				// right, others normal at frame width.
				if(key == null)
				{
					if(position == 1)
					{
						int tempWidth = width == -1 ? mSplitItemWidth : width;
						key = VideoSplitCell.LayoutStyle.ALIGN_LEFT;
						width = tempWidth;
					}
					else if(position == mDataList.size() - 2)
					{
						int tempWidth = width == -1 ? mSplitItemWidth : width;
						key = VideoSplitCell.LayoutStyle.ALIGN_RIGHT;
						width = tempWidth;
					}
					else
					{
						int tempWidth = width == -1 ? mBitmapFrameWidth : width;
						key = VideoSplitCell.LayoutStyle.NORMAL;
						width = tempWidth;
						videoSplitCell.getLayoutParams().width = mBitmapFrameWidth;
					}
				}
				else
				{
					// Cells with a stored split style use the wider split-item width.
					videoSplitCell.getLayoutParams().width = mSplitItemWidth;
				}

				// The image is shown only when its cached file exists; otherwise the cell gets a
				// dark placeholder and no bitmap.
				boolean isFileExists = FileUtil.isFileExists(((DecodeVideoThreadPool.VideoTask)object).mImgCachePath);
				if(isFileExists)
				{
					if(position == 1)
					{
						//position 0为header，第一个cell位于position 1
						videoSplitCell.setLayoutStyle(VideoSplitCell.LayoutStyle.ALIGN_LEFT,
								mBitmapFrameWidth, 0);
					}
					else if(position == mDataList.size() - 2)
					{
						// Same remainder rule as in setVideoInfoList, so the last cell shows only
						// the part of the final second that exists.
						int remainWidth =  (int)(mCurrentInfo.getClipTime() % FRAME_OFFSET_TIME * 1.0f / 1000 * mBitmapFrameWidth);
						if(mCurrentInfo.getClipTime() % FRAME_OFFSET_TIME == 0)
						{
							remainWidth = mBitmapFrameWidth;
						}
						videoSplitCell.setLayoutStyle(VideoSplitCell.LayoutStyle.ALIGN_RIGHT, remainWidth, mCurrentInfo.getClipTime());

						final int finalRemainWidth = remainWidth;
						videoSplitCell.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout()
							{
								if(mFooterView != null)
								{
									int width = videoSplitCell.getWidth();
									mFooterWidth = (ShareData.m_screenWidth - mSplitVerticalLineWidth) / 2 - (width - finalRemainWidth) + mSplitVerticalLineWidth;
									mFooterView.getLayoutParams().width = mFooterWidth;
									mFooterView.requestLayout();
									videoSplitCell.getViewTreeObserver().removeOnGlobalLayoutListener(this);
								}
							}
						});
					}
					else
					{
						videoSplitCell.setLayoutStyle(key, width,
								((DecodeVideoThreadPool.VideoTask)object).mFrameDecodedTime);
					}

					videoSplitCell.setImgBackgroundColor(Color.TRANSPARENT);

					Glide.with(mContext).load(task.mImgCachePath)
							.override(mBitmapFrameWidth, mBitmapFrameHeight)
							.into(videoSplitCell.mBitmapView);
				}
				else
				{
					videoSplitCell.setImgBackgroundColor(0xff222222);
					videoSplitCell.mBitmapView.setImageBitmap(null);
					videoSplitCell.setLayoutStyle(key, width,
							((DecodeVideoThreadPool.VideoTask)object).mFrameDecodedTime);
				}
			}
			else if(object instanceof String)
			{
				final SplitIcon splitIcon = (SplitIcon)itemview;
				// The tag carries the icon's UUID so a click can find its SplitPoint.
				splitIcon.setTag(object);

				// Fades the icon in over 100 ms on every bind.
				ObjectAnimator animator = ObjectAnimator.ofFloat(splitIcon, View.ALPHA, 0f, 1f);
				animator.setDuration(100);
				animator.start();

				splitIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						// Click toggles selection. Selecting deselects the previous icon and
						// records this one's key and position; clicking a selected icon clears the
						// selection. The callback gets the new selected state.
						boolean isSelected = v.isSelected();
						if(!isSelected)
						{
							v.setSelected(true);
							if(mCurSelectedSplitIndex != -1)
							{
								mBitmapListView.getLayoutManager().findViewByPosition(mCurSelectedSplitIndex).setSelected(false);
							}

							if(v.getTag() instanceof String)
							{
								mSelectedUniqueKey = (String)v.getTag();
							}

							mCurSelectedSplitIndex = mLayoutManager.getPosition(v);
						}
						else
						{
							mCurSelectedSplitIndex = -1;
							v.setSelected(false);
						}

						if(mCallback != null)
						{
							mCallback.onClickSplitBtn(!isSelected);
						}
					}
				});
			}
			else
			{
				// Any other element: an edge cell is reset to an empty image with its default
				// style, and the last row is kept as mFooterView so its width can be adjusted
				// later.
				if(itemview instanceof VideoSplitCell)
				{
					VideoSplitCell videoSplitCell = (VideoSplitCell)itemview;
					videoSplitCell.mBitmapView.setImageBitmap(null);
					videoSplitCell.setNormalLayoutStyle();

					if(position == 1)
					{
						videoSplitCell.setLayoutStyle(VideoSplitCell.LayoutStyle.ALIGN_LEFT,
								mBitmapFrameWidth, 0);
					}
					else if(position == mDataList.size() - 2)
					{
						videoSplitCell.setLayoutStyle(VideoSplitCell.LayoutStyle.ALIGN_RIGHT,
								mBitmapFrameWidth, mCurrentInfo.getClipTime());
					}
				}
				else if(position == mDataList.size() - 1)
				{
					mFooterView = itemview;
				}
			}
		}
	}

	/**
	 * One task per frame. layoutIndex keeps counting across clips and starts at 1 because row 0 is
	 * the header, while each clip's frame times restart at 0. E.g. 3 frames of a 2500 ms clip
	 * decode at 0, 1000 and 2000 ms, and any time past the length is clamped to it.
	 */
	private List<DecodeVideoThreadPool.VideoTask> makeVideoTaskList(List<VideoInfo> videoList)
	{
		List<DecodeVideoThreadPool.VideoTask> taskList = new ArrayList<>();
		int layoutIndex = 0;

		for (VideoInfo info : videoList)
		{
			long timeLength = info.getVideoTime(ProcessMode.SPLIT);
			int framesToLoad = info.mFramesToLoad;

			int index = 0;
			for (int i = 0; i < framesToLoad; i++, index++)
			{
				DecodeVideoThreadPool.VideoTask task = new DecodeVideoThreadPool.VideoTask();
				task.mDurationOfSelectedVideo = timeLength;
				task.mVideoPath = info.getVideoPath(ProcessMode.SPLIT);
				task.mIndexOfGroup = taskList.size();
				task.mLayoutPosition = ++layoutIndex;
				task.mBitmapWidth = mBitmapFrameWidth;
				task.mBitmapHeight = mBitmapFrameHeight;
				long tempTime = index * FRAME_OFFSET_TIME;
				if(tempTime > timeLength)
				{
					tempTime = timeLength;
				}
				task.mFrameDecodedTime = tempTime;
				taskList.add(task);
			}
		}

		return taskList;
	}

	/**
	 * Returns the live map, so later splits and removals show up in it.
	 */
	public HashMap<String, SplitPoint> getSplitTime()
	{
		return mIndexToSpliTimeMap;
	}

	/**
	 * Finds the cell under the centre line (x offset by half the line width), and if the listener
	 * allows a split, puts the icon right after that cell.
	 */
	public void perfromSplitEffect()
	{
		//进度条正在那个一个cell上
		int x = getWidth() / 2 - mSplitVerticalLineWidth / 2;
		int y = getHeight() / 2;
		View viewUnder = mBitmapListView.findChildViewUnder(x, y);

		if(mOnItemSelectedListener.isSplitable())
		{
			int insertLastCellPosition = mLayoutManager.getPosition(viewUnder);
			insertLastCellPosition += 1;

			//精确到ms
			long progressTime = mOnItemSelectedListener.getProgressTime();

			if(insertLastCellPosition <= mBitmapFrames.size())
			{
				mSplitting = true;
				mSplitIconPositionList.add(insertLastCellPosition);
				// A random key identifies the icon in the list, in its tag and in
				// mIndexToSpliTimeMap.
				String uniqueKey = UUID.randomUUID().toString();

				//分割icon
				mBitmapFrames.add(insertLastCellPosition, uniqueKey);

				int leftIndex = insertLastCellPosition - 1;
				int rightIndex = insertLastCellPosition + 1;

				//分割前的cell
				Object object = mBitmapFrames.get(leftIndex);
				int leftWidth = 0;
				if(leftIndex > 0 && object instanceof DecodeVideoThreadPool.VideoTask)
				{
					DecodeVideoThreadPool.VideoTask task = (DecodeVideoThreadPool.VideoTask)object;
					mSplitTime = progressTime;
					task.mFrameDecodedTime = mSplitTime;
					task.mCustomInfo.put(LAYOUT_KEY, VideoSplitCell.LayoutStyle.ALIGN_RIGHT);
					// Pixels of the left cell's frame before the line; with frame width 91 and
					// offset 300, 300 % 91 = 27 stays on the left and 91 - 27 = 64 goes to the
					// right copy.
					leftWidth = mOnItemSelectedListener.getProgressOffset() % mBitmapFrameWidth;
					task.mCustomInfo.put(WIDTH_KEY, leftWidth);
					leftWidth = mBitmapFrameWidth - leftWidth;

					mBitmapAdapter.notifyItemChanged(leftIndex);
				}

				//分割后的cell
				if(rightIndex < mBitmapFrames.size() && mVideoList.size() > 0)
				{
					if(object instanceof DecodeVideoThreadPool.VideoTask)
					{
						DecodeVideoThreadPool.VideoTask remainTask = (DecodeVideoThreadPool.VideoTask)object;
						DecodeVideoThreadPool.VideoTask task = new DecodeVideoThreadPool.VideoTask();
						// The right half is a copy of the left task that starts at the split time
						// and is aligned left, so both halves show the same frame.
						task.copy(remainTask);
						mBitmapFrames.add(rightIndex, task);
						task.mFrameDecodedTime = mSplitTime;
						task.mLayoutPosition = rightIndex;
						task.mCustomInfo.put(LAYOUT_KEY, VideoSplitCell.LayoutStyle.ALIGN_LEFT);
						if(leftWidth != 0)
						{
							//添加该宽度的标识
							task.mCustomInfo.put(WIDTH_KEY, leftWidth);
						}

						// Icon and copy are announced as one two-row insert, which makes the
						// animator move the earlier rows and report the offset.
						mBitmapAdapter.notifyItemRangeInserted(insertLastCellPosition, 2);
					}
				}

				// Read by the item animator when the insert animation runs.
				mClickingLeftIndex = leftIndex;

				SplitPoint point = new SplitPoint(insertLastCellPosition, mSplitTime);
				mIndexToSpliTimeMap.put(uniqueKey, point);

				updateLayoutPosition(true, insertLastCellPosition);
			}
		}
	}

	/**
	 * Removes the selected icon and its right copy, then shifts later positions back by 2.
	 */
	public void perfromShrinkEffect()
	{
		if(mCurSelectedSplitIndex != -1)
		{
			if(mSelectedUniqueKey != null)
			{
				mIndexToSpliTimeMap.remove(mSelectedUniqueKey);
			}
			mSplitting = false;
			mBitmapFrames.remove(mCurSelectedSplitIndex);

			// Copies are needed because performClick on the selected icon resets
			// mCurSelectedSplitIndex to -1 and sends onClickSplitBtn(false).
			int temp = mCurSelectedSplitIndex;
			int temp2 = mCurSelectedSplitIndex;
			View view = mBitmapListView.getLayoutManager().findViewByPosition(mCurSelectedSplitIndex);
			view.performClick();
			mClickingLeftIndex = temp - 1;

			if(mClickingLeftIndex >= 1 && mClickingLeftIndex < (mBitmapFrames.size() - 1))
			{
				Object object = mBitmapFrames.get(mClickingLeftIndex);
				if(object instanceof DecodeVideoThreadPool.VideoTask)
				{
					((DecodeVideoThreadPool.VideoTask) object).mCustomInfo.clear();
					mBitmapAdapter.notifyItemChanged(mClickingLeftIndex);
				}
			}

			if(temp > 1 && temp < (mBitmapFrames.size() - 1))
			{
				// With the icon gone, the right copy now sits at temp, so removing at temp drops
				// it.
				mBitmapFrames.remove(temp);
				mBitmapAdapter.notifyItemRangeRemoved(temp2, 2);
			}

			updateLayoutPosition(false, temp2);

			mOnItemSelectedListener.setListAnim(true);
		}
	}

	public boolean isSelectedSplitIconExist()
	{
		return mCurSelectedSplitIndex != -1;
	}

	/**
	 * Stops decoding, clears the cache manager and frees Glide's memory cache.
	 */
	public void clear()
	{
		if(mThreadPool != null)
		{
			mThreadPool.clear();
		}
		mCacheManager.clear();
		Glide.get(mContext).clearMemory();
	}

	/**
	 * Runs after each save: the task is put back at its current layout position and its row is
	 * refreshed, or every row when the save was synchronous.
	 */
	private CacheManager.CacheManagerCallback mCacheCallback = new CacheManager.CacheManagerCallback() {
		@Override
		public void onSaveImgSuccessfully(String s, boolean sync)
		{
			if( mPathToIndexMap.get(s) != null)
			{
				DecodeVideoThreadPool.VideoTask task = mPathToIndexMap.get(s);

				mBitmapFrames.set(task.mLayoutPosition, task);

				if(sync)
				{
					mBitmapAdapter.notifyItemRangeChanged(0, mBitmapAdapter.getItemCount());
				}
				else
				{
					mAlreadyCacheCount++;
					mBitmapAdapter.notifyItemChanged(task.mLayoutPosition);
					if(mAlreadyCacheCount == mVideoTaskList.size())
					{
						// Once every asynchronous save is done, each cell right of a split icon
						// takes the cached path of the cell left of it, since the two are halves
						// of the same frame.
						for (SplitPoint splitPoint : mIndexToSpliTimeMap.values())
						{
							int prevIndex = splitPoint.mIndex - 1;
							int nextIndex = splitPoint.mIndex + 1;
							Object prevObj = null;
							Object nextObj = null;

							if(prevIndex >= 0 && prevIndex < mBitmapFrames.size())
							{
								prevObj = mBitmapFrames.get(prevIndex);
								nextObj = mBitmapFrames.get(nextIndex);
							}

							if(prevObj instanceof DecodeVideoThreadPool.VideoTask
							   && nextObj instanceof DecodeVideoThreadPool.VideoTask)
							{
								DecodeVideoThreadPool.VideoTask prevTask = (DecodeVideoThreadPool.VideoTask)prevObj;
								DecodeVideoThreadPool.VideoTask nextTask = (DecodeVideoThreadPool.VideoTask)nextObj;

								nextTask.mImgCachePath = prevTask.mImgCachePath;
								mBitmapAdapter.notifyItemChanged(nextIndex);
							}
						}
					}
				}
			}
		}

		@Override
		public void failureToLoadImg(String s)
		{
			// A failed save is only logged; that row keeps its placeholder.
			Log.i(TAG, "fail to load" + s);
		}
	};
}
