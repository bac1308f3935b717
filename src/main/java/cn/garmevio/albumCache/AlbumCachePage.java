/*
 * Builds a screen that shows how much cache the album uses and lets the user clear it or open a
 * material page for one resource type. The constructor lays out a title bar and a scrollable list
 * of labelled arrow rows, all wired to one click listener that ignores taps while the enabled flag
 * is false. SetData starts CacheSizeTask, which shows a blocking progress dialog and measures the
 * cache and three storage directories off the UI thread. It then stores the results in
 * CacheMonitor, prints their sum on the community row and re-enables clicks. Confirming the delete
 * dialog runs CacheUtils.clearCache and then zeroes the CacheMonitor sizes on the UI thread, and
 * onClose cancels a pending scan.
 */
package cn.garmevio.albumCache;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.garmevio.album.cache.CacheMonitor;
import cn.garmevio.album.utils.CacheDirs;
import cn.garmevio.album.utils.CacheUtils;
import cn.garmevio.album.utils.MemoryUtils;
import cn.garmevio.albumCache.site.AlbumCacheSite;
import cn.garmevio.albumCache.view.CacheArrowBtn;
import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.ResType;
import cn.garmevio.system.LanguageTextView;
import cn.garmevio.tianutils.ScreenUtils;

import com.velrivex.utils.ToastUtils;
import com.velrivex.utils.dialog.CircleDialog;
import com.garnefen.circle.StoragePaths;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Executors;

public class AlbumCachePage extends IPage
{
	private Context context;
	private AlbumCacheSite site;

	private ScrollView scrollView;
	private LinearLayout contentLayout;

//  标题栏
	private ImageView backBtn;
	private LanguageTextView clearBtn;

//  视频照片
	private CacheArrowBtn videoImageBtn;
	private CacheArrowBtn musicBtn;
	private CacheArrowBtn videoTitleBtn;
	private CacheArrowBtn videoTailBtn;
	private CacheArrowBtn filterBtn;
	private CacheArrowBtn audioTextBtn;
	private CacheArrowBtn imageWatermarkBtn;
	private CacheArrowBtn lightEffectBtn;

	/**
	 * Non-cancelable dialog shared by the size scan and by clearing, so the user cannot act while
	 * either runs.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Kept so onClose can cancel a scan that is still running.
	 */
	private CacheSizeTask sizeTask;
	/**
	 * Gate for clickListener: initView sets it false and only updateCacheInfo sets it back to
	 * true, so rows do nothing until a size result or a clear has finished.
	 */
	private boolean enabled = true;

	public AlbumCachePage(Context context, BaseSite baseSite)
	{
		super(context, baseSite);

		this.context = context;
		// The cast means this page only works with an AlbumCacheSite; any other BaseSite throws
		// ClassCastException here.
		this.site = (AlbumCacheSite)baseSite;

		// Views are built in the constructor, so every button field exists before SetData or a
		// click can reach it.
		initView(context);
	}

	private View createLabel(ViewGroup parent, int stringResId, int labelColor, int textColor, int textSize, int sidePadding, int bottomPadding)
	{
		LanguageTextView label = new LanguageTextView(getContext());
		label.setTextRes(stringResId);
		label.setTextColor(labelColor);
		// The top padding reuses sidePadding, so with leftPadding of 56 scaled pixels the label
		// gets 56 above and 56 to the right, and bottomPadding below.
		label.setPadding(0, sidePadding, sidePadding, bottomPadding);
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		label.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		// The 32 scaled pixel margin matches the left padding that createArrowBtn gives each row,
		// so labels and row text line up.
		params.leftMargin = ScreenUtils.scalePx(32);
		parent.addView(label, params);

		return label;
	}

	private CacheArrowBtn createArrowBtn(ViewGroup parent, int stringResId, int height)
	{
		// Resolves the string resource and delegates to the String overload below.
		return createArrowBtn(parent, getResources().getString(stringResId), height);
	}

	private CacheArrowBtn createArrowBtn(ViewGroup parent, String text, int height)
	{
		CacheArrowBtn arrowBtn = new CacheArrowBtn(getContext());
		arrowBtn.setText(text);

		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		btnParams.gravity = Gravity.TOP | Gravity.LEFT;
		arrowBtn.setPadding(ScreenUtils.scalePx(32), 0, 0, 0);
		parent.addView(arrowBtn, btnParams);

		// Every row shares the one listener, which tells them apart by comparing the clicked view
		// with the button fields.
		arrowBtn.setOnClickListener(clickListener);
		return arrowBtn;
	}

	private void updateCacheInfo(long avaliableSize, long memorySize, long cacheSize)
	{
		float cachePercent = (float)cacheSize * 1.f / (float)avaliableSize * 100.f;

		// Only the combined size is shown, on the community video/image row; the other rows show
		// no size.
		videoImageBtn.getArrowText().setText(CacheSizeFormat.format(cacheSize));

		enabled = true;
	}

	private void initView(Context context)
	{
		setClickable(true);
		setBackgroundColor(0xffffffff);

		// The bar covers the status bar area plus 80 scaled pixels; initTitleBar pads its top by
		// the status bar height so its buttons centre in the part below it.
		final int titleBarHeight = ScreenUtils.statusBarHeight + ScreenUtils.scalePx(80);
		initTitleBar(context, titleBarHeight);

		scrollView = new ScrollView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.topMargin = titleBarHeight;
		// Index 0 makes the scroll view the first child, so the title bar, added earlier by
		// initTitleBar, is drawn above it; the top margin starts the list just below the bar.
		addView(scrollView, 0, params);

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		contentParams.gravity = Gravity.TOP | Gravity.LEFT;
		scrollView.addView(contentLayout, contentParams);

		final int leftPadding = ScreenUtils.scalePx(56);
		final int btnPadding = ScreenUtils.scalePx(16);
		final int cacheBtnHieght = ScreenUtils.scalePx(110);

//		社区资源
		createLabel(contentLayout, R.string.video_album_cache_community, 0xff999999, 0xff999999, 13, leftPadding, btnPadding);
		videoImageBtn = createArrowBtn(contentLayout, R.string.video_album_cache_video_image, cacheBtnHieght);

//      ------------   视频素材   ------------
		createLabel(contentLayout, R.string.video_album_cache_material, 0xff999999, 0xff999999, 13, leftPadding, btnPadding);
		musicBtn = createArrowBtn(contentLayout, R.string.Music, cacheBtnHieght);
		videoTitleBtn = createArrowBtn(contentLayout, R.string.video_album_cache_video_title, cacheBtnHieght);
		videoTailBtn = createArrowBtn(contentLayout, R.string.video_album_cache_video_tail, cacheBtnHieght);
		filterBtn = createArrowBtn(contentLayout, R.string.filter, cacheBtnHieght);
		audioTextBtn = createArrowBtn(contentLayout, R.string.material_store_video_watermark, cacheBtnHieght);
		imageWatermarkBtn = createArrowBtn(contentLayout, R.string.material_store_image_watermark, cacheBtnHieght);
		lightEffectBtn = createArrowBtn(contentLayout, R.string.material_store_light_effect, cacheBtnHieght);

		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		// Clicks stay disabled until the first size result arrives through updateCacheInfo.
		enabled = false;
	}

	private void initTitleBar(Context context, int height)
	{
		FrameLayout titleBar = new FrameLayout(context);
		FrameLayout.LayoutParams titleBarParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		titleBar.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
		titleBarParams.gravity = Gravity.TOP | Gravity.LEFT;
		addView(titleBar, titleBarParams);

//      返回按钮
		backBtn = new ImageView(context);
		backBtn.setImageResource(R.drawable.app_navigation_bar_back_btn);
		FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		backParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		titleBar.addView(backBtn, backParams);
		backBtn.setOnClickListener(clickListener);

//      清除缓存按钮
		FrameLayout.LayoutParams clearParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The clear button sits in the centre of the bar, while the back button is pinned to the
		// left edge.
		clearParams.gravity = Gravity.CENTER;
		clearBtn = new LanguageTextView(context);
		clearBtn.setTextColor(0xff333333);
		clearBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		clearBtn.setTextRes(R.string.clear_cache);
		clearBtn.setOnClickListener(clickListener);
		titleBar.addView(clearBtn, clearParams);
	}

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Taps on any row are dropped while a scan or clear is in progress.
			if(enabled)
			{
				if(v == backBtn)
				{
					onBack();
				}
				else if(v == clearBtn)
				{
					showDeleteConfirm(getContext());
				}
				else if(v == videoImageBtn)
				{
					// The community row clears the cache just like the title-bar button.
					showDeleteConfirm(getContext());
				}
				else if(v == musicBtn)
				{
					// Music is the only row that uses its own site call; the other material rows
					// go through openResPage with a type.
					site.openMusicPage(getContext());
				}
				else if(v == filterBtn)
				{
					openFilterPage();
				}
				else if(v == audioTextBtn)
				{
					openAudioTextPage();
				}
				else if(v == imageWatermarkBtn)
				{
					openTextPage();
				}
				else if(v == lightEffectBtn)
				{
					openLightEffectPage();
				}
				else if(v == videoTitleBtn)
				{
					openVideoHeadPage();
				}
				else if(v == videoTailBtn)
				{
					openVideoTailPage();
				}
			}
		}
	};

	/**
	 * Only the confirm button leads to clearCache; cancel just dismisses the dialog.
	 */
	private void showDeleteConfirm(Context context)
	{
		ToastUtils.showDialog(context, null, context.getResources().getString(R.string.album_cache_delete_tip), context.getResources().getString(R.string.Cancel), context.getResources().getString(R.string.ok), false, new CircleDialog.CircleDialogListener()
		{
			@Override
			public void onDismiss()
			{
			}

			@Override
			public void onCancel(CircleDialog cancelDialog)
			{
				cancelDialog.dismiss();
			}

			@Override
			public void onConfirm(CircleDialog okDialog)
			{
				okDialog.dismiss();
				clearCache();
			}
		});
	}

	/**
	 * The map carries the resource type under the key "type" for the site's material page.
	 */
	private void openResPage(HashMap<String, Object> params)
	{
		site.openMaterialPage(getContext(), params);
	}

	private void openFilterPage()
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", ResType.FILTER);
		openResPage(params);
	}

	private void openLightEffectPage()
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", ResType.LIGHT_EFFECT);
		openResPage(params);
	}

	private void openTextPage()
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", ResType.TEXT);
		openResPage(params);
	}

	private void openVideoHeadPage()
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", ResType.VIDEO_HEAD);
		openResPage(params);
	}

	private void openVideoTailPage()
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", ResType.VIDEO_TAIL);
		openResPage(params);
	}

	private void openAudioTextPage()
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", ResType.AUDIO_TEXT);
		openResPage(params);
	}

	private void showClearCompleteToast()
	{
		// makeToast can return null, so the background is only restyled when a toast came back.
		Toast m_toast = ToastUtils.makeToast(getContext(), getResources().getString(R.string.clear_cache_completed), Toast.LENGTH_SHORT, 0);
		if(m_toast != null)
		{
			m_toast.getView().setBackgroundResource(R.drawable.round_toast_bg);
		}
	}

	private void clearCache()
	{
		progressDialog.setMessage(context.getResources().getString(R.string.clearing_cache));
		progressDialog.show();
		// The dialog is shown before the clear starts and dismissed only in the completion
		// callback.
		CacheUtils.clearCache(context, true, true, false, new CacheUtils.OnCompleteListener()
		{
			@Override
			public void onCompleted()
			{
				((Activity)context).runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						long memorySize = MemoryUtils.getMemorySize();
						long avaliableSize = MemoryUtils.getAvailableSize(context);
						CacheMonitor.memorySize = memorySize;
						// After a clear the monitor's cache, resource and extra sizes are all
						// reset to zero, and the row shows a size of 0.
						CacheMonitor.cacheSize = 0L;
						CacheMonitor.resSize = 0L;
						CacheMonitor.extraSize = 0l;
						updateCacheInfo(avaliableSize, memorySize, 0l);
						CacheMonitor.update();
						progressDialog.dismiss();
						showClearCompleteToast();
					}
				});
			}
		});
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		// Each call builds a new task on a new cached thread pool; the params map is not read.
		sizeTask = new CacheSizeTask();
		sizeTask.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Sums file lengths recursively: null gives 0, a directory adds the size of each entry, a file
	 * adds its length. Example: a folder with files of 100 and 250 and a subfolder holding a 50
	 * file returns 400.
	 */
	public long calcFileSize(File file)
	{
		long totalSize = 0;
		if(file == null)
		{
			return totalSize;
		}

		if(file.isDirectory())
		{
			String[] files = file.list();
			// list() returns null for a directory it cannot read, which then counts as 0 instead
			// of failing.
			if(files != null)
			{
				int len = files.length;
				for(int i = 0; i < len; i++)
				{
					totalSize += calcFileSize(new File(file.getAbsolutePath() + "/" + files[i]));
				}
			}
		}
		else
		{
			totalSize += file.length();
		}

		return totalSize;
	}

	/**
	 * The result array holds the cache size at index 0 and the resource size at index 1.
	 */
	private class CacheSizeTask extends AsyncTask<Void, Void, Long[]>
	{
		@Override
		protected Long[] doInBackground(Void... voids)
		{
			Long[] result = {0l, 0l};

			long cacheSize = 0l;
			long resSize = 0l;
			// When the cache is dirty the directories are reset and the cache size stays 0;
			// otherwise it is measured.
			if(CacheUtils.isCacheDirty(context))
			{
				CacheDirs.reset(CacheDirs.defaultDirs);
			}
			else
			{
				cacheSize = CacheUtils.getCacheSize(context);
			}

			// The resource size is the total of the image cache, video and thumbnail directories.
			resSize += calcFileSize(new File(StoragePaths.imageCacheDir));
			resSize += calcFileSize(new File(StoragePaths.videoDir));
			resSize += calcFileSize(new File(StoragePaths.thumbsDir));

			result[0] = cacheSize;
			result[1] = resSize;
			return result;
		}

		@Override
		protected void onPreExecute()
		{
			// Runs on the UI thread before doInBackground, so the dialog is up and CacheDirs is
			// initialised before any measuring starts.
			progressDialog.setMessage(getResources().getString(R.string.processing_tip));
			progressDialog.show();
			CacheDirs.init(context);
		}

		@Override
		protected void onPostExecute(Long[] result)
		{
			final long avaliableSize = MemoryUtils.getAvailableSize(context);
			final long memorySize = MemoryUtils.getMemorySize();
			CacheMonitor.availableSize = avaliableSize;
			CacheMonitor.memorySize = memorySize;
			CacheMonitor.cacheSize = result[0];
			CacheMonitor.resSize = result[1];
			// The row shows the sum of both parts; for example a cache size of 3,000,000 and a
			// resource size of 2,000,000 shows 5,000,000 formatted, and this call re-enables
			// clicks.
			updateCacheInfo(avaliableSize, memorySize, result[0] + result[1]);
			progressDialog.dismiss();
		}
	}

	@Override
	public void onBack()
	{
		site.onBack(context);
	}

	@Override
	public void onClose()
	{
		// cancel(true) also interrupts the worker thread, and a cancelled AsyncTask skips
		// onPostExecute.
		if(sizeTask != null && !sizeTask.isCancelled())
		{
			sizeTask.cancel(true);
			sizeTask = null;
		}
	}

	@Override
	public void onPageResult(int siteID, HashMap<String, Object> params)
	{
		super.onPageResult(siteID, params);
		// A rescan runs only for results from site 73 whose params hold a Boolean true under
		// "refresh"; a missing or non-Boolean value counts as false.
		if(siteID == 73 && params != null)
		{
			Object obj = params.get("refresh");
			boolean refresh = false;
			if(obj instanceof Boolean)
			{
				refresh = (boolean)obj;
			}
			if(refresh)
			{
				sizeTask = new CacheSizeTask();
				// This rescan uses the default AsyncTask executor, unlike SetData.
				sizeTask.execute();
			}
		}
		// Runs after every page result, whatever the site ID, and needs the page's context to be
		// an Activity.
		CommunityManager.getInstance().showStatusBar((Activity)getContext());
	}
}
