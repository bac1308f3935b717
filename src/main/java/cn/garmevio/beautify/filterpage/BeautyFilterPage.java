/*
 * Lets the user apply a filter and manual image adjustments (sliders and tone curves) to a photo
 * previewed in a FilterView, and passes the rendered result to the page's MaterialSite. The
 * filterBar switches between two filter lists: the FilterAdapter-backed DeleteDragContainer, and
 * the inherited drag list used when masterMode is true. A 0..120 seek bar snapped to steps of 10
 * sets either the filter strength or the value of the adjustment being edited. These values go to
 * the FilterView and are recorded in the shared filterState. On save, the FilterView's bitmap
 * callback posts filterState to an ImageUtils2 handler on a background HandlerThread. Its replies
 * come back to FilterHandler, which ends the waiting state and opens the saved page. initData must
 * run before initViews, and the filter list is built only when onShown runs.
 */
package cn.garmevio.beautify.filterpage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.garmevio.MaterialMgr2.MaterialDetailPage;
import cn.garmevio.MaterialMgr2.ThemeMaterialHelper;
import cn.garmevio.MaterialMgr2.site.MaterialNoticeSite;
import cn.garmevio.beautify.BeautifyChecker;
import cn.garmevio.beautify.BeautyAdjustType;
import cn.garmevio.beautify.BeautyColorType;
import cn.garmevio.beautify.CurveControl;
import cn.garmevio.beautify.CurveView2;
import cn.garmevio.beautify.IconTextItem;
import cn.garmevio.beautify.ImageUtils2;
import cn.garmevio.beautify.MySeekBar2;
import cn.garmevio.beautify.TabItemView;
import cn.garmevio.beautify.filter.FilterView;
import cn.garmevio.beautify.site.AlbumSite;
import cn.garmevio.beautify.site.MaterialSite;
import cn.garmevio.camera2.filterbar.FilterBar;
import cn.garmevio.camera2.save.Payload;
import cn.garmevio.draglistview.DragListItemInfo;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.framework.TempFileManager;
import cn.garmevio.interphoto2.R;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceUtils;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.resource.ThemeResManager;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.statistics.PageStat;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.tianutils.BitmapUtils;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.tsv100.SimpleBtnList100;
import cn.garmevio.ui.filter.DeleteDragContainer;
import cn.garmevio.ui.filter.FilterAdapter;
import cn.garmevio.ui.filter.FilterConfig;
import cn.garmevio.ui.filter.FilterDataKt;
import cn.garmevio.utils.BitmapUtils2;
import common.app.page.result.PageResultDispatcher;

import java.util.ArrayList;
import java.util.HashMap;

public class BeautyFilterPage extends BaseBeautifyPage
{
	/**
	 * Renders the preview and receives every filter, level, curve and adjustment parameter set by
	 * this page.
	 */
	protected FilterView filterView;
	/**
	 * Set only from a message with what 3 in FilterHandler.
	 */
	protected Bitmap resultBitmap;

	/**
	 * Tab bar above the filter lists; its listener flips masterMode and swaps which list is
	 * visible.
	 */
	private FilterBar filterBar;

	private FilterAdapter filterAdapter;
	private FilterConfig filterModel;
	private DeleteDragContainer filterListView;
	private MaterialDetailPage materialView;

	/**
	 * Scaled height of 88, subtracted from viewHeight once the bitmaps are loaded.
	 */
	private int bottomBarHeight;

	protected MaterialSite pageSite;


	/*==================Adjust==================*/
	protected LinearLayout adjustPanel;

	protected TextView valueText;
	protected MySeekBar2 seekBar;

	protected SimpleBtnList100 colorTabs;

	protected LinearLayout adjustListPanel;
	protected ImageView closeAdjustButton;
	protected SimpleBtnList100 adjustTabs;

	/**
	 * Tracks whether the seek panel is open in adjust mode; tapping the selected adjust tab again
	 * flips it.
	 */
	protected boolean adjustPanelShown;

	/**
	 * Items of adjustTabs; each item's extraData is the AdjustState object that applyAdjust
	 * adopts, so edits to it persist on the item.
	 */
	protected ArrayList<SimpleBtnList100.Item> adjustItems;
	protected RelativeLayout curveButtonsLayout;
	protected TabItemView rCurveButton;
	protected TabItemView gCurveButton;
	protected TabItemView bCurveButton;
	protected TabItemView rgbCurveButton;
	protected ImageView curveToggleButton;

	protected CurveView2 curveView;
	/**
	 * Side length in pixels of the curve area, used to turn touch coordinates into 0..255 levels;
	 * initData sets a provisional value that initViews replaces with the CurveView2's own size.
	 */
	protected int curveSize;
	/**
	 * Tracks whether curveView is shown, so curveToggleButton can flip it and its icon.
	 */
	protected boolean curveVisible;

	/**
	 * State sent to the background filter thread: chosen FilterRes, alpha as a 0..100 percent, the
	 * list of non-zero adjustments, curve points, image and bitmap.
	 */
	protected ImageUtils2.FilterState filterState;
	/**
	 * Adjustment being edited; seekListener writes its value, and because saveAdjustState stores
	 * this same object in filterState.adjustList, the stored entry changes with it.
	 */
	protected BeautifyChecker.AdjustState adjustState;
	/**
	 * Curve points fetched once from curveView the first time the curve tool opens, then passed on
	 * with filterState.
	 */
	protected ArrayList<CurveView2.CurvePoint> curvePoints;

	protected HandlerThread filterThread;
	protected ImageUtils2 filterHandler;

	/**
	 * Field initializers run after the superclass constructor returns, so getResources is usable
	 * here.
	 */
	protected String adjustTitle = getResources().getString(R.string.Adjust);

	protected BeautyColorType colorType = BeautyColorType.FILTER;

	/**
	 * -1 means nothing has been chosen yet; other values are filter or item ids compared against
	 * list items.
	 */
	protected int selectedFilterId = -1;

	protected ClickHandler clickListener = new ClickHandler();
	protected ImageView previewImage;
	/**
	 * False shows the FilterAdapter list, true shows the drag list; it also picks the material
	 * type used by the more and manage actions.
	 */
	private boolean masterMode = false;


	public BeautyFilterPage(Context context, BaseSite site)
	{
		// Field initializers run after super returns and before initData. initData must come
		// before initViews because initViews reads colorType and wires the listeners, and state
		// such as adjustState must exist before any tab can be clicked.
		super(context, site);
		// The site must be a MaterialSite or this cast throws.
		this.pageSite = (MaterialSite) site;
		initData();
		initViews();

		MyBeautyStat.onPageStartByRes(context, R.string.照片滤镜);
	}

	private MaterialNoticeSite materialListener = new MaterialNoticeSite()
	{
		// Removes the material page first so that onPageResult, which forwards to materialView
		// while it is set, handles the result itself as site 23.
		@Override
		public void onResult(HashMap<String, Object> params,Context context)
		{
			if(materialView != null)
			{
				removeView(materialView);
				materialView.onClose();
				materialView = null;
			}
			onPageResult(23, params);
		}

		@Override
		public void onBack(HashMap<String, Object> params, Context context)
		{
			super.onBack(params,context);
		}
	};

	/**
	 * Closes the detail page and, only when params carry both an id other than -1 and lock false,
	 * reveals that item in the drag list and selects it as if clicked. A missing id or lock keeps
	 * the defaults of -1 and true, so nothing is selected.
	 */
	private AlbumSite detailListener = new AlbumSite()
	{
		@Override
		public void onResult(HashMap<String, Object> params,Context context)
		{
			if(detailPage != null)
			{
				removeView(detailPage);
				detailPage.onClose();
				detailPage = null;
			}

			if(params != null)
			{
				int id = -1;
				boolean lock = true;
				if(params.get("id") != null)
				{
					id = (Integer)params.get("id");
				}
				if(params.get("lock") != null)
				{
					lock = (Boolean)params.get("lock");
				}
				if(id != -1 && !lock)
				{
					if(dragAdapter != null)
					{
						dragAdapter.hideDelete(id);

						int position =  dragAdapter.findPositionById(id);
						if(position != -1)
						{
							DragListItemInfo itemInfo = filterItems.get(position);
							onItemClick(null, itemInfo, position);
						}
					}
				}
			}
		}
	};

	/**
	 * Each curve is a flat list of x,y level pairs; the default pairs (0,0) and (255,255) form a
	 * straight identity line. applyCurve replaces a whole array when its channel is edited.
	 */
	private int[] curveRgb = new int[]{0, 0, 255, 255};
	private int[] curveRed = new int[]{0, 0, 255, 255};
	private int[] curveGreen = new int[]{0, 0, 255, 255};
	private int[] curveBlue = new int[]{0, 0, 255, 255};

	protected CurveControl.CurveListener curveCallback = new CurveControl.CurveListener()
	{
		// maps a point of the curve view to the 0..255 level range
		private int[] toLevel(float x, float y)
		{
			int[] rt = new int[2];
			// With curveSize 500, a point at x 250, y 100 gives (127, 204): 250/500*255 = 127.5
			// truncated, and (500-100)/500*255 = 204, since y grows downward. Results outside
			// 0..255 are clamped.
			rt[0] = (int)(x / curveSize * 255);
			rt[1] = (int)((curveSize - y) * 1.f / curveSize * 255);
			rt[0] = rt[0] < 0 ? 0 : rt[0] > 255 ? 255 : rt[0];
			rt[1] = rt[1] < 0 ? 0 : rt[1] > 255 ? 255 : rt[1];
			return rt;
		}

		private void applyCurve(PointF moved, ArrayList<PointF> points)
		{
			// The touch marker is converted without clamping, and a null point puts it at (0,0).
			int x = 0;
			int y = 0;
			if(moved != null)
			{
				x = (int)(moved.x / curveSize * 255);
				y = (int)((curveSize - moved.y) / curveSize * 255);
			}
			curveView.setTouchPoint(x, y);

			int[] lineColor = new int[points.size() * 2];
			for(int i = 0; i < points.size(); i++)
			{
				int[] pt = toLevel(points.get(i).x, points.get(i).y);
				lineColor[i * 2] = pt[0];
				lineColor[i * 2 + 1] = pt[1];
			}

			// Channel numbers follow the curve buttons in ClickHandler: 1 is R, 2 is B, 3 is G and
			// 4 is RGB. Any other channel leaves the arrays unchanged, but all four are still
			// pushed to the view.
			switch(curveView.getChannel())
			{
			case 1:
				curveRed = lineColor;
				break;
			case 2:
				curveBlue = lineColor;
				break;
			case 3:
				curveGreen = lineColor;
				break;
			case 4:
				curveRgb = lineColor;
				break;
			}
			filterView.setLevels(curveRgb, curveRed, curveGreen, curveBlue);
		}

		@Override
		public void onTouchStart(PointF point, ArrayList<PointF> points)
		{
			// Marks the curve as being edited, then handles the first touch exactly like a move.
			curveView.setEditing(true);
			onTouchMove(point, points);
		}

		@Override
		public void onTouchMove(PointF point, ArrayList<PointF> points)
		{
			applyCurve(point, points);
		}

		@Override
		public void onTouchEnd(PointF point, ArrayList<PointF> points)
		{
			applyCurve(point, points);
		}
	};

	/**
	 * Created in initData with the no-argument Handler constructor, so it handles messages on the
	 * thread that built the page, not on filterThread.
	 */
	protected FilterHandler messageHandler;

	protected SimpleBtnList100.OnItemClickListener colorTabListener = new SimpleBtnList100.OnItemClickListener()
	{
		@Override
		public void onItemClick(SimpleBtnList100.Item item, int position)
		{
			// canOperate is false while an image is being processed, so tab taps are ignored then.
			if(!canOperate) return; //正在处理图片

			BeautyColorType type = (BeautyColorType)((IconTextItem)item).extraData;
			if(colorTabs != null)
			{
				colorTabs.selectItem(position);
			}

			// Re-tapping the current type only reselects the tab; setColorType rebuilds the panels
			// only on a real change.
			if(colorType != type)
			{
				setColorType(type);
			}
		}
	};

	protected SimpleBtnList100.OnItemClickListener adjustTabListener = new SimpleBtnList100.OnItemClickListener()
	{
		@Override
		public void onItemClick(SimpleBtnList100.Item item, int position)
		{
			if(!canOperate) return; //正在处理图片

			BeautyAdjustType type;
			IconTextItem iconItem = (IconTextItem)item;
			BeautifyChecker.AdjustState newAdjustState = (BeautifyChecker.AdjustState)iconItem.extraData;
			// A new type records statistics, selects its tab, takes its label as the title and
			// applies the item's state.
			if(adjustState.type != newAdjustState.type)
			{
				Statistics.trackEvent(getContext(), iconItem.state);
				MyBeautyStat.onClickByRes(getContext(), iconItem.order);

				if(adjustTabs != null)
				{
					adjustTabs.selectItem(position);
					adjustTabs.updateSelected(true);
				}

				adjustTitle = iconItem.text;

				applyAdjust(newAdjustState);
			}
			else
			{
				// Tapping the current non-curve tab toggles the seek panel; hiding clears the tab
				// selection with -1. Tapping the curve tab again changes nothing.
				type = newAdjustState.type;
				if(type != BeautyAdjustType.CURVE)
				{
					if(adjustPanelShown)
					{
						adjustPanelShown = false;
						adjustPanel.setVisibility(View.GONE);
						String text = getResources().getString(R.string.Adjust);
						titleText.setText(text);
						adjustTabs.selectItem(-1);
					}
					else
					{
						adjustPanelShown = true;
						titleLayout.setVisibility(View.VISIBLE);
						titleText.setText(adjustTitle);
						adjustPanel.setVisibility(View.VISIBLE);
						adjustTabs.selectItem(position);
					}
				}
			}
		}
	};

	protected SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// Rounds to the nearest multiple of 10, which matches the 13 dots of a 0..120 bar: 47
			// gives 4.7, rounded to 5, so 50.
			int progress10 = Math.round(seekBar.getProgress() / 10F) * 10;
			// While dragging, the effect uses the snapped value but the label follows the raw
			// thumb position. Programmatic changes, including the snap in onStopTrackingTouch and
			// setProgress calls elsewhere, only move the label and do not reapply the effect.
			if(fromUser)
			{
				percent10(progress10, seekBar.getMax());
				updateValueLabel(progress, seekBar.getMax());
			}
			else
			{
				updateValueLabel(progress10, seekBar.getMax());
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			int progress10 = Math.round(seekBar.getProgress() / 10F) * 10;
			// setProgress re-enters onProgressChanged with fromUser false, which only updates the
			// label, so the snapped value is applied here explicitly.
			seekBar.setProgress(progress10);//会调用onProgressChanged
			updateValueLabel(progress10, seekBar.getMax());
			percent10(progress10, seekBar.getMax());
		}

		// Maps bar progress to the current mode's parameter; the whole update is skipped when
		// filterState is null.
		private void percent10(int progress, int max)
		{
			if(filterState != null)
			{
				switch(colorType)
				{
				case FILTER:
					if(filterState.filterRes != null)
					{
						// Alpha is stored as a rounded percent: progress 60 of 120 gives 50. The
						// gain on the next line is set even when no filter is chosen.
						filterState.alpha = (int)((float)progress / max * 100.0F + 0.5F);
					}
					filterView.setGain(progress * 1.f / max);
					break;
				case ADJUST:
				{
					float value = adjustState.value;
					switch(adjustState.type)
					{
					case BRIGHTNESS:
						// Two-sided adjustments map 0..max onto -1..1: progress 0 gives -1, 60
						// gives 0 and 120 gives 1.
						value = (float)(progress * 2) / max - 1.0F;
						filterView.setBrightnessParam(value);
						break;
					case CONTRAST:
						value = (float)(progress * 2) / max - 1.0F;
						filterView.setContrastParam(value);
						break;
					case SATURABILITY:
						value = (float)(progress * 2) / max - 1.0F;
						filterView.setSaturationParam(value);
						break;
					case BEAUTY:
						value = (float)(progress * 2) / max - 1.0F;
						filterView.setSkinParam(value);
						break;
					case TEMPERATURE:
						value = (float)(progress * 2) / max - 1.0F;
						filterView.setTemperatureParam(value);
						break;
					case HUE:
						value = (float)(progress * 2) / max - 1.0F;
						filterView.setToneParam(value);
						break;
					case BETTER:
						// One-sided adjustments map 0..max onto 0..1, so 30 gives 0.25.
						value = (float)progress / max;
						filterView.setLevelStrength(value);
						break;
					case SHARPEN:
						value = (float)progress / max;
						filterView.setSharpnessParam(value);
						break;
					case HIGHTLIGHT:
						// Highlight is stored as a negative value: progress 30 gives -0.25.
						// valueToProgress takes the absolute value to map it back.
						value = -((float)progress / max);
						filterView.setHighlightParma(value);
						break;
					case SHADE:
						value = (float)progress / max;
						filterView.setShadowParam(value);
						break;
					case DARKCORNER:
						value = (float)progress / max;
						filterView.setDarkenParam(value);
						break;
					case PARTICAL:
						value = (float)progress / max;
						filterView.setNoiseParam(value);
						break;
					case FADE:
						value = (float)progress / max;
						filterView.setFadeParam(value);
						break;
					// Types without a slider, such as CURVE or NONE, keep their current value.
					default:
						break;
					}
					if(adjustState.value != value) adjustState.value = value;
					break;
				}
				default:
					break;
				}
			}
		}
	};

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		// After the superclass stores the image info, the view gets the image and preview bitmap.
		// onShown(true) then builds the filter list, so SetData with params must arrive before the
		// list exists.
		super.SetData(params);

		if(params != null)
		{
			if(filterView != null)
			{
				filterView.setImage(imageInfo.image, previewBitmap);
				onShown(true);
			}
		}

		if(pendingOpenId != -1)
		{
			// An id waiting to be opened is opened in the non-master list when that adapter holds
			// it, and is then cleared.
			if(filterAdapter.hasOpenUri(pendingOpenId))
			{
				filterBar.selectTab(false);
				filterAdapter.openItemByPosition(pendingOpenId);
				pendingOpenId = -1;
			}
			if(dragAdapter.findPositionById(pendingOpenId) != -1)
			{
				filterBar.selectTab(true);
			}
		}
	}

	/**
	 * Moves a step value of two-sided types so their centre reads as 0, as updateValueLabel does:
	 * step 9 becomes 3 and step 0 becomes -6. Other types and a null type return the value
	 * unchanged.
	 */
	protected int offsetForType(int value, BeautyAdjustType type)
	{
		if(type != null)
		{
			switch(type)
			{
			case BRIGHTNESS:
			case CONTRAST:
			case SATURABILITY:
			case BEAUTY:
			case TEMPERATURE:
			case HUE:
				value -= 6;
				break;
			}
		}
		return value;
	}

	/**
	 * Inverse of percent10. For two-sided types, value 0 gives (0+1)/2*120+0.5 = 60.5, truncated
	 * to 60. One-sided types use the absolute value, so -0.25 gives 30. A null type treats the
	 * value as a 0..100 percent: 50 gives 60. Any other type gives 0.
	 */
	protected int valueToProgress(BeautyAdjustType type, float value)
	{
		int max = seekBar.getMax();
		if(type != null)
		{
			switch(type)
			{
			case BRIGHTNESS:
			case CONTRAST:
			case SATURABILITY:
			case BEAUTY:
			case TEMPERATURE:
			case HUE:
				return (int)((value + 1) / 2 * max + 0.5f);
			case BETTER:
			case SHARPEN:
			case HIGHTLIGHT:
			case SHADE:
			case DARKCORNER:
			case PARTICAL:
			case FADE:
				return (int)(Math.abs(value) * max);
			}
		}
		else
		{
			return (int)(value / 100 * max + 0.5);
		}

		return 0;
	}

	@Override
	protected void moveItem(int sPos, int ePos)
	{
		// Converts list positions to indices in the saved filter order list. A null item falls
		// back to its position, and an item missing from the order list gives -1.
		DragListItemInfo itemSInfo = filterItems.get(sPos);
		int sIndex;
		if(itemSInfo != null)
		{
			sIndex = ResourceUtils.indexOfId(FilterResManager.getInstance().getOrderList(), itemSInfo.id);
		}
		else
		{
			sIndex = sPos;
		}

		int eIndex;
		DragListItemInfo itemEInfo = filterItems.get(ePos);
		if(itemEInfo != null)
		{
			eIndex = ResourceUtils.indexOfId(FilterResManager.getInstance().getOrderList(), itemEInfo.id);
			// When moving down onto an item that is missing from the order list, the target
			// becomes the nearest earlier item that is in it. The search stops before position 0.
			if(eIndex == -1 && sPos < ePos)
			{
				for(int i = ePos - 1; i > 0; i--)
				{
					itemEInfo = filterItems.get(i);
					eIndex = ResourceUtils.indexOfId(FilterResManager.getInstance().getOrderList(), itemEInfo.id);
					if(eIndex != -1)
					{
						break;
					}
				}
			}
		}
		else
		{
			eIndex = ePos;
		}

		// The order is persisted first, and then the same move is mirrored in filterItems when
		// both positions are within its size.
		ResourceUtils.moveId(FilterResManager.getInstance().getOrderList(), sIndex, eIndex);
		FilterResManager.getInstance().saveOrder();

		if(filterItems != null && filterItems.size() > sPos && filterItems.size() > ePos)
		{
			DragListItemInfo itemInfo = filterItems.remove(sPos);
			filterItems.add(ePos, itemInfo);
		}
	}

	@Override
	public void onItemDetail(View v, DragListItemInfo info, int position)
	{
		// Ignored while processing, like the other handlers.
		if(!canOperate) return; //正在处理图片

		if(!info.isLocked)
		{
			// For an unlocked item, the detail view opens only when it is already selected and the
			// seek panel is hidden; otherwise the tap is handled as a normal click.
			if(selectedFilterId != info.id || adjustPanel.getVisibility() == View.VISIBLE)
			{
				onItemClick(v, info, position);
				return;
			}
		}else {
			if(dragAdapter != null) {
				dragAdapter.selectPosition(-16);
			}
		}

		// From here on, a locked item or a re-tapped selected item gets a BeautifyPage detail view
		// built from its FilterRes texts, images and share data.
		Statistics.trackEvent(getContext(), R.integer.美化_滤镜_大师介绍);

		//滤镜大师推荐
		HashMap<String, Object> params = new HashMap<>();

		params.put("head_img", info.headImg);
		FilterRes res = (FilterRes) info.res;
		params.put("top_img", res.m_coverImg);
		params.put("name", res.m_authorName);
		params.put("detail", res.m_authorInfo);
		params.put("intro", res.m_filterDetail);

		params.put("img_url", res.m_filterIntroUrl);

		// Locked items also pass the unlock tag, lock flag and filter id, which detailListener's
		// lock check relies on when the page returns.
		if(info.isLocked){
			params.put("unlock_tag", "filter_id_");
			params.put("lock", true);
			params.put("filter_id", info.id);
		}

		params.put("share_url", res.m_shareUrl);
		params.put("share_title", res.m_shareTitle);

		if(v != null)
		{
			// The tapped view's screen position and size are passed, apparently so the detail page
			// can animate out of the item.
			int[] pos = new int[2];
			v.getLocationOnScreen(pos);
			params.put("centerX", pos[0]);
			params.put("centerY", pos[1]);
			params.put("viewH", v.getHeight());
			params.put("viewW", v.getWidth());
		}

		showDetailView(params);

		// Set even for locked items, so a second tap on the same locked item opens its detail
		// again through onItemClick.
		selectedFilterId = info.id;
	}

	private boolean updateMasterMode(Object type){
		// A type that is not a ResType keeps the current mode. Only a change switches the
		// filterBar tab and returns true; masterMode itself is assigned in the FilterBar
		// listener's onFilterSelected.
		boolean changed = masterMode;
		if(type instanceof ResType){
			changed = type == ResType.FILTER_MASTER;
		}
		if(changed != masterMode){
			filterBar.selectTab(changed);
			return true;
		}
		return false;
	}

	private void showMaterialView(HashMap<String, Object> params){
		// Only one material page exists at a time; an older one is removed and closed before the
		// new one is added.
		if(materialView != null)
		{
			removeView(materialView);
			materialView.onClose();
			materialView = null;
		}

		materialView = new MaterialDetailPage(getContext(), materialListener);
		materialView.SetData(params);
		addView(materialView);
	}

	private void enableFilterDrag()
	{
		// In filter mode an open strength panel slides away before dragging is allowed, so drag
		// and panel are never active together from this call.
		if(colorType == BeautyColorType.FILTER && adjustPanel.getVisibility() == View.VISIBLE)
		{
			slideAdjustPanel(bottomLayout, true, true);
		}
		filterAdapter.setDragEnabled(true);
		dragListView.setDragEnabled(true);
	}

	/**
	 * Works as a toggle for the strength panel. If the panel is open it slides away and dragging
	 * is turned back on; if it is gone it slides in while dragging stays off.
	 */
	private void disableFilterDrag()
	{
		dragListView.setDragEnabled(false);
		filterAdapter.setDragEnabled(false);
		if(colorType == BeautyColorType.FILTER)
		{
			boolean showPanel;
			if(adjustPanel.getVisibility() == View.VISIBLE)
			{
				slideAdjustPanel(bottomLayout, true, true);
				dragListView.setDragEnabled(true);
				filterAdapter.setDragEnabled(true);
				showPanel = false;
			}
			else
			{
				showPanel = true;
			}
			if(showPanel && adjustPanel.getVisibility() == View.GONE)
			{
				slideAdjustPanel(bottomLayout, false, true);
			}
		}
	}

	protected void setColorType(BeautyColorType type)
	{
		// Assigned first because showView, applyAdjust and updateValueLabel all read colorType.
		colorType = type;

		if(colorType == BeautyColorType.ADJUST)
		{
			Statistics.trackEvent(getContext(), R.integer.美化_滤镜_调整);

			adjustPanelShown = false;
			adjustPanel.setVisibility(View.GONE);

			// In adjust mode the seek panel sits at a fixed scaled bottom margin of 370, above the
			// adjust tab list, instead of panelMargin.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
			lp.bottomMargin = ScreenUtils2.scaleHeight(370);
			adjustPanel.setLayoutParams(lp);

			// Reopens the last used adjustment and highlights its tab. With no adjustment yet, the
			// first tab is clicked programmatically, which runs the full selection path.
			if(adjustState.type != BeautyAdjustType.NONE)
			{
				applyAdjust(adjustState);
				int size = adjustItems.size();
				for(int i = 0; i < size; i++)
				{
					if(adjustState.type.GetValue() == adjustItems.get(i).id)
					{
						adjustTabs.selectItem(i);
						break;
					}
				}
			}
			else
			{
				adjustTabs.selectItem(0);
				adjustTabListener.onItemClick(adjustItems.get(0), 0);
			}
			// The later showView calls set the tab list, curve buttons, filter list and filter bar
			// for adjust mode; curve buttons appear only when the current type is CURVE.
			showView(adjustPanel, adjustPanel.getVisibility() == View.VISIBLE, adjustPanel.getVisibility() == View.VISIBLE);

			showView(adjustListPanel, false, false);
			showView(curveButtonsLayout, adjustState.type.GetValue() == BeautyAdjustType.CURVE.GetValue(), adjustState.type.GetValue() == BeautyAdjustType.CURVE.GetValue());
			showView(adjustListPanel, true, true);

			showView(listLayout, false, false);

			showView(filterBar, false, false);
			showView(topBar, true, true);
		}
		else if(colorType == BeautyColorType.FILTER)
		{
			// Filter mode hides every adjust view and returns the seek panel to panelMargin, where
			// slideAdjustPanel expects to find it.
			titleLayout.setVisibility(View.VISIBLE);
			titleText.setText(getResources().getString(R.string.Filters));
			curveView.setVisibility(View.GONE);
			curveButtonsLayout.setVisibility(View.GONE);
			adjustPanel.setVisibility(View.GONE);

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
			lp.bottomMargin = panelMargin;
			adjustPanel.setLayoutParams(lp);
			showView(adjustListPanel, false, false);
			showView(listLayout, true, true);

			showView(filterBar, true, true);
			showView(topBar, true, true);

			ImageUtils2.FilterState filterState = this.filterState;
			// Restores the bar to the chosen filter's strength: alpha 75 gives 75/100*120+0.5 =
			// 90.5, truncated to 90.
			if(filterState.filterRes != null)
			{
				int progress = (int)(filterState.alpha / 100.0F * seekBar.getMax() + 0.5);
				updateValueLabel(progress, seekBar.getMax());
				seekBar.setProgress(progress);
			}
		}
	}

	/**
	 * Keeps filterState.adjustList holding only meaningful, unique-by-type entries. It removes
	 * entries whose value is 0 and drops NONE entries when a NONE state comes in, then replaces
	 * the entry of the same type or appends the new state.
	 */
	protected void saveAdjustState(BeautifyChecker.AdjustState state)
	{
		if(filterState != null)
		{
			boolean inNew = true;
			for(int i = 0; i < filterState.adjustList.size(); i++)
			{
				BeautifyChecker.AdjustState item = filterState.adjustList.get(i);
				if(item.type != BeautyAdjustType.NONE && item.value == 0)
				{
					filterState.adjustList.remove(i);
					// Steps the index back after a removal so the element shifted into slot i is
					// not skipped.
					i--;
				}
				if(item.type == BeautyAdjustType.NONE && state.type == BeautyAdjustType.NONE)
				{
					filterState.adjustList.remove(i);
					i--;
				}
			}
			for(int i = 0; i < filterState.adjustList.size(); i++)
			{
				BeautifyChecker.AdjustState item = filterState.adjustList.get(i);
				if(state.type == item.type)
				{
					// The list keeps a reference to the state object, not a copy, so later value
					// edits show up in the list.
					filterState.adjustList.set(i, state);
					inNew = false;
					break;
				}
			}

			if(inNew)
			{
				filterState.adjustList.add(state);
			}
		}
	}

	@Override
	protected void onBitmapsLoaded(Payload[] inputs, Bitmap bmp)
	{
		super.onBitmapsLoaded(inputs, bmp);

		// Reserves a scaled 88 pixels of the view height for the bottom bar.
		viewHeight -= bottomBarHeight;
	}

	// moves the value label above the seek bar thumb and shows the value with its sign
	protected void updateValueLabel(int progress, int max)
	{
		// Places the label over the thumb: margin = (barWidth - 2*thumbHalf) * progress / max +
		// barLeft + thumbHalf - scale(35). If scale(n) returned n on a 1080 wide screen, progress
		// 60 gives 998*60/120 + 20 + 21 - 35 = 505.
		int barWidth = ScreenUtils2.screenWidth - ScreenUtils2.scale(40);
		int barLeft = ScreenUtils2.scale(20);
		int thumbHalf = ScreenUtils2.scale(21);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)valueText.getLayoutParams();
		lp.leftMargin = (int)((float)((barWidth - (thumbHalf << 1)) * progress) / max + barLeft + thumbHalf - ScreenUtils2.scale(35));
		valueText.setLayoutParams(lp);
		// The label shows steps of 10: progress 90 gives 9. Two-sided adjustments subtract 6, so
		// 90 shows "+3" and 60 shows 0 after a two-space prefix. A zero value gets spaces in place
		// of a sign. Types outside both lists return before the text changes.
		int value = Math.round(progress / 10.0F);
		String prefix;
		switch(colorType)
		{
		case FILTER:
			prefix = value > 0 ? "+" : value < 0 ? "" : " ";
			break;
		case ADJUST:
			switch(adjustState.type)
			{
			case BRIGHTNESS:
			case CONTRAST:
			case SATURABILITY:
			case BEAUTY:
			case TEMPERATURE:
			case HUE:
				value -= 6;
				prefix = value > 0 ? "+" : value < 0 ? "" : "  ";
				break;
			case BETTER:
			case SHARPEN:
			case HIGHTLIGHT:
			case SHADE:
			case DARKCORNER:
			case PARTICAL:
			case FADE:
				prefix = value > 0 ? "+" : value < 0 ? "" : " ";
				break;
			default:
				return;
			}
			break;
		default:
			return;
		}
		valueText.setText(prefix + value);
	}

	@Override
	public void onItemClick(View v, DragListItemInfo itemInfo, int position)
	{
		// Ignored while processing.
		if(!canOperate) return; //正在处理图片

		if(itemInfo.isLocked)
		{
			// A locked item switches the preview to id -6 unless that or this item is already
			// selected, then shows the item's detail view instead of applying it.
			if(selectedFilterId != itemInfo.id && selectedFilterId != -6)
			{
				selectFilter(-6);
			}

			onItemDetail(v, itemInfo, position);
			return;
		}

		// Id -4 opens the material list instead of selecting a filter.
		if(itemInfo.id == -4)
		{
			openMoreFilters();
			return;
		}

		switch(itemInfo.status)
		{
		case NORMAL:
			// List taps select filters only in filter mode. A new filter is applied and scrolled
			// to; tapping the selected one toggles the strength panel, and id -6 instead turns
			// dragging on and closes the panel.
			if(colorType == BeautyColorType.FILTER)
			{
				if(selectedFilterId != itemInfo.id)
				{
					selectFilter(itemInfo.id);
					if(dragAdapter != null)
					{
						dragAdapter.selectPosition(itemInfo.id);
						dragListView.scrollToItem(position);
					}
				}
				else
				{
					if(itemInfo.id != -6)
					{
						disableFilterDrag();
					}
				}

				if(itemInfo.id == -6){
					enableFilterDrag();
				}

				selectedFilterId = itemInfo.id;
			}
			break;
		case NEED_DOWNLOAD:
			// Items that are not downloaded yet open their theme detail page.
			openThemeDetail(itemInfo.res, v, ResType.FILTER);
			break;
		default:
			break;
		}
	}

	protected void applyAdjust(BeautifyChecker.AdjustState state)
	{
		// The title is always updated, falling back to the Adjust string when adjustTitle is
		// empty; a null state stops right after this.
		titleLayout.setVisibility(View.VISIBLE);
		String title = TextUtils.isEmpty(adjustTitle) ? getResources().getString(R.string.Adjust) : adjustTitle;
		titleText.setText(title);
		this.adjustState = state;
		if(state == null)
		{
			return;
		}
		saveAdjustState(state);
		BeautyAdjustType type = adjustState.type;
		// The curve tool hides the seek panel, selects the RGB channel through the click handler
		// and shows the curve view and its buttons. Curve points are captured from the view only
		// the first time.
		if(type == BeautyAdjustType.CURVE)
		{
			if(curvePoints == null)
			{
				curvePoints = curveView.getPoints();
			}
			clickListener.onClick(rgbCurveButton);
			adjustPanel.setVisibility(View.GONE);
			curveVisible = true;
			curveToggleButton.setImageResource(R.drawable.beauty_curve_show);
			curveView.setVisibility(View.VISIBLE);
			curveButtonsLayout.setVisibility(View.VISIBLE);
			return;
		}
		if(type != BeautyAdjustType.NONE)
		{
			adjustPanelShown = true;
			curveView.setVisibility(View.GONE);
			curveButtonsLayout.setVisibility(View.GONE);
			adjustPanel.setVisibility(View.VISIBLE);
		}
		else
		{
			adjustPanelShown = false;
			curveView.setVisibility(View.GONE);
			curveButtonsLayout.setVisibility(View.GONE);
			adjustPanel.setVisibility(View.GONE);
		}
		// Resetting to 0 fires the listener with fromUser false, which only moves the label. If
		// the target progress is also 0, the next setProgress would not report a change, so the
		// label is updated directly.
		seekBar.setProgress(0);
		if(adjustPanel != null && adjustState.type != BeautyAdjustType.NONE)
		{
			if(adjustPanel.getVisibility() == View.GONE)
			{
				adjustPanel.setVisibility(View.VISIBLE);
			}
			int max = seekBar.getMax();
			int progress = valueToProgress(adjustState.type, adjustState.value);
			if(seekBar.getProgress() == progress)
			{
				updateValueLabel(progress, max);
			}
			seekBar.setProgress(progress);
		}
	}

	// slides the bottom layout and filter bar; the seek panel is hidden at once or shown when the slide ends
	protected void slideAdjustPanel(View view, final boolean hidePanel, boolean animate)
	{
		if(view == null)
		{
			return;
		}
		view.clearAnimation();
		// The bottom layout and filter bar move together by offset, the tab height plus a scaled
		// 90. Hiding drops the seek panel at once, resets its layout and slides both back to 0.
		// Showing moves the bottom layout down by offset and the bar up by offset, and reveals the
		// panel only when the animation ends. With animate false nothing moves, and in the show
		// case the panel is not made visible here.
		final int offset = bottomTabHeight + ScreenUtils2.scaleHeight(90);
		int barFrom;
		int bottomFrom;
		int barTo;
		int bottomTo;
		if(hidePanel)
		{
			adjustPanel.setVisibility(View.GONE);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			lp.bottomMargin = panelMargin;
			adjustPanel.setLayoutParams(lp);
			FrameLayout.LayoutParams bottomLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			bottomLp.gravity = Gravity.BOTTOM;
			bottomLayout.setLayoutParams(bottomLp);
			barFrom = -offset;
			bottomFrom = offset;
			barTo = 0;
			bottomTo = 0;
		}
		else
		{
			bottomTo = offset;
			barTo = -offset;
			barFrom = 0;
			bottomFrom = 0;
		}
		if(animate)
		{
			AnimatorSet set = new AnimatorSet();
			ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomFrom, bottomTo);
			bottomAnimator.setDuration(280L);
			ObjectAnimator barAnimator = ObjectAnimator.ofFloat(filterBar, "translationY", barFrom, barTo);
			barAnimator.setDuration(280L);
			set.setInterpolator(new OvershootInterpolator(1.3F));
			set.play(bottomAnimator).with(barAnimator);
			set.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationCancel(Animator animator)
				{
				}

				@Override
				public void onAnimationEnd(Animator animator)
				{
					// Places the panel above the moved bar, offset + panelMargin - scale(20) from
					// the bottom, once the slide has finished.
					if(!hidePanel)
					{
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
						lp.bottomMargin = offset + panelMargin - ScreenUtils2.scale(20);
						if(adjustPanel != null)
						{
							adjustPanel.clearAnimation();
							adjustPanel.setVisibility(View.VISIBLE);
							adjustPanel.setLayoutParams(lp);
						}
					}
				}

				@Override
				public void onAnimationRepeat(Animator animator)
				{
				}

				@Override
				public void onAnimationStart(Animator animator)
				{
				}
			});
			set.start();
		}
	}

	@Override
	protected ClickListener getClickListener()
	{
		return clickListener;
	}

	private void initFilterList() {
		// Builds a fresh FilterConfig, adapter and DeleteDragContainer each time it runs and adds
		// the container to listLayout. Items come from loadFilterItems.
		filterModel = new FilterConfig();
		filterAdapter = new FilterAdapter(filterModel);
		filterAdapter.dispatchScroll(1.0f);
		filterAdapter.setStartOffset(0);
		filterAdapter.setEndOffset(400);
		filterAdapter.setData2(loadFilterItems());

		filterAdapter.setOnItemClickListener(new FilterAdapter.RecommendClickListener() {
			@Override
			public void onRecommendClick(FilterAdapter.RecommendItemInfo mExInfo, int i, View view) {
				openThemeDetail(mExInfo.m_ex, view, ResType.FILTER_INTERPLUS);
			}

			@Override
			public void onItemOpened(BaseExAdapter.ItemInfo itemInfo, int percent, int uriPosition) {
				// The group's first uri decides the action: -15 does nothing, -14 opens more
				// filters, and -6 selects that id and enables dragging. Other groups select the
				// child at uriPosition when it is above 0 and in range; re-opening the selected
				// child toggles the strength panel, and opening only the group header enables
				// dragging.
				switch(itemInfo.m_uris[0]){
					case -15:
						break;
					case -14:
						openMoreFilters();
						break;
					case -6:
						if(selectedFilterId != itemInfo.m_uris[0]){
							selectFilter(itemInfo.m_uris[0]);
						}
						enableFilterDrag();
						break;
					default:
						if(uriPosition > 0 && uriPosition < itemInfo.m_uris.length){
							if(selectedFilterId != itemInfo.m_uris[uriPosition]){
								selectFilter(selectedFilterId = itemInfo.m_uris[uriPosition]);
							}else{
								disableFilterDrag();
							}
						}else{
							enableFilterDrag();
						}
						break;
				}
			}
		});
		filterAdapter.setListener(new AbsDragAdapter.DragListener() {
			// Fires when an item is dropped on delete. The theme is deleted, and if it contained
			// the selected filter the list and preview return to id -6 and an open panel slides
			// away.
			@Override
			public void onItemSelected(AbsDragAdapter.ItemInfo itemInfo, int index) {
				FilterAdapter.ItemInfo filterItem = (FilterAdapter.ItemInfo) itemInfo;
				ThemeRes res = (ThemeRes) filterItem.m_ex;

				ThemeResManager manager = ThemeResManager.getInstance();
				manager.deleteItem(getContext(), res);

				MyBeautyStat.onDeleteMaterial("" + res.m_tjId, R.string.照片滤镜);

				if(itemInfo instanceof FilterAdapter.ItemInfo && ResourceUtils.indexOfInt(filterItem.m_uris, selectedFilterId) > -1){
					//选中原图
					filterAdapter.openItemByUri(-6, false, false, false);
					selectFilter(-6);
					if(adjustPanel.getVisibility() == View.VISIBLE){
						slideAdjustPanel(bottomLayout,true,true);
					}
				}
			}

			@Override
			public void onItemMoved(AbsDragAdapter.ItemInfo itemInfo, int fromPos, int toPos) {

				// The move is saved to ThemeResManager by ids. Moving down onto an item missing
				// from its order list retargets to the nearest earlier listed item, stopping
				// before position 0, as moveItem does.
				int srcId = itemInfo.m_uri;
				int targetId = filterAdapter.getFirstUriAt(toPos);
				//逆序时目标位置特殊处理
				if(ResourceUtils.indexOfId(ThemeResManager.getInstance().getOrderList(), targetId) == -1 && fromPos < toPos){
					for(int i = toPos - 1; i > 0; i--){
						AbsAdapter.ItemInfo info = (AbsDragAdapter.ItemInfo) filterAdapter.getItem(i);
						if(ResourceUtils.indexOfId(ThemeResManager.getInstance().getOrderList(), info.m_uri) != -1){
							targetId = info.m_uri;
							break;
						}
					}
				}

				ThemeResManager manager = ThemeResManager.getInstance();
				manager.moveOrder(srcId, targetId);
			}

			@Override
			public void onDragStart(AbsDragAdapter.ItemInfo itemInfo, int index) {

			}

			@Override
			public void onDragEnd(AbsDragAdapter.ItemInfo itemInfo, int index) {

			}
		});

		// The recycler's bottom margin keeps the list clear of the bottom tabs; only one of the
		// two lists is visible, chosen by masterMode.
		filterListView = new DeleteDragContainer(getContext(), filterAdapter);
		((FrameLayout.LayoutParams) filterListView.getRecyclerView().getLayoutParams()).bottomMargin = bottomTabHeight;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		lp.topMargin = ScreenUtils2.scaleHeight(24);
		listLayout.addView(filterListView, lp);
		if(masterMode){
			filterListView.setVisibility(GONE);
			dragListView.setVisibility(VISIBLE);
		}else{
			filterListView.setVisibility(VISIBLE);
			dragListView.setVisibility(GONE);
		}
	}

	private void openThemeDetail(Object body, View anchor, ResType type) {
		// Only ThemeRes bodies open a page; anything else is ignored.
		if(body instanceof ThemeRes)
		{
			Statistics.trackEvent(getContext(), R.integer.美化_滤镜_主题推荐位);
			HashMap<String, Object> params = new HashMap<>();
			// The anchor's screen position and size are passed with hasAnim so the material page
			// can animate from the tapped view.
			params.put("data", ThemeMaterialHelper.getThemeById(getContext(), ((ThemeRes) body).m_id, type));
			if(anchor != null)
			{
				int[] pos = new int[2];
				anchor.getLocationOnScreen(pos);
				params.put("hasAnim", true);
				params.put("centerX", pos[0]);
				params.put("centerY", pos[1]);
				params.put("viewH", anchor.getHeight());
				params.put("viewW", anchor.getWidth());
			}

			showMaterialView(params);
		}
	}

	protected void showDetailView(HashMap<String, Object> params)
	{
		// Only one detail page exists at a time; results return through detailListener.
		if(detailPage != null)
		{
			removeView(detailPage);
			detailPage.onClose();
			detailPage = null;
		}

		detailPage = new BeautifyPage(getContext(), detailListener);
		detailPage.SetData(params);
		addView(detailPage);
	}

	private void openMoreFilters(){
		Statistics.trackEvent(getContext(), R.integer.美化_滤镜_更多按钮);
		HashMap<String, Object> params = new HashMap<>();
		// The material list opens on the type matching the visible list.
		params.put("type", masterMode ? ResType.FILTER_MASTER : ResType.FILTER_INTERPLUS);
		params.put("showType", ResType.FILTER);
		params.put("hideManageBtn",true);
		params.put("typeOnly", true);
		pageSite.openMaterialList(params, getContext());
	}

	@Override
	protected void initData()
	{
		super.initData();

		// Provisional size; initViews replaces it with the curve view's own size.
		curveSize = ScreenUtils2.scale(500);

		filterState = new ImageUtils2.FilterState();
		colorType = BeautyColorType.FILTER;
		adjustState = new BeautifyChecker.AdjustState(BeautyAdjustType.NONE, 0.f);
		messageHandler = new FilterHandler();
		// The background thread starts before ImageUtils2 binds to its Looper. ImageUtils2 gets
		// messageHandler for its replies, and onClose quits this thread.
		filterThread = new HandlerThread("filter_thread");
		filterThread.start();
		filterHandler = new ImageUtils2(filterThread.getLooper(), getContext(), messageHandler);

		bottomBarHeight = ScreenUtils2.scale(88);

		// Registered here and removed in onClose.
		EventBus2.addListener(pageMessageListener);
	}

	private EventBus2.Listener pageMessageListener = new EventBus2.Listener()
	{
		@Override
		public void onEvent(int key, Object[] params)
		{
		}
	};

	@Override
	protected ArrayList<DragListItemInfo> loadFilterList()
	{
		// When the list is not null, its first item is expected to exist; it gets the current
		// image as its thumbnail.
		ArrayList<DragListItemInfo> filterList = BeautifyChecker.getFilterList(getContext(), false);
		if(filterList != null)
		{
			DragListItemInfo item = filterList.get(0);
			if(previewBitmap != null)
			{
				// A preview bitmap is scaled to fit a scaled 140 square and saved to a temp file
				// whose path becomes the thumbnail. Without a preview, the original image path is
				// used.
				int size = ScreenUtils2.scale(140);
				String prevPath = TempFileManager.nameForActivity(getContext());
				Bitmap rt = BitmapUtils.scaleBitmapFit(previewBitmap, 0, 0, -1, size, size, Bitmap.Config.ARGB_8888);
				BitmapUtils2.saveBitmap(getContext(), rt, prevPath, 100, false);
				item.thumb = prevPath;
			}
			else
			{
				item.thumb = imageInfo.image;
			}
		}
		return filterList;
	}

	@Override
	protected void initFilterView()
	{
		filterView = new FilterView(getContext(), viewWidth, viewHeight);
		filterView.setControlCallback(filterCallback);
		filterView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Holding a finger on the preview shows the original image; lifting or cancelling
				// restores the filtered one and, in filter mode, slides an open strength panel
				// away.
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					event.getY();
					filterView.setShowOriginal(true);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if(adjustPanel!=null && adjustPanel.getVisibility() ==View.VISIBLE && colorType ==BeautyColorType.FILTER){
						slideAdjustPanel(bottomLayout,true,true);
					}
					filterView.setShowOriginal(false);
					break;
				}
				if(adjustPanel!=null && adjustPanel.getVisibility() ==View.VISIBLE){
					if(colorType ==BeautyColorType.FILTER && event.getAction() == MotionEvent.ACTION_UP)
					{
						slideAdjustPanel(bottomLayout,true,true);
					}
				}
				// Consumes every touch so the preview always receives the full gesture.
				return true;
			}
		});
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewWidth, viewHeight);
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		filterView.setLayoutParams(lp);
		// Added at index 0 so the preview sits beneath the other children of imageLayout.
		imageLayout.addView(filterView, 0);
	}

	@Override
	protected void initViews()
	{
		super.initViews();
		titleText.setText(getContext().getResources().getString(R.string.Filters));

		/**
		 * ***********************************调整面板**************************************************
		 */
		adjustPanel = new LinearLayout(getContext());
		// Seek panel holding the value label and bar; hidden until an adjustment or a filter
		// re-tap opens it.
		adjustPanel.setVisibility(View.GONE);
		adjustPanel.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
		lp.bottomMargin = panelMargin;
		adjustPanel.setLayoutParams(lp);
		bottomLayout.addView(adjustPanel);


		/**
		 * 滤镜浓度值
		 */
		valueText = new TextView(getContext());
		valueText.setMaxLines(1);
		valueText.setText("0");
		valueText.setTextColor(0xffffffff);
		valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT;
		params.leftMargin = ScreenUtils2.scale(21);
		valueText.setLayoutParams(params);
		adjustPanel.addView(valueText);

		/**
		 * seekbar
		 */
		seekBar = new MySeekBar2(getContext());
		// A max of 120 with 13 dots gives one dot every 10 units, matching the snap to multiples
		// of 10 in seekListener.
		seekBar.setMax(120);
		seekBar.setDotCount(13);
		seekBar.setOnSeekBarChangeListener(seekListener);
		seekBar.setProgress(0);
		LinearLayout.LayoutParams seekLp = new LinearLayout.LayoutParams(ScreenUtils2.screenWidth - ScreenUtils2.scale(40), ViewGroup.LayoutParams.WRAP_CONTENT);
		seekLp.topMargin = ScreenUtils2.scale(10);
		seekBar.setLayoutParams(seekLp);
		adjustPanel.addView(seekBar);

		/**
		 * 调整 tab list
		 */
		colorTabs = new SimpleBtnList100(getContext());
		colorTabs.setBackgroundColor(0xff000000);
		ArrayList mItems1 = BeautifyChecker.getColorItems(getContext());
		colorTabs.setItems(BeautifyChecker.getColorItems(getContext()), colorTabListener);
		int colorTabIndex = -1;
		// Highlights the tab whose extraData matches the current colorType; with no match, -1 is
		// passed.
		for(int i = 0, len = mItems1.size(); i < len; i++)
		{
			IconTextItem item = (IconTextItem)mItems1.get(i);
			BeautyColorType type = (BeautyColorType)item.extraData;
			if(colorType == type)
			{
				colorTabIndex = i;
				break;
			}
		}
		colorTabs.selectItem(colorTabIndex);
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomTabHeight);
		lp2.gravity = Gravity.BOTTOM;
		colorTabs.setLayoutParams(lp2);
		bottomLayout.addView(colorTabs);

		/**
		 * 底部区域
		 */
		listLayout = new FrameLayout(getContext());
		FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp3.gravity = Gravity.BOTTOM;
		listLayout.setLayoutParams(lp3);
		bottomLayout.addView(listLayout);

		/**
		 * 滤镜列表
		 */
		filterBar = new FilterBar(getContext(), masterMode);
		FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp5.gravity = Gravity.BOTTOM;
		// The filter bar sits above the bottom tabs and panel margin; slideAdjustPanel moves it by
		// translation without changing this margin.
		lp5.bottomMargin = bottomTabHeight + panelMargin + ScreenUtils2.scale(20) - ScreenUtils2.scaleHeight(21);
		listLayout.addView(filterBar, 0, lp5);
		filterBar.setOnFilterBarListener(new FilterBar.OnFilterBarListener() {
			@Override
			public void onShopClick() {
				openMoreFilters();
			}

			@Override
			public void onFilterSelected(boolean isFromMaster, boolean manually) {
				// On a switch between lists, dragging is enabled first, closing an open panel,
				// before masterMode flips and the visible list changes.
				if(masterMode != isFromMaster){
					enableFilterDrag();
					masterMode = isFromMaster;
					if(isFromMaster){
						showView(dragListView,true,true);
						showView(filterListView,false,false);
					}else{
						showView(filterListView,true,true);
						showView(dragListView,false,false);
					}
				}
			}

			@Override
			public void onManageClick() {
				HashMap<String, Object> params = new HashMap<>();
				params.put("typeOnly", true);
				params.put("type", masterMode ? ResType.FILTER_MASTER : ResType.FILTER_INTERPLUS);
				params.put("showType", ResType.FILTER);
				pageSite.openMaterialPicker(getContext(),params);
			}
		});

		// Channel buttons are chained left to right with RIGHT_OF on their ids, so each id must be
		// set before the next button's rule refers to it.
		curveButtonsLayout = new RelativeLayout(getContext());
		curveButtonsLayout.setVisibility(View.GONE);

		FrameLayout.LayoutParams lpBtn = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.scale(120));
		lpBtn.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		lpBtn.bottomMargin = ScreenUtils2.scale(160) + bottomTabHeight;
		lpBtn.leftMargin = lpBtn.rightMargin = ScreenUtils2.scale(40);
		curveButtonsLayout.setLayoutParams(lpBtn);
		bottomLayout.addView(curveButtonsLayout);

		rgbCurveButton = new TabItemView(getContext(), R.drawable.beauty_curve_rgb, "RGB", ScreenUtils2.scale(17), 12);
		rgbCurveButton.setId(R.id.btn_rgb);
		rgbCurveButton.setOnClickListener(clickListener);
		rgbCurveButton.setLineSelected(true);
		RelativeLayout.LayoutParams lpRgbCurveButton = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpRgbCurveButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpRgbCurveButton.addRule(RelativeLayout.CENTER_VERTICAL);
		rgbCurveButton.setLayoutParams(lpRgbCurveButton);
		curveButtonsLayout.addView(rgbCurveButton);

		rCurveButton = new TabItemView(getContext(), R.drawable.beauty_curve_r, "R", ScreenUtils2.scale(17), 12);
		rCurveButton.setId(R.id.btn_r);
		rCurveButton.setOnClickListener(clickListener);
		rCurveButton.setLineSelected(false);
		RelativeLayout.LayoutParams lpRCurveButton = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpRCurveButton.addRule(RelativeLayout.CENTER_VERTICAL);
		lpRCurveButton.addRule(RelativeLayout.RIGHT_OF, R.id.btn_rgb);
		lpRCurveButton.leftMargin = ScreenUtils2.scale(65);
		rCurveButton.setLayoutParams(lpRCurveButton);
		curveButtonsLayout.addView(rCurveButton);

		gCurveButton = new TabItemView(getContext(), R.drawable.beauty_curve_g, "G", ScreenUtils2.scale(17), 12);
		gCurveButton.setId(R.id.btn_g);
		gCurveButton.setOnClickListener(clickListener);
		gCurveButton.setLineSelected(false);
		RelativeLayout.LayoutParams lpGCurveButton = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpGCurveButton.addRule(RelativeLayout.CENTER_VERTICAL);
		lpGCurveButton.addRule(RelativeLayout.RIGHT_OF, R.id.btn_r);
		lpGCurveButton.leftMargin = ScreenUtils2.scale(65);
		gCurveButton.setLayoutParams(lpGCurveButton);
		curveButtonsLayout.addView(gCurveButton);

		bCurveButton = new TabItemView(getContext(), R.drawable.beauty_curve_b, "B", ScreenUtils2.scale(17), 12);
		bCurveButton.setId(R.id.btn_b);
		bCurveButton.setOnClickListener(clickListener);
		bCurveButton.setLineSelected(false);
		RelativeLayout.LayoutParams lpBCurveButton = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpBCurveButton.addRule(RelativeLayout.CENTER_VERTICAL);
		lpBCurveButton.addRule(RelativeLayout.RIGHT_OF, R.id.btn_g);
		lpBCurveButton.leftMargin = ScreenUtils2.scale(65);
		bCurveButton.setLayoutParams(lpBCurveButton);
		curveButtonsLayout.addView(bCurveButton);

		curveToggleButton = new ImageView(getContext());
		curveToggleButton.setOnClickListener(clickListener);
		curveToggleButton.setImageResource(R.drawable.beauty_curve_show);
		RelativeLayout.LayoutParams lpCurveToggleButton = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpCurveToggleButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpCurveToggleButton.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpCurveToggleButton.topMargin = ScreenUtils2.scale(15);
		curveToggleButton.setLayoutParams(lpCurveToggleButton);
		curveButtonsLayout.addView(curveToggleButton);

		int adjustTabsHeight = ScreenUtils2.scale(120);
		int btnHeight = ScreenUtils2.scale(40);
		adjustListPanel = new LinearLayout(getContext());
		// Adjust tab list container, shown only in adjust mode; its divider and close button start
		// hidden.
		adjustListPanel.setVisibility(View.GONE);
		adjustListPanel.setOrientation(LinearLayout.VERTICAL);
		lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;
		lp.bottomMargin = bottomTabHeight;
		adjustListPanel.setLayoutParams(lp);
		bottomLayout.addView(adjustListPanel);
		adjustTabs = new SimpleBtnList100(getContext());
		adjustItems = BeautifyChecker.getAdjustItems(getContext());
		adjustTabs.setItems(adjustItems, adjustTabListener);
		LinearLayout.LayoutParams adjustLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adjustTabsHeight);
		adjustTabs.setLayoutParams(adjustLp);
		adjustListPanel.addView(adjustTabs);
		ImageView imageView = new ImageView(getContext());
		imageView.setVisibility(View.GONE);
		imageView.setBackgroundColor(0xff272727);
		LinearLayout.LayoutParams logoLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		imageView.setLayoutParams(logoLp);
		adjustListPanel.addView(imageView);
		closeAdjustButton = new ImageView(getContext());
		closeAdjustButton.setVisibility(View.GONE);
		closeAdjustButton.setScaleType(ImageView.ScaleType.CENTER);
		closeAdjustButton.setOnClickListener(clickListener);
		closeAdjustButton.setImageResource(R.drawable.beauty_color_adjust_down);
		LinearLayout.LayoutParams closeLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnHeight);
		closeAdjustButton.setLayoutParams(closeLp);
		adjustListPanel.addView(closeAdjustButton);

		curveView = new CurveView2(getContext());
		curveView.setCurveListener(curveCallback);
		curveView.setVisibility(GONE);
		FrameLayout.LayoutParams curveLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		curveLp.gravity = Gravity.CENTER;
		curveLp.topMargin = topBarHeight;
		curveLp.bottomMargin = bottomTabHeight + panelMargin - ScreenUtils2.scaleHeight(30);
		curveView.setLayoutParams(curveLp);
		// The curve view is added to the page itself, not to bottomLayout, so slideAdjustPanel
		// does not move it.
		addView(curveView);
		curveSize = curveView.getCurveSize();
	}

	@Override
	protected void refreshPreview()
	{
		// The inherited preview image is attached to the filter view.
		attachPreview(filterView);
	}

	@Override
	protected void onDataRefreshed() {
		//刷新素材区数据
		super.onDataRefreshed();
		// After the superclass refresh, the non-master list reloads its items.
		refreshFilterAdapter();
	}

	@Override
	protected void onShown(boolean firstTime)
	{
		// The filter list is built after the superclass has shown the page.
		super.onShown(firstTime);

		initFilterList();
	}

	@Override
	protected void releaseResources()
	{
		super.releaseResources();

		// Setting canOperate to false makes every tap handler ignore input from now on; the drag
		// list and its adapter are released and cleared.
		canOperate = false;

		if(dragAdapter != null)
		{
			dragAdapter.clear();
			dragAdapter = null;
		}

		if(dragListView != null)
		{
			dragListView.release();
			dragItemList = null;
			dragListView.removeAllViews();
			dragListView = null;
		}

		curveCallback = null;
	}

	protected ArrayList<FilterAdapter.ItemInfo> loadFilterItems(){
		ArrayList<FilterAdapter.ItemInfo> itemInfos = FilterDataKt.loadItems(getContext());
		if(itemInfos!=null){
			// The first original-image entry gets the current image as its logo; the scan stops
			// there.
			for(int i = 0; i < itemInfos.size(); i++)
			{
				FilterAdapter.ItemInfo itemInfo = itemInfos.get(i);
				if(itemInfo instanceof FilterAdapter.OriginalItemInfo) {
					Object object = imageInfo.image;
					itemInfo.m_logos = new Object[]{object};
					break;
				}
			}
		}
		return itemInfos;
	}

	protected void refreshFilterAdapter(){
		// Does nothing before initFilterList has built the adapter.
		if(filterAdapter != null){
			filterAdapter.setData2(loadFilterItems());
			filterAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		// Open sub-pages get the activity result before the superclass does.
		if(detailPage != null)detailPage.onActivityResult_2(requestCode,resultCode,data);
		if(materialView != null)materialView.onActivityResult_2(requestCode,resultCode,data);
		return super.onActivityResult_2(requestCode, resultCode, data);
	}

	@Override
	public void onBack()
	{
		BaseSite site;
		// Back closes the open detail page first, then the material page. Otherwise an open
		// strength panel in filter mode slides away, and only then does the page exit.
		if(detailPage!=null)
		{
			detailPage.onBack();
		}
		else if(materialView!=null)
		{
			materialView.onBack();
		}
		else if(detailPage!=null)
		{
			detailPage.dismiss();
		}
		else
		{
			if(colorType == BeautyColorType.FILTER && adjustPanel.getVisibility() == View.VISIBLE){
				slideAdjustPanel(bottomLayout,true,true);
			}else {
				MyBeautyStat.onClickByRes(getContext(), R.string.照片滤镜_退出照片滤镜);
				// Leaving passes the image and view heights to the saved page through the site.
				resultParams.put("imgh", imageHeight);
				resultParams.put("viewh", viewHeight);

				site = pageSite;
				((MaterialSite) site).openSaved(resultParams, getContext());
			}
		}
	}

	@Override
	public void onClose()
	{
		super.onClose();

		// The handler reference is dropped and the background thread's Looper is stopped before
		// the filter view is reset.
		messageHandler = null;

		if(filterThread != null)
		{
			filterThread.quit();
			filterThread = null;
		}

		if(filterView != null) filterView.reset();

		MyBeautyStat.onPageEndByRes(getContext(), R.string.照片滤镜);

		EventBus2.removeListener(pageMessageListener);
	}

	@Override
	public void onPageResult(int siteID, HashMap<String, Object> params)
	{
		// While a material page is open it takes every result.
		if(materialView != null)
		{
			materialView.onPageResult(siteID, params);
			return;
		}

		// Sites 20 and 26 mark resources as changed, which a title tap later acts on.
		if(siteID == 20 || siteID == 26)
		{
			resChanged = true;
		}

		// Only sites 22, 23 and 24 are handled here, and only with params; the rest go to
		// PageResultDispatcher.
		if(siteID != 23 && siteID != 24 && siteID != 22)
		{
			PageResultDispatcher.dispatch(siteID);
		}
		else if(params != null)
		{
			int id = -1;
			if(params.containsKey("id"))
			{
				id = (Integer)params.get("id");
			}

			boolean needRefresh = false;
			if(params.containsKey("need_refresh"))
			{
				needRefresh = (Boolean)params.get("need_refresh");
			}

			// The data is refreshed when asked to, when the list type changes or for site 22.
			boolean typeChanged = updateMasterMode(params.get("type"));

			if(needRefresh || typeChanged || siteID == 22)
			{
				onDataRefreshed();
			}

			// A returned id is selected in whichever list is current: by click in the drag list,
			// or by opening it in the adapter.
			if(id != -1)
			{
				if(masterMode)
				{
					int position = dragAdapter.findPositionById(id);
					if(position != -1)
					{
						filterBar.selectTab(true);
						onItemClick(null, filterItems.get(position), position);
					}
				}
				else
				{
					filterAdapter.openItemByPosition(id);
				}
			}

			// When the selected filter no longer exists in either list, the selection falls back
			// to id -6; the adapter then reopens the current selection, resetting its open
			// position first for site 22.
			if( selectedFilterId != -1 && !isFilterInList(selectedFilterId)){
				selectFilter(-6);
			}
			if(!masterMode){
				if(siteID == 22){
					filterAdapter.setOpenPosition(-1);
				}
				filterAdapter.openItemByUri(selectedFilterId, true, true, false);
			}
			if(selectedFilterId == -6){
				enableFilterDrag();
			}
		}
	}

	@Override
	public void onPause()
	{
		PageStat.onPageEnd(getContext(), "滤镜");

		super.onPause();
	}

	@Override
	public void onResume()
	{
		// The filter view resumes before page statistics and the superclass resume run.
		filterView.onResume();

		PageStat.onPageStart(getContext(), "滤镜");

		super.onResume();
	}

	private FilterView.BitmapCallback filterCallback = new FilterView.BitmapCallback()
	{
		// Fills the page's own filterState, not a copy, with curve points, image path and bitmap,
		// and posts it with what 13 and the output size to ImageUtils2 on the background thread.
		@Override
		public void onBitmapReady(Bitmap originalBitmap)
		{
			previewBitmap = originalBitmap;
			ImageUtils2.FilterState filterState = BeautyFilterPage.this.filterState;
			filterState.curvePoints = curvePoints;
			filterState.image = imageInfo.image;
			filterState.bitmap = originalBitmap;

			Message msg = filterHandler.obtainMessage();
			msg.what = 13;
			msg.arg1 = (int)outputSize;
			msg.obj = filterState;
			filterHandler.sendMessage(msg);
		}
	};

	@Override
	protected void removeFilterItem(int position)
	{
		DragListItemInfo item = filterItems.get(position);
		if(item != null)
		{
			FilterRes res = (FilterRes)item.res;

			// Filters with m_type 1 cannot be removed; canRemoveItem applies the same rule.
			if(res.m_type != 1)
			{
				MyBeautyStat.onDeleteMaterial("" + res.m_tjId, R.string.照片滤镜);

				// The item is removed from the backing list, the adapter and the resource manager.
				// If it was selected, the preview falls back to id -6 and an open panel slides
				// away.
				filterItems.remove(position);
				dragAdapter.removeItem(position);
				FilterResManager.getInstance().deleteItem(getContext(), res);

				if(selectedFilterId == res.m_id)
				{
					dragAdapter.selectPosition(-6);
					selectFilter(-6);
					if(adjustPanel.getVisibility() == View.VISIBLE){
						slideAdjustPanel(bottomLayout,true,true);
					}
				}
			}
		}
	}

	@Override
	protected boolean canRemoveItem(int position)
	{
		DragListItemInfo item = filterItems.get(position);
		if(item != null)
		{
			FilterRes res = (FilterRes)item.res;
			return res.m_type != 1;
		}
		return false;
	}

	protected void selectFilter(int filterId)
	{
		// Does nothing in adjust mode. In master mode the resource comes from filterItems and the
		// other list collapses to id -6; otherwise the drag selection is cleared and the resource
		// comes from FilterDataKt when the adapter holds the id.
		if(colorType == BeautyColorType.FILTER)
		{
			FilterRes res = null;
			if(masterMode)
			{
				if(filterItems != null)
				{
					int size = filterItems.size();
					for(int i = 0; i < size; i++)
					{
						if(filterId == filterItems.get(i).id)
						{
							res = (FilterRes)filterItems.get(i).res;
							break;
						}
					}
				}
				filterAdapter.openItemByUri(-6, false, false, false);
			}
			else
			{
				dragAdapter.selectPosition(-6);
				if(filterAdapter.hasOpenUri(filterId))
				{
					res = FilterDataKt.getFilterRes(getContext(), filterId);
				}
			}
			ImageUtils2.FilterState filterState = this.filterState;
			if(filterState != null)
			{
				// An id with no resource clears the filter in both state and view but leaves alpha
				// and the bar unchanged.
				filterState.filterRes = res;
				if(res != null)
				{
					filterState.alpha = res.m_alpha;
				}
				if(res != null)
				{
					MyBeautyStat.onClickByRes(getContext(), R.string.照片滤镜_选择滤镜);
					MyBeautyStat.onUseMaterial(getContext(), "" + res.m_tjId, R.string.照片滤镜);
					// Progress snaps to the nearest multiple of 10, as in the seek listener. For
					// m_alpha 45: 45 / 100 * 120 + 0.5 = 54.5, cast to 54, 54 / 10 = 5.4, giving
					// 50. 59 gives 60.
					int progress = Math.round((int)(res.m_alpha / 100.0F * seekBar.getMax() + 0.5) / 10F) * 10;
					updateValueLabel(progress, seekBar.getMax());
					seekBar.setProgress(progress);
				}
				filterView.setFilterRes(res);
			}
			selectedFilterId = filterId;
		}
	}

	protected boolean isFilterInList(int filterId)
	{
		// True when the id is in filterItems or can be opened in the FilterAdapter.
		boolean found = false;
		if(filterItems != null)
		{
			int size = filterItems.size();
			for(int i = 0; i < size; i++)
			{
				if(filterId == filterItems.get(i).id)
				{
					found = true;
					break;
				}
			}
		}
		return found || filterAdapter.hasOpenUri(filterId);
	}

	protected class FilterHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			// Messages 5 and 13 finish a save: the wait dialog closes, input is re-enabled, any
			// result and bitmap are added to resultParams, and the saved page opens with on_ok.
			case 5:
			case 13:
			{
				ImageUtils2.FilterState filterState = (ImageUtils2.FilterState)msg.obj;
				msg.obj = null;
				showWaitingDialog(false, "");
				canOperate = true;
				if(filterState != null)
				{
					if(filterState.result != null)
					{
						resultParams.put("imgs", filterState.result);
						resultParams.put("curBmp", filterState.bitmap);
					}
				}
				resultParams.put("on_ok", true);
				resultParams.put("imgh", imageHeight);
				resultParams.put("viewh", viewHeight);
				pageSite.openSaved(resultParams, getContext());
				break;
			}
			// Message 3 stores a result bitmap. Only a reply whose arg2 matches the current
			// requestId re-enables input, so older replies cannot end a newer wait.
			case 3:
			{
				ImageUtils2.FilterState filterState = (ImageUtils2.FilterState)msg.obj;
				msg.obj = null;
				if(filterState.result != null)
				{
					resultBitmap = (Bitmap)filterState.result;
				}
				filterState.result = null;
				if(msg.arg2 == requestId)
				{
					canOperate = true;
					showWaitingDialog(false, "");
				}
				break;
			}
			}
		}
	}

	protected class ClickHandler extends ClickListener
	{
		@Override
		public void onViewClick(View v, boolean isDoubleClick)
		{
			if(v == backButton)
			{
				onBack();
			}
			else if(v == okButton)
			{
				// Saving blocks input and shows the wait dialog; canOperate is restored only when
				// FilterHandler receives its reply. Any earlier current bitmap is removed from
				// resultParams first.
				canOperate = false;
				showWaitingDialog(true, getResources().getString(R.string.processing));
				resultParams.remove("curBmp");

				Statistics.trackEvent(getContext(), R.integer.美化_滤镜_保存);

				MyBeautyStat.onClickByRes(getContext(), R.string.照片滤镜_保存滤镜美化);
				String filterID = "0000";

				ArrayList<MyBeautyStat.AdjustItem> tjIds = new ArrayList<>();
				if(filterState != null)
				{
					if(filterState.filterRes != null)
					{
						Statistics.trackEvent("" + filterState.filterRes.m_tjId);
						filterID = "" + filterState.filterRes.m_tjId;

						valueToProgress(null, filterState.alpha);
					}

					ArrayList<BeautifyChecker.AdjustState> adjustStates = filterState.adjustList;
					if(adjustStates != null)
					{
						for(BeautifyChecker.AdjustState adjustState : adjustStates)
						{
							if(adjustState.type.GetValue() == BeautyAdjustType.CURVE.GetValue()
									|| adjustState.type.GetValue() == BeautyAdjustType.NONE.GetValue())
							{
								continue;
							}
							MyBeautyStat.AdjustItem item = new MyBeautyStat.AdjustItem();
							int value = valueToProgress(adjustState.type, adjustState.value);
							offsetForType(value, adjustState.type);
							String name = adjustState.name;
							tjIds.add(item);
						}
					}

					ArrayList<CurveView2.CurvePoint> points = curvePoints;
				}
				MyBeautyStat.statPictureFilter(getContext(), filterID);

				// The remaining save work starts from the filter view with the output size in
				// saveInfo.
				filterView.setMaxSize(saveInfo);
			}
			else if(v == closeAdjustButton)
			{
				// Closing the adjust list returns to the first color tab and filter mode.
				slideView(adjustPanel, false, false);
				if(colorTabs != null)
				{
					colorTabs.selectItem(0);
				}

				setColorType(BeautyColorType.FILTER);
			}
			else if(v == rgbCurveButton)
			{
				rgbCurveButton.setLineSelected(true);
				rCurveButton.setLineSelected(false);
				gCurveButton.setLineSelected(false);
				bCurveButton.setLineSelected(false);
				// Each channel button highlights itself, clears the others and selects a curveView
				// channel: RGB 4, R 1, G 3, B 2, matching applyCurve's switch.
				curveView.setChannel(4);
			}
			else if(v == rCurveButton)
			{
				rgbCurveButton.setLineSelected(false);
				rCurveButton.setLineSelected(true);
				gCurveButton.setLineSelected(false);
				bCurveButton.setLineSelected(false);
				curveView.setChannel(1);
			}
			else if(v == gCurveButton)
			{
				rgbCurveButton.setLineSelected(false);
				rCurveButton.setLineSelected(false);
				gCurveButton.setLineSelected(true);
				bCurveButton.setLineSelected(false);
				curveView.setChannel(3);
			}
			else if(v == bCurveButton)
			{
				rgbCurveButton.setLineSelected(false);
				rCurveButton.setLineSelected(false);
				gCurveButton.setLineSelected(false);
				bCurveButton.setLineSelected(true);
				curveView.setChannel(2);
			}
			else if(v == curveToggleButton)
			{
				// Shows or hides the curve without leaving curve mode; the icon follows the state.
				if(curveVisible)
				{
					curveVisible = false;
					curveToggleButton.setImageResource(R.drawable.beauty_curve_hide);
					curveView.setVisibility(View.GONE);
				}
				else
				{
					curveVisible = true;
					curveToggleButton.setImageResource(R.drawable.beauty_curve_show);
					curveView.setVisibility(View.VISIBLE);
				}
			}
			else if(v == titleLayout)
			{
				// A title tap acts only after a resource change from sites 20 or 26, and clears
				// the flag.
				if(resChanged)
				{
					resChanged = false;
					// In curve mode the preview overlay fades out, the current image is captured
					// and the site's onCancel receives it; filter mode passes the capture to
					// onSkip instead.
					if(colorType == BeautyColorType.ADJUST && adjustState != null && adjustState.type == BeautyAdjustType.CURVE)
					{
						if(previewImage != null && previewImage.getAlpha() == 1){
							previewImage.animate().cancel();
							previewImage.animate().setStartDelay(0).setDuration(200).alpha(0).start();
						}

						HashMap<String, Object> params = new HashMap<>();
						captureImage();
						params.put("img",capturedImage);

						pageSite.onCancel(params,getContext());
						return;
					}
					if(colorType == BeautyColorType.FILTER)
					{
						if(previewImage != null && previewImage.getAlpha() == 1){
							previewImage.animate().cancel();
							previewImage.animate().setStartDelay(0).setDuration(200).alpha(0).start();
						}

						HashMap<String, Object> params = new HashMap<>();
						captureImage();
						params.put("img",capturedImage);
						pageSite.onSkip(params,getContext());
					}
				}
			}
		}
	}
}
