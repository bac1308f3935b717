/*
 * Builds a scrolling thumbnail strip for a clip sequence. buildFrames fills the list with one
 * placeholder per frame interval and creates one BitmapLoader task per thumbnail. Decoded bitmaps
 * are posted to the handler's thread, saved to a new image path through ThumbnailCache, and
 * recorded in cacheMap under that path. On a successful save, onSaved swaps the placeholder at the
 * task's index for the task. onBindViewHolder then shows the saved file with Glide, or requests it
 * again if the file is missing.
 */
package cn.garmevio.video.videotext;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.FileUtils2;
import cn.garmevio.video.VideoDimens;
import cn.garmevio.video.bitmaploader.BitmapLoader;
import cn.garmevio.video.helper.ThumbnailCache;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.utils.VideoUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoTrackAdapter extends HeadFooterEnableAdapter<Object>
{
	protected int itemSize;
	protected int frameDuration;
	protected int frameCount;

	private List<BitmapLoader.TaskInfo> pendingItems = new ArrayList<>();
	private BitmapLoader thumbLoader;
	private ThumbnailCache thumbHelper;
	/**
	 * Maps each saved image path to the task whose bitmap it holds. onSaved uses it to find the
	 * list slot to refresh.
	 */
	private Map<String, BitmapLoader.TaskInfo> cacheMap = new HashMap<>();
	private ThumbnailCache.Callback2 loadListener = new ThumbnailCache.Callback2()
	{
		@Override
		public void onSaved(String path, boolean is_back)
		{
			if(cacheMap.get(path) != null)
			{
				BitmapLoader.TaskInfo taskInfo = cacheMap.get(path);
				items.set(taskInfo.index, taskInfo);
				notifyItemChanged(taskInfo.index);
			}
		}

		@Override
		public void onSaveFailed(String path)
		{

		}
	};
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so loader results are
	 * handled on that thread.
	 */
	private Handler handler = new Handler();

	public VideoTrackAdapter(Context context)
	{
		super(context);
		itemHeight = itemSize = ScreenUtils2.getRealPixel(100);
		frameDuration = VideoDimens.ITEM_SIZE;
		thumbHelper = new ThumbnailCache();
		thumbHelper.setListener(loadListener);
	}

	private void loadThumbnails(List<BitmapLoader.TaskInfo> tasks)
	{
		if(thumbLoader == null)
		{
			// The loader is created on the first call only; later calls give it a new task list
			// and restart it.
			thumbLoader = new BitmapLoader(5, tasks, new BitmapLoader.ResultCallback()
			{
				@Override
				public void onResult(final BitmapLoader.TaskInfo task, final Bitmap bmp)
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if(bmp != null)
							{
								// Setting key before saving lets onBindViewHolder check the file
								// at this path once onSaved has placed the task in the list.
								String uri = VideoUtils.createImagePath();
								task.key = uri;
								thumbHelper.saveImage(uri, bmp);
								cacheMap.put(uri, task);
							}
						}
					});
				}
			});
		}
		else
		{
			thumbLoader.setTasks(tasks);
		}
		thumbLoader.start(false);
	}

	//返回缩略图占用的总像素宽度
	public int buildFrames(List<VideoInfo> clips, float frameRate)
	{
		long duration = (long)(1000.f / frameRate);

		//计算总帧数
		long totalDuration = 0;
		for(VideoInfo videoInfo : clips)
		{
			//最后一个片段的过渡时长无效
			int index = clips.indexOf(videoInfo);
			long dt = videoInfo.getClipTime();
			if(index != clips.size() - 1)
			{
				if(videoInfo.mTransitionDataInfo.isBendTransition())
				{
					dt -= videoInfo.mTransitionDataInfo.getTransitionDuration();
				}
			}
			totalDuration += dt;
		}
		// Rounds up so a partial interval still gets a frame. At 1000 ms per frame, a 2500 ms clip
		// with a 500 ms bend transition followed by an 1800 ms clip gives 2000 + 1800 = 3800 ms,
		// which is 4 frames.
		frameCount = (int)((totalDuration + duration - 1) / duration);
		List<Object> totalItems = new ArrayList<>();
		for(int i = 0; i < frameCount; ++i)
		{
			totalItems.add(new Object());
		}
		setItems(totalItems);

		//构建缩略图加载任务，每一个视频片段占用一个时间段
		List<BitmapLoader.TaskInfo> tasks = new ArrayList<>();
		int index = 0;
		long st = 0;
		for(VideoInfo videoInfo : clips)
		{
			long fileTime = videoInfo.getClipTime();
			int len = (int)((fileTime - st + duration - 1) / duration);
			for(int i = 0; i < len; ++i)
			{
				BitmapLoader.TaskInfo task = new BitmapLoader.TaskInfo();
				task.path = videoInfo.mClipPath;
				// Indices start at 1 because position 0 holds the head spacer added in
				// onItemsChanged.
				task.index = ++index;
				task.exact = true;
				task.width = frameDuration;
				task.height = itemSize;
				long time = st + i * duration;
				time = time <= fileTime ? time : fileTime;
				task.timestamp = time;
				tasks.add(task);
			}

			// st is the offset at which the next clip's first thumbnail is taken: this clip's
			// last-interval overshoot plus any bend transition. For a 2500 ms clip at 1000 ms,
			// samples are 0, 1000 and 2000; the overshoot is 500, and with a 500 ms transition the
			// next clip starts at 1000.
			st = Math.abs(len * duration - fileTime + st) + (videoInfo.mTransitionDataInfo.isBendTransition() ? videoInfo.mTransitionDataInfo.getTransitionDuration() : 0);
		}
		loadThumbnails(tasks);
		return index * frameDuration;
	}

	@Override
	protected void onItemsChanged()
	{
		// The half-screen spacers let the first and last thumbnails scroll to the middle of the
		// screen.
		headWidth = ScreenUtils2.screenWidth / 2;
		Object head = new Object();
		items.add(0, head);
		footerWidth = ScreenUtils2.screenWidth / 2;
		Object tail = new Object();
		items.add(tail);
	}

	@Override
	protected ViewHolder createContentViewHolder(int viewType)
	{
		ImageView image = new ImageView(context);
		image.setBackgroundColor(0xFF222222);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setLayoutParams(new RecyclerView.LayoutParams(frameDuration, itemSize));
		return new ViewHolder(image);
	}

	@Override
	public int getItemViewType(int position)
	{
		if(position == 0)
		{
			return 0;
		}
		else if(position == items.size() - 1)
		{
			return 1;
		}
		else
		{
			return 4;
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
	{
		ImageView image = (ImageView)holder.itemView;
		Object item = items.get(position);
		if(item instanceof BitmapLoader.TaskInfo)
		{
			BitmapLoader.TaskInfo task = (BitmapLoader.TaskInfo)item;
			boolean isFile = FileUtils2.isFileExists(task.key);
			image.setBackgroundColor(0x00000000);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if(isFile)
			{
				Glide.with(image.getContext()).load(task.key).into(image);
			}
			else
			{
				image.setBackgroundColor(0xFF222222);
				image.setImageBitmap(null);
				// Reached when this slot's saved file is missing. The dark placeholder is shown
				// and this single task goes to loadThumbnails to be decoded and saved again.
				int i = pendingItems.indexOf(task);
				if(i == -1)
				{
					pendingItems.add(task);
					loadThumbnails(pendingItems);
					pendingItems.remove(task);
				}
			}
		}
		else
		{
			image.setImageBitmap(null);
		}
	}
}
