/*
 * Binds a list of AreaInfo to AreaItemView rows and indexes sections by the first character of
 * each entry's initial. Positions 0 to 3 are kept out of sectioning: the search for a section
 * start begins at index 4, and those rows never compute a section. Names are shown in Chinese or
 * English according to the locale read once in the constructor.
 */
package cn.garmevio.login.area;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.util.AppUtils;

import java.util.List;

public class AreaListAdapter extends BaseAdapter implements SectionIndexer
{

	private List<AreaInfo> areas = null;
	private Context context;
	private boolean isChineseLocale;
	private boolean titleMode;

	public AreaListAdapter(Context context, List<AreaInfo> areas)
	{
		super();
		this.context = context;
		this.areas = areas;
		isChineseLocale = AppUtils.isChinese(context);
	}

	public void setTitleMode(boolean titleMode)
	{
		// Set this before rows are built; recycled rows keep the mode they were created with.
		this.titleMode = titleMode;
	}

	@Override
	public int getCount()
	{
		return areas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return areas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getPositionForSection(int section)
	{
		// Returns the first index from 4 whose uppercased initial starts with the section char, or
		// -1; e.g. initials A, B, B at 4 to 6 give 5 for 'B'.
		for(int i = 4; i < getCount(); i++)
		{
			if(areas.get(i).getInitial().toUpperCase().charAt(0) == section)
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position)
	{
		return areas.get(position).getInitial().charAt(0);
	}

	@Override
	public Object[] getSections()
	{
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		AreaInfo mContent = areas.get(position);
		View v;
		ViewHolder holder;
		if(convertView == null)
		{
			holder = new ViewHolder();
			AreaItemView areaItemView = new AreaItemView(context, titleMode);
			v = areaItemView;
			holder.divider = areaItemView.divider;
			holder.topLine = areaItemView.topLine;
			holder.bottomLine = areaItemView.bottomLine;
			holder.nameText = areaItemView.nameText;
			holder.letterText = areaItemView.letterText;
			holder.codeText = areaItemView.codeText;
			v.setTag(holder);

		}
		else
		{
			v = convertView;
			holder = (ViewHolder)v.getTag();
		}
		// Positions 1 to 3 keep selection 0, which the search matches only for an initial starting
		// with the zero character, so they normally get no header.
		int selection = 0;
		if(position > 3)
		{
			selection = getSectionForPosition(position);
		}
		if(!titleMode)
		{
			if(position == 0)
			{
				holder.topLine.setVisibility(View.GONE);
				holder.bottomLine.setVisibility(View.GONE);
			}
			else
			{
				holder.topLine.setVisibility(View.VISIBLE);
				holder.bottomLine.setVisibility(View.VISIBLE);
			}
		}


		// A header shows on position 0 and on each section's first row; with the example above,
		// position 6 maps to start 5 and hides it. List mode drops the divider on header rows.
		if(position == getPositionForSection(selection) || position == 0)
		{
			((RelativeLayout)holder.letterText.getParent()).setVisibility(View.VISIBLE);
			holder.letterText.setText(mContent.getInitial());

			if(!titleMode)
			{
				holder.divider.setVisibility(View.GONE);
			}
		}
		else
		{
			((RelativeLayout)holder.letterText.getParent()).setVisibility(View.GONE);
			if(!titleMode)
			{
				holder.divider.setVisibility(View.VISIBLE);
			}
		}
		if(isChineseLocale)
		{
			holder.nameText.setText(areas.get(position).getChineseName());
		}
		else
		{
			holder.nameText.setText(areas.get(position).getEnglishName());
		}
		holder.codeText.setText("+" + areas.get(position).getDialCode());
		return v;
	}

	static final class ViewHolder
	{
		View divider;
		View topLine;
		View bottomLine;
		TextView nameText;
		TextView letterText;
		TextView codeText;
	}

}
