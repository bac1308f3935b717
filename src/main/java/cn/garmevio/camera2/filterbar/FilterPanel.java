package cn.garmevio.camera2.filterbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.garmevio.draglistview.DragListItemInfo;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.database.DatabaseManager;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.ui.filter.FilterAdapter;

/**
 * The record page's filter panel: an alpha bar over one row of filters. The row shows either the
 * master filters (the flat list, group index -1) or the filters of the themes (group g, index i
 * of the theme's uris, 0 being the theme itself). Picking a filter tells the listener; the edit
 * button asks it to open the material page of the tab shown. Results of that page reload the
 * lists and choose the filter it used.
 */
public class FilterPanel extends FrameLayout implements FilterLoadTask.LoadCallback
{
	public interface OnFilterListener
	{
		void onFilterAlphaChanged(float alpha);

		void onFilterSelected(FilterRes filter, int uri, int groupIndex, int index);

		void onFilterEdit(boolean master);

		void setPopupPage(boolean popupShowing);
	}

	private final ArrayList<DragListItemInfo> filterItems = new ArrayList<>();
	private final ArrayList<FilterAdapter.ItemInfo> filterGroups = new ArrayList<>();
	private OnFilterListener listener;
	private boolean uiEnabled = true;
	private boolean masterTab = true;
	private int masterSelUri;
	private int selectedUri;
	private FilterRes curFilterRes;
	private int usedUri = -1;

	private SeekBar alphaBar;
	private TextView masterTabView;
	private TextView themeTabView;
	private LinearLayout row;
	private HorizontalScrollView rowScroll;

	public FilterPanel(Context context, List<DragListItemInfo> filterItems, List<FilterAdapter.ItemInfo> filterGroups)
	{
		super(context);
		if(filterItems != null) this.filterItems.addAll(filterItems);
		if(filterGroups != null) this.filterGroups.addAll(filterGroups);
		initViews();
		fillRow();
	}

	private void initViews()
	{
		setBackgroundColor(0xE0000000);
		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM;
		addView(content, fl);

		alphaBar = new SeekBar(getContext());
		alphaBar.setMax(100);
		alphaBar.setVisibility(INVISIBLE);
		alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				if(fromUser && listener != null) listener.onFilterAlphaChanged(progress / 100f);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll.leftMargin = ll.rightMargin = ScreenUtils2.dp(30);
		content.addView(alphaBar, ll);

		LinearLayout tabs = new LinearLayout(getContext());
		tabs.setOrientation(LinearLayout.HORIZONTAL);
		masterTabView = makeText(getResources().getString(R.string.camera_filter_tab_master));
		masterTabView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectTab(true);
			}
		});
		tabs.addView(masterTabView);
		themeTabView = makeText(getResources().getString(R.string.camera_filter_tab_themes));
		themeTabView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectTab(false);
			}
		});
		tabs.addView(themeTabView);
		TextView editView = makeText(getResources().getString(R.string.camera_filter_edit));
		editView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(uiEnabled && listener != null) listener.onFilterEdit(masterTab);
			}
		});
		tabs.addView(editView);
		content.addView(tabs, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		rowScroll = new HorizontalScrollView(getContext());
		rowScroll.setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		rowScroll.addView(row);
		ll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.dp(120));
		content.addView(rowScroll, ll);
		updateTabs();
	}

	@NonNull
	private TextView makeText(String text)
	{
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		view.setGravity(Gravity.CENTER);
		int pad = ScreenUtils2.dp(24);
		view.setPadding(pad, pad / 2, pad, pad / 2);
		return view;
	}

	private void updateTabs()
	{
		masterTabView.setTextColor(masterTab ? ThemeColors.mainColor : Color.WHITE);
		themeTabView.setTextColor(masterTab ? Color.WHITE : ThemeColors.mainColor);
	}

	private void selectTab(boolean master)
	{
		if(masterTab != master)
		{
			masterTab = master;
			updateTabs();
			fillRow();
		}
	}

	/**
	 * Master items that are locked or not NORMAL are left out; so are themes not NORMAL (not
	 * downloaded). Each entry is tagged with {group, index, uri}.
	 */
	private void fillRow()
	{
		row.removeAllViews();
		if(masterTab)
		{
			for(int i = 0; i < filterItems.size(); i++)
			{
				DragListItemInfo info = filterItems.get(i);
				if(info.isLocked || info.style != DragListItemInfo.Style.NORMAL) continue;
				String name = info.data instanceof FilterRes ? ((FilterRes) info.data).m_name : info.title;
				addEntry(name, -1, i, info.uri);
			}
		}
		else
		{
			for(int g = 0; g < filterGroups.size(); g++)
			{
				FilterAdapter.ItemInfo group = filterGroups.get(g);
				if(group.m_style != FilterAdapter.ItemInfo.Style.NORMAL || group.m_uris == null) continue;
				for(int i = 1; i < group.m_uris.length; i++)
				{
					String name = group.m_names != null && i < group.m_names.length ? group.m_names[i] : String.valueOf(group.m_uris[i]);
					addEntry(name, g, i, group.m_uris[i]);
				}
			}
		}
		markSelected();
	}

	private void addEntry(String name, final int group, final int index, final int uri)
	{
		TextView view = makeText(name != null ? name : "");
		view.setTag(new int[]{group, index, uri});
		view.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(uiEnabled) select(group, index, uri, true);
			}
		});
		row.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	private void markSelected()
	{
		for(int i = 0; i < row.getChildCount(); i++)
		{
			TextView view = (TextView) row.getChildAt(i);
			int[] tag = (int[]) view.getTag();
			view.setTextColor(tag[2] == selectedUri ? ThemeColors.mainColor : Color.WHITE);
		}
	}

	private void select(int group, int index, int uri, boolean notify)
	{
		selectedUri = uri;
		FilterRes res;
		if(group == -1)
		{
			DragListItemInfo info = filterItems.get(index);
			res = info.data instanceof FilterRes ? (FilterRes) info.data : null;
			masterSelUri = uri;
		}
		else
		{
			res = findGroupRes(uri);
		}
		curFilterRes = res;
		alphaBar.setVisibility(res != null ? VISIBLE : INVISIBLE);
		markSelected();
		if(notify && listener != null)
		{
			listener.onFilterSelected(res, uri, group, index);
		}
	}

	private FilterRes findGroupRes(int uri)
	{
		ArrayList<FilterRes> list = FilterResManager.getInstance().getResByIds(DatabaseManager.getInstance(getContext()).getDatabase(), new int[]{uri});
		return list != null && !list.isEmpty() ? list.get(0) : null;
	}

	public void setOnFilterListener(OnFilterListener listener)
	{
		this.listener = listener;
	}

	public void setMasterSelUri(int uri)
	{
		masterSelUri = uri;
		selectedUri = uri;
		markSelected();
	}

	/** Shows the filter's strength on the alpha bar; null (the original) hides the bar. */
	public void setCurFilterRes(FilterRes res)
	{
		curFilterRes = res;
		alphaBar.setVisibility(res != null ? VISIBLE : INVISIBLE);
		if(res != null) alphaBar.setProgress(res.m_alpha);
	}

	public void setUiEnable(boolean enable)
	{
		uiEnabled = enable;
	}

	/** Called once the panel left the screen: the row goes back to its start. */
	public void onHidden()
	{
		rowScroll.scrollTo(0, 0);
	}

	/**
	 * Selects a master item: item is the row entry if the caller has it, info the item at index.
	 */
	public void selectItem(View item, DragListItemInfo info, int index, boolean notify)
	{
		if(info == null || index < 0 || index >= filterItems.size()) return;
		selectTab(true);
		select(-1, index, info.uri, notify);
	}

	/** Finds uri among the master items, then among the themes, and selects it with notice. */
	public void selectUri(int uri)
	{
		for(int i = 0; i < filterItems.size(); i++)
		{
			if(filterItems.get(i).uri == uri)
			{
				selectTab(true);
				select(-1, i, uri, true);
				return;
			}
		}
		for(int g = 0; g < filterGroups.size(); g++)
		{
			int[] uris = filterGroups.get(g).m_uris;
			if(uris == null) continue;
			for(int i = 1; i < uris.length; i++)
			{
				if(uris[i] == uri)
				{
					selectTab(false);
					select(g, i, uri, true);
					return;
				}
			}
		}
	}

	/** The material pages changed the filters: the lists are loaded again. */
	public void onPageResult(int what, HashMap<String, Object> params)
	{
		// the material page's "use" hands back the filter used ("id"): it is chosen once the lists are in
		Object id = params != null ? params.get("id") : null;
		usedUri = id instanceof Integer ? (Integer) id : -1;
		new FilterLoadTask(this).execute();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	/** Back first hides the alpha bar if it shows; true when the panel used the key. */
	public boolean handleBack()
	{
		if(alphaBar.getVisibility() == VISIBLE)
		{
			alphaBar.setVisibility(INVISIBLE);
			return true;
		}
		return false;
	}

	public void resume()
	{
		markSelected();
	}

	public void release()
	{
		listener = null;
	}

	@Override
	public Context getPageContext()
	{
		return getContext();
	}

	@Override
	public void onItemsLoaded(ArrayList<DragListItemInfo> beautifyItems, ArrayList<FilterAdapter.ItemInfo> filterItems)
	{
		this.filterItems.clear();
		this.filterItems.addAll(beautifyItems);
		this.filterGroups.clear();
		this.filterGroups.addAll(filterItems);
		fillRow();
		if(usedUri != -1)
		{
			int uri = usedUri;
			usedUri = -1;
			selectUri(uri);
		}
	}
}
