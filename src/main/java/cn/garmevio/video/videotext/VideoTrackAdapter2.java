/*
 * Builds a scrolling thumbnail strip for a clip sequence, either one thumbnail per frame interval
 * (computeFrameCount) or a fixed seven (buildFixedFrames). Both paths go through buildFrames,
 * which fills the list with placeholders and creates the loader tasks. Decoded bitmaps are posted
 * to the handler's thread and saved to new image paths through ThumbnailCache. onSaved then puts a
 * task into its list slot only if the task belongs to the latest build. Bound slots show the saved
 * file with Glide, with each clip's first and last thumbnail rounded on one side by
 * RoundCornerTransform. With showAutoTurn, the head spacer holds a tappable label that reports to
 * OnClickCallback.
 */
package cn.garmevio.video.videotext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.MaterialMgr2.ColorBackgroundDrawable;
import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils;
import cn.garmevio.utils.FileUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.VideoDimens;
import cn.garmevio.video.bitmaploader.BitmapLoader;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.helper.ThumbnailCache;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.utils.VideoUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoTrackAdapter2 extends HeadFooterEnableAdapter<Object>
{
	protected int itemSize;
	/**
	 * Holds the thumbnail width in pixels, not a time; it is used for task widths, view widths and
	 * the returned strip width.
	 */
	protected int frameDuration;
	private boolean showAutoTurn;

	private OnClickCallback clickListener;

	private List<BitmapLoader.TaskInfo> pendingItems = new ArrayList<>();
	private BitmapLoader thumbLoader;
	private ThumbnailCache thumbHelper;
	private Map<String, BitmapLoader.TaskInfo> cacheMap = new HashMap<>();
	/**
	 * Holds the tasks of the latest buildFrames call; onSaved ignores saves for tasks from earlier
	 * builds, whose slots may no longer match.
	 */
	private List<BitmapLoader.TaskInfo> builtTasks = new ArrayList<>();
	private ThumbnailCache.Callback2 loadListener = new ThumbnailCache.Callback2()
	{
		@Override
		public void onSaved(String path, boolean is_back)
		{
			if(cacheMap.get(path) != null && builtTasks.contains(cacheMap.get(path)))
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
	private Handler handler;

	public interface OnClickCallback
	{
		void onClick();
	}

	public VideoTrackAdapter2(Context context, int itemSize, boolean showAutoTurn)
	{
		super(context);
		this.showAutoTurn = showAutoTurn;
		handler = new Handler();
		this.itemHeight = this.itemSize = itemSize;
		frameDuration = ScreenUtils2.getRealPixel(100);
		thumbHelper = new ThumbnailCache();
		thumbHelper.setListener(loadListener);
	}

	private int buildFrames(List<VideoInfo> clips, int targetFrameCount, int itemDuration)
	{
		//重置缩略图条目
		List<Object> totalItems = new ArrayList<>();
		// targetFrameCount sets the list length, while the tasks built below decide which slots
		// receive thumbnails.
		for(int i = 0; i < targetFrameCount; ++i)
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
			// Number of thumbnails for this clip, rounded up from the time left after the start
			// offset st. A 2500 ms clip at 1000 ms per item from st 0 gives 3, sampled at 0, 1000
			// and 2000 ms.
			int len = (int)((fileTime - st + itemDuration - 1) / itemDuration);
			for(int i = 0; i < len; ++i)
			{
				BitmapLoader.TaskInfo task = new BitmapLoader.TaskInfo();
				task.path = videoInfo.mClipPath;
				task.index = ++index;
				task.exact = true;
				task.width = frameDuration;
				task.height = itemSize;
				long time = st + i * itemDuration;
				time = time <= fileTime ? time : fileTime;
				task.timestamp = time;
				tasks.add(task);
				// type marks rounded corners: 1 for the first slot of a clip, 2 for the last. A
				// clip with a single slot only gets 1.
				if(i == 0)
				{
					//第一个和最后一个有特殊圆角
					task.type = 1;
				}
				else if(i == len - 1)
				{
					task.type = 2;
				}
			}
			// Start offset for the next clip: how far this clip's last interval overran its end,
			// plus any bend transition. Here 3000 − 2500 = 500, and adding a 500 ms transition
			// starts the next clip at 1000 ms.
			st = Math.abs(len * itemDuration - fileTime + st) + (videoInfo.mTransitionDataInfo.isBendTransition() ? videoInfo.mTransitionDataInfo.getTransitionDuration() : 0);
		}
		// Replaced before loading, so from here on onSaved accepts only these tasks.
		builtTasks = tasks;
		loadThumbnails(tasks);
		// Pixel width of the strip, not counting the head and footer.
		return targetFrameCount * frameDuration;
	}

	private void loadThumbnails(List<BitmapLoader.TaskInfo> tasks)
	{
		if(thumbLoader == null)
		{
			// The loader is created once; later calls replace its task list and restart it.
			thumbLoader = new BitmapLoader(5, tasks, new BitmapLoader.ResultCallback()
			{
				@Override
				public void onResult(final BitmapLoader.TaskInfo task, final Bitmap bmp)
				{
					// Posting moves the save and the cacheMap update onto the thread that created
					// the adapter.
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if(bmp != null)
							{
								String uri = VideoUtils.createImagePath();
								// key lets onBindViewHolder find the file after onSaved places
								// this task.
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
	public int computeFrameCount(List<VideoInfo> clips, float frameRate)
	{
		// Milliseconds per frame, truncated; 30 fps gives 33.
		int duration = (int)(1000.f / frameRate);

		//计算总帧数
		long totalDuration = VideoEditController.sumClipTime(clips, true);
		// Rounded up; 5000 ms at 2000 ms per frame gives 3 frames.
		int frameCount = (int)((totalDuration + duration - 1) / duration);
		return buildFrames(clips, frameCount, duration);
	}

	@Override
	protected void onItemsChanged()
	{
		headWidth = ScreenUtils2.screenWidth / 2;
		Object head = new Object();
		items.add(0, head);
		footerWidth = ScreenUtils2.screenWidth / 2;
		Object tail = new Object();
		items.add(tail);
	}

	public void setClickListener(OnClickCallback clickListener)
	{
		this.clickListener = clickListener;
	}

	public int buildFixedFrames(List<VideoInfo> clips)
	{
		// Set before buildFrames so the tasks and newly created views use the 80 px width.
		frameDuration = ScreenUtils2.getRealPixel(80);
		//计算缩略图数量和时长间隔
		long totalDuration = VideoEditController.sumClipTime(clips, true);

		int targetCount = 7;
		// Spreads the seven samples so the first is at 0 and the last near the end; a single 6001
		// ms clip gives 1000 ms, sampled at 0 through 6000 ms.
		int freamDuration = (int)(((totalDuration - 1) / (targetCount - 1)));
		return buildFrames(clips, targetCount, freamDuration);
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

	public void clear()
	{
		// The loader's tasks are emptied before it is released. clear needs an existing loader, so
		// it must follow a build call.
		List<BitmapLoader.TaskInfo> items = new ArrayList<>();
		thumbHelper.release();
		thumbLoader.setTasks(items);
		thumbLoader.release();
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
		// Only the head created in onCreateViewHolder with showAutoTurn has this holder type; its
		// label forwards taps to clickListener.
		if(holder instanceof AutoTurnViewHolder)
		{
			((AutoTurnViewHolder)holder).titleView.setOnTouchListener(touchListener);
		}
		else
		{
			Object item = items.get(position);
			ImageView image = (ImageView)holder.itemView;
			if(item instanceof BitmapLoader.TaskInfo)
			{
				BitmapLoader.TaskInfo task = (BitmapLoader.TaskInfo)item;
				boolean isFile = FileUtils2.isFileExists(task.key);
				// The black backing shows through the transparent corners left by
				// RoundCornerTransform.
				image.setBackgroundColor(0xFF000000);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if(isFile)
				{
					// type 0 is a middle thumbnail with no corners.
					if(task.type == 0)
					{
						Glide.with(image.getContext()).load(task.key).into(image);
					}
					else
					{
						// A black rounded placeholder shows while Glide loads. Type 1 rounds one
						// side of the transform and type 2 the other.
						image.setImageDrawable(new RoundRectDrawable(0xFF000000, VideoDimens.CORNER_RADIUS));
						RoundCornerTransform transform = new RoundCornerTransform(image.getContext(), VideoDimens.CORNER_RADIUS, task.type == 1);
						Glide.with(image.getContext()).load(task.key).transform(transform).into(image);
					}
				}
				else
				{
					image.setBackgroundColor(0xFF222222);
					image.setImageBitmap(null);
					// Reached when this slot's saved file is missing. The dark placeholder is
					// shown and this single task goes to loadThumbnails to be decoded and saved
					// again.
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

	private LongPressTouchDefaultB touchListener = new LongPressTouchDefaultB()
	{
		@Override
		public void onClick(View v)
		{
			if(clickListener != null)
			{
				clickListener.onClick();
			}
		}
	};

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// With showAutoTurn, the head view type gets a label centered in the head spacer; every
		// other case uses the base adapter's holders.
		if(viewType == 0 && showAutoTurn)
		{
			FrameLayout layout = new FrameLayout(parent.getContext());
			layout.setLayoutParams(new RecyclerView.LayoutParams(headWidth, itemHeight));
			AutoTurnViewHolder holder = new AutoTurnViewHolder(layout);
			FrameLayout.LayoutParams params;

			params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			TextView textView = new TextView(parent.getContext());
			textView.setPadding(ScreenUtils2.getRealPixel(27), 0, ScreenUtils2.getRealPixel(27), 0);
			textView.setText(R.string.video_text_turn_caption_auto);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(0xFFFFFFFF);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			textView.setCompoundDrawablePadding(ScreenUtils2.getRealPixel(6));
			textView.setMinWidth(ScreenUtils2.getRealPixel(218));
			textView.setBackground(new ColorBackgroundDrawable(ThemeColors.mainColor));

			// The icon is decoded from resources and placed left of the text at its intrinsic
			// size.
			Drawable drawable = new BitmapDrawable(parent.getResources(), BitmapFactory.decodeResource(parent.getResources(), R.drawable.video_text_extrack_white));

			textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			layout.addView(textView, params);
			holder.titleView = textView;
			return holder;
		}

		return super.onCreateViewHolder(parent, viewType);
	}

	class AutoTurnViewHolder extends RecyclerView.ViewHolder
	{
		private TextView titleView;

		public AutoTurnViewHolder(@NonNull View itemView)
		{
			super(itemView);
		}
	}

	/**
	 * Glide transformation that center-crops a bitmap to the output size and clips it to a
	 * rectangle rounded on one side only.
	 */
	public static class RoundCornerTransform extends BitmapTransformation
	{
		protected int radius = VideoDimens.CORNER_RADIUS;
		protected boolean isLeft;

		public RoundCornerTransform(Context context, int radius, boolean isLeft)
		{
			this.radius = radius;
			this.isLeft = isLeft;
		}

		@Override
		protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight)
		{
			Bitmap dstBmp = null;
			// Returns null without drawing when the source or the target has no area.
			if(toTransform != null && toTransform.getWidth() > 0 && toTransform.getHeight() > 0 && outWidth > 0 && outHeight > 0)
			{
				dstBmp = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
				if(dstBmp == null) dstBmp = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(dstBmp);
				Paint paint = new Paint();

				// A white mask is drawn first. The SRC_IN mode below keeps bitmap pixels only
				// where this mask is opaque, so corners outside the path stay transparent.
				paint.setColor(0xFFFFFFFF);
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				paint.setStyle(Paint.Style.FILL);
				if(this.radius > 0)
				{
					Path path;
					if(isLeft)
					{
						// isLeft picks which two corner slots of createRoundRectPath get the
						// radius; the other two stay square.
						path = BitmapUtils.createRoundRectPath(new RectF(0, 0, outWidth, outHeight), radius, 0, radius, 0);
					}
					else
					{
						path = BitmapUtils.createRoundRectPath(new RectF(0, 0, outWidth, outHeight), 0, radius, 0, radius);
					}
					canvas.drawPath(path, paint);
				}
				else
				{
					canvas.drawRect(0, 0, outWidth, outHeight, paint);
				}
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

				Matrix matrix = new Matrix();
				float scaleX = outWidth / (float)toTransform.getWidth();
				float scaleY = outHeight / (float)toTransform.getHeight();
				float dstScale;
				// The larger scale covers the whole output and crops the overflow. A 200×100
				// source into 80×100 gives scales 0.4 and 1, so 1 is used.
				if(scaleX > scaleY)
				{
					dstScale = scaleX;
				}
				else
				{
					dstScale = scaleY;
				}

				// Centers the source on the output, then scales about the output center. In the
				// example, the 200 px width shifts by −60 and the middle 80 px stay visible.
				matrix.postTranslate((outWidth - toTransform.getWidth()) / 2.0f, (outHeight - toTransform.getHeight()) / 2.0f);
				matrix.postScale(dstScale, dstScale, outWidth / 2.0f, outHeight / 2.0f);

				canvas.drawBitmap(toTransform, matrix, paint);
			}
			return dstBmp;

		}

		@Override
		public void updateDiskCacheKey(@NonNull MessageDigest messageDigest)
		{

		}
	}
}
