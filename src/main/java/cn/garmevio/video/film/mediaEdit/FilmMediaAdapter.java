/*
 * Supplies a horizontal strip of video thumbnails. buildItems fills the list with placeholders and
 * queues one frame-extraction task per step. BitmapLoader results are posted back to the handler's
 * thread, saved through ThumbnailCache and recorded by file path. When the cache reports a save,
 * the matching task replaces its placeholder and the row is rebound, and Glide loads the saved
 * file, rounding the first and last frames. Rows whose file is missing are queued again when
 * bound, and the head and footer rows at the two ends are spacers.
 */
package cn.garmevio.video.film.mediaEdit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils;
import cn.garmevio.utils.FileUtils2;
import cn.garmevio.video.VideoDimens;
import cn.garmevio.video.bitmaploader.BitmapLoader;
import cn.garmevio.video.clip.MediaItem;
import cn.garmevio.video.helper.ThumbnailCache;
import cn.garmevio.video.utils.VideoUtils;
import cn.garmevio.video.videotext.HeadFooterEnableAdapter;
import cn.garmevio.video.videotext.RoundRectDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilmMediaAdapter extends HeadFooterEnableAdapter<Object> {
    private List<BitmapLoader.TaskInfo> items2 = new ArrayList<>();
    private ThumbnailCache cacheHelper;
    private BitmapLoader loader;
    /**
     * Links each saved thumbnail path to its task, so the cache callback can find which row to
     * refresh.
     */
    private Map<String, BitmapLoader.TaskInfo> itemsByPath = new HashMap<>();
    protected int itemWidth;
    /**
     * Thumbnail height in pixels, also used as each task's target height.
     */
    protected int itemHeight4;
    private ThumbnailCache.Callback2 cacheListener = new ThumbnailCache.Callback2() {
        @Override
        public void onSaved(String path, boolean flag) {
            // Only paths recorded in loadThumbnails are known here; the task's index already
            // counts the head row, so it is the adapter position to replace and rebind.
            if (itemsByPath.get(path) != null) {
                BitmapLoader.TaskInfo item = itemsByPath.get(path);
                items.set(item.index, item);
                notifyItemChanged(item.index);
            }
        }

        @Override
        public void onSaveFailed(String path) {

        }
    };

    public FilmMediaAdapter(Context context, int itemWidth) {
        super(context);
        // Both heights start at 110dp; head and footer start at half the screen width until
        // buildItems sets them to the padding.
        itemHeight4 = itemHeight = ScreenUtils2.dpToPx(110);
        this.itemWidth = itemWidth;

        cacheHelper = new ThumbnailCache();
        cacheHelper.setListener(cacheListener);
        headWidth = ScreenUtils2.screenWidth / 2;
        footerWidth = ScreenUtils2.screenWidth / 2;
    }

    private Handler handler = new Handler();

    /**
     * The loader is created on the first call and reused afterwards with the new task list; each
     * call starts it again.
     */
    private void loadThumbnails(List<BitmapLoader.TaskInfo> tasks) {
        if (loader == null) {
            loader = new BitmapLoader(5, tasks, new BitmapLoader.ResultCallback() {
                @Override
                public void onResult(final BitmapLoader.TaskInfo task, final Bitmap bm) {
                    // Posting keeps the cache save and the map update on the handler's thread, the
                    // same thread that binds rows.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bm != null) {
                                // A null bitmap leaves the task untagged and unsaved, so its row
                                // keeps the placeholder object.
                                String imagePath = VideoUtils.createImagePath();
                                task.tag = imagePath;
                                cacheHelper.saveImage(imagePath, bm);
                                itemsByPath.put(imagePath, task);
                            }
                        }
                    });
                }
            });
        } else {
            loader.setTasks(tasks);
        }
        loader.start(false);
    }

    public int buildItems(MediaItem mediaInfo, int padding, int step) {
        List<BitmapLoader.TaskInfo> tasks = new ArrayList<>();

        // One thumbnail per step counting both ends: durationMs 10000 with step 2000 gives 6
        // frames at 0, 2000, … 10000.
        int count = (int) (mediaInfo.durationMs / step + 1);

        List<Object> items = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            items.add(new Object());
        }

        this.setItems(items);


        for (int i = 0; i < count; i++) {
            BitmapLoader.TaskInfo taskInfo = new BitmapLoader.TaskInfo();
            taskInfo.path = mediaInfo.videoPath;
            // Offset by one because position 0 is the head row, so the index is the adapter
            // position.
            taskInfo.index = i + 1;
            taskInfo.keepAspect = true;
            taskInfo.width = itemWidth;
            taskInfo.height = itemHeight4;

            long timestamp = (long) i * step;
            // Keeps the frame time within the media duration.
            if (timestamp > mediaInfo.durationMs) {
                timestamp = mediaInfo.durationMs;
            }
            taskInfo.timestamp = timestamp;
            tasks.add(taskInfo);
            // quality marks the ends of the strip, 1 for the first frame and 2 for the last, which
            // picks the rounded corners when bound; the rest stay 0.
            if (i == 0) {
                // first thumbnail
                taskInfo.quality = 1;
            } else if (i == count - 1) {
                // last thumbnail
                taskInfo.quality = 2;
            }
        }

        loadThumbnails(tasks);
        headWidth = footerWidth = padding;
        // Content width in pixels, used as the scroll range: 6 frames of 300 px give 1800.
        return count * itemWidth;
    }

    @Override
    protected void onItemsChanged() {
        // Wraps the content between a head at position 0 and a footer at the end, matching
        // getItemViewType.
        Object head = new Object();
        items.add(0, head);

        Object footer = new Object();
        items.add(footer);
    }

    @Override
    protected ViewHolder createContentViewHolder(int viewType) {
        ImageView itemView = new ImageView(context);

        itemView.setBackgroundColor(0xff222222);
        itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight4));
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 4 covers every row between head and footer.
        if (position == 0) {
            // head
            return 0;
        } else if (position == items.size() - 1) {
            // footer
            return 1;
        }
        // thumbnail
        return 4;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        ImageView itemView = ((ImageView) holder.itemView);
        if (item instanceof BitmapLoader.TaskInfo) {
            BitmapLoader.TaskInfo item2 = (BitmapLoader.TaskInfo) item;
            // tag holds the saved file path set in loadThumbnails; placeholder objects fall to the
            // last else branch.
            boolean valid = FileUtils2.isFileExists(item2.tag);

            itemView.setBackgroundColor(0xff000000);
            itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (valid) {
                RequestBuilder<Drawable> r;
                // Strip ends get a rounded black drawable to show while Glide loads, and a
                // transformation rounding the matching corners; quality 1 passes alternateCorners
                // true.
                if (item2.quality != 0) {
                    itemView.setImageDrawable(new RoundRectDrawable(0x00000000 | 0xff000000, VideoDimens.CORNER_RADIUS));
                    RoundCropTransformation transformation = new RoundCropTransformation(itemView.getContext(), VideoDimens.CORNER_RADIUS, item2.quality == 1);
                    r = Glide.with(itemView.getContext()).load(item2.tag).transform(transformation);
                } else {
                    r = Glide.with(itemView.getContext()).load(item2.tag);
                }
                r.into(itemView);
            } else {
                itemView.setBackgroundColor(0xff222222);
                itemView.setImageBitmap(null);
                // The task reaches the loader through the shared items2 list and is taken out
                // right after the call.
                int index = items2.indexOf(item2);
                if (index == -1) {
                    items2.add(item2);
                    loadThumbnails(items2);
                    items2.remove(item2);
                }
            }
        } else {
            // Head, footer and rows still waiting for their frame show no image.
            itemView.setImageBitmap(null);
        }
    }

    /**
     * Crops a bitmap to the output size the way CENTER_CROP does, and masks it to a rectangle with
     * one pair of corners rounded.
     */
    public static class RoundCropTransformation extends BitmapTransformation {

        protected int cornerRadius = VideoDimens.CORNER_RADIUS;
        protected boolean alternateCorners;

        public RoundCropTransformation(Context context, int cornerRadius, boolean alternateCorners) {
            super();
            this.cornerRadius = cornerRadius;
            this.alternateCorners = alternateCorners;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return cropWithRoundCorners(pool, toTransform, outWidth, outHeight);
        }

        private Bitmap cropWithRoundCorners(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
            Bitmap bm = null;
            // Any missing or empty input returns null instead of a bitmap.
            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0 && outWidth > 0 && outHeight > 0) {
                //all valid
                bm = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                if (bm == null) {
                    bm = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                }
                Canvas canvas = new Canvas(bm);

                final Paint paint = new Paint();
                paint.setColor(0xFFFFFFFF);
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setStyle(Paint.Style.FILL);

                // The white fill is only a mask: its alpha decides which pixels survive the SRC_IN
                // draw below.
                if (cornerRadius > 0) {
                    Path p;
                    // alternateCorners swaps which two corners of the path get cornerRadius.
                    if (this.alternateCorners) {
                        p = BitmapUtils.createRoundRectPath(new RectF(0, 0, outWidth, outHeight), cornerRadius, 0, cornerRadius, 0);
                    } else {
                        p = BitmapUtils.createRoundRectPath(new RectF(0, 0, outWidth, outHeight), 0, cornerRadius, 0, cornerRadius);
                    }
                    canvas.drawPath(p, paint);
                } else {
                    canvas.drawRect(0, 0, outWidth, outHeight, paint);
                }
                //then draw bitmap
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));//draw the bmp to clip

                Matrix matrix = new Matrix();

                float sx;
                // Takes the larger of the width and height ratios so the bitmap covers the whole
                // output: 200x100 into 100x100 gives 0.5 and 1, so scale 1, keeping the middle
                // half of the width.
                float sy = (float) outWidth / (float) bitmap.getWidth();
                float sy1 = (float) outHeight / (float) bitmap.getHeight();
                if (sy > sy1) {
                    sx = sy;
                } else {
                    sx = sy1;
                }
                // Centers the bitmap on the output first, then scales about the output center, so
                // cropping trims both sides equally.
                matrix.postTranslate((outWidth - bitmap.getWidth()) / 2.0f, (outHeight - bitmap.getHeight()) / 2.0f);
                matrix.postScale(sx, sx, outWidth / 2.0f, outHeight / 2.0f);
                canvas.drawBitmap(bitmap, matrix, paint);
            }
            return bm;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        }
    }

    /**
     * Releases the cache, then empties and releases the loader; the loader exists only once
     * buildItems has run.
     */
    public void clear() {
        List<BitmapLoader.TaskInfo> tasks = new ArrayList<>();
        cacheHelper.release();
        loader.setTasks(tasks);
        loader.release();
    }
}
