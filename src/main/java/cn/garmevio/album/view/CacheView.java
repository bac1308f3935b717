/*
 * Shows storage usage: a circular gauge with total-size and scan-percentage text, legend rows for
 * the app's share and free space, and a button that opens cache optimisation once there is
 * something to free. startScan runs a background ScanTask that counts files in the work cache
 * directory and measures the cache. The task then writes the totals into CacheMonitor's shared
 * static fields and redraws. Later changes arrive through onCacheChanged, which reads the same
 * fields. The view registers with CacheMonitor while building its views, so owners should call
 * unregisterListener, and detaching from the window cancels a running scan.
 */
package cn.garmevio.album.view;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.album.cache.CacheMonitor;
import cn.garmevio.album.site.AlbumSite;
import cn.garmevio.album.utils.CacheDirs;
import cn.garmevio.album.utils.CacheUtils;
import cn.garmevio.album.utils.MemoryUtils;
import cn.garmevio.albumCache.CacheSizeFormat;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;

import java.io.File;

/**
 * 缓存页
 */
public class CacheView extends FrameLayout implements CacheMonitor.CacheListener {
	private Context context;
	private AlbumSite cacheController;

	private TextView totalText;
	private TextView scanText;
	private CircleProgressView progressView;
	private TextView optimizeButton;
	private TextView calculatingText;
	private ItemView usedItem;
	private ItemView leftItem;

	private ProgressDialog progressDialog;

	/**
	 * Starts true, but initViews ends by setting it false, so clicks are ignored until updateSizes
	 * sees a non-zero app size.
	 */
	private boolean canOptimize = true;

	/**
	 * Held so onDetachedFromWindow can cancel a scan that is still running.
	 */
	private ScanTask scanTask;

	public CacheView(@NonNull Context context, AlbumSite cacheController) {
		super(context);
		this.context = context;
		this.cacheController = cacheController;
		initViews();
	}

	private void initViews() {
		FrameLayout wrapFrame = new FrameLayout(context);
		FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(
				ScreenUtils.scale(220), ScreenUtils.scale(220)
		);
		fl_params.gravity = Gravity.CENTER_VERTICAL;
		fl_params.leftMargin = ScreenUtils.scale(104);
		addView(wrapFrame, fl_params);

		totalText = new TextView(context);
		totalText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		totalText.setTextColor(0xffffffff);
		fl_params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
		);
		fl_params.gravity = Gravity.CENTER;
		wrapFrame.addView(totalText, fl_params);
		// The total, scan text, legend rows and calculating text all start invisible until a scan
		// or cache change supplies numbers.
		totalText.setVisibility(INVISIBLE);

		progressView = new CircleProgressView(context);
		fl_params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
		);
		wrapFrame.addView(progressView, fl_params);

		scanText = new TextView(context);
		scanText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		scanText.setTextColor(0xffffffff);
		fl_params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
		);
		fl_params.gravity = Gravity.CENTER;
		wrapFrame.addView(scanText, fl_params);
		scanText.setVisibility(INVISIBLE);

		optimizeButton = new TextView(context);
		optimizeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		optimizeButton.setTextColor(0xffffffff);
		optimizeButton.setGravity(Gravity.CENTER);
		optimizeButton.setBackgroundDrawable(createBackground(ThemeColors.mainColor));
		optimizeButton.setText(R.string.optimize_memory);
		fl_params = new FrameLayout.LayoutParams(
				ScreenUtils.scale(260), ScreenUtils.scale(54)
		);
		fl_params.gravity = Gravity.BOTTOM;
		fl_params.bottomMargin = ScreenUtils.scale(93);
		fl_params.leftMargin = ScreenUtils.scale(394);
		addView(optimizeButton, fl_params);
		// The 0.4 alpha matches canOptimize being false; updateSizes restores full opacity when
		// there is cache to clean.
		optimizeButton.setAlpha(0.4f);
		optimizeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canOptimize) {
					// The statistics event is recorded only for clicks that actually open the
					// cache screen.
					Statistics.onEvent(context, R.integer.优化内存);
					cacheController.openAlbumCache(context);
				}
			}
		});

		usedItem = new ItemView(context);
		usedItem.dot.setBackgroundDrawable(createBackground(ThemeColors.mainColor));
		fl_params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
		);
		fl_params.gravity = Gravity.BOTTOM;
		fl_params.leftMargin = ScreenUtils.scale(394);
		fl_params.bottomMargin = ScreenUtils.scale(234);
		addView(usedItem, fl_params);
		usedItem.setVisibility(INVISIBLE);

		leftItem = new ItemView(context);
		leftItem.dot.setBackgroundDrawable(createBackground(0xff4d4d4d));
		fl_params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
		);
		fl_params.gravity = Gravity.BOTTOM;
		fl_params.leftMargin = ScreenUtils.scale(394);
		fl_params.bottomMargin = ScreenUtils.scale(187);
		addView(leftItem, fl_params);
		leftItem.setVisibility(INVISIBLE);

		calculatingText = new TextView(context);
		calculatingText.setTextColor(0xffaaaaaa);
		calculatingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		calculatingText.setText(R.string.calculating_cache);
		calculatingText.setIncludeFontPadding(false);
		fl_params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
		);
		fl_params.gravity = Gravity.BOTTOM;
		fl_params.bottomMargin = ScreenUtils.scale(202);
		fl_params.leftMargin = ScreenUtils.scale(415);
		addView(calculatingText, fl_params);
		calculatingText.setVisibility(INVISIBLE);

		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);

		// Reset here after the views exist, so the button starts inert to match its dimmed look.
		canOptimize = false;
		// Registering last means any callback finds every view already created.
		CacheMonitor.addListener(this);
	}

	/**
	 * 创建分类点的背景图
	 */
	private ShapeDrawable createBackground(int color) {
		// RectShape has no intrinsic size, so the drawable fills whatever bounds the legend dot or
		// button gives it.
		ShapeDrawable drawable = new ShapeDrawable(new RectShape());
		drawable.getPaint().setColor(color);
		return drawable;
	}

	/**
	 * 更新文字
	 *
	 * @param total    内存总量
	 * @param left     剩余量
	 * @param interp   本应用占用量
	 */
	private void updateSizes(long total, long left, long interp) {
		// Float division: 2 GB used of 64 GB total gives 0.03125, times 100 is 3.125 percent. A
		// total of zero yields Infinity or NaN instead of throwing.
		float proportion = 1.0f * interp / total;
		proportion *= 100;

		usedItem.label.setText(
				getResources().getString(R.string.interphoto_memory, CacheSizeFormat.format(interp))
		);
		leftItem.label.setText(
				getResources().getString(R.string.left_memory, CacheSizeFormat.format(left))
		);
		totalText.setText(
				getResources().getString(R.string.total_volume, CacheSizeFormat.format(total))
		);
		calculatingText.setVisibility(INVISIBLE);
		scanText.setVisibility(INVISIBLE);
		usedItem.setVisibility(VISIBLE);
		leftItem.setVisibility(VISIBLE);
		totalText.setVisibility(VISIBLE);

		// Only a positive app size enables the button; zero keeps it dimmed and inert.
		if (interp > 0) {
			optimizeButton.setAlpha(1f);
			canOptimize = true;
		} else {
			optimizeButton.setAlpha(0.4f);
			canOptimize = false;
		}

		// ObjectAnimator moves the gauge from 0 to the percentage in 300 ms by calling a
		// setProgress setter on CircleProgressView, which it finds by the property name.
		ObjectAnimator animator = ObjectAnimator.ofFloat(progressView,
				"progress", 0, proportion);
		animator.setDuration(300);
		animator.start();
	}

	/**
	 * 缓存状态变化回调
	 */
	@Override
	public void onCacheChanged() {
		long totalSize = CacheMonitor.totalSize;
		long leftSize = CacheMonitor.leftSize;
		// The app's share is the main cache plus the extra cache, the same sum the scan passes in.
		long interphotoSize = CacheMonitor.cacheSize + CacheMonitor.extraCacheSize;
		updateSizes(totalSize, leftSize, interphotoSize);
	}

	public void unregisterListener() {
		// Undoes the registration made at the end of initViews.
		CacheMonitor.removeListener(this);
	}

	/**
	 * 开始扫描缓存
	 */
	public void startScan() {
		// The gauge enters its scanning state and 0 percent is shown before the task starts;
		// execute then runs onPreExecute on this thread before any background work.
		progressView.startScan();
		scanText.setVisibility(VISIBLE);
		scanText.setText(getResources().getString(R.string.has_scan, 0));
		calculatingText.setVisibility(VISIBLE);
		scanTask = new ScanTask();
		scanTask.execute();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// cancel(true) may interrupt the background thread, and a cancelled AsyncTask skips
		// onPostExecute, so no sizes reach CacheMonitor or the detached views.
		if (scanTask != null && !scanTask.isCancelled()) {
			scanTask.cancel(true);
			scanTask = null;
		}
	}

	private class ScanTask extends AsyncTask<Void, Integer, long[]> {
		/**
		 * Set on the UI thread in onPreExecute, possibly reset to 0 in doInBackground, and used as
		 * the divisor in onProgressUpdate.
		 */
		private int fileCount = 0;
		private File cacheDir;

		@Override
		protected void onPostExecute(long[] sizes) {
			// The gauge leaves its scanning state before updateSizes animates it to the final
			// percentage.
			progressView.startProgress();

			long total = MemoryUtils.getTotalSize(context);
			long left = MemoryUtils.getAvailableSize();

			// Results go into CacheMonitor's static fields, so later onCacheChanged calls read the
			// same numbers.
			CacheMonitor.totalSize = total;
			CacheMonitor.leftSize = left;
			CacheMonitor.cacheSize = sizes[0];
			CacheMonitor.extraCacheSize = sizes[1];

			updateSizes(total, left, sizes[0] + sizes[1]);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Only called while fileCount is positive, so the division never divides by zero. With
			// 4 files, indices 0 to 3 show 0, 25, 50 and 75, so this path never shows 100.
			float percent = 100.0f * values[0] / fileCount;
			int showCount = (int) percent;
			scanText.setText(getResources().getString(R.string.has_scan, showCount));
		}

		@Override
		protected long[] doInBackground(Void... voids) {
			long[] sizes = new long[] { 0, 0 };
			long interAlbumSize = 0;
			try {
				// If lost files are found, the whole work directory is deleted and fileCount is
				// reset, which skips both the size measurement and the progress loop below.
				boolean dealLostFile = CacheUtils.hasLostFiles(context);
				if (dealLostFile) {
					CacheDirs.deleteDir(CacheDirs.workPath);
					fileCount = 0;
				}
				if (fileCount != 0) {
					interAlbumSize = CacheUtils.getCacheSize(context);
				}
			} catch (Exception e) {
				// Any failure in the check, the delete or the measurement leaves the app size at
				// 0, and the scan still completes.
				e.printStackTrace();
			}
			sizes[0] = interAlbumSize;
			// The extra-cache slot is always 0 after a scan, so only onCacheChanged can report
			// extra cache.
			sizes[1] = 0;
			int i = 0;
			// Publishes one index per counted file; the loop does no per-file work and only drives
			// the percentage text.
			while (i < fileCount) {
				publishProgress(i);
				i++;
			}
			return sizes;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground and initialises CacheDirs before
			// workPath is read.
			CacheDirs.init(context);
			cacheDir = new File(CacheDirs.workPath);
			String[] workFiles = cacheDir.list();
			// File.list returns null when the path is not a readable directory, which leaves
			// fileCount at 0.
			if (null != workFiles) fileCount = workFiles.length;
		}
	}
}
