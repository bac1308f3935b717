/*
 * Builds a bottom panel that lists video text materials under four tabs, lets the user pick one,
 * and hands the loaded TextInfo to a VideoTextCallback. Picking an item goes from TextListView's
 * selection hooks into setTextRes. For tab 4 it may then ask for location permission, locate the
 * device or reverse-geocode a point (cached per point), and query weather before applyTextInfo
 * runs. The panel folds by sliding its content down. A resource listener rebuilds the list when
 * matching materials finish. The constructor registers that listener and starts the location
 * searcher, and release stops and unregisters them.
 */
package cn.garmevio.video.videotext;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.garmevio.beautify.WaitDialog;
import cn.garmevio.camera2.manager.CameraManager;
import cn.garmevio.character.videotext.TextInfo;
import cn.garmevio.draglistview.DragListItemInfo;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.permission.PermissionResultUtils;
import cn.garmevio.interphoto2.R;
import cn.garmevio.MaterialMgr2.MaterialRepository;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.Resource;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceManager;
import cn.garmevio.resource.ResourceStore;
import cn.garmevio.resource.ResourceUtils;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.resource.VideoTextRes;
import cn.garmevio.resource.download.ResourceListener;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ViewClickListener;
import cn.garmevio.video.VideoResMgr;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.utils.VideoFileUtils;
import cn.garmevio.video.videotext.weather.WeatherInfo;
import cn.garmevio.video.view.BaseBottomView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Owns every child view, all built in code by initViews. The inner TextListView and the shared
 * click listener read and write this object's resType and currentItemId directly.
 */
public class VideoTextListLayout extends FrameLayout
{
	/**
	 * Shown while location or weather lookups run. Each path that shows it dismisses it, either in
	 * applyLocationInfo or on a lookup failure.
	 */
	private final WaitDialog loadingDialog;
	/**
	 * Values 1 to 4 select the watermark, idea, caption and intelligence tabs, as mapped in
	 * setResType. Any other value selects no tab.
	 */
	private int resType; 			//当前所处分页标签
	/**
	 * Id of the material last passed to setTextRes. The asynchronous location and weather paths
	 * report this id when they finally apply the text.
	 */
	private int selectedResId;
	/**
	 * -1 means nothing is highlighted. scrollToItem sets it, and initDragList and
	 * removeInvalidSelection reset it to -1.
	 */
	public int currentItemId = -1;
	/**
	 * Point used for tab 4 text. setTextRes replaces it with the current video's coordinates, and
	 * exactly (0, 0) is treated as having no position.
	 */
	private LatLonPoint location = new LatLonPoint(0, 0);
	/**
	 * Reverse-geocode results keyed by point, filled only on a successful lookup, so picking again
	 * at the same coordinates skips the query. Lookups rely on LatLonPoint's equals and hashCode,
	 * and no entry is ever removed here.
	 */
	private HashMap<LatLonPoint, RegeocodeAddress> addressCache = new HashMap<>();
	/**
	 * Height available to the panel. In full-screen mode the background takes all of it, and the
	 * fold arrow's area is sized from it.
	 */
	private final int maxHeight;
	/**
	 * Current fold state. setFoldState returns early when asked for the state already held, so the
	 * constructor's setFoldState(false, false) changes nothing while this starts false.
	 */
	private boolean  folded = false;


	private TextView ideaTab;
	private TextView watermarkTab;
	private TextView captionTab;
	private TextView intelligenceTab;
	private ImageView foldArrow;

	private FrameLayout contentLayout;
	private RelativeLayout tabBar;
	private TextListView listView;
	private ImageView shopBtn;
	private ImageView manageBtn;
	private ImageView unfoldArrow;
	private View panelBg;
	private View divider;
	/**
	 * Distance in pixels that contentLayout moves down when folded. The tab bar sits this far
	 * above contentLayout's bottom, so folding brings its bottom edge down to the panel's bottom
	 * edge.
	 */
	private final int slideDistance = ScreenUtils.dp(180);
	/**
	 * Extra shift given to panelBg on top of contentLayout's own slide, so the background moves
	 * bg_height in total. For example, a non-full-screen background of 40 + 270 = 310 dp gets 130
	 * dp here plus the 180 dp slide.
	 */
	private int foldOffset;
	//回调接口
	private VideoTextCallback callback;
	/**
	 * Info last given to setTextInfo. refreshIfCurrent compares against it by identity, and
	 * clearTextInfo sets it to null.
	 */
	private VideoTextInfo currentInfo;


	/**
	 * Registers the resource listener and starts the shared location searcher before building
	 * views. release undoes both, so each panel created needs a matching release call.
	 */
	public VideoTextListLayout(@NonNull Context context, @NonNull VideoTextCallback cb, int maxHeight)
	{
		super(context, null);
		this.maxHeight = maxHeight;
		callback = cb;
		loadingDialog = new WaitDialog(getContext(), R.style.waitDialog);
		loadingDialog.setMessage(getResources().getString(R.string.getting));
		ResourceManager.getInstance().addListener(resourceListener);
		LocationSearcher.getInstance(getContext()).start();
		initViews();
	}

	/**
	 * Final step of every selection path: passes the id, the current tab and the filled TextInfo
	 * to the callback. resType is read at call time, so a tab switch during an async lookup
	 * reports the new tab.
	 */
	private void applyTextInfo(int resId, TextInfo info)
	{
		callback.applyText(resId, resType, info);
	}

	/**
	 * Chooses one of three routes for tab 4 text. If the text needs an address, the point and
	 * flags go to the callback's requestWeather. Otherwise, when called after a permission request
	 * (checkPermission), it locates the device if permission was granted or applies the text
	 * unchanged if not. When called with a known point, it reverse-geocodes that point, using
	 * addressCache when possible.
	 */
	private void resolveLocationAndApply(int resId, TextInfo info, boolean checkPermission, boolean hasPermission)
	{
		if(VideoTextUtils.isAddressRequired(info))
		{
			// The callback receives the point, whether weather is needed, the text info and the
			// resource id under these keys.
			HashMap<String, Object> map = new HashMap<>();
			map.put("latLonPoint", location);
			map.put("isNeedWeather", VideoTextUtils.isWeatherRequired(info));
			map.put("waterMarkInfo", info);
			map.put("uri", resId);
			callback.requestWeather(map);
		}
		else if(checkPermission)
		{
			if(hasPermission)
			{
				loadingDialog.show();
				// A fresh device fix replaces the video's missing point, and its POI name becomes
				// the place text.
				LocationSearcher.getInstance(getContext()).locate(new AMapLocationListener()
				{
					@Override
					public void onLocationChanged(AMapLocation aMapLocation)
					{
						// A null fix dismisses the dialog and shows an error toast without
						// applying the text.
						if (aMapLocation != null)
						{
							applyLocationInfo(info, new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()),
								aMapLocation.getCountry(), aMapLocation.getCity(), aMapLocation.getPoiName());
						}
						else
						{
							loadingDialog.dismiss();
							Toast.makeText(getContext(), R.string.video_text_get_location_error, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			else
			{
				applyTextInfo(selectedResId, info);
			}
		}
		else
		{
			loadingDialog.show();
			// Captured in a final local so the async callback caches under the point that was
			// actually queried, even if setTextRes replaces location meanwhile.
			final LatLonPoint point = location;
			// A cached address skips the query. Here the formatted address is passed where the
			// device path passes a POI name.
			if(addressCache.containsKey(point))
			{
				RegeocodeAddress regeocodeAddress = addressCache.get(point);
				applyLocationInfo(info, point, regeocodeAddress.getCountry(),
					regeocodeAddress.getCity(), regeocodeAddress.getFormatAddress());
			}
			else
			{
				LocationSearcher.getInstance(getContext()).geocode(point, new GeocodeSearch.OnGeocodeSearchListener()
				{
					@Override
					public void onGeocodeSearched(GeocodeResult geocodeResult, int i)
					{

					}

					@Override
					public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode)
					{
						// Only result code 1000 with a non-null address counts as success.
						// Anything else dismisses the dialog, shows an error and applies the text
						// without an address.
						if(resultCode == 1000 && regeocodeResult !=null && regeocodeResult.getRegeocodeAddress()!= null)
						{
							RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
							addressCache.put(point, regeocodeAddress);
							applyLocationInfo(info, point, regeocodeAddress.getCountry(),
								regeocodeAddress.getCity(), regeocodeAddress.getFormatAddress());
						}
						else
						{
							loadingDialog.dismiss();
							Toast.makeText(getContext(), R.string.video_text_get_location_error, Toast.LENGTH_SHORT).show();
							applyTextInfo(selectedResId, info);
						}
					}
				});
			}
		}
	}

	/**
	 * Writes the address into info, then either applies it at once or fills weather first. Weather
	 * needs a city. With an empty city, fixed default values are set without a query. If the query
	 * returns null, the same defaults are used after an error toast. The dialog is dismissed on
	 * every branch.
	 */
	private void applyLocationInfo(TextInfo info, LatLonPoint latLonPoint, String country, String city, String poiName)
	{
		VideoTextUtils.setAddress(info, country, city, poiName);
		if(VideoTextUtils.isWeatherRequired(info))
		{
			if(TextUtils.isEmpty(city))
			{
				loadingDialog.dismiss();
				WeatherInfo weatherInfo = new WeatherInfo();
				weatherInfo.temperature = "18";
				weatherInfo.weather = "晴天";
				weatherInfo.week = "Sunday";
				VideoTextUtils.setWeather(info, weatherInfo);
				applyTextInfo(selectedResId, info);
			}
			else
			{
				// In this route the dialog is dismissed only inside the result callback, after the
				// text has been applied.
				WeatherQuery.query(getContext(), latLonPoint, city, new WeatherQuery.Callback()
				{
					@Override
					public void onResult(String query, WeatherInfo result)
					{
						if(result == null)
						{
							Toast.makeText(getContext(), R.string.video_text_get_weather_error, Toast.LENGTH_SHORT).show();
							result = new WeatherInfo();
							result.temperature = "18";
							result.weather = "晴天";
							result.week = "Sunday";
						}
						VideoTextUtils.setWeather(info, result);
						applyTextInfo(selectedResId, info);
						loadingDialog.dismiss();
					}
				});
			}
		}
		else
		{
			loadingDialog.dismiss();
			applyTextInfo(selectedResId, info);
		}
	}

	/**
	 * Reloads list data, then checks whether the selected material still exists. If it does not,
	 * the callback is told it was removed and the selection is cleared. handleResult calls this
	 * after a refresh request or event 22.
	 */
	private void removeInvalidSelection(){
		listView.refreshData();
		if(VideoResMgr.getVideoTextRes(getContext(), currentItemId) == null)
		{
			callback.onTextRemoved(currentItemId);
			listView.initDragList();
			currentItemId = -1;
		}
	}
	/**
	 * Builds the whole view tree in code. contentLayout holds the background, the tab bar and the
	 * list, and slides as one when folding. foldArrow is added to this layout directly, so it does
	 * not slide. In full screen the background is maxHeight tall; otherwise it is 40 dp plus a 270
	 * dp list area.
	 */
	private void initViews()
	{
		int headerHeight = ScreenUtils.dp(100);
		int dragListHeight = ScreenUtils.dp(300);

		contentLayout = new FrameLayout(getContext());

		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT. contentLayout fills this view, so fold
		// translations are measured against its full height.
		LayoutParams lp = new LayoutParams(-1, -1);
		addView(contentLayout, lp);

		panelBg = new View(getContext());
		panelBg.setBackgroundColor(0xFF0F0F0F);
		int bg_height;
		if(VideoTextUtils.isFullScreen())
		{
			bg_height = maxHeight;
		}
		else
		{
			int topHeight = ScreenUtils.dp(40);
			dragListHeight = ScreenUtils.dp(270);
			bg_height = topHeight + dragListHeight;
		}
		lp = new LayoutParams(-1, bg_height);
		foldOffset = bg_height - slideDistance;
		lp.gravity = Gravity.BOTTOM;
		contentLayout.addView(panelBg, lp);

		tabBar = new RelativeLayout(getContext());

		lp = new LayoutParams(-2, headerHeight);
		lp.gravity = Gravity.BOTTOM;
		// Raises the tab bar by slideDistance; folding cancels this out by moving contentLayout
		// down by the same amount.
		lp.bottomMargin = slideDistance;
		contentLayout.addView(tabBar, lp);

		divider = new View(getContext());
		divider.setVisibility(View.GONE);
		divider.setBackgroundColor(0xFF232323);
		RelativeLayout.LayoutParams relaLP = new RelativeLayout.LayoutParams(-1, ScreenUtils.dp(1));
		relaLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tabBar.addView(divider, relaLP);

		int padV = ScreenUtils.dpInt(20);
		int padH = ScreenUtils.dp(25);

		// Each later tab is placed RIGHT_OF the previous tab's id, giving the order caption,
		// watermark, intelligence, idea. These ids must stay set and distinct for the chain to
		// resolve.
		captionTab = new TabTextView(getContext());
		captionTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.f);
		captionTab.setText(R.string.video_text_caption);
		captionTab.setId(R.id.video_text_caption);
		captionTab.setOnTouchListener(tabClickListener);
		captionTab.setPadding(padH, padV, padH, padV);
		relaLP = new RelativeLayout.LayoutParams(-2, -2);
		relaLP.addRule(RelativeLayout.CENTER_VERTICAL);
		tabBar.addView(captionTab, relaLP);


		watermarkTab = new TabTextView(getContext());
		watermarkTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.f);
		watermarkTab.setId(R.id.video_text_watermark);
		watermarkTab.setText(R.string.video_text_watermark);
		watermarkTab.setOnTouchListener(tabClickListener);
		watermarkTab.setPadding(padH, padV, padH, padV);
		relaLP = new RelativeLayout.LayoutParams(-2, -2);
		relaLP.addRule(RelativeLayout.CENTER_VERTICAL);
		relaLP.addRule(RelativeLayout.RIGHT_OF, R.id.video_text_caption);
		tabBar.addView(watermarkTab, relaLP);


		intelligenceTab = new TabTextView(getContext());
		intelligenceTab.setId(R.id.video_text_intelligence);
		intelligenceTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.f);
		intelligenceTab.setText(R.string.video_text_intelligence);
		intelligenceTab.setOnTouchListener(tabClickListener);
		intelligenceTab.setPadding(padH, padV, padH, padV);
		relaLP = new RelativeLayout.LayoutParams(-2, -2);
		relaLP.addRule(RelativeLayout.CENTER_VERTICAL);
		relaLP.addRule(RelativeLayout.RIGHT_OF, R.id.video_text_watermark);
		tabBar.addView(intelligenceTab, relaLP);


		ideaTab = new TabTextView(getContext());
		ideaTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.f);
		ideaTab.setId(R.id.video_text_idea);
		ideaTab.setText(R.string.video_text_idea);
		ideaTab.setOnTouchListener(tabClickListener);
		ideaTab.setPadding(padH, padV, padH, padV);
		relaLP = new RelativeLayout.LayoutParams(-2, -2);
		relaLP.addRule(RelativeLayout.CENTER_VERTICAL);
		relaLP.addRule(RelativeLayout.RIGHT_OF, R.id.video_text_intelligence);
		tabBar.addView(ideaTab, relaLP);

		// Halves 20 dp to get the side padding of the two icon buttons.
		padH = ScreenUtils.dp(20) / 2;

		manageBtn = new ImageView(getContext());
		manageBtn.setOnTouchListener(tabClickListener);
		manageBtn.setId(R.id.video_text_manage);
		manageBtn.setImageResource(R.drawable.video_text_sort);
		manageBtn.setPadding(padH, padV, ScreenUtils.dp(11), padV);
		relaLP = new RelativeLayout.LayoutParams(-2, -2);
		relaLP.addRule(RelativeLayout.CENTER_VERTICAL);
		relaLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tabBar.addView(manageBtn, relaLP);

		shopBtn = new ImageView(getContext());
		shopBtn.setImageResource(R.drawable.video_text_shop);
		shopBtn.setOnTouchListener(tabClickListener);
		shopBtn.setPadding(padH, 0, padH, 0);
		relaLP = new RelativeLayout.LayoutParams(-2, -2);
		relaLP.addRule(RelativeLayout.CENTER_VERTICAL);
		relaLP.addRule(RelativeLayout.LEFT_OF, R.id.video_text_manage);
		tabBar.addView(shopBtn, relaLP);

		// Starts invisible and without a touch listener. setFoldState gives it both only while the
		// panel is folded.
		unfoldArrow = new ImageView(getContext());
		unfoldArrow.setScaleType(ScaleType.CENTER);
		unfoldArrow.setImageResource(R.drawable.video_text_unfold_arrow);
		unfoldArrow.setAlpha(0f);
		unfoldArrow.setPadding(ScreenUtils.dp(50), 0, ScreenUtils.dp(50), 0);
		relaLP = new RelativeLayout.LayoutParams(-2, -1);
		relaLP.addRule(RelativeLayout.CENTER_VERTICAL);
		relaLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tabBar.addView(unfoldArrow, relaLP);

		// Added after the tab bar, so it is drawn above it while filling contentLayout.
		listView = new TextListView(getContext());
		listView.getRecycleView().setPadding(ScreenUtils.dpInt(27), 0, ScreenUtils.dpInt(27), 0);
		listView.getRecycleView().setClipToPadding(false);
		lp = new LayoutParams(-1, -1);
		contentLayout.addView(listView, lp);

		foldArrow = new ImageView(getContext());
		foldArrow.setScaleType(ScaleType.CENTER);
		foldArrow.setOnTouchListener(tabClickListener);
		foldArrow.setImageResource(R.drawable.video_text_fold_arrow);
		// In full screen the arrow's touch area covers everything above the bottom 240 dp.
		// Otherwise its bottom sits 270 − 30 = 240 dp up, 30 dp inside the list area.
		if(VideoTextUtils.isFullScreen())
		{
			foldArrow.setPadding(ScreenUtils.dp(30), 0, ScreenUtils.dp(30), 0);
			int arrowTotalHeight = ScreenUtils.dp(240);
			lp = new LayoutParams(-1, maxHeight - arrowTotalHeight);
			lp.bottomMargin = arrowTotalHeight;
			lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			addView(foldArrow, lp);
		}
		else
		{
			foldArrow.setPadding(ScreenUtils.dp(30), ScreenUtils.dp(30), ScreenUtils.dp(30), ScreenUtils.dp(30));
			lp = new LayoutParams(-1, -2);
			lp.bottomMargin = dragListHeight - ScreenUtils.dp(30);
			lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			addView(foldArrow, lp);
		}
		// Does nothing while folded is still false; the unfolded look comes from the initial
		// values set above.
		setFoldState(false, false);

	}

	/**
	 * Animated shorthand used by the two arrow clicks.
	 */
	private void setFoldState(boolean fold)
	{
		setFoldState(fold, true);
	}

	/**
	 * Undoes what the constructor started and releases the list. It also releases the shared
	 * CameraManager instance.
	 */
	public void release()
	{
		CameraManager.getInstance().release();
		LocationSearcher.getInstance(getContext()).stop();
		ResourceManager.getInstance().removeListener(resourceListener);
		listView.release();
	}

	//region 事件处理

	/**
	 * 处理返回结果，按需切换分页、刷新列表并选中指定素材
	 */
	public void handleResult(int event, HashMap<String, Object> params)
	{
		// Only events 22, 23 and 24 with non-null params are handled. A watermark or originality
		// 'type' first switches to tab 1 or 2, which rebuilds the list before anything is
		// selected. Event 22 or need_refresh also drops a selection whose material is gone. An
		// 'id' then selects that item and applies it.
		if((event == 23 || event == 24 || event == 22) && params != null)
		{
			int uri = -1;
			Object val = params.get("id");
			if(val != null)
			{
				uri = (int)val;
			}
			val = params.get("type");
			if(val != null)
			{
				if(val == ResType.VIEDO_WATERMARK)
				{
					setResType(1);
				}
				else if(val == ResType.VIEDO_ORIGINALITY)
				{
					setResType(2);
				}
			}
			boolean flag = false;
			if(params.containsKey("need_refresh"))
			{
				// The need_refresh value must be a non-null Boolean for this unboxing cast.
				flag = (boolean)params.get("need_refresh");
			}
			if(flag || event == 22)
			{
				removeInvalidSelection();
			}
			if(uri != -1)
			{
				setSelItemByUri(uri, true);
			}
		}
	}

	/**
	 * Clears the list highlight only when info is the same object last given to setTextInfo and
	 * its id still matches the selected item.
	 */
	public void refreshIfCurrent(VideoTextInfo info)
	{
		if(info != null && info.getResId() == currentItemId && currentInfo == info)
		{
			listView.initDragList();
		}
	}

	/**
	 * Maps the current tab to its resource type for the manage screen; an unknown tab falls back
	 * to watermark.
	 */
	protected void openManageDialog()
	{
		HashMap<String, Object> map = new HashMap<>();
		map.put("typeOnly", true);
		ResType type = null;

		switch(resType)
		{
			case 1:
				type = ResType.VIEDO_WATERMARK;
				break;
			case 2:
				type = ResType.VIEDO_ORIGINALITY;
				break;
			case 3:
				type = ResType.VIEDO_CAPTION;
				break;
			case 4:
				type = ResType.VIEDO_INTELLIGENCE;
				break;
			default:
				type = ResType.VIEDO_WATERMARK;
				break;
		}
		map.put("type", type);
		callback.openManage(map);
	}

	/**
	 * Restores the panel for an existing text. It switches tab, which rebuilds the list, then
	 * scrolls to and highlights the item without applying it again, since check is false.
	 */
	public void setTextInfo(VideoTextInfo info)
	{
		if(info != null)
		{
			setResType(info.getResType());
			listView.selectItem(info.getResId(), false);
			currentInfo = info;
		}
	}

	/**
	 * 打开列表界面
	 */
	protected void openMoreList()
	{
		// Only tabs 1 and 2 log a statistic; tabs 3 and 4 open the list with the originality type.
		// A resType outside 1 to 4 leaves 'type' unset.
		HashMap<String, Object> map = new HashMap<>();
		map.put("hideManageBtn", true);
		map.put("typeOnly", true);
		map.put("showType", ResType.AUDIO_TEXT);
		switch(resType)
		{
			case 1:
				map.put("type", ResType.VIEDO_WATERMARK);
				map.put("textType", "watermark");
				MyBeautyStat.onClickByRes(getContext(), R.string.视频水印_点击更多);
				break;
			case 2:
				map.put("type", ResType.VIEDO_ORIGINALITY);
				map.put("textType", "originality");
				MyBeautyStat.onClickByRes(getContext(), R.string.视频创意_点击更多);
				break;
			case 3:
				map.put("type", ResType.VIEDO_ORIGINALITY);
				map.put("textType", "originality");
				break;
			case 4:
				map.put("type", ResType.VIEDO_ORIGINALITY);
				map.put("textType", "originality");
				break;
		}
		callback.openList(map);
	}

	/**
	 * Drops the list highlight and forgets currentInfo.
	 */
	public void clearTextInfo(VideoTextInfo info)
	{
		listView.initDragList();
		currentInfo = null;
	}

	/**
	 * When the panel is not folded, selects and applies the first list item. In either case it
	 * then unfolds with animation.
	 */
	public void collapseIfFolded()
	{
		if(!folded)
		{
			listView.selectFirstItem();
		}
		setFoldState(false, true);
	}

	/**
	 * Folding slides contentLayout down by slideDistance and panelBg further by foldOffset over
	 * 200 ms. It also fades out the shop and manage buttons and moves the touch listener from
	 * foldArrow to unfoldArrow. Unfolding reverses all of it. With ani false the same end values
	 * are set at once.
	 */
	public void setFoldState(boolean fold, boolean ani)
	{
		if(folded == fold)//与原状态相同时不处理
		{
			return;
		}
		folded = fold;
		if(fold)
		{
			// Listeners are removed, not only faded, so invisible buttons cannot be tapped.
			divider.setVisibility(View.VISIBLE);
			unfoldArrow.setOnTouchListener(tabClickListener);
			foldArrow.setOnTouchListener(null);
			shopBtn.setOnTouchListener(null);
			manageBtn.setOnTouchListener(null);

			if(ani)
			{
				unfoldArrow.setAlpha(1f);
				foldArrow.setAlpha(0f);
				shopBtn.animate().alpha(0).setDuration(200).start();
				manageBtn.animate().alpha(0).setDuration(200).start();
				contentLayout.animate().translationY(slideDistance).setDuration(200).start();
				panelBg.animate().translationY(foldOffset).setDuration(200).start();
			}
			else
			{
				unfoldArrow.setAlpha(1f);
				shopBtn.setAlpha(0f);
				manageBtn.setAlpha(0f);
				foldArrow.setAlpha(0f);
				// Same value as slideDistance.
				contentLayout.setTranslationY(ScreenUtils.dp(180));
				panelBg.setTranslationY(foldOffset);
			}

		}
		else
		{
			divider.setVisibility(View.GONE);
			shopBtn.setOnTouchListener(tabClickListener);
			manageBtn.setOnTouchListener(tabClickListener);
			unfoldArrow.setOnTouchListener(null);
			foldArrow.setOnTouchListener(tabClickListener);
			if(ani)
			{
				unfoldArrow.setAlpha(0f);
				foldArrow.animate().alpha(1).setDuration(200).start();
				shopBtn.animate().alpha(1).setDuration(200).start();
				manageBtn.animate().alpha(1).setDuration(200).start();
				contentLayout.animate().translationY(0).setDuration(200).start();
				panelBg.animate().translationY(0).setDuration(200).start();
			}
			else
			{
				unfoldArrow.setAlpha(0f);
				foldArrow.setAlpha(1f);
				manageBtn.setAlpha(1f);
				shopBtn.setAlpha(1f);
				contentLayout.setTranslationY(0);
				panelBg.setTranslationY(0);
			}
		}
	}

	/**
	 * Always notifies the callback and rebuilds the list, even when type is unchanged; the click
	 * listener checks for that case itself. Tabs 3 and 4 hide the shop and manage buttons. setData
	 * then re-highlights currentItemId, and an id missing from the new tab is simply not found.
	 */
	public void setResType(int type)
	{
		//清空已选中状态
		ideaTab.setSelected(false);
		watermarkTab.setSelected(false);
		captionTab.setSelected(false);
		intelligenceTab.setSelected(false);

		resType = type;
		callback.onResTypeChanged(type);
		switch(type)
		{
			case 1:
				manageBtn.setVisibility(View.VISIBLE);
				shopBtn.setVisibility(View.VISIBLE);
				watermarkTab.setSelected(true);
				break;
			case 2:
				manageBtn.setVisibility(View.VISIBLE);
				shopBtn.setVisibility(View.VISIBLE);
				ideaTab.setSelected(true);
				break;
			case 3:
				manageBtn.setVisibility(View.GONE);
				shopBtn.setVisibility(View.GONE);
				captionTab.setSelected(true);
				break;
			case 4:
				manageBtn.setVisibility(View.GONE);
				shopBtn.setVisibility(View.GONE);
				intelligenceTab.setSelected(true);
				break;
		}

		listView.setData(listView.createItems());
	}

	/**
	 * selectDefault true applies the item through setTextRes; false only scrolls and highlights
	 * it.
	 */
	public void setSelItemByUri(int uri, boolean selectDefault)
	{
		listView.selectItem(uri, selectDefault);
	}

	/**
	 * Applies a material; items without m_res are ignored. Tabs 1 to 3 log statistics and apply
	 * the text directly. Tab 4 stamps the current video's date and point into the info. If a
	 * location is required and the video has none, it asks for location permission and routes the
	 * answer through resolveLocationAndApply; otherwise it uses the video's point.
	 */
	public void setTextRes(VideoTextRes item)
	{
		if(item.m_res != null)
		{
			if(resType == 1)
			{
				MyBeautyStat.onChooseMaterial(getContext(), String.valueOf(item.m_id), R.string.视频水印);
				MyBeautyStat.onClickByRes(getContext(), R.string.视频水印_选择视频水印);
			}
			else if(resType == 2)
			{
				MyBeautyStat.onChooseMaterial(getContext(), String.valueOf(item.m_id), R.string.视频创意);
				MyBeautyStat.onClickByRes(getContext(), R.string.视频创意_选择视频创意);
			}
			else if(resType == 3)
			{
				MyBeautyStat.onClickByRes(getContext(), R.string.视频字幕_选择视频字幕);
			}
			TextInfo info = VideoFileUtils.loadTextInfo(getContext(), item.m_res);
			// Stored before any async work so later callbacks apply the text under this id.
			int resId = selectedResId = item.m_id;
			int tjId = item.m_tjId;
			if(resType == 4)//智能文字
			{
				VideoInfo videoInfo = callback.getCurVideoInfo();
				if(videoInfo != null)
				{
					location = new LatLonPoint(videoInfo.mLatitude, videoInfo.mLongitude);
					VideoTextUtils.setDateToken(info, videoInfo.mDateToken);
				}
				else
				{
					location = new LatLonPoint(0.0, 0.0);
					VideoTextUtils.setDateToken(info, 0L);
				}

				if(VideoTextUtils.isLocationRequired(info))//需要获取位置
				{
					if(location.getLatitude() == 0 && location.getLongitude() == 0)//当前无位置
					{
						PageNavigator.requestPermissions(getContext(), new String[]{
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION
						}, new BaseFwActivity.PermissionResultHandler()
						{
							@Override
							public void checkPermissions(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults)
							{
								String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
								boolean hasPermission;
								if(PermissionResultUtils.isAllGranted(permissions, grantResults, locationPermissions))
								{
									hasPermission = true;
								}
								else
								{
									hasPermission = false;
								}
								// Runs after the user answers. checkPermission true sends it to
								// device location, or to applying the text without an address.
								resolveLocationAndApply(item.m_id, info, true, hasPermission);
							}
						});
					}
					else
					{
						resolveLocationAndApply(item.m_id, info, false, false);
					}

				}
				else
				{
					applyTextInfo(item.m_id, info);
				}
			}
			else
			{
				applyTextInfo(resId, info);
			}
		}
	}

	//endregion
	//region 内部类
	class TextListView extends BaseBottomView
	{
		public TextListView(Context context)
		{
			super(context);
			initSizes();
			bottomMargin = 0;
			initViews();
			adapter.setDragEnabled(false);
		}

		/**
		 * Items with m_type 1 cannot be deleted. Otherwise the row is removed first, the selection
		 * is reset if it was the deleted item, the callback is told, and the resource is deleted
		 * from the store last.
		 */
		@Override
		protected void onItemDelete(int position)
		{
			DragListItemInfo item = itemList.get(position);
			if(item != null && item.data instanceof VideoTextRes)
			{
				VideoTextRes res = (VideoTextRes)item.data;
				if(res.m_type == 1)
				{
					return;
				}
				if(resType == 1)
				{
					MyBeautyStat.onDeleteMaterial(res.m_tjId + "", R.string.视频水印);
				}
				else if(resType == 2)
				{
					MyBeautyStat.onDeleteMaterial(res.m_tjId + "", R.string.视频创意);
				}
				itemList.remove(position);
				adapter.notifyDataSetChanged();
				if(currentItemId == res.m_id)
				{
					initDragList();
				}
				callback.onTextRemoved(res.m_id);
				ResourceStore.getInstance().delete(getContext(), res);
			}
		}

		/**
		 * Turns list positions into indexes in the stored order for the current tab via each row's
		 * uri, moves and saves there, then mirrors the move in itemList. For example, moving row 0
		 * onto row 2, whose uris sit at stored indexes 3 and 5, calls move with 3 and 5.
		 */
		@Override
		protected void onItemMove(int from, int to)
		{
			ArrayList<Integer> list = (ArrayList<Integer>)ResourceStore.getInstance().getThemeMap().get(resType);
			int index_from, index_to;
			DragListItemInfo itemInfo = itemList.get(from);
			if(itemInfo != null)
			{
				index_from = ResourceUtils.indexOf(list, itemInfo.uri);
			}
			else
			{
				index_from = from;
			}
			itemInfo = itemList.get(to);
			if(itemInfo != null)
			{
				index_to = ResourceUtils.indexOf(list, itemInfo.uri);
			}
			else
			{
				index_to = to;
			}

			ResourceUtils.move(list, index_from, index_to);
			ResourceStore.getInstance().save();
			// This bounds check guards only the in-memory move; the stored order has already been
			// saved.
			if(itemList != null && itemList.size() > from && itemList.size() > to)
			{
				DragListItemInfo temp = itemList.remove(from);
				itemList.add(to, temp);
			}
		}

		/**
		 * Finds the row by uri. With check true and a VideoTextRes it applies the material;
		 * otherwise it only scrolls and highlights. Unknown ids do nothing.
		 */
		public void selectItem(int resId, boolean check)
		{
			DragListItemInfo item = getItemAt(resId);
			if(item != null)
			{
				if(item.data instanceof VideoTextRes && check)
				{
					setTextRes((VideoTextRes)item.data);
				}
				else
				{
					// Goes through the outer listView field, which holds the panel's only
					// TextListView.
					listView.scrollToItem(resId);
				}
			}
		}

		/**
		 * A uri of -4 opens the full list, before the canEdit check. Normal and new items apply on
		 * first tap and report onSelectedClicked when already selected. Items needing download
		 * send the material, plus the tapped view's screen position and size, to
		 * openMaterialDownload.
		 */
		@Override
		protected void onItemSelected(View view, DragListItemInfo item, final int position)
		{
			if(item.uri == -4)
			{
				openMoreList();
				return;
			}
			if(!callback.canEdit())
			{
				return;
			}
			switch(item.status)
			{
				case NORMAL:
				case NEW:
						if (currentItemId != item.uri)
						{
							if (item.data instanceof VideoTextRes)
							{
								VideoTextRes resItem = (VideoTextRes) item.data;
								setTextRes(resItem);
							}
						}
						else
						{
							callback.onSelectedClicked();
						}
					break;
				case NEED_DOWNLOAD:
					if(item.data instanceof ThemeRes)
					{
						HashMap<String, Object> map = new HashMap<>();
						map.put("data", MaterialRepository.getMaterial(getContext(), ((ThemeRes)item.data).m_id, ResType.AUDIO_TEXT));
						if(view != null)
						{
							int center[] = new int[2];
							view.getLocationOnScreen(center);
							map.put("hasAnim", true);
							map.put("centerX", center[0]);
							map.put("centerY", center[1]);
							map.put("viewH", view.getHeight());
							map.put("viewW", view.getWidth());
						}
						if(resType == 1)
						{
						}
						else if(resType == 2)
						{
						}
						callback.openMaterialDownload(map);
					}
					break;
			}
		}

		@Override
		protected void onItemClick(View convertView, DragListItemInfo item, int itemPosition)
		{
			super.onItemClick(convertView, item, itemPosition);
		}

		/**
		 * Same rule as onItemDelete: m_type 1 is fixed. item.data is cast to BaseRes unchecked, so
		 * every row's data must be a BaseRes.
		 */
		@Override
		protected boolean isDeletable(int itemPosition)
		{
			DragListItemInfo item = itemList.get(itemPosition);
			if(item != null)
			{
				BaseRes baseRes = (BaseRes)item.data;//item.data是资源对象
				if(baseRes.m_type == 1)
				{
					return false;
				}
				return true;
			}
			return false;
		}

		/**
		 * Returns null when the list is not built yet or no row has this uri.
		 */
		protected DragListItemInfo getItemAt(int resId)
		{
			int position = -1;
			if(itemList != null)
			{
				position = adapter.getPositionByUri(resId);
			}
			return position >= 0 ? itemList.get(position) : null;
		}

		@Override
		protected List<DragListItemInfo> createItems()
		{
			return loadItemsByType(resType);
		}

		protected List<DragListItemInfo> loadItemsByType(int type)
		{
			return VideoResMgr.getVideoTextItems(getContext(), type);
		}

		/**
		 * 滚动到指定id的数据项
		 *
		 * @param resId 指定的id
		 * @return 数据项的位置，找不到时为-1
		 */
		protected int scrollToItem(int resId)
		{
			int position = -1;
			if(itemList != null)
			{
				position = adapter.getPositionByUri(resId);
			}
			// Only a found item becomes currentItemId and gets centred. A missing one leaves the
			// selection as it is and scrolls to the top.
			if(position >= 0)
			{
				currentItemId = resId;
				adapter.setSelectedUri(resId);
				if(dragListView != null)
				{
					dragListView.scrollToCenter(position);
				}
			}
			else
			{
				if(dragListView != null)
				{
					dragListView.getRecyclerView().scrollToPosition(0);
				}
			}
			return position;
		}

		/**
		 * 重置dragList为默认状态
		 */
		protected void initDragList()
		{
			// Clears the adapter highlight only if one exists, but always resets currentItemId.
			if(adapter != null && adapter.getSelectedPosition() >= 0)
			{
				adapter.setSelectedPosition(-1);
			}
			currentItemId = -1;
		}

		/**
		 * 选中第一项
		 */
		public void selectFirstItem()
		{
			// Casts the adapter's long id at position 0 to an int uri, then selects and applies
			// that item.
			selectItem((int)adapter.getItemId(0), true);
		}

		/**
		 * Re-highlights currentItemId after new data arrives without applying the text again.
		 */
		@Override
		public void setData(List<DragListItemInfo> itemInfoList)
		{
			super.setData(itemInfoList);
			selectItem(currentItemId, false);
		}
	}

	/**
	 * Shared by the tabs, buttons and arrows, which are told apart by identity. A tab click logs
	 * statistics and switches only when the tab differs, and it always unfolds the panel.
	 */
	private ViewClickListener tabClickListener = new ViewClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == watermarkTab)
			{
				if(resType != 1)
				{
					Statistics.recordEvent(getContext(), R.integer.选择水印);
					MyBeautyStat.onClickByRes(getContext(), R.string.视频文字_切换至水印);
					setResType(1);
				}
				setFoldState(false, true);
			}
			else if(v == ideaTab)
			{
				if(resType != 2)
				{
					Statistics.recordEvent(getContext(), R.integer.创意);
					MyBeautyStat.onClickByRes(getContext(), R.string.视频文字_切换至创意);
					setResType(2);
				}
				setFoldState(false, true);
			}
			else if(v == captionTab)
			{
				if(resType != 3)
				{
					MyBeautyStat.onClickByRes(getContext(), R.string.视频文字_切换至字幕);
					setResType(3);
				}
				setFoldState(false, true);
			}
			else if(v == intelligenceTab)
			{
				if(resType != 4)
				{
					MyBeautyStat.onClickByRes(getContext(), R.string.视频文字_切换至智能);
					setResType(4);
				}
				setFoldState(false, true);
			}
			else if(v == manageBtn)//整理
			{
				openManageDialog();
			}
			else if(v == shopBtn)//所有列表
			{
				openMoreList();
			}
			else if(v == foldArrow)
			{
				setFoldState(true);
			}
			else if(v == unfoldArrow)
			{
				setFoldState(false);
			}
		}
	};
	//endregion

	private ResourceListener resourceListener = new ResourceListener()
	{
		@Override
		public void onComplete(int type, int uri, Resource item)
		{

		}

		// Only the first item is examined. If its m_type is 2 and the event type is the audio text
		// resource type, the current tab's list is rebuilt.
		@Override
		public void onComplete(int type, int uri, Resource[] items)
		{
			if(items != null)
			{
				BaseRes resItem = (BaseRes)items[0];
				// 文字资源变化时刷新列表
				if(resItem.m_type == 2 && type == ResType.AUDIO_TEXT.getValue())
				{
					listView.setData(listView.createItems());
				}
			}
		}
	};

	/**
	 * Tab label that changes size and colour with its selected state and, while selected, draws a
	 * rounded accent underline under its text area.
	 */
	class TabTextView extends TextView
	{
		/**
		 * -1 is opaque white as an ARGB int. The unselected colour is white with alpha 0x4D, about
		 * 30%.
		 */
		private int selectedTextColor = -1;
		private int textColor = 0x4DFFFFFF;
		/**
		 * Both sizes are 14 dp, so selection changes only the colour and the underline.
		 */
		private int textSize = 14;
		private int selectedTextSize = 14;
		RectF underlineRect = new RectF();
		Paint   underlinePaint;

		public TabTextView(Context context)
		{
			super(context);
			setGravity(Gravity.CENTER);
			setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			underlinePaint = new Paint();
			underlinePaint.setColor(ThemeColors.accentColor);
			underlinePaint.setAntiAlias(true);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			if(isSelected())
			{
				// The underline spans the width between the horizontal paddings, covers the bottom
				// 4 dp, and has 2 dp corner radii.
				underlineRect.set(getPaddingLeft(), getHeight() - ScreenUtils.dp(4), getWidth() - getPaddingRight(), getHeight());
				canvas.drawRoundRect(underlineRect, ScreenUtils.dp(2), ScreenUtils.dp(2), underlinePaint);
			}
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			super.onSizeChanged(w, h, oldw, oldh);
		}

		@Override
		public void setSelected(boolean selected)
		{
			super.setSelected(selected);
			if(selected)
			{
				setTextSize(TypedValue.COMPLEX_UNIT_DIP, selectedTextSize);
				setTextColor(selectedTextColor);
			}
			else
			{
				setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				setTextColor(textColor);
			}
		}
	}

}
