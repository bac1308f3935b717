/*
 * Storage panel showing how much space the album cache takes: a circular gauge with the total
 * volume, two legend rows for cache size and free space, and an optimize button that opens the
 * cache screen through AlbumSite. startScan runs CacheScanTask, which counts cache entries on the
 * UI thread, measures the cache in the background, then reads the volume totals and renders them.
 * The results are stored in SelectionTracker static fields, and onChanged re-renders any
 * registered view from them; the owner must call unregisterListener to drop the registration.
 */
package cn.garmevio.album.view;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.album.site.AlbumSite;
import cn.garmevio.album.state.SelectionTracker;
import cn.garmevio.album.utils.AlbumHelper;
import cn.garmevio.album.utils.FileUtils2;
import cn.garmevio.album.utils.StorageUtils;
import cn.garmevio.albumCache.SizeFormatter;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;

import java.io.File;

public class MemoryCleanView extends FrameLayout implements SelectionTracker.SelectionListener {

    private TextView totalText;

    private CircleProgressView progressView;

    private TextView scanCountText;

    private StorageLegendView usedMemoryView;

    private StorageLegendView leftMemoryView;

    private TextView optimizeButton;

    private TextView calculatingText;

    private Context context;

    private ProgressDialog progressDialog;

    private boolean optimizeEnabled = true;

    private CacheScanTask scanTask;

    private AlbumSite cacheCleaner;

    public MemoryCleanView(@NonNull Context context,AlbumSite cacheCleaner) {
        super(context);
        this.context = context;
        this.cacheCleaner = cacheCleaner;
        initViews();
    }

    /**
     * A plain rectangle filled with one color, used as the button background and as the legend
     * indicator swatches.
     */
    private ShapeDrawable createColorDrawable(int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(color);
        return shapeDrawable;
    }

    private void updateMemoryInfo(long totalVolume, long leftMemory,
                                  long usedMemory) {
        // Used share of the volume as a percentage, e.g. 512 MiB of 64 GiB gives about 0.78; with
        // a total of 0 the float division yields Infinity, or NaN when used is also 0.
        float percent = (usedMemory * 1f) / totalVolume * 100;
        usedMemoryView.sizeText.setText(getResources().getString(
                R.string.interphoto_memory, SizeFormatter.formatSize(usedMemory)));
        leftMemoryView.sizeText.setText(getResources().getString(
                R.string.left_memory, SizeFormatter.formatSize(leftMemory)));
        totalText.setText(getResources().getString(
                R.string.total_volume, SizeFormatter.formatSize(totalVolume)));
        calculatingText.setVisibility(INVISIBLE);
        scanCountText.setVisibility(INVISIBLE);
        usedMemoryView.setVisibility(VISIBLE);
        leftMemoryView.setVisibility(VISIBLE);
        totalText.setVisibility(VISIBLE);
        // The optimize button is dimmed and ignored unless there is some cache to clean.
        if (usedMemory > 0) {
            optimizeButton.setAlpha(1.0f);
            optimizeEnabled = true;
        } else {
            optimizeButton.setAlpha(0.4f);
            optimizeEnabled = false;
        }
        // Animates CircleProgressView's "progress" property from 0 to the percentage over 300 ms,
        // so that view must expose a float setProgress setter for ObjectAnimator to call.
        ObjectAnimator animator = ObjectAnimator.ofFloat(progressView, "progress", 0, percent);
        animator.setDuration(300);
        animator.start();
    }

    private void initViews() {
        FrameLayout leftLayout = new FrameLayout(context);
        LayoutParams params = new LayoutParams(
                ScreenUtils2.scaleSize(220), ScreenUtils2.scaleSize(220));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = ScreenUtils2.scaleSize(104);
        addView(leftLayout, params);

        totalText = new TextView(context);
        totalText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        totalText.setTextColor(Color.WHITE);
        params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        leftLayout.addView(totalText, params);
        totalText.setVisibility(INVISIBLE);

        progressView = new CircleProgressView(context);
        params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        leftLayout.addView(progressView, params);

        scanCountText = new TextView(context);
        scanCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        scanCountText.setTextColor(Color.WHITE);
        params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        leftLayout.addView(scanCountText, params);
        scanCountText.setVisibility(INVISIBLE);


        optimizeButton = new TextView(context);
        optimizeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        optimizeButton.setTextColor(Color.WHITE);
        optimizeButton.setGravity(Gravity.CENTER);
        optimizeButton.setBackgroundDrawable(createColorDrawable(ThemeColors.accentColor));
        optimizeButton.setText(R.string.optimize_memory);
        params = new LayoutParams(ScreenUtils2.scaleSize(260), ScreenUtils2.scaleSize(54));
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = ScreenUtils2.scaleSize(93);
        params.leftMargin = ScreenUtils2.scaleSize(394);
        addView(optimizeButton, params);
        optimizeButton.setAlpha(0.4f);
        // Clicks do nothing while optimizeEnabled is false, which stays the case until a scan
        // reports a nonzero cache size.
        optimizeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optimizeEnabled) {
                    Statistics.trackEvent(context, R.integer.优化内存);
                    cacheCleaner.openAlbumCache(context);
                }
            }
        });


        usedMemoryView = new StorageLegendView(context);
        usedMemoryView.indicatorView.setBackgroundDrawable(createColorDrawable(ThemeColors.accentColor));
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.leftMargin = ScreenUtils2.scaleSize(394);
        params.bottomMargin = ScreenUtils2.scaleSize(234);
        addView(usedMemoryView, params);
        usedMemoryView.setVisibility(INVISIBLE);

        leftMemoryView = new StorageLegendView(context);
        leftMemoryView.indicatorView.setBackgroundDrawable(createColorDrawable(0xFF4D4D4D));
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.leftMargin = ScreenUtils2.scaleSize(394);
        params.bottomMargin = ScreenUtils2.scaleSize(187);
        addView(leftMemoryView, params);
        leftMemoryView.setVisibility(INVISIBLE);

        calculatingText = new TextView(context);
        calculatingText.setTextColor(0xFFAAAAAA);
        calculatingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        calculatingText.setText(R.string.calculating_cache);
        calculatingText.setIncludeFontPadding(false);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = ScreenUtils2.scaleSize(202);
        params.leftMargin = ScreenUtils2.scaleSize(415);
        addView(calculatingText, params);
        calculatingText.setVisibility(INVISIBLE);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        // Overrides the field initializer so the button starts disabled, matching its 0.4 alpha.
        optimizeEnabled = false;

        // Registration stays in place until unregisterListener is called; detaching from the
        // window does not remove it.
        SelectionTracker.addListener(this);
    }

    @Override
    public void onChanged() {
        // Replays the values saved by onPostExecute: total bytes in lastSelectedId, free bytes in
        // lastPosition, and the two used-size parts in lastAlbumId and lastIndex, which are
        // summed.
        updateMemoryInfo(
                SelectionTracker.lastSelectedId, SelectionTracker.lastPosition,
                SelectionTracker.lastAlbumId + SelectionTracker.lastIndex);
    }

    public void unregisterListener() {
        SelectionTracker.removeListener(this);
    }

    /**
     * Shows 0 percent and the calculating label, then starts a new task; each call creates a fresh
     * CacheScanTask because an AsyncTask can execute only once.
     */
    public void startScan() {
        progressView.startScan();
        scanCountText.setVisibility(VISIBLE);
        scanCountText.setText(getResources().getString(R.string.has_scan, 0));
        calculatingText.setVisibility(VISIBLE);
        scanTask = new CacheScanTask();
        scanTask.execute();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling with interruption stops onPostExecute from being delivered, so the views are
        // not updated after detach.
        if (scanTask != null && !scanTask.isCancelled()) {
            scanTask.cancel(true);
            scanTask = null;
        }
    }

    /**
     * Reads the cache directory and reports two used-size figures: the album cache size and a
     * second slot that stays 0 here.
     */
    private class CacheScanTask extends AsyncTask<Void, Integer, long[]> {

        private File cacheDir;

        /**
         * Set on the UI thread in onPreExecute from the cache directory's entry count and cleared
         * in the background when the directory is reset; it decides both whether the size is
         * measured and how many progress steps are published.
         */
        private int fileCount = 0;

        @Override
        protected long[] doInBackground(Void... voids) {
            long cacheSize = 0; // 图集缓存文件大小
            long unknownSize = 0; // 未知的文件大小
            final long[] data = new long[]{cacheSize, unknownSize};
            try {
                // 缓存目录被重置后视为空目录
                if (AlbumHelper.needsReset(context)) {
                    FileUtils2.resetDir(FileUtils2.cacheDirPath);
                    fileCount = 0;
                }
                // An empty or unreadable directory skips the size query, leaving cacheSize at 0.
                if (fileCount != 0) {
                    cacheSize = AlbumHelper.getCacheSize(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            data[0] = cacheSize;
            data[1] = unknownSize;
            // Progress is published only after the size is known, one step per directory entry, so
            // the percentage runs up quickly rather than tracking the measurement itself.
            for (int i = 0; i < fileCount; ++i) {
                publishProgress(i);
            }
            return data;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground; initPaths must come first so
            // cacheDirPath is set. list() returns null when the directory is missing or
            // unreadable, leaving fileCount at 0.
            FileUtils2.initPaths(context);
            cacheDir = new File(FileUtils2.cacheDirPath);
            String[] strings = cacheDir.list();
            if (strings != null) {
                fileCount = strings.length;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Step i maps to (i+1)*100/fileCount, e.g. with 4 entries the text shows 25, 50, 75
            // and then 100; fileCount is never 0 here because no step is published in that case.
            int progress = (int) ((values[0] + 1) * 100f / fileCount);
            scanCountText.setText(getResources().getString(R.string.has_scan, progress));
        }

        @Override
        protected void onPostExecute(long[] usedMemoryInfo) {
            // Runs on the UI thread after the scan; the figures are saved in SelectionTracker
            // before rendering so onChanged can later redraw a registered view from them.
            progressView.startProgress();
            final long totalBytes = StorageUtils.getTotalStorageBytes(context);
            final long usableBytes = StorageUtils.getAvailableStorageBytes();
            SelectionTracker.lastSelectedId = totalBytes;
            SelectionTracker.lastPosition = usableBytes;
            SelectionTracker.lastAlbumId = usedMemoryInfo[0];
            SelectionTracker.lastIndex = usedMemoryInfo[1];
            updateMemoryInfo(
                    totalBytes, usableBytes,
                    usedMemoryInfo[0] + usedMemoryInfo[1]);
        }
    }

}
