/*
 * Full-screen store page that lists theme material groups in a RecyclerView under a fixed title
 * bar. SetData reads VIP membership and starts a background load, whose price-filtered result goes
 * to setGroupInfos. That method builds the adapter and wraps it with a header (large title and VIP
 * tip) and a footer spacer. Bus events later refresh the list, re-read membership, or start a
 * reload that only swaps the items of the existing adapter. Scrolling fades a small bar title in
 * as the header title scrolls away, and onClose cancels the current load, unregisters the bus
 * listener and sets closed so late results are dropped.
 */
package app.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.payment.filter.MaterialPriceFilter;
import app.payment.site.PaymentSite;
import app.vip.VipManager;
import cn.garmevio.MaterialMgr2.ThemeItem;
import cn.garmevio.MaterialMgr2.ThemeMaterialHelper;
import cn.garmevio.MaterialMgr2.TypedList;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.ResType;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.store.adapter.MaterialAdapter;
import cn.garmevio.store.utils.LinearItemDecoration;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.adapter.HeaderAndFooterWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

@SuppressLint("ClickableViewAccessibility")
public class MaterialStorePage extends KeyHandlingPage
{
	@NonNull
	private final Context context;
	@NonNull
	private final PaymentSite site;

	public MaterialStorePage(@NonNull Context context, @NonNull BaseSite site)
	{
		super(context, site);
		this.context = context;
		// The site passed in must be a PaymentSite, or this cast throws ClassCastException during
		// construction.
		this.site = (PaymentSite)site;
		MyBeautyStat.onEventById(context, R.string.素材主题);
		// All views are built in the constructor, so every view field is non-null before SetData,
		// the bus listener or any touch can use it.
		initMetrics();
	}

	private RecyclerView recyclerView;

	private FrameLayout titleBar;
	private FrameLayout headerView;
	private TextView headerTitle;
	private TextView titleText;
	private ImageView backButton;
	private ImageView manageButton;
	private LinearLayout vipTipLayout;
	private View spacerView;

	/**
	 * Stays 0 when the screen reports no status bar, so the title bar and list then start at the
	 * top edge.
	 */
	private int statusBarHeight;
	private int titleBarHeight;

	/**
	 * Equals the header title's top margin (48dp): once the list has scrolled further than this,
	 * the small bar title replaces the header title.
	 */
	private int titleThreshold;
	/**
	 * Running sum of the dy deltas from onScrolled, used as the list's scroll offset; it is never
	 * reset when the adapter changes.
	 */
	private int scrollY;

	/**
	 * Set only at the end of SetData; until then onBack does not exit the site and touch clicks
	 * are ignored.
	 */
	private boolean dataReady;

	private boolean isVip;

	@Nullable
	private LoadMaterialsTask loadTask;
	@Nullable
	private HeaderAndFooterWrapper headerFooterWrapper;
	@Nullable
	private MaterialAdapter adapter;

	/**
	 * Set by bus events 21, 22 and 23 and cleared in onClose; onPageResult refreshes the list only
	 * while it is true.
	 */
	private boolean loaded;
	/**
	 * Set in onClose so that load results arriving afterwards are ignored by setGroupInfos and
	 * setMaterials, including results from tasks no longer held in loadTask.
	 */
	private boolean closed;


	private void updateVipVisibility()
	{
		vipTipLayout.setVisibility(isVip ? VISIBLE : GONE);
	}

	private void initMetrics()
	{
		titleBarHeight = ScreenUtils2.dp(88);
		buildViews();
	}

	private void buildViews()
	{
		setBackgroundColor(Color.BLACK);

		if(ScreenUtils2.hasStatusBar)
		{
			statusBarHeight = ScreenUtils2.statusBarHeight;
		}

		titleBar = new FrameLayout(context);
		LayoutParams params;
		params = new LayoutParams(LayoutParams.MATCH_PARENT, titleBarHeight);
		params.topMargin = statusBarHeight;
		addView(titleBar, params);

		backButton = new ImageView(context);
		backButton.setOnTouchListener(touchListener);
		backButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		backButton.setImageResource(R.drawable.framework_back_btn);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		titleBar.addView(backButton, params);

		manageButton = new ImageView(context);
		manageButton.setImageResource(R.drawable.ic_store_manage);
		manageButton.setPadding(ScreenUtils2.dp(20), 0, 0, 0);
		manageButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		manageButton.setOnTouchListener(touchListener);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		titleBar.addView(manageButton, params);

		titleText = new TextView(context);
		titleText.setTextColor(Color.WHITE);
		titleText.setIncludeFontPadding(false);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleText.setText(R.string.material_store);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		titleBar.addView(titleText, params);
		titleText.setVisibility(INVISIBLE);

		recyclerView = new RecyclerView(context);
		recyclerView.setHasFixedSize(true);
		recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.addOnScrollListener(scrollListener);
		recyclerView.addItemDecoration(new LinearItemDecoration(ScreenUtils2.dp(88), 1, 1));

		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The list begins below both the status bar and the title bar, so its first item is not
		// hidden under the bar.
		params.topMargin = statusBarHeight + titleBarHeight;
		addView(recyclerView, params);

		headerView = new FrameLayout(context);
		headerView.setPadding(0, 0, 0, ScreenUtils2.dp(56));
		// The header and footer are list items inside the wrapper, so they need
		// RecyclerView.LayoutParams rather than FrameLayout ones.
		RecyclerView.LayoutParams headerParams = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headerView.setLayoutParams(headerParams);

		headerTitle = new TextView(context);
		headerTitle.setIncludeFontPadding(false);
		headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		headerTitle.setTextColor(Color.WHITE);
		headerTitle.getPaint().setFakeBoldText(true);
		headerTitle.setText(R.string.material_store);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = ScreenUtils2.dp(40);
		titleThreshold = ScreenUtils2.dp(48);
		params.topMargin = titleThreshold;
		headerView.addView(headerTitle, params);

		vipTipLayout = new LinearLayout(context);
		vipTipLayout.setOrientation(LinearLayout.HORIZONTAL);
		int tipHeight = ScreenUtils2.dp(30);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, tipHeight);
		params.topMargin = ScreenUtils2.dp(126);
		params.leftMargin = ScreenUtils2.dp(34);
		headerView.addView(vipTipLayout, params);

		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.ic_vip);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ScreenUtils2.dp(60), tipHeight);
		linearParams.gravity = Gravity.CENTER_VERTICAL;
		vipTipLayout.addView(imageView, linearParams);

		TextView tipText = new TextView(context);
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tipText.setIncludeFontPadding(false);
		tipText.setTextColor(0xffaaaaaa);
		tipText.setText(R.string.material_store_vip_tip);
		linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams.gravity = Gravity.CENTER_VERTICAL;
		linearParams.leftMargin = ScreenUtils2.dp(10);
		vipTipLayout.addView(tipText, linearParams);

		// Hidden until SetData or bus event 21 finds the user is a member.
		vipTipLayout.setVisibility(GONE);

		spacerView = new View(context);
		// The footer adds 160dp of empty space after the last group.
		headerParams = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.dp(160));
		spacerView.setLayoutParams(headerParams);
	}

	private final EventBus2.Listener listener = new EventBus2.Listener()
	{
		@Override
		public void onEvent(int id, Object[] objects)
		{
			switch(id)
			{
			// Event 21 re-reads membership, updates the tip and the adapter's select mode, then
			// redraws; event 22 only redraws; event 23 starts a reload.
			case 21:
			{
				// 刷新会员状态
				isVip = VipManager.getInstance(context).isMember();
				updateVipVisibility();
				if(adapter != null)
				{
					adapter.setSelectMode(isVip);
				}

				loaded = true;
				// Before the first load finishes, no wrapper exists, so there is nothing to
				// redraw; loaded is still set.
				if(headerFooterWrapper == null)
				{
					return;
				}

				headerFooterWrapper.notifyDataSetChanged();
			}
			break;

			case 22:
			{
				loaded = true;
				if(headerFooterWrapper == null)
				{
					return;
				}
				headerFooterWrapper.notifyDataSetChanged();
			}
			break;

			case 23:
			{
				// 重新加载素材
				loaded = true;

				// This task is created without the refresh flag, so its result goes to
				// setMaterials and replaces the items of the existing adapter; if no adapter
				// exists yet, the result is dropped.
				loadTask = new LoadMaterialsTask(MaterialStorePage.this);
				loadTask.executeOnExecutor(Executors.newCachedThreadPool());
			}
			break;

			default:
				break;
			}
		}
	};

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		isVip = VipManager.getInstance(context).isMember();
		updateVipVisibility();

		// The refresh flag makes the result go to setGroupInfos, which creates the adapter; a new
		// cached thread pool is made for each load.
		loadTask = new LoadMaterialsTask(this, true);
		loadTask.executeOnExecutor(Executors.newCachedThreadPool());
		dataReady = true;

		// Registered here and removed in onClose, so events reach the page only between those two
		// calls.
		EventBus2.addListener(listener);
	}

	@Override
	public void onBack()
	{
		if(dataReady)
		{
			site.exitSite(context, null);
		}
		// The exit statistic is sent even when onBack does not leave because SetData has not run.
		MyBeautyStat.startPageById(getContext(), R.string.素材主题_退出素材商店);
	}

	@Override
	public void onClose()
	{
		// closed and loaded are cleared before cancelling; a cancelled AsyncTask skips
		// onPostExecute, and older tasks are stopped by the closed check.
		closed = true;
		loaded = false;

		if(loadTask != null)
		{
			loadTask.cancel(true);
			loadTask = null;
		}

		MyBeautyStat.endPageById(getContext(), R.string.素材主题);

		EventBus2.removeListener(listener);
	}

	@Override
	public void onPageResult(int id, HashMap<String, Object> params)
	{
		// Returning from a child page redraws the list only after a bus event has set loaded and
		// the adapter exists.
		if(loaded && headerFooterWrapper != null)
		{
			headerFooterWrapper.notifyDataSetChanged();
		}
	}

	void setGroupInfos(@NonNull ArrayList<TypedList<ThemeItem>> infoList)
	{
		if(closed)
		{
			return;
		}
		// Each call builds a new adapter and wrapper and replaces the ones set on the
		// RecyclerView.
		adapter = new MaterialAdapter(site, infoList);
		adapter.setListener(new MaterialAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(@NonNull View view, int position, @NonNull TypedList<ThemeItem> list)
			{
				HashMap<String, Object> map = new HashMap<>();
				ResType resType = list.resType;

				// The group's type is folded into the type the list page expects. For example,
				// VIDEO_TAIL becomes VIDEO_HEAD_TAIL and also sets hideManageBtn. LIGHT_EFFECT is
				// passed on unchanged, and any type not listed is passed on unchanged with no
				// statistic.
				if(resType == ResType.FILTER_INTERPLUS ||
					resType == ResType.FILTER_MASTER)
				{
					resType = ResType.FILTER;
					MyBeautyStat.startPageById(getContext(), R.string.素材主题_打开滤镜主题);
				}
				else if(resType == ResType.AUDIO_TEXT ||
					resType == ResType.VIEDO_WATERMARK ||
					resType == ResType.VIEDO_ORIGINALITY)
				{
					resType = ResType.AUDIO_TEXT;
					MyBeautyStat.startPageById(getContext(), R.string.素材主题_打开视频水印主题);
				}
				else if(resType == ResType.TEXT_WATERMARK ||
					resType == ResType.TEXT_ATTITUTE ||
					resType == ResType.TEXT)
				{
					resType = ResType.TEXT;
					MyBeautyStat.startPageById(getContext(), R.string.素材主题_打开图片水印主题);
				}
				else if(resType == ResType.LIGHT_EFFECT)
				{
					MyBeautyStat.startPageById(getContext(), R.string.素材主题_打开图片光效主题);
				}
				else if(resType == ResType.VIDEO_HEAD || resType == ResType.VIDEO_TAIL)
				{
					resType = ResType.VIDEO_HEAD_TAIL;
					MyBeautyStat.startPageById(getContext(), R.string.素材主题_打开图片光效主题);
					map.put("hideManageBtn", true);
				}

				map.put("showType", resType);
				site.openListPage(context, map);
			}
		});
		adapter.setSelectMode(isVip);

		// In the wrapper, position 0 is the header, then the adapter's groups, then the spacer
		// footer.
		headerFooterWrapper = new HeaderAndFooterWrapper(adapter);
		headerFooterWrapper.addHeaderView(headerView);
		headerFooterWrapper.addFooterView(spacerView);

		recyclerView.setAdapter(headerFooterWrapper);
	}

	private class LoadMaterialsTask extends AsyncTask<ResType, Void, ArrayList<TypedList<ThemeItem>>>
	{
		@NonNull
		final WeakReference<MaterialStorePage> pageRef;
		/**
		 * Chooses the result path: true builds a new adapter through setGroupInfos, false updates
		 * the existing one through setMaterials.
		 */
		boolean refresh = false;

		LoadMaterialsTask(@NonNull MaterialStorePage page)
		{
			this.pageRef = new WeakReference<>(page);
		}

		LoadMaterialsTask(@NonNull MaterialStorePage page, boolean showLoading)
		{
			this.pageRef = new WeakReference<>(page);
			this.refresh = showLoading;
		}

		@Override
		protected ArrayList<TypedList<ThemeItem>> doInBackground(ResType... params)
		{
			// The page is held weakly; if it has been collected, no load happens and the null
			// result is skipped in onPostExecute.
			MaterialStorePage page = pageRef.get();
			if(page != null)
			{
				ResType type = null;
				// The shown calls pass no arguments to executeOnExecutor, so params is empty and
				// type stays null.
				if(params != null && params.length > 0)
				{
					type = params[0];
				}

				return ThemeMaterialHelper.loadThemeGroupList(page.getContext(), type);
			}

			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<TypedList<ThemeItem>> result)
		{
			if(result != null)
			{
				// Filtering runs on the main thread in onPostExecute, after the background load
				// and before the list reaches the page.
				ArrayList<TypedList<ThemeItem>> list = MaterialPriceFilter.filterFreeMaterials(getContext(), result);

				MaterialStorePage page = pageRef.get();
				if(page != null)
				{
					if(refresh)
					{
						page.setGroupInfos(list);
					}
					else
					{
						page.setMaterials(list);
					}
				}
			}
		}
	}

	private void setMaterials(@NonNull ArrayList<TypedList<ThemeItem>> materials)
	{
		if(closed)
		{
			return;
		}
		// headerFooterWrapper is created together with adapter in setGroupInfos, so it is non-null
		// whenever adapter is.
		if(adapter != null)
		{
			adapter.setItems(materials);
			headerFooterWrapper.notifyDataSetChanged();
		}
	}

	private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
	{
		@Override
		public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
		{
			if(dy == 0)
			{
				return;
			}
			scrollY += dy;
			// Example with titleThreshold of 48dp and titleBarHeight of 88dp: at scrollY = 92dp,
			// alphaScroll is 44dp and the bar title shows at alpha 0.5; from 136dp of scroll on,
			// it is fully opaque.
			if(scrollY > titleThreshold)
			{
				headerTitle.setVisibility(INVISIBLE);
				titleText.setAlpha(0f);
				titleText.setVisibility(VISIBLE);
				int alphaScroll = scrollY - titleThreshold;

				if(alphaScroll > titleBarHeight)
				{
					titleText.setAlpha(1f);
				}
				else
				{
					float alpha = (float)alphaScroll / titleBarHeight;
					titleText.setAlpha(alpha);
				}
			}
			else
			{
				headerTitle.setVisibility(VISIBLE);
				titleText.setVisibility(INVISIBLE);
			}
		}
	};

	private final View.OnTouchListener touchListener = new LongPressTouchDefaultB()
	{
		@Override
		public void onClick(View v)
		{
			// Both buttons stay inert until SetData has run.
			if(!dataReady)
			{
				return;
			}

			if(v == backButton)
			{
				onBack();
			}
			else if(v == manageButton)
			{
				// The manage button opens the detail page with no parameters.
				site.openDetailPage(context, null);
			}
		}
	};
}
