/*
 * Lists the cached materials of one ResType, given under the "type" key in SetData, as pages of a
 * ViewPager, one page per group from ThemeMaterialHelper, keeping only resources whose m_type is
 * 2. Filter, image watermark and video watermark also get two labelled tabs, and a floating
 * underline follows the pager while it is dragged. The pager adapter holds the selection and
 * reports changes through a listener, which updates the delete button, the select-all label and
 * the empty state. Deleting checks the selection against ids that DraftManager2 reports for the
 * type and asks for confirmation when any match. The save runs on a worker thread, and the views
 * are refreshed on the UI thread.
 */
package cn.garmevio.albumCache;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.MaterialMgr2.ThemeMaterialHelper;
import cn.garmevio.MaterialMgr2.TypedList;
import cn.garmevio.albumCache.adapter.CacheItem;
import cn.garmevio.albumCache.adapter.MaterialCacheListAdapter;
import cn.garmevio.albumCache.adapter.MaterialCachePagerAdapter;
import cn.garmevio.albumCache.site.CacheSite;
import cn.garmevio.albumCache.view.LineTextView;
import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.ResType;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils;
import cn.garmevio.video.draftcache.DraftManager2;
import cn.garmevio.video.videotext.capition.view.CaptionTipDialog;

import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaterialCachePage extends KeyHandlingPage implements View.OnClickListener, ViewPager.OnPageChangeListener
{
	private CacheSite site;
	private TextView backButton;
	private TextView titleText;
	private LineTextView filterTab;
	private LineTextView watermarkTab;
	private ViewPager pager;
	private MaterialCachePagerAdapter pagerAdapter;
	private ResType resType;
	private TextView selectButton;
	private LinearLayout deleteButton;
	private FrameLayout classifyContainer;
	private View scrollLine;
	/**
	 * 0 selects the left tab and any other value the right; only onPageSelected changes it.
	 */
	private int currentPageIndex;
	/**
	 * Ids read from DraftManager2 for the current type; it stays unset for TEXT and LIGHT_EFFECT,
	 * which makes hasSelectedItems return false.
	 */
	private List<Integer> selectedIds;
	private LoadingDialog waitDialog;
	private CaptionTipDialog usingDialog;

	/**
	 * Set when a drag starts: lineScale is underline travel per pixel of pager scroll, and
	 * lineOffset is the underline's left x at drag start.
	 */
	private float lineScale;
	private int lineOffset;
	private Group noneGroup;
	/**
	 * The current page's list, cached and looked up again by page tag when needed.
	 */
	private RecyclerView listView;

	public MaterialCachePage(Context context, BaseSite baseSite)
	{
		super(context, baseSite);
		site = (CacheSite) baseSite;
		initViews(context);
	}

	private Drawable findCompoundDrawable(TextView textView)
	{
		// Returns the first non-null of the four compound drawables (left, top, right, bottom);
		// tabs set only the bottom one, so for a tab this is its underline.
		if(textView == null)
		{
			return null;
		}

		Drawable[] drawables = textView.getCompoundDrawables();

		if(drawables != null)
		{
			for(Drawable drawable : drawables)
			{
				if(drawable != null)
				{
					return drawable;
				}
			}
		}

		return null;
	}

	private void initViews(Context context)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.material_cache_page, this);
		if(ScreenUtils2.isTranslucentStatusBar)
		{
			// With a translucent status bar, the inflated layout is moved down by the status bar
			// height.
			view.setPadding(0, ScreenUtils2.statusBarHeight, 0, 0);
		}
		backButton = view.findViewById(R.id.material_cache_back);
		backButton.setOnClickListener(this);
		titleText = view.findViewById(R.id.material_cache_title);
		scrollLine = view.findViewById(R.id.scroll_line);
		// The floating underline is shown only while the pager is being dragged.
		scrollLine.setVisibility(GONE);
		selectButton = view.findViewById(R.id.material_cache_select);
		selectButton.setOnClickListener(this);
		classifyContainer = view.findViewById(R.id.material_cache_classify_fr);
		noneGroup = view.findViewById(R.id.material_cache_none);
		noneGroup.setVisibility(GONE);
		pager = view.findViewById(R.id.material_cache_pager);
		pagerAdapter = new MaterialCachePagerAdapter(context);
		pager.setAdapter(pagerAdapter);
		pagerAdapter.setSelectionListener(adapterListener);
		pager.addOnPageChangeListener(this);
		deleteButton = view.findViewById(R.id.material_cache_delete);
		deleteButton.setOnClickListener(this);
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		// Call order matters: updateTitle creates the tabs that updateTabState needs, and
		// loadPageData fills the adapter before updateSelectState reads isEmpty.
		if(params != null)
		{
			Object oResType = params.get("type");
			if(oResType != null)
			{
				resType = (ResType) oResType;
			}
		}
		updateTitle();
		updateTabState();
		loadPageData();
		loadSelectedIds();
		updateSelectState();
	}

	@Override
	public void onBack()
	{
		site.onBack(getContext());
	}
	
	@Override
	public void onClick(View view)
	{
		if(view == backButton)
		{
			onBack();
		}
		else if(view == selectButton)
		{
			// Alpha 1 serves as the enabled flag, since updateSelectState sets 1 only when the
			// adapter has items and 0.4 when it is empty; deleteSelected toggles select-all.
			if(selectButton.getAlpha() == 1)
			{
				deleteSelected();
			}
		}
		else if(view == deleteButton)
		{
			confirmDelete();
		}
		else if(view == filterTab)
		{
			// A tab tap only moves the pager; onPageSelected then updates the tabs, list and
			// buttons.
			pager.setCurrentItem(0);
		}
		else if(view == watermarkTab)
		{
			pager.setCurrentItem(1);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		// The tab of the page being scrolled away from; it is null for types without tabs.
		LineTextView currentTab = currentPageIndex == 0 ? filterTab : watermarkTab;
		if(currentTab == null)
		{
			return;
		}
		if(state == ViewPager.SCROLL_STATE_DRAGGING)
		{
			scrollLine.setVisibility(VISIBLE);
			// Maps a full page width of scrolling onto the distance between the two underlines. With
			// an 800px distance on a 1080px page, lineScale is about 0.741, so a 540px drag moves the
			// line about 400px.
			lineScale = computeTabLineOffset() / (float) getWidth();
			Drawable icon = findCompoundDrawable(currentTab);
			// Example: container left 40, tab left 0, tab width 200, icon 60 gives 40 + 0 + 70 =
			// 110 as the underline's start x.
			lineOffset = classifyContainer.getLeft() + currentTab.getLeft();
			if(icon != null)
			{
				scrollLine.getLayoutParams().width = icon.getIntrinsicWidth();
				scrollLine.getLayoutParams().height = icon.getIntrinsicHeight();
				lineOffset += (currentTab.getWidth() - icon.getIntrinsicWidth()) / 2;
				scrollLine.setTranslationX(lineOffset);
				scrollLine.requestLayout();
			}
			currentTab.setSelected(false);
		}
		else
		{
			// Idle and settling both restore the tab's selected state and hide the floating line.
			currentTab.setSelected(true);
			scrollLine.setVisibility(GONE);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		int left = lineOffset;
		// If position equals the current index, the next page is coming in from the right, so the
		// line moves right; if position is lower, the left page is coming in. Example: current 1,
		// position 0, width 1080, offset 810, scale 0.741 gives 270 * 0.741, so the line moves
		// about 200 px left.
		if(position == currentPageIndex)
		{
			left += (int) (positionOffsetPixels * lineScale);
		}
		else if(position < currentPageIndex)
		{
			left -= (int) ((getWidth() - positionOffsetPixels) * lineScale);
		}
		scrollLine.setTranslationX(left);
	}

	@Override
	public void onPageSelected(int position)
	{
		// The cached list is replaced only if a child tagged with this position is a RecyclerView;
		// otherwise the earlier list stays cached.
		currentPageIndex = position;
		View pageView = findPageView(position);
		if(pageView instanceof RecyclerView)
		{
			listView = (RecyclerView) pageView;
		}
		updateTabState();
		refreshList();
		updateDeleteButton();
	}

	private LineTextView createTab(String title, int gravity)
	{
		LineTextView textView = new LineTextView(getContext());
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		textView.setTextColor(Color.WHITE);
		textView.setText(title);
		// The bottom compound drawable is the tab's underline, a white bitmap 60 units wide and 5
		// px tall; computeTabLineOffset and the drag handler read its intrinsic size.
		Drawable drawable = new BitmapDrawable(getResources(), BitmapUtils.createSolidBitmap(Color.WHITE, ScreenUtils2.getRealPixel(60), 5));
		int drawableWidth = drawable.getIntrinsicWidth();
		int drawableHeight = drawable.getIntrinsicHeight();
		int drawableLeft = (int) (textView.getPaint().measureText(textView.getText().toString()) / 2 - drawableWidth / 2);
		drawable.setBounds(drawableLeft, 0, drawableWidth + drawableLeft, 0 + drawableHeight);
		textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
		textView.setCompoundDrawablePadding(ScreenUtils2.getRealPixel(10));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The left tab is called with LEFT and the right tab with RIGHT, which puts them at
		// opposite ends of the container.
		params.gravity = gravity;
		params.topMargin = ScreenUtils2.getRealPixel(20);
		classifyContainer.addView(textView, params);
		textView.setOnClickListener(this);
		textView.setSelected(false);
		return textView;
	}

	private void updateTabState()
	{
		// Types without tabs return here every time, so they never call
		// pagerAdapter.setCurrentPage.
		if(filterTab == null || watermarkTab == null)
		{
			return;
		}
		scrollLine.setVisibility(GONE);
		pagerAdapter.setCurrentPage(currentPageIndex);
		if(currentPageIndex == 0)
		{
			filterTab.setSelected(true);
			watermarkTab.setSelected(false);
		}
		else
		{
			filterTab.setSelected(false);
			watermarkTab.setSelected(true);
		}
	}

	/**
	 * Distance from the left end of the first tab's underline to the left end of the second's.
	 * Example: tab at 0, width 200, icon 60 gives 70; tab at 800, width 200 gives 870; the result
	 * is 800. Returns 0 if either tab or its icon is missing.
	 */
	private int computeTabLineOffset()
	{
		int ans = 0;
		Drawable filterIcon = findCompoundDrawable(filterTab);
		Drawable watermarkIcon = findCompoundDrawable(watermarkTab);
		if(filterIcon != null && watermarkIcon != null)
		{
			int filterLeft = filterTab.getLeft() + (filterTab.getWidth() - filterIcon.getIntrinsicWidth()) / 2;
			int watermarkLeft = watermarkTab.getLeft() + (watermarkTab.getWidth() - watermarkIcon.getIntrinsicWidth()) / 2;
			ans = Math.abs(watermarkLeft - filterLeft);
		}
		return ans;
	}

	private void loadPageData()
	{
		ArrayList<TypedList> groups = ThemeMaterialHelper.loadAllGroups(resType);
		SparseArray<ArrayList<CacheItem>> data = new SparseArray<>();
		if(groups != null)
		{
			// Pages are keyed by group order starting at 0, and a page is added even when the
			// group has no items or none with m_type 2.
			int index = 0;
			for(TypedList group : groups)
			{
				ArrayList<CacheItem> pageItems = new ArrayList<>();
				data.put(index, pageItems);
				ArrayList items = group.items;
				if(items != null)
				{
					for(Object item : items)
					{
						if(item instanceof BaseRes)
						{
							BaseRes res = (BaseRes) item;
							if(res.m_type == 2)
							{
								CacheItem cacheItem = new CacheItem();
								int id = res.m_id;
								cacheItem.title = res.m_name;
								// The thumbnail is cast to String; any other type throws
								// ClassCastException.
								cacheItem.iconPath = (String) res.m_thumb;
								cacheItem.res = res;
								pageItems.add(cacheItem);
							}
						}
					}
				}
				index++;
			}
		}
		pagerAdapter.setItemsByPage(data);
		pagerAdapter.notifyDataSetChanged();
	}

	private void loadSelectedIds()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Each supported type reads its own id list from DraftManager2; other types fall
				// to default and leave selectedIds unchanged.
				switch(resType)
				{
				case FILTER:
					selectedIds = ((DraftManager2) DraftManager2.getInstance(getContext())).getVideoIds();
					break;
				case AUDIO_TEXT:
					selectedIds = ((DraftManager2) DraftManager2.getInstance(getContext())).getTextIds();
					break;
				case VIDEO_HEAD:
					selectedIds = ((DraftManager2) DraftManager2.getInstance(getContext())).getTitleFilmIds();
					break;
				case VIDEO_TAIL:
					selectedIds = ((DraftManager2) DraftManager2.getInstance(getContext())).getEndFilmIds();
					break;
				default:
					break;
				}
			}
		}).run();
	}

	private void updateTitle()
	{
		String title = "";
		String leftText = null;
		String rightText = null;
		switch(resType)
		{
		case FILTER:
			title = getResources().getString(R.string.material_cache_title, getResources().getString(R.string.filter));
			leftText = getResources().getString(R.string.management_filter_master);
			rightText = getResources().getString(R.string.management_filter_interplus);
			break;
		case TEXT:
			title = getResources().getString(R.string.material_cache_title, getResources().getString(R.string.material_store_image_watermark));
			leftText = getResources().getString(R.string.management_photo_watermark);
			rightText = getResources().getString(R.string.managemnet_photo_attitude);
			break;
		case AUDIO_TEXT:
			title = getResources().getString(R.string.material_cache_title, getResources().getString(R.string.material_store_video_watermark));
			leftText = getResources().getString(R.string.management_video_watermark);
			rightText = getResources().getString(R.string.management_video_originality);
			break;
		case LIGHT_EFFECT:
			title = getResources().getString(R.string.material_cache_title, getResources().getString(R.string.material_store_light_effect));
			break;
		case VIDEO_HEAD:
			title = getResources().getString(R.string.material_cache_title, getResources().getString(R.string.video_album_cache_video_title));
			break;
		case VIDEO_TAIL:
			title = getResources().getString(R.string.material_cache_title, getResources().getString(R.string.video_album_cache_video_tail));
			break;
		default:
			break;
		}
		// Only the three types that set both labels get tabs.
		if(leftText != null && rightText != null)
		{
			filterTab = createTab(leftText, Gravity.LEFT);
			watermarkTab = createTab(rightText, Gravity.RIGHT);
		}
		titleText.setText(title);
	}

	private void deleteSelected()
	{
		if(pagerAdapter != null)
		{
			// Despite its name, this toggles select-all or deselect-all in the adapter, then
			// refreshes the buttons.
			pagerAdapter.toggleAll();
		}
		updateDeleteButton();
	}

	private void updateDeleteButton()
	{
		// The delete button is shown only while something is selected; the calls after it refresh
		// the label and the empty state.
		deleteButton.setVisibility(pagerAdapter.hasSelection() ? VISIBLE : GONE);
		updateSelectAllText();
		updateSelectState();
	}

	private void updateSelectAllText()
	{
		if(pagerAdapter.isAllSelected())
		{
			selectButton.setText(R.string.cancelSelectAll);
		}
		else
		{
			selectButton.setText(R.string.selectAll);
		}
	}

	private void updateSelectState()
	{
		if(!pagerAdapter.isEmpty())
		{
			noneGroup.setVisibility(GONE);
			selectButton.setAlpha(1);
		}
		else
		{
			selectButton.setAlpha(0.4f);
			deleteButton.setVisibility(GONE);
			noneGroup.setVisibility(VISIBLE);
		}
	}

	private void confirmDelete()
	{
		// Asks for confirmation only when a selected id is one DraftManager2 reported; otherwise
		// it deletes at once.
		if(hasSelectedItems())
		{
			// Closing an earlier dialog first keeps at most one open.
			dismissUsingDialog();
			usingDialog = new CaptionTipDialog((Activity) getContext());
			String tip = getResources().getString(R.string.material_cache_using_tip);
			usingDialog.setContent(tip);
			usingDialog.setTextColors(0xfff73237, 0xff999999);
			usingDialog.setClickListener(new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// the first button confirms the deletion
					if(which == 0)
					{
						deleteInBackground();
					}
					// The dialog closes after either button.
					dismissUsingDialog();
				}
			});
			usingDialog.show();
		}
		else
		{
			deleteInBackground();
		}
	}


	private boolean hasSelectedItems()
	{
		int[] selectedIds = pagerAdapter.getSelectedIds();
		// The local array shadows the field, so this.selectedIds is the DraftManager2 list; if
		// either side is null or empty, the result is false.
		if(selectedIds == null || selectedIds.length == 0 || this.selectedIds == null || this.selectedIds.size() == 0)
		{
			return false;
		}

		// Example: selected [3, 7] and ids in use [7] return true at 7.
		for(int i = 0; i < selectedIds.length; i++)
		{
			for(int id : this.selectedIds)
			{
				if(selectedIds[i] == id)
				{
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * The no-argument callback updates the buttons, and the position callback reloads the visible
	 * list.
	 */
	private MaterialCachePagerAdapter.SelectionListener adapterListener = new MaterialCachePagerAdapter.SelectionListener()
	{
		@Override
		public void onSelectionChanged()
		{
			updateDeleteButton();
		}
		
		@Override
		public void onSelectionChanged(int position)
		{
			refreshList();
		}
	};

	private void deleteInBackground()
	{
		// The wait dialog is shown on the UI thread before the worker starts.
		showWaitDialog(getContext(), getResources().getString(R.string.deleting));
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				if(pagerAdapter != null)
				{
					pagerAdapter.saveSelected(resType);
				}

				((Activity) getContext()).runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						dismissWaitDialog();
						refreshList();
						updateDeleteButton();
						showDeleteSuccess();
					}
				});
			}
		}).start();
	}

	private void showWaitDialog(Context context, String message)
	{
		// Closing any earlier dialog first keeps at most one wait dialog showing; with a null or
		// empty message, the dialog keeps its own default text.
		dismissWaitDialog();
		waitDialog = new LoadingDialog(context, R.style.waitDialog);
		waitDialog.setCancelable(false);
		if(!TextUtils.isEmpty(message))
		{
			waitDialog.setMessage(message);
		}
		waitDialog.show();
	}

	private void dismissWaitDialog()
	{
		if(waitDialog != null)
		{
			waitDialog.dismiss();
			// Clearing the field makes repeat calls do nothing.
			waitDialog = null;
		}
	}

	private void dismissUsingDialog()
	{
		if(usingDialog != null)
		{
			usingDialog.close();
			usingDialog = null;
		}
	}

	private void refreshList()
	{
		if(listView == null)
		{
			View pageView = findPageView(currentPageIndex);
			if(pageView instanceof RecyclerView)
			{
				listView = (RecyclerView) pageView;
			}
		}
		if(listView == null)
		{
			return;
		}
		// Assumes every page list uses a MaterialCacheListAdapter, and copies in the pager
		// adapter's items for the current page.
		MaterialCacheListAdapter adapter = (MaterialCacheListAdapter) listView.getAdapter();
		adapter.setItems(pagerAdapter.getCurrentItems());
		adapter.notifyDataSetChanged();
	}

	private void showDeleteSuccess()
	{
		Toast toast = ToastDialogs.showToast(getContext(), getResources().getString(R.string.deletedSuccess), Toast.LENGTH_SHORT, 0);
		// The rounded background is applied only when the toast has a view to style.
		if(toast != null && toast.getView() != null)
		{
			toast.getView().setBackgroundResource(R.drawable.round_toast_bg);
		}
	}

	public View findPageView(int position)
	{
		if(pager != null)
		{
			// ViewPager's child order does not follow page positions, so each child is matched by
			// its Integer tag; returns null when none matches.
			for(int i = 0, n = pager.getChildCount(); i < n; i++)
			{
				View view = pager.getChildAt(i);
				if((Integer) view.getTag() == position)
				{
					return view;
				}
			}
		}
		return null;
	}
}
