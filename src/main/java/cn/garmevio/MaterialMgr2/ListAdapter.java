/*
 * Feeds a list with one header view at position 0 followed by one BaseItem per BaseItemInfo, so
 * each data index equals the list position minus one. setDatas chooses the data and the page type,
 * and each bind passes the page type and the callback on to the BaseItem. Without data the list is
 * empty, header included.
 */
package cn.garmevio.MaterialMgr2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.garmevio.tianutils.ShareData;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter
{
	private Context m_context;
	private ArrayList<BaseItemInfo> m_ItemInfos;
	private MgrPageType m_listType = MgrPageType.PAGE_THEME;
	private BaseItem.ItemCallback m_itemCallback;
	
	private int m_topBarHeight;
	
	public ListAdapter(Context context)
	{
		super();
		m_context = context;
	}
	
	public void setDatas(ArrayList<BaseItemInfo> itemInfos, MgrPageType listType)
	{
		m_ItemInfos = itemInfos;
		m_listType = listType;
	}
	
	public void setTopBarHeight(int height)
	{
		m_topBarHeight = height;
	}
	
	public void setBaseItemCallback(BaseItem.ItemCallback cb)
	{
		m_itemCallback = cb;
	}

	@Override
	public int getCount()
	{
		// One extra row for the header; null data gives zero rows.
		return m_ItemInfos != null? m_ItemInfos.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return m_ItemInfos != null && position > 0?m_ItemInfos.get(position - 1):null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		// Two view types, so the header is never recycled as a BaseItem and a BaseItem is never
		// recycled as the header.
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		return position == 0? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(getItemViewType(position) == 0)
		{
			if(convertView == null)
			{
				// Pages other than the theme page reserve a header of screen width by
				// m_topBarHeight, so setTopBarHeight must come before the first header view is
				// made. The theme page gets an unsized view.
				if(m_listType != MgrPageType.PAGE_THEME)
				{
					AbsListView.LayoutParams al = new AbsListView.LayoutParams(ShareData.m_screenWidth, m_topBarHeight);
					convertView = new ImageView(m_context);
					convertView.setLayoutParams(al);

				}
				else
				{
					convertView = new ImageView(m_context);
				}
			}
		}
		else
		{
			if(convertView == null)
			{
				convertView = new BaseItem(m_context);
			}
			if(m_ItemInfos != null)
			{
				BaseItemInfo info = m_ItemInfos.get(position - 1);
				// Writes the index back into the info so callbacks can locate the item in the
				// dataset.
				info.m_uri = position - 1;
				((BaseItem)convertView).setTag(position - 1);//此行表示每个item中都存有自己在ItemInfos（dataset）中的uri
				((BaseItem)convertView).setData(info, m_listType);
				((BaseItem)convertView).setOnItemCallback(m_itemCallback);
			}
		}
		return convertView;
	}
}
