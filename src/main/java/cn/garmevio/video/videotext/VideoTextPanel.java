/*
 * Implements a bottom panel for choosing video text materials. Four tabs set the category held in
 * resType, a draggable list shows that category's items, and tapping an item loads its JSON
 * project data and hands it to the PlayerCallback. In category 4, materials with dynamic texts get
 * place and weather filled in before they are applied. The place comes from the current video's
 * coordinates through a cached reverse-geocode, or from the device after a permission request.
 * Folding slides the content down so that only the tab row shows, and it changes which buttons
 * accept touches. release undoes the listener registration made in the constructor and stops
 * location work.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.cache.ProjectData;
import cn.garmevio.MaterialMgr2.ThemeMaterialHelper;
import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.draglistview.DragListItemInfo;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.permission.PermissionHandler;
import cn.garmevio.framework2.permission.PermissionManager;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.ResItem;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.ResourceManager;
import cn.garmevio.resource.ResourceUtils;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.resource.VideoTextDao;
import cn.garmevio.resource.VideoTextRes;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.system.PermissionDialog;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.VideoResMgr;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.view.BaseVideoDragView;
import cn.garmevio.video.videotext.weather.WeatherInfo;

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
 * resType picks the category: 1 watermark, 2 idea, 3 caption, 4 intelligence. setResType keeps the
 * tab highlight, the button visibility and the list contents in step with it.
 */
public class VideoTextPanel extends FrameLayout
{
	/**
	 * Id of the material most recently passed to setTextRes. The asynchronous location and weather
	 * callbacks apply the data under this id rather than the id they were started with, so a newer
	 * selection changes which id they use.
	 */
	private int lastResId;

	private FrameLayout contentLayout;
	private TextView   ideaTab;
	private TextView   intelligenceTab;
	private TextView   watermarkTab;
	private TextView   captionTab;
	private ImageView  manageBtn;
	private ImageView shopBtn;
	private int resType;
	/**
	 * Id of the highlighted list item, or -1 when nothing is highlighted. scrollToItem sets it,
	 * and initDragList and removeInvalidRes reset it.
	 */
	public int  selectedResId = -1;
	private VideoTextListView                        listView;
	private PlayerCallback                           listener;
	private RelativeLayout                           tabLayout;
	/**
	 * Translation applied to the background when folded: the background height minus foldDistance,
	 * so the background's top edge moves down to meet the tab row.
	 */
	private int                                      collapsedOffset;
	private final LoadingDialog                      waitDialog;
	/**
	 * Coordinates used for location texts. (0, 0) means the current video has no position, which
	 * setTextRes treats as the cue to ask for the device location instead.
	 */
	private       LatLonPoint                        latLonPoint     = new LatLonPoint(0, 0);
	/**
	 * Reverse-geocoded addresses for each point, so applying a material again on the same video
	 * skips the search. Entries are only ever added.
	 */
	private       HashMap<LatLonPoint, RegeocodeAddress> addressCache = new HashMap<>();

	private ImageView unfoldArrow;
	private View      shadowView;
	private View      topLine;
	/**
	 * Current fold state. setFolded compares against it and returns early when a request would
	 * change nothing.
	 */
	private boolean folded = false;
	/**
	 * How far contentLayout slides down when folded. The tab row sits exactly this far above the
	 * bottom, so folding brings the tab row to the bottom edge.
	 */
	private final int foldDistance = ScreenUtils2.getRealPixel(180);
	/**
	 * Taken from bottomOffset. It is the background height on full-screen ratios and sizes the
	 * fold button's touch area.
	 */
	private final int panelHeight;
	/**
	 * Text info last given to setCurrentInfo. refreshIfSelected acts only when this same instance
	 * is passed back.
	 */
	private VideoTextInfo currentInfo;

	/**
	 * The loading dialog is created once and reused by every location and weather flow.
	 * Registering resChangeListener here pairs with its removal in release.
	 */
	public VideoTextPanel(@NonNull Context context, @NonNull PlayerCallback callback, int bottomOffset)
	{
		super(context, null);
		panelHeight = bottomOffset;
		this.listener = callback;
		waitDialog = new LoadingDialog(getContext(), R.style.waitDialog);
		waitDialog.setMessage(getResources().getString(R.string.getting));
		ResourceConfig.getInstance().addResListener(resChangeListener);
		initViews();
	}

	/**
	 * Call when the panel is discarded: it stops any pending device-location request, unregisters
	 * the resource listener and releases the list.
	 */
	public void release()
	{
		LocationHelper.getInstance(getContext()).stopLocation();
		ResourceConfig.getInstance().removeResListener(resChangeListener);
		listView.release();
	}

	/**
	 * Stacks views inside contentLayout from the back: background, tab row, then the list on top.
	 * The fold button is added to the panel itself, outside contentLayout, so it does not slide
	 * when the content folds.
	 */
	private void initViews()
	{
		int h1 = ScreenUtils2.getRealPixel(100);
		int h2 = ScreenUtils2.getRealPixel(300);
		contentLayout = new FrameLayout(getContext());
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(contentLayout, layoutParams);
		shadowView = new View(getContext());
		shadowView.setBackgroundColor(0xFF0F0F0F);
		int bgH;
		// On full-screen ratios the background fills panelHeight. Otherwise it is 40 + 270 scaled
		// pixels, and h2 drops to 270, which also places the fold button below.
		if (TextInfoUtils.isFullScreenRatio())
		{
			bgH = panelHeight;
		}
		else
		{
			int extraH = ScreenUtils2.getRealPixel(40);
			h2 = ScreenUtils2.getRealPixel(270);
			bgH = extraH + h2;
		}
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, bgH);
		// For example, off full-screen this is about 310 - 180 = 130 scaled pixels, so the
		// background ends up 180 lower, level with the moved tab row.
		collapsedOffset = bgH - foldDistance;
		layoutParams.gravity = Gravity.BOTTOM;
		contentLayout.addView(shadowView, layoutParams);

		tabLayout = new RelativeLayout(getContext());
		LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, h1);
		layoutParams1.gravity = Gravity.BOTTOM;
		// Lifting the tab row by foldDistance leaves room for the list below it. When
		// contentLayout moves down by the same amount, the row lands on the bottom edge.
		layoutParams1.bottomMargin = foldDistance;
		contentLayout.addView(tabLayout, layoutParams1);

		topLine = new View(getContext());
		// The top line is shown only while folded, marking the top of the collapsed tab row.
		topLine.setVisibility(GONE);
		topLine.setBackgroundColor(0xFF232323);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.getRealPixel(1));
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tabLayout.addView(topLine, layoutParams2);

		int textPaddingV = ScreenUtils2.getRealPixel2(20);
		int textPadding = ScreenUtils2.getRealPixel(25);
		// The tabs chain left to right through RIGHT_OF on the previous tab's id: caption,
		// watermark, intelligence, idea. All of them share clickListener as a touch listener.
		captionTab = new SelectableTextView(getContext());
		captionTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		captionTab.setText(R.string.video_text_caption);
		captionTab.setId(R.id.video_text_caption);
		captionTab.setOnTouchListener(clickListener);
		captionTab.setPadding(textPadding, textPaddingV, textPadding, textPaddingV);
		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tabLayout.addView(captionTab, relParams);

		watermarkTab = new SelectableTextView(getContext());
		watermarkTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		watermarkTab.setId(R.id.video_text_watermark);
		watermarkTab.setText(R.string.video_text_watermark);
		watermarkTab.setOnTouchListener(clickListener);
		watermarkTab.setPadding(textPadding, textPaddingV, textPadding, textPaddingV);
		relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relParams.addRule(RelativeLayout.CENTER_VERTICAL);
		relParams.addRule(RelativeLayout.RIGHT_OF, R.id.video_text_caption);
		tabLayout.addView(watermarkTab, relParams);

		intelligenceTab = new SelectableTextView(getContext());
		intelligenceTab.setId(R.id.video_text_intelligence);
		intelligenceTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		intelligenceTab.setText(R.string.video_text_intelligence);
		intelligenceTab.setOnTouchListener(clickListener);
		intelligenceTab.setPadding(textPadding, textPaddingV, textPadding, textPaddingV);
		relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relParams.addRule(RelativeLayout.CENTER_VERTICAL);
		relParams.addRule(RelativeLayout.RIGHT_OF, R.id.video_text_watermark);
		tabLayout.addView(intelligenceTab, relParams);

		ideaTab = new SelectableTextView(getContext());
		ideaTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		ideaTab.setId(R.id.video_text_idea);
		ideaTab.setText(R.string.video_text_idea);
		ideaTab.setOnTouchListener(clickListener);
		ideaTab.setPadding(textPadding, textPaddingV, textPadding, textPaddingV);
		relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relParams.addRule(RelativeLayout.CENTER_VERTICAL);
		relParams.addRule(RelativeLayout.RIGHT_OF, R.id.video_text_intelligence);
		tabLayout.addView(ideaTab, relParams);

		// manageBtn is pinned to the right edge, and shopBtn sits just to its left through
		// LEFT_OF.
		int iconPadding = ScreenUtils2.getRealPixel(20) / 2;
		manageBtn = new ImageView(getContext());
		manageBtn.setOnTouchListener(clickListener);
		manageBtn.setId(R.id.video_text_manage);
		manageBtn.setImageResource(R.drawable.video_text_sort);
		manageBtn.setPadding(iconPadding, textPaddingV, ScreenUtils2.getRealPixel(11), textPaddingV);
		relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relParams.addRule(RelativeLayout.CENTER_VERTICAL);
		relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tabLayout.addView(manageBtn, relParams);

		shopBtn = new ImageView(getContext());
		shopBtn.setImageResource(R.drawable.video_text_shop);
		shopBtn.setOnTouchListener(clickListener);
		shopBtn.setPadding(iconPadding, 0, iconPadding, 0);
		relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relParams.addRule(RelativeLayout.CENTER_VERTICAL);
		relParams.addRule(RelativeLayout.LEFT_OF, R.id.video_text_manage);
		tabLayout.addView(shopBtn, relParams);

		// The unfold arrow shares the right edge with manageBtn. It starts transparent with no
		// touch listener; setFolded swaps which of them is visible and touchable.
		unfoldArrow = new ImageView(getContext());
		unfoldArrow.setScaleType(ImageView.ScaleType.CENTER);
		unfoldArrow.setImageResource(R.drawable.video_text_unfold_arrow);
		unfoldArrow.setAlpha(0);
		unfoldArrow.setPadding(ScreenUtils2.getRealPixel(50), 0, ScreenUtils2.getRealPixel(50), 0);
		relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		relParams.addRule(RelativeLayout.CENTER_VERTICAL);
		relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tabLayout.addView(unfoldArrow, relParams);

		// The list fills contentLayout and is added after the tab row, so it draws above it. The
		// side padding with clipping off lets items scroll into the padded margins.
		listView = new VideoTextListView(getContext());
		listView.getRecycleView().setPadding(ScreenUtils2.getRealPixel2(27), 0, ScreenUtils2.getRealPixel2(27), 0);
		listView.getRecycleView().setClipToPadding(false);
		LayoutParams layoutParams5 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout.addView(listView, layoutParams5);

		foldBtn = new ImageView(getContext());
		foldBtn.setScaleType(ImageView.ScaleType.CENTER);
		foldBtn.setOnTouchListener(clickListener);
		foldBtn.setImageResource(R.drawable.video_text_fold_arrow);
		// On full-screen ratios, the fold button covers the panel from its top down to 240 scaled
		// pixels above the bottom, so a tap anywhere in that area folds the panel.
		if (TextInfoUtils.isFullScreenRatio())
		{
			foldBtn.setPadding(ScreenUtils2.getRealPixel(30), 0, ScreenUtils2.getRealPixel(30), 0);
			h1 = ScreenUtils2.getRealPixel(240);
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, panelHeight - h1);
			layoutParams.bottomMargin = h1;
			layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			addView(foldBtn, layoutParams);
		}
		else
		{
			// Otherwise, the arrow is wrapped in 30-pixel padding and placed 30 pixels below the
			// top of the h2 area.
			foldBtn.setPadding(ScreenUtils2.getRealPixel(30), ScreenUtils2.getRealPixel(30), ScreenUtils2.getRealPixel(30), ScreenUtils2.getRealPixel(30));
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.bottomMargin = h2 - ScreenUtils2.getRealPixel(30);
			layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			addView(foldBtn, layoutParams);
		}
		setFolded(false, false);
	}

	private ImageView foldBtn;

	/**
	 * Rebuilds the list when a batch of AUDIO_TEXT resources arrives. Only the first item's m_type
	 * (2) decides whether it reacts.
	 */
	private ResourceManager.ResListener resChangeListener = new ResourceManager.ResListener()
	{
		@Override
		public void onResLoaded(int ResType, int sn, ResItem res)
		{
		}

		@Override
		public void onResesLoaded(int resType, int sn, ResItem[] resItems)
		{
			BaseRes res;
			if (resItems != null)
			{
				res = (BaseRes)resItems[0];
				if (res.m_type == 2)
				{
					if (resType == ResType.AUDIO_TEXT.getValue())
					{
						listView.setData(listView.createItems());
					}
				}
			}
		}
	};
	/**
	 * A tab tap switches category only when it differs, logging statistics first. Every tab tap
	 * then falls through to unfold the panel, even on the tab already selected. Manage and shop
	 * taps return early and leave the fold state alone; the fold button and unfold arrow set it
	 * directly.
	 */
	private LongPressTouchDefaultB clickListener = new LongPressTouchDefaultB()
	{
		@Override
		public void onClick(View v)
		{
			if (v == watermarkTab)
			{
				if (resType != 1)
				{
					Statistics.onClickById(getContext(), R.integer.选择水印);
					MyBeautyStat.onClickByRes(getContext(), R.string.视频文字_切换至水印);
					setResType(1);
				}
			}
			else if (v == ideaTab)
			{
				if (resType != 2)
				{
					Statistics.onClickById(getContext(), R.integer.创意);
					MyBeautyStat.onClickByRes(getContext(), R.string.视频文字_切换至创意);
					setResType(2);
				}
			}
			else if (v == captionTab)
			{
				if (resType != 3)
				{
					MyBeautyStat.onClickByRes(getContext(), R.string.视频文字_切换至字幕);
					setResType(3);
				}
			}
			else if (v == intelligenceTab)
			{
				if (resType != 4)
				{
					MyBeautyStat.onClickByRes(getContext(), R.string.视频文字_切换至智能);
					setResType(4);
				}
			}
			else if (v == manageBtn)
			{
				openTypeSetting();
				return;
			}
			else if (v == shopBtn)
			{
				openMoreList();
				return;
			}
			else if (v == foldBtn)
			{
				setFoldState(true);
				return;
			}
			else
			{
				if (v == unfoldArrow)
				{
					setFoldState(false);
				}
				return;
			}
			setFolded(false, true);
		}
	};

	private void setFoldState(boolean folded)
	{
		setFolded(folded, true);
	}

	/**
	 * Handles three event ids. The category switch runs first, so the list is rebuilt for the new
	 * category before the id is looked up. The optional refresh then drops deleted resources, and
	 * selectItem with apply true applies the material.
	 */
	public void onResEvent(int eventId, HashMap<String, Object> params)
	{
		if (eventId == 23 || eventId == 24 || eventId == 22)
		{
			if (params != null)
			{
				int resId = -1;
				Object temp = params.get("");
				if (temp != null)
				{
					resId = (int)temp;
				}

				temp = params.get("type");
				if (temp != null)
				{
					// The type is compared by identity with enum constants, and only the watermark
					// and originality types switch tabs.
					if (temp == ResType.VIEDO_WATERMARK)
					{
						setResType(1);
					}
					else if (temp == ResType.VIEDO_ORIGINALITY)
					{
						setResType(2);
					}
				}

				boolean needUpdate = false;
				if (params.containsKey("need_refresh"))
				{
					needUpdate = (boolean)params.get("need_refresh");
				}
				// Event 22 always refreshes; the other two refresh only when need_refresh is true.
				if (needUpdate || eventId == 22)
				{
					removeInvalidRes();
				}
				if (resId != -1)
				{
					selectItem(resId, true);
				}
			}
		}
	}

	/**
	 * Forwards the id to the list. With apply true and a VideoTextRes entry found, the material is
	 * applied instead of merely highlighted.
	 */
	public void selectItem(int resId, boolean apply)
	{
		listView.selectItem(resId, apply);
	}

	/**
	 * Clears the list highlight only when info is both the selected resource and the same instance
	 * as currentInfo.
	 */
	public void refreshIfSelected(VideoTextInfo info)
	{
		if (info != null)
		{
			if (info.getUri() == selectedResId)
			{
				if (currentInfo == info)
				{
					listView.initDragList();
				}
			}
		}
	}

	/**
	 * Folding makes the unfold arrow the only one of these buttons that responds. It hides the
	 * shop, manage and fold buttons and slides contentLayout down by foldDistance and the
	 * background by collapsedOffset; unfolding reverses this. With animate, each change takes 200
	 * ms, except that the fold button disappears at once when folding.
	 */
	public void setFolded(boolean fold, boolean animate)
	{
		if (folded == fold)
		{
			return;
		}
		folded = fold;
		if (fold)
		{
			topLine.setVisibility(VISIBLE);
			unfoldArrow.setOnTouchListener(clickListener);
			foldBtn.setOnTouchListener(null);
			shopBtn.setOnTouchListener(null);
			manageBtn.setOnTouchListener(null);
			unfoldArrow.setAlpha(1);
			if (!animate)
			{
				shopBtn.setAlpha(0f);
				manageBtn.setAlpha(0f);
				foldBtn.setAlpha(0f);
				contentLayout.setTranslationY(ScreenUtils2.getRealPixel(180));
				shadowView.setTranslationY(collapsedOffset);
			}
			else
			{
				foldBtn.setAlpha(0f);
				shopBtn.animate().alpha(0).setDuration(200).start();
				manageBtn.animate().alpha(0).setDuration(200).start();
				contentLayout.animate().translationY(foldDistance).setDuration(200).start();
				shadowView.animate().translationY(collapsedOffset).setDuration(200).start();
			}
		}
		else
		{
			topLine.setVisibility(GONE);
			shopBtn.setOnTouchListener(clickListener);
			manageBtn.setOnTouchListener(clickListener);
			unfoldArrow.setOnTouchListener(null);
			foldBtn.setOnTouchListener(clickListener);
			unfoldArrow.setAlpha(0);
			if (!animate)
			{
				foldBtn.setAlpha(1);
				manageBtn.setAlpha(1);
				shopBtn.setAlpha(1);
				contentLayout.setTranslationY(0);
				shadowView.setTranslationY(0);
			}
			else
			{
				foldBtn.animate().alpha(1).setDuration(200).start();
				shopBtn.animate().alpha(1).setDuration(200).start();
				manageBtn.animate().alpha(1).setDuration(200).start();
				contentLayout.animate().translationY(0).setDuration(200).start();
				shadowView.animate().translationY(0).setDuration(200).start();
			}
		}

	}

	/**
	 * Maps resType to a ResType, falling back to watermark for values outside 1 to 4, and passes
	 * it with the typeOnly flag through updateParams.
	 */
	protected void openTypeSetting()
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("typeOnly", true);
		ResType type = ResType.VIEDO_WATERMARK;
		switch (resType)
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
		}
		params.put("type", type);
		listener.updateParams(params);
	}

	/**
	 * Switches to the info's category first, because that rebuilds the list. Only then is the uri
	 * highlighted in the new items, without applying it.
	 */
	public void setCurrentInfo(VideoTextInfo info)
	{
		if (info != null)
		{
			setResType(info.getType());
			listView.selectItem(info.getUri(), false);
			currentInfo = info;
		}
	}

	/**
	 * Caption and intelligence ask for the originality list too. The request goes through
	 * applyParams, unlike openTypeSetting, which uses updateParams.
	 */
	protected void openMoreList()
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("hideManageBtn", true);
		params.put("typeOnly", true);
		params.put("showType", ResType.AUDIO_TEXT);
		switch (resType)
		{
			case 1:
				params.put("type", ResType.VIEDO_WATERMARK);
				params.put("textType", "watermark");
				MyBeautyStat.onClickByRes(getContext(), R.string.视频水印_点击更多);
				break;
			case 2:
				params.put("type", ResType.VIEDO_ORIGINALITY);
				params.put("textType", "originality");
				MyBeautyStat.onClickByRes(getContext(), R.string.视频创意_点击更多);
				break;
			case 3:
			case 4:
				params.put("type", ResType.VIEDO_ORIGINALITY);
				params.put("textType", "originality");
				break;
		}
		listener.applyParams(params);
	}

	/**
	 * Clears the highlight and currentInfo whatever info is passed.
	 */
	public void clearInfo(VideoTextInfo info)
	{
		listView.initDragList();
		currentInfo = null;
	}

	/**
	 * When already unfolded, applies the first item of the list; when folded, it only unfolds.
	 */
	public void show2()
	{
		if (!folded)
		{
			listView.selectFirst();
		}
		setFolded(false, true);
	}

	/**
	 * Reloads the items. If the selected resource no longer exists, it notifies the listener with
	 * the old id through seekTo and clears the selection.
	 */
	private void removeInvalidRes()
	{
		listView.refreshItems();
		if (VideoResMgr.getVideoTextRes(getContext(), selectedResId) == null)
		{
			listener.seekTo(selectedResId);
			listView.initDragList();
			selectedResId = -1;
		}
	}

	/**
	 * Clears every tab before selecting one. Values outside 1 to 4 leave all tabs unselected but
	 * still notify the listener and rebuild the list.
	 */
	public void setResType(int resType)
	{
		ideaTab.setSelected(false);
		watermarkTab.setSelected(false);
		captionTab.setSelected(false);
		intelligenceTab.setSelected(false);
		this.resType = resType;
		listener.setPlayState(resType);
		switch (resType)
		{
			case 1:
				manageBtn.setVisibility(VISIBLE);
				shopBtn.setVisibility(VISIBLE);
				watermarkTab.setSelected(true);
				break;
			case 2:
				manageBtn.setVisibility(VISIBLE);
				shopBtn.setVisibility(VISIBLE);
				ideaTab.setSelected(true);
				break;
			// Caption and intelligence have no manage or shop actions, so both buttons are hidden.
			case 3:
				manageBtn.setVisibility(GONE);
				shopBtn.setVisibility(GONE);
				captionTab.setSelected(true);
				break;
			case 4:
				manageBtn.setVisibility(GONE);
				shopBtn.setVisibility(GONE);
				intelligenceTab.setSelected(true);
				break;
		}
		// Rebuilding goes through setData, which re-highlights selectedResId if the new category
		// contains it.
		listView.setData(listView.createItems());
	}

	/**
	 * Entry point for applying a material; one without m_res does nothing. Categories 1 to 3, and
	 * category 4 without dynamic texts, are applied directly. Other category 4 materials go
	 * through the location flow.
	 */
	public void setTextRes(VideoTextRes res)
	{
		if (res.m_res != null)
		{
			if (resType == 1)
			{
				MyBeautyStat.onChooseMaterial(getContext(), String.valueOf(res.m_id), R.string.视频水印);
				MyBeautyStat.onClickByRes(getContext(), R.string.视频水印_选择视频水印);
			}
			else if (resType == 2)
			{
				MyBeautyStat.onChooseMaterial(getContext(), String.valueOf(res.m_id), R.string.视频创意);
				MyBeautyStat.onClickByRes(getContext(), R.string.视频创意_选择视频创意);
			}
			else if (resType == 3)
			{
				MyBeautyStat.onClickByRes(getContext(), R.string.视频字幕_选择视频字幕);
			}
			final ProjectData data = FileUtils2.loadJsonResource(getContext(), res.m_res);
			int resId = res.m_id;
			int tjId = res.m_tjId;
			// Recorded before any asynchronous branch, because the callbacks apply under
			// lastResId.
			lastResId = resId;
			if (resType == 4)
			{
				// Position and date come from the current video. With no video, the point is (0,
				// 0) and the time is 0.
				VideoInfo curVideoInfo = listener.getCurVideoInfo();
				long currentTime = 0;
				if (curVideoInfo != null)
				{
					latLonPoint = new LatLonPoint(curVideoInfo.mLatitude, curVideoInfo.mLongitude);
					currentTime = curVideoInfo.mDateToken;
				}
				else
				{
					latLonPoint = new LatLonPoint(0, 0);
				}
				// Time texts are filled in right away; location and weather texts are filled later
				// in the flow.
				TextInfoUtils.updateTimeTexts(data, currentTime);
				if (TextInfoUtils.hasDynamicTexts(data))
				{
					// the video has no location of its own, so the device location is needed
					if (latLonPoint.getLatitude() == 0 && latLonPoint.getLongitude() == 0)
					{
						// A one-element array lets the anonymous handler keep the dialog it
						// creates, so checkPermissions can dismiss it.
						final PermissionDialog[] dialog = {null};
						SiteLauncher.requestPermissions(getContext(), new String[]{"", ""}, new BaseFwActivity.PermissionResultHandler()
						{
							@Override
							public void requestWithRetry(@NonNull Activity activity, @NonNull String[] permissions, @NonNull PermissionHandler.RetryCallback callback)
							{
								dialog[0] = new PermissionDialog(activity, permissions, new PermissionDialog.PermissionDialogListener()
								{
									@Override
									public void onConfirm()
									{
										callback.onRetry();
									}

									@Override
									public void onCancel()
									{
									}
								});
							}

							@Override
							public void checkPermissions(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults)
							{
								if (dialog[0] != null)
								{
									dialog[0].dismiss();
								}
								// Grant is judged on the fine and coarse location permissions.
								// Either way the flow continues with requestPermission true; only
								// the grant flag differs.
								if (PermissionManager.allGranted(permissions, grantResults, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}))
								{
									applyWaterMarkInfo(res.m_id, data, true, true);
								}
								else
								{
									applyWaterMarkInfo(res.m_id, data, true, false);
								}
							}
						});
					}
					else
					{
						applyWaterMarkInfo(res.m_id, data, false, false);
					}
				}
				else
				{
					applyTextRes(resId, data);
				}
			}
			else
			{
				applyTextRes(resId, data);
			}
		}
	}

	private void applyTextRes(int resId, ProjectData data)
	{
		listener.addTextInfo(resId, resType, data);
	}

	/**
	 * Takes one of three routes. With a location text in the data, it hands the params to
	 * saveParams and goes no further. After a permission request, a grant leads to a
	 * device-location fetch and a denial applies the data unchanged. Otherwise it reverse-geocodes
	 * latLonPoint, using addressCache when possible.
	 */
	private void applyWaterMarkInfo(int resId, ProjectData data, boolean requestPermission, boolean grant)
	{
		if (TextInfoUtils.hasLocationText(data))
		{
			HashMap<String, Object> params = new HashMap<>();
			params.put("latLonPoint", latLonPoint);
			params.put("isNeedWeather", TextInfoUtils.hasWeatherText(data));
			params.put("waterMarkInfo", data);
			params.put("uri", resId);
			listener.saveParams(params);
		}
		else if (requestPermission)
		{
			if (grant)
			{
				// The wait dialog shows before the device lookup. It is dismissed in
				// applyWeatherInfo or on a null location.
				waitDialog.show();
				LocationHelper.getInstance(getContext()).requestLocation(new AMapLocationListener()
				{
					@Override
					public void onLocationChanged(AMapLocation aMapLocation)
					{
						if (aMapLocation != null)
						{
							applyWeatherInfo(data, new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), aMapLocation.getCountry(), aMapLocation.getCity(), aMapLocation.getPoiName());
						}
						else
						{
							waitDialog.dismiss();
							Toast.makeText(getContext(), R.string.video_text_get_location_error, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			else
			{
				applyTextRes(lastResId, data);
			}
		}
		else
		{
			waitDialog.show();
			// Capturing the point keeps the cache key fixed even if a later setTextRes replaces
			// latLonPoint before the search answers.
			final LatLonPoint point = latLonPoint;
			if (addressCache.containsKey(point))
			{
				final RegeocodeAddress address = addressCache.get(point);
				applyWeatherInfo(data, point, address.getCountry(), address.getCity(), address.getFormatAddress());
			}
			else
			{
				LocationHelper.getInstance(getContext()).searchAddress(point, new GeocodeSearch.OnGeocodeSearchListener()
				{
					@Override
					public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode)
					{
						// Only a result code of 1000 with a non-null address counts as success. A
						// failure shows a toast and applies the material without location texts.
						if (resultCode == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null)
						{
							RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
							addressCache.put(point, address);
							applyWeatherInfo(data, point, address.getCountry(), address.getCity(), address.getFormatAddress());
						}
						else
						{
							waitDialog.dismiss();
							Toast.makeText(getContext(), R.string.video_text_get_location_error, Toast.LENGTH_SHORT).show();
							applyTextRes(lastResId, data);
						}
					}

					@Override
					public void onGeocodeSearched(GeocodeResult geocodeResult, int i)
					{
					}
				});
			}

		}
	}

	/**
	 * Fills the location texts, then the weather texts when the data has any. With a city, weather
	 * loads asynchronously and is applied in the callback; the early return stops a second apply.
	 * Without a city, fixed default values are used. The wait dialog is dismissed on every path.
	 */
	private void applyWeatherInfo(final ProjectData data, LatLonPoint latLonPoint, String country, String city, String address)
	{
		TextInfoUtils.updateLocationTexts(data, country, city, address);
		if (TextInfoUtils.hasWeatherText(data))
		{
			if (!TextUtils.isEmpty(city))
			{
				LocationInfoLoader.loadLocationInfo(getContext(), latLonPoint, city, new LocationInfoLoader.LocationCallback()
				{
					@Override
					public void onLocationResult(String city, WeatherInfo info)
					{
						// The same fixed default values as the no-city path are used when loading
						// returns no weather.
						if (info == null)
						{
							Toast.makeText(getContext(), R.string.video_text_get_weather_error, Toast.LENGTH_SHORT).show();
							info = new WeatherInfo();
							info.temperature = "18";
							info.weatherCn = "";
							info.weatherEn = "Sunday";
						}
						TextInfoUtils.updateWeatherTexts(data, info);
						applyTextRes(lastResId, data);
						waitDialog.dismiss();
					}
				});
				return;
			}
			else
			{
				// no city known: fall back to default weather texts
				waitDialog.dismiss();
				WeatherInfo info = new WeatherInfo();
				info.temperature = "18";
				info.weatherCn = "";
				info.weatherEn = "Sunday";
				TextInfoUtils.updateWeatherTexts(data, info);
			}
		}
		else
		{
			waitDialog.dismiss();
		}
		applyTextRes(lastResId, data);
	}

	/**
	 * Shows the current category's materials as built by VideoResMgr, with editing turned off at
	 * construction. Its selection is tracked in the outer selectedResId.
	 */
	class VideoTextListView extends BaseVideoDragView
	{
		public VideoTextListView(@NonNull Context context)
		{
			super(context);
			initSizes();
			bottomOffset = 0;
			setupLayout();
			dragAdapter.setEditable(false);
		}

		/**
		 * Entries with m_type 1 are kept, matching isItemDeletable. The entry leaves the list
		 * before the DAO deletes it, and the selection is cleared if it was the one deleted.
		 */
		@Override
		protected void onDeleteItem(int listPosition)
		{
			DragListItemInfo info = items.get(listPosition);
			if (info != null)
			{
				if (info.data instanceof VideoTextRes)
				{
					VideoTextRes res = (VideoTextRes)info.data;
					if (res.m_type != 1)
					{
						if (resType == 1)
						{
							MyBeautyStat.onDeleteMaterial("" + res.m_tjId, R.string.视频水印);
						}
						else if (resType == 2)
						{
							MyBeautyStat.onDeleteMaterial("" + res.m_tjId, R.string.视频创意);
						}
						items.remove(listPosition);
						dragAdapter.notifyDataSetChanged();
						if (selectedResId == res.m_id)
						{
							initDragList();
						}
						listener.seekTo(res.m_id);
						VideoTextDao.getInstance().deleteRes(getContext(), res);
					}
				}
			}
		}

		/**
		 * Translates both list positions to indexes in the saved order array for the current
		 * resType, falling back to the raw positions for null entries. It saves that order, then
		 * mirrors the move in items when both positions are in range. For example, moving 0 to 2
		 * in [A, B, C] removes A and inserts it at 2, giving [B, C, A].
		 */
		@Override
		protected void onMoveItem(int fromPosition, int toPosition)
		{
			ArrayList<Integer> orders = (ArrayList<Integer>)VideoTextDao.getInstance().getOrderArr().get(resType);
			DragListItemInfo itemInfo = items.get(fromPosition);
			int sourceIndex = fromPosition;
			int targetIndex = toPosition;
			if (itemInfo != null)
			{
				sourceIndex = ResourceUtils.indexOfId(orders, itemInfo.id);
			}
			itemInfo = items.get(toPosition);
			if (itemInfo != null)
			{
				targetIndex = ResourceUtils.indexOfId(orders, itemInfo.id);
			}
			ResourceUtils.moveId(orders, sourceIndex, targetIndex);
			VideoTextDao.getInstance().saveOrderArr();
			if (items != null)
			{
				if (items.size() > fromPosition)
				{
					if (items.size() > toPosition)
					{
						DragListItemInfo removed = items.remove(fromPosition);
						items.add(toPosition, removed);
					}
				}
			}
		}

		/**
		 * The position parameter carries a resource id, since getItemInfo and scrollToItem both
		 * look it up by id. With apply true, a material entry is applied and no scrolling happens.
		 */
		public void selectItem(int position, boolean apply)
		{
			DragListItemInfo info = getItemInfo(position);
			if (info != null)
			{
				if (info.data instanceof VideoTextRes)
				{
					if (apply)
					{
						setTextRes((VideoTextRes)info.data);
						return;
					}
				}
				listView.scrollToItem(position);
			}
		}

		/**
		 * Touches are ignored while listener.isPlaying() returns false. Tapping the already
		 * selected material calls onFinish instead of applying it again.
		 */
		@Override
		protected void onItemTouched(View v, DragListItemInfo info, int position)
		{
			// the "more" entry opens the material list
			if (info.id == -4)
			{
				openMoreList();
				return;
			}
			if (!listener.isPlaying())
			{
				return;
			}
			switch (info.status)
			{
				case NORMAL:
				case NEW:
					if (selectedResId != info.id)
					{
						if (info.data instanceof VideoTextRes)
						{
							setTextRes((VideoTextRes)info.data);
						}
					}
					else
					{
						listener.onFinish();
					}
					break;
				// A material not yet downloaded opens its theme through restoreParams, passing the
				// tapped view's bounds for an opening animation.
				case NEED_DOWNLOAD:
					if (info.data instanceof ThemeRes)
					{
						HashMap<String, Object> params = new HashMap<>();
						params.put("data", ThemeMaterialHelper.getThemeById(getContext(), ((ThemeRes)info.data).m_id, ResType.AUDIO_TEXT));
						if (v != null)
						{
							// getLocationOnScreen gives the view's top-left screen corner, stored
							// under the centerX and centerY keys.
							int[] loc = new int[2];
							v.getLocationOnScreen(loc);
							params.put("hasAnim", true);
							params.put("centerX", loc[0]);
							params.put("centerY", loc[1]);
							params.put("viewH", v.getHeight());
							params.put("viewW", v.getWidth());
						}
						switch (resType)
						{
							case 1:
								break;
							case 2:
								break;
						}
						listener.restoreParams(params);
					}
					break;
				default:
					break;
			}
		}

		@Override
		protected void onItemReleased(View v, DragListItemInfo info, int position)
		{
			super.onItemReleased(v, info, position);
		}

		/**
		 * Casts data to BaseRes; entries with m_type 1 can't be deleted.
		 */
		@Override
		protected boolean isItemDeletable(int listPosition)
		{
			DragListItemInfo info = items.get(listPosition);
			return info != null && ((BaseRes)info.data).m_type != 1;
		}

		/**
		 * Looks the id up through the adapter and returns null when items is null or the id is
		 * absent.
		 */
		protected DragListItemInfo getItemInfo(int resId)
		{
			int index = -1;
			if (items != null)
			{
				index = dragAdapter.findPositionById(resId);
			}
			return index >= 0 ? items.get(index) : null;
		}

		@Override
		protected List<DragListItemInfo> createItems()
		{
			return loadTypeList(resType);
		}

		protected List<DragListItemInfo> loadTypeList(int type)
		{
			return VideoResMgr.getVideoTextItems(getContext(), type);
		}

		/**
		 * When the id is found, sets selectedResId, highlights it and scrolls to it. When it is
		 * not found, scrolls to the top without touching the selection. Returns the index, or -1.
		 */
		protected int scrollToItem(int resId)
		{
			int index = -1;
			if (items != null)
			{
				index = dragAdapter.findPositionById(resId);
			}
			if (index >= 0)
			{
				selectedResId = resId;
				dragAdapter.selectPosition(resId);
				if (dragListView != null)
				{
					dragListView.scrollToItem(index);
				}
			}
			else if (dragListView != null)
			{
				dragListView.getRecyclerView().scrollToPosition(0);
			}
			return index;
		}

		/**
		 * Removes the adapter highlight and resets selectedResId to -1.
		 */
		protected void initDragList()
		{
			if (dragAdapter != null)
			{
				if (dragAdapter.getSelectedPosition() >= 0)
				{
					dragAdapter.setSelectedPosition(-1);
				}
			}
			selectedResId = -1;
		}

		/**
		 * Applies the item whose adapter id sits at position 0.
		 */
		public void selectFirst()
		{
			long id = dragAdapter.getItemId(0);
			selectItem((int)id, true);
		}

		/**
		 * After new data, re-highlights selectedResId without applying it. If that id is not in
		 * the new items, nothing changes.
		 */
		@Override
		public void setData(List<DragListItemInfo> datas)
		{
			super.setData(datas);
			selectItem(selectedResId, false);
		}
	}

	/**
	 * A tab label that turns fully white with an underline when selected and translucent white
	 * otherwise. Both sizes are 14, so selection does not change the text size.
	 */
	class SelectableTextView extends TextView
	{
		private int selectedColor   = 0xFFFFFFFF;
		private int normalColor     = 0x4dFFFFFF;
		private int normalTextSize  = 14;
		private int selectedTextSize  = 14;

		RectF indicatorRect = new RectF();
		Paint indicatorPaint;

		public SelectableTextView(Context context)
		{
			super(context);
			setGravity(Gravity.CENTER);
			setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSize);
			indicatorPaint = new Paint();
			indicatorPaint.setColor(ThemeColors.skinColor);
			indicatorPaint.setAntiAlias(true);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			if (isSelected())
			{
				// The indicator is a 4-pixel strip along the bottom, spanning the text area
				// between the paddings, with 2-pixel rounded corners in the skin color.
				indicatorRect.set(getPaddingLeft(), getHeight() - ScreenUtils2.getRealPixel(4), getWidth() - getPaddingRight(), getHeight());
				canvas.drawRoundRect(indicatorRect, ScreenUtils2.getRealPixel(2), ScreenUtils2.getRealPixel(2), indicatorPaint);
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
			int color = normalColor;
			if (selected)
			{
				setTextSize(TypedValue.COMPLEX_UNIT_DIP, selectedTextSize);
				color = selectedColor;
			}
			else
			{
				setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSize);
			}
			setTextColor(color);
		}
	}

}
