/*
 * Feeds a grid of ImageViews from the adapter's own list of resources, loading each thumbnail with
 * Glide. getCount caps the visible items at 4 unless allShow is set. After setDatas, setAllShow or
 * releaseMem, the grid needs the usual notifyDataSetChanged before it shows the change.
 */
package cn.garmevio.MaterialMgr2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.garmevio.resource.BaseRes;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The thumbnails of a material group's resources in BaseItem's grid: the first row (4) while the
 * group is folded, all of them when it is shown whole.
 */
public class GridAdapter extends BaseAdapter
{
	private final Context m_context;
	/**
	 * Filled by copying the caller's list, so later changes to that list appear only after the
	 * next setDatas.
	 */
	private final ArrayList<BaseRes> m_datas = new ArrayList<>();
	private boolean m_allShow;

	public GridAdapter(Context context)
	{
		m_context = context;
	}

	public void setDatas(ArrayList<BaseRes> datas, boolean allShow)
	{
		m_datas.clear();
		if(datas != null)
		{
			m_datas.addAll(datas);
		}
		m_allShow = allShow;
	}

	public void setAllShow(boolean allShow)
	{
		m_allShow = allShow;
	}

	public void releaseMem()
	{
		m_datas.clear();
	}

	@Override
	public int getCount()
	{
		// With 10 resources, 4 are shown while folded and 10 when shown whole; with 2 resources, 2
		// are shown either way.
		return m_allShow ? m_datas.size() : Math.min(4, m_datas.size());
	}

	@Override
	public Object getItem(int position)
	{
		// Indexes the whole list, not only the visible count.
		return m_datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled view is reused only when it is an ImageView; otherwise a new one is made.
		ImageView view = convertView instanceof ImageView ? (ImageView)convertView : new ImageView(m_context);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The height is set to the grid's column width so that each cell is square; outside a
		// GridView the height wraps its content.
		int size = parent instanceof GridView ? ((GridView)parent).getColumnWidth() : AbsListView.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
		BaseRes res = m_datas.get(position);
		// A local thumbnail is preferred over the thumbnail URL. With neither, the image is
		// cleared so a reused view does not keep the previous resource's picture.
		Object thumb = res.m_thumb != null ? res.m_thumb : res.url_thumb;
		if(thumb != null)
		{
			Glide.with(m_context).load(thumb).into(view);
		}
		else
		{
			view.setImageDrawable(null);
		}
		return view;
	}
}
