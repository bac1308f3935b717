/*
 * Runs the filter editing screen for one video clip. The bottom bar picks a filter and its
 * strength, and each change is applied live to the host's player. The chosen values are kept as
 * working copies until the confirm action writes them back to host.videoInfo. The filter shop,
 * material manager, material detail and beautify screens open as full-screen child views, each
 * held in its own field, which is non-null while that view is shown. Back, pause and resume go
 * through the shared EventRouter to a handler chain built in the constructor, and the handlers
 * report close results to the bottom bar through onPageResult.
 */
package cn.garmevio.video.snippet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.UserSession;
import cn.garmevio.MaterialMgr2.MaterialDetailPage;
import cn.garmevio.albumCache.MaterialCachePage;
import cn.garmevio.MaterialMgr2.ThemeListPage;
import cn.garmevio.MaterialMgr2.site.MaterialNoticeSite;
import cn.garmevio.MaterialMgr2.site.MaterialPlainSite;
import cn.garmevio.MaterialMgr2.site.MaterialSite;
import cn.garmevio.beautify.BeautyAdjustType;
import cn.garmevio.beautify.BeautyColorType;
import cn.garmevio.beautify.CurveView;
import cn.garmevio.beautify.filterpage.BeautifyPage;
import cn.garmevio.beautify.site.AlbumSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.ResType;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.statistics.PageStat;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils;
import cn.garmevio.video.VideoResMgr;
import cn.garmevio.video.guide.AnimBaseView;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.site.EmptySite;
import cn.garmevio.video.videoFilter.EventRouter;
import cn.garmevio.video.videoFilter.VideoFilterInfo;
import cn.garmevio.video.view.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SnippetFilterPage extends AnimBaseView implements EventRouter.ChainHandler
{
	private ActionBar actionBar;
	private Context context;
	/**
	 * The controller that owns the player, action bar, volume view and the clip's VideoInfo; the
	 * page reads and writes all of them through it.
	 */
	private FrameAdjustController host;
	/**
	 * Set by handle when a routed event reaches this page; onPause and onResume pass the call on
	 * to the host only while it is set, then clear it.
	 */
	private boolean needsRefresh;
	/**
	 * Working copy of the clip's filter uri, loaded by loadVideoInfo and changed by the bottom-bar
	 * callbacks; host.videoInfo sees it only on the confirm action.
	 */
	private int filterUri;

	private int filterAlpha;

	private boolean doneClicked;
	private EmptySite snippetSite;

	private VideoFilterInfo filterInfo;
	private MaterialCachePage filterMaterialPage;
	private SnippetFilterBottom bottomBar;
	/**
	 * Statistics id of the filter last chosen with a resource, or -1 when none.
	 */
	private int selectedTjId = -1;

	/**
	 * Each handler is both the site given to one child page and a link in the event chain.
	 */
	private MaterialDetailPageHandler materialDetailHandler = new MaterialDetailPageHandler();
	private BeautifyPageHandler beautifyHandler = new BeautifyPageHandler();
	private FilterMorePageHandler filterMoreHandler = new FilterMorePageHandler();
	private MaterialPageHandler materialPageHandler = new MaterialPageHandler();

	/**
	 * Child pages shown over this one; while any is non-null, onVolumeStep, onActivityResult_2 and
	 * the chain handlers defer to it.
	 */
	private BeautifyPage beautifyPage;
	private MaterialDetailPage materialPage;

	private ThemeListPage moreFilterPage;

	public SnippetFilterPage(Context context, BaseSite site, FrameAdjustController controller)
	{
		super(context, site);
		this.context = context;
		this.host = controller;
		// The site must be an EmptySite, or this cast throws ClassCastException.
		this.snippetSite = (EmptySite)site;

		initViews();
		filterInfo = new VideoFilterInfo();
		// initBottomBar must run before registerEventChain, because bottomBar is put into the
		// chain and would be registered as null otherwise.
		initBottomBar();
		registerEventChain();
		PageStat.onPageStart(context, "视频滤镜");
		recordExit(R.string.单视频滤镜, R.string.单视频滤镜);
	}

	/**
	 * Reports tongjiId to MyBeautyStat as a click.
	 */
	private void recordEnter(int tongjiId, int tongjiId2)
	{
		MyBeautyStat.onClick(getContext(), tongjiId);
	}

	/**
	 * Reports tongjiId to MyBeautyStat as a page start.
	 */
	private void recordExit(int tongjiId, int tongjiId2)
	{
		MyBeautyStat.onPageStart(getContext(), tongjiId);
	}

	/**
	 * Reports tongjiId to MyBeautyStat as a page end.
	 */
	private void recordClick(int tongjiId, int tongjiId2)
	{
		MyBeautyStat.onPageEnd(getContext(), tongjiId);
	}

	private void showMaterialPage(HashMap<String, Object> params)
	{
		host.stopPlayback();
		// Any detail page still held is closed first, so at most one is attached at a time.
		if(materialPage != null)
		{
			removeView(materialPage);
			materialPage.onClose();
			materialPage = null;
		}
		// materialDetailHandler is the new page's site, so closing it comes back through that
		// handler's open.
		materialPage = new MaterialDetailPage(getContext(), materialDetailHandler);
		materialPage.SetData(params);
		addView(materialPage);
	}

	private void releaseFilterEvents()
	{
		// Clears every handler on the shared router, not just this page's, so after onClose no
		// dispatched event reaches this page or its handlers.
		EventRouter.getInstance().clearHandlers();
		bottomBar.release();
	}

	private void registerEventChain()
	{
		List<EventRouter.ChainHandler> chain = new ArrayList<>();
		chain.add(filterMoreHandler);
		chain.add(materialPageHandler);
		chain.add(beautifyHandler);
		chain.add(materialDetailHandler);
		chain.add(bottomBar);
		// This page is registered last; its handle does not inspect the event, it only marks
		// needsRefresh.
		chain.add(this);
		EventRouter.getInstance().setHandlers(chain);
	}

	private void initBottomBar()
	{
		bottomBar = new SnippetFilterBottom(context);
		// The bar fills the whole frame, and the separator and Done button are pinned to its
		// bottom edge.
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
		bottomBar.setLayoutParams(flp);
		addView(bottomBar);
		bottomBar.setBottomViewCallback(bottomCallback);
		bottomBar.setFilterTypeVisibility(GONE);
		//分割线
		View defLine = new View(getContext());
		defLine.setBackgroundColor(BitmapUtils.applyAlpha(Color.WHITE, 0.150f));
		flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM);
		// Places the 1 px separator just above the 150-unit strip, which matches the Done button's
		// minimum height.
		flp.bottomMargin = ScreenUtils2.toPx(150) + 1;
		addView(defLine, flp);

		//完成按钮
		TextView done = new TextView(getContext());
		done.setMinHeight(ScreenUtils2.toPx(150));
		done.setMinWidth(ScreenUtils2.toPx(200));
		done.setGravity(Gravity.CENTER);
		done.setText(R.string.Done);
		done.setTextColor(Color.WHITE);
		done.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				bottomBar.setHandleEvent(false);
				doneClicked = true;
				// performClick calls the right button's listener even though initActionBar hides
				// that button.
				actionBar.getRightImageBtn().performClick();
			}
		});
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM|Gravity.CENTER;
		done.setLayoutParams(params);
		bottomBar.addView(done);
	}

	private void loadVideoInfo()
	{
		VideoInfo info = host.videoInfo;
		filterInfo.filePath = info.mPath;
		filterInfo.startTime = info.getClipStartTime();
		filterUri = info.mFilterUri;
		filterAlpha = info.mFilterAlpha;

		// Holds a single entry with the clip's current uri and alpha; addAll appends, so each call
		// adds one more entry to filterInfo.effects.
		List<VideoResMgr.FilterEntry> filters = new ArrayList<>();
		VideoResMgr.FilterEntry fe = new VideoResMgr.FilterEntry(info.mFilterUri, info.mFilterAlpha);
		fe.res = VideoResMgr.getFilterRes(context, fe.uri);
		filters.add(fe);
		filterInfo.effects.addAll(filters);

		// isGaf is true whenever a filter resource resolves for the clip's uri.
		boolean isGaf = VideoResMgr.getFilterRes(context, info.mFilterUri) != null;
		filterInfo.filterUri = info.mFilterUri;
		filterInfo.isGaf = isGaf;
		bottomBar.setInnerInfo(filterInfo);
	}

	@Override
	public void initActionBar()
	{
		actionBar = host.actionBar;
		// The action bar is shared with the host, so it is reset to drop the previous page's
		// title, buttons and listener.
		actionBar.reset();
		actionBar.setTitle(context.getString(R.string.filter), Color.WHITE, 16.0f);
		actionBar.setLeftImageBtnVisibility(GONE);
		actionBar.setRightImageBtnVisibility(GONE);
		actionBar.setOnActionbarMenuItemClick(new ActionBar.ActionBarMenuListener() {
			@Override
			public void onItemClick(int menuType)
			{
				if(menuType == 0)
				{
					onBack();
				}
				else if(menuType == 1) //用右上角打勾做完成事件
				{
					Statistics.record(context, R.integer.保存);
					recordEnter(R.string.单视频滤镜_保存滤镜美化, R.string.单视频滤镜_保存滤镜美化);
					// -1 means no filter was picked, or the filter was cleared in onFilterSelected.
					if(selectedTjId != -1)
					{
						MyBeautyStat.onSaveFilter(getContext(), String.valueOf(selectedTjId));
					}
					// Only this branch copies the working uri and alpha back to the clip.
					host.videoInfo.mFilterUri = filterUri;
					host.videoInfo.mFilterAlpha = filterAlpha;
					bottomBar.setHandleEvent(false);
					snippetSite.openEmptyPage(context);
				}
			}
		});
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		// The params are ignored; everything is read from host.videoInfo.
		loadVideoInfo();
	}

	@Override
	public boolean onVolumeStep(float step)
	{
		// Returns false while any child page is open, so the volume step is not consumed here;
		// otherwise the step goes to the host's volume view.
		if(beautifyPage != null)
		{
			return false;
		}
		if(materialPage != null)
		{
			return false;
		}
		if(moreFilterPage != null)
		{
			return false;
		}
		if(filterMaterialPage != null)
		{
			return false;
		}
		host.volumeView.setVolumeProgress(step);
		return true;
	}

	@Override
	public boolean handle(EventRouter.Event event)
	{
		needsRefresh = true;
		return true;
	}

	protected void initViews()
	{

	}

	/**
	 * Field initializers run before the constructor body, so this callback already exists when
	 * initBottomBar registers it.
	 */
	private SnippetFilterBottom.BottomViewCallback bottomCallback = new SnippetFilterBottom.BottomViewCallback()
	{
		@Override
		public void onCurveChanged(int index, List<Point> points, CurveView.CurveChannel rgb, CurveView.CurveChannel r, CurveView.CurveChannel g, CurveView.CurveChannel b)
		{

		}

		@Override
		public void showMasterIntro(HashMap<String, Object> params)
		{
			showBeautifyPage(params);
		}

		@Override
		public void onAdjustTitleChanged(BeautyAdjustType adjust, String title)
		{
			//美颜名字
			actionBar.getActionBarTitleView().setText(title);
		}

		@Override
		public void onValueChanged(BeautyColorType color, BeautyAdjustType adjust, float percent, float temp)
		{
			// temp is truncated into filterAlpha, and percent is scaled for the player, e.g.
			// percent 60 gives strength 0.6 and temp 7.8 stores 7.
			filterAlpha = (int)temp;
			host.player.setFilterStrength(percent / 100f);
		}

		@Override
		public void onFilterSelected(FilterRes res, int filterUri)
		{
			if(!host.isPlaying())
			{
				host.setPlaying(false);
			}
			SnippetFilterPage.this.filterUri = filterUri;
			if(res != null)
			{
				// Integer arithmetic truncates, e.g. m_alpha 80 gives 12*80/100 = 9. A null res
				// leaves filterAlpha unchanged.
				filterAlpha = 12 * res.m_alpha / 100;
				Statistics.record(res.m_tjId + ""); //统计id
				recordEnter(R.string.单视频滤镜_选择滤镜, R.string.单视频滤镜_选择滤镜);
				MyBeautyStat.onChooseMaterial(getContext(), String.valueOf(res.m_tjId), R.string.视频滤镜);
				selectedTjId = res.m_tjId;
				host.player.setFilter(res);
			}
			else
			{
				selectedTjId = -1;
				host.player.setFilter((FilterRes)null);
			}
		}

		@Override
		public void onTypeSelected(int seekVal)
		{

		}

		@Override
		public void openShop(Context context, ResType type)
		{
			recordEnter(R.string.单视频滤镜_进入更多, R.string.单视频滤镜_进入更多);

			HashMap<String, Object> args = new HashMap<>();
			args.put("type", type);
			args.put("showType", ResType.FILTER);
			args.put("typeOnly", true);
			args.put("hideManageBtn", true);

			// Playback stops before the shop page is overlaid; when the page is closed through
			// filterMoreHandler.open, code 24 is reported.
			host.stopPlayback();
			moreFilterPage = (ThemeListPage) filterMoreHandler.createPage(context);
			moreFilterPage.SetData(args);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			moreFilterPage.setLayoutParams(flp);
			addView(moreFilterPage);
		}

		@Override
		public void openManage(Context context, ResType type)
		{
			HashMap<String, Object> args = new HashMap<>();
			args.put("typeOnly", true);
			args.put("type", type);
			args.put("showType", ResType.FILTER);
			// Same pattern as openShop, but with the manager page; closing it through
			// materialPageHandler.open reports code 22 only when need_refresh is true.
			host.stopPlayback();
			filterMaterialPage = (MaterialCachePage) materialPageHandler.createPage(context);
			filterMaterialPage.SetData(args);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			filterMaterialPage.setLayoutParams(flp);
			addView(filterMaterialPage);
		}

		@Override
		public void showThemeDetail(HashMap<String, Object> params)
		{
			showMaterialPage(params);
		}

		@Override
		public void onSeekBarVisible(boolean visible)
		{

		}

		@Override
		public void onFiltersRemoved(List<Integer> filterIds)
		{
			// Any removal resets the working filter to none and clears the player's filter.
			filterUri = 0;
			filterAlpha = 0;
			host.player.setFilter((FilterRes)null);
		}
	};

	@Override
	public void setNextChain(EventRouter.ChainHandler next)
	{

	}

	protected void showBeautifyPage(HashMap<String, Object> params)
	{
		host.stopPlayback();
		if(beautifyPage != null)
		{
			removeView(beautifyPage);
			beautifyPage.onClose();
			beautifyPage = null;
		}
		beautifyPage = new BeautifyPage(getContext(), beautifyHandler);
		// params must be non-null, since pageId is written into the caller's own map.
		params.put("pageId", R.string.视频滤镜);
		beautifyPage.SetData(params);
		addView(beautifyPage);
	}

	@Override
	public int getBottomPartHeight()
	{
		return ScreenUtils2.toPxHeight(300);
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		// Only the first open child page gets the result, in the order beautify, detail, shop,
		// manager.
		if(beautifyPage != null)
		{
			return beautifyPage.onActivityResult_2(requestCode, resultCode, data);
		}
		else if(materialPage != null)
		{
			return materialPage.onActivityResult_2(requestCode, resultCode, data);
		}
		else if(moreFilterPage != null)
		{
			return moreFilterPage.onActivityResult_2(requestCode, resultCode, data);
		}
		else if(filterMaterialPage != null)
		{
			return filterMaterialPage.onActivityResult_2(requestCode, resultCode, data);
		}
		else
		{
			return super.onActivityResult_2(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBack()
	{
		if(!uiEnabled)
		{
			return;
		}
		// Dispatch comes first so an open child page takes the back press; if the event reaches
		// this page, handle sets needsRefresh and the same right-button click used by Done
		// follows.
		EventRouter.getInstance().dispatch(EventRouter.Event.OnBack);
		if(needsRefresh)
		{
			actionBar.getRightImageBtn().performClick();
		}
	}

	@Override
	public void onClose()
	{
		// Clears the shared router and releases the bottom bar.
		releaseFilterEvents();
		PageStat.onPageEnd(context, "视频滤镜");
		recordClick(R.string.单视频滤镜, R.string.单视频滤镜);
	}

	@Override
	public void onPageResult(int resultCode, HashMap<String, Object> params)
	{
		// Codes 22, 23 and 24 come from this page's own handlers and go straight to the bottom
		// bar. Any other code is dropped unless UserSession treats it as an auth error, in which
		// case playback resumes before forwarding.
		if(resultCode != 24 && resultCode != 23 && resultCode != 22)
		{
			if(!UserSession.isAuthErrorCode(resultCode))
			{
				return;
			}
			host.setPlaying(true);
		}
		bottomBar.onMessage(resultCode, params);
	}

	@Override
	public void onPause()
	{
		// Dispatch comes first so that handle can set needsRefresh before it is checked; the same
		// order holds in onResume.
		EventRouter.getInstance().dispatch(EventRouter.Event.OnPause);
		if(needsRefresh)
		{
			host.onPause();
			needsRefresh = false;
		}
		PageStat.onPagePause(context, "视频滤镜");
	}

	@Override
	public void onResume()
	{
		EventRouter.getInstance().dispatch(EventRouter.Event.OnResume);
		if(needsRefresh)
		{
			host.onResume();
			needsRefresh = false;
		}
		PageStat.onPageResume(context, "视频滤镜");
		if(!UserSession.refreshToken(context, (UserSession.RefreshCallback) null))
		{
			if(bottomBar != null)
			{
				bottomBar.performFilterClick();
			}
		}
	}

	/**
	 * Site of the material-manager page and its link in the event chain.
	 */
	private class MaterialPageHandler extends MaterialSite implements EventRouter.ChainHandler
	{
		private EventRouter.ChainHandler nextHandler;
		@Override
		public void open(HashMap<String, Object> params, Context context)
		{
			Object check = params.get("need_refresh");
			// A missing key means false; a non-Boolean value would throw ClassCastException.
			boolean needRefresh = check != null? (Boolean)check : false;
			if(filterMaterialPage != null)
			{
				// The page is detached and nulled only when it has a parent, and the result is
				// reported only when need_refresh is set.
				ViewParent vp = filterMaterialPage.getParent();
				if(vp != null)
				{
					((ViewGroup)vp).removeView(filterMaterialPage);
					filterMaterialPage = null;
				}
				if(needRefresh)
				{
					onPageResult(22, params);
				}
			}
		}

		@Override
		public boolean handle(EventRouter.Event event)
		{
			// While the page is open, OnBack, OnResume and OnPause go to it and return true, and
			// other events return false without being passed on. When it is closed, the event goes
			// to nextHandler and false is returned whatever that returns; the other handlers
			// follow the same pattern.
			if(filterMaterialPage != null)
			{
				if(event == EventRouter.Event.OnBack)
				{
					filterMaterialPage.onBack();
					return true;
				}
				else if(event == EventRouter.Event.OnResume)
				{
					filterMaterialPage.onResume();
					return true;
				}
				else if(event == EventRouter.Event.OnPause)
				{
					filterMaterialPage.onPause();
					return true;
				}
			}
			else if(nextHandler != null)
			{
				nextHandler.handle(event);
			}
			return false;
		}

		@Override
		public void setNextChain(EventRouter.ChainHandler next)
		{
			this.nextHandler = next;
		}
	}

	private class FilterMorePageHandler extends MaterialPlainSite implements EventRouter.ChainHandler
	{
		private EventRouter.ChainHandler nextHandler;
		@Override
		public void open(HashMap<String, Object> params, Context context)
		{
			HashMap<String, Object> filterMoreMaterials = null;
			if(params != null)
			{
				// HashMap.clone is shallow, so the map given to the bottom bar is separate from
				// the caller's, though its values are shared; null params pass null on.
				filterMoreMaterials = (HashMap<String, Object>)params.clone();
			}
			if(moreFilterPage != null)
			{
				ViewParent vp = moreFilterPage.getParent();
				if(vp != null)
				{
					((ViewGroup)vp).removeView(moreFilterPage);
					moreFilterPage = null;
				}
				// Code 24 is reported whenever a shop page was held, even one without a parent.
				onPageResult(24, filterMoreMaterials);
			}
		}

		@Override
		public boolean handle(EventRouter.Event event)
		{
			if(moreFilterPage != null)
			{
				if(event == EventRouter.Event.OnBack)
				{
					moreFilterPage.onBack();
					return true;
				}
				else if(event == EventRouter.Event.OnResume)
				{
					moreFilterPage.onResume();
					return true;
				}
				else if(event == EventRouter.Event.OnPause)
				{
					moreFilterPage.onPause();
					return true;
				}
			}
			else if(nextHandler != null)
			{
				nextHandler.handle(event);
			}
			return false;
		}

		@Override
		public void setNextChain(EventRouter.ChainHandler next)
		{
			this.nextHandler = next;
		}
	}

	private class BeautifyPageHandler extends AlbumSite implements EventRouter.ChainHandler
	{
		private EventRouter.ChainHandler nextHandler;
		@Override
		public void open(HashMap<String, Object> params, Context context)
		{
			// Playback is paused and any beautify page closed before the result is read.
			host.setPlaying(false);
			if(beautifyPage != null)
			{
				removeView(beautifyPage);
				beautifyPage.onClose();
				beautifyPage = null;
			}
			if(params != null)
			{
				// Missing keys default to id -1 and locked, so nothing is selected; e.g. id 5 with
				// lock false selects filter 5, while id 5 alone does nothing.
				int id = -1;
				boolean isLock = true;
				if(params.get("id") != null)
				{
					id = (Integer)params.get("id");
				}
				if(params.get("lock") != null)
				{
					isLock = (boolean)params.get("lock");
				}
				if(id != -1 && !isLock)
				{
					bottomBar.onFilterSelect(id);
				}
			}
		}

		@Override
		public boolean handle(EventRouter.Event event)
		{
			if(beautifyPage != null)
			{
				if(event == EventRouter.Event.OnBack)
				{
					beautifyPage.onBack();
					return true;
				}
				else if(event == EventRouter.Event.OnResume)
				{
					beautifyPage.onResume();
					return true;
				}
				else if(event == EventRouter.Event.OnPause)
				{
					beautifyPage.onPause();
					return true;
				}
			}
			else if(nextHandler != null)
			{
				nextHandler.handle(event);
			}
			return false;
		}

		@Override
		public void setNextChain(EventRouter.ChainHandler next)
		{
			this.nextHandler = next;
		}
	}

	public class MaterialDetailPageHandler extends MaterialNoticeSite implements EventRouter.ChainHandler
	{
		private EventRouter.ChainHandler nextHandler;
		@Override
		public void open(HashMap<String, Object> params, Context context)
		{
			// The result is reported while the detail page is still attached, before it is closed.
			onPageResult(23, params);
			if(materialPage != null)
			{
				removeView(materialPage);
				materialPage.onClose();
				materialPage = null;
			}
		}

		@Override
		public boolean handle(EventRouter.Event event)
		{
			if(materialPage != null)
			{
				if(event == EventRouter.Event.OnBack)
				{
					materialPage.onBack();
					return true;
				}
				else if(event == EventRouter.Event.OnResume)
				{
					materialPage.onResume();
					return true;
				}
				else if(event == EventRouter.Event.OnPause)
				{
					materialPage.onPause();
					return true;
				}
			}
			else if(nextHandler != null)
			{
				nextHandler.handle(event);
			}
			return false;
		}

		@Override
		public void onBack(HashMap<String, Object> params, Context context)
		{
			super.onBack(params, context);
		}

		@Override
		public void setNextChain(EventRouter.ChainHandler next)
		{
			this.nextHandler = next;
		}
	}
}
