/*
 * Shows cache items as rows with an icon, a title and a check image in a RecyclerView, and reports
 * each check toggle to one listener. The item list is set by reference through setItems.
 * onBindViewHolder tags each check image with its row position. The shared click listener reads
 * that tag to flip the view's selected state, copy it into the item and call onCheckChanged with
 * the position.
 */
package cn.garmevio.albumCache.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.utils.ImageLoader;

import java.util.ArrayList;

public class MaterialCacheListAdapter extends RecyclerView.Adapter<MaterialCacheListAdapter.ItemHolder>
{
	private Context context;
	private ArrayList<CacheItem> items;
	/**
	 * Shared by every row's check image; the view's selected state is flipped first and then
	 * copied to the item, so the view decides the new state.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			v.setSelected(!v.isSelected());

			final int pos = (int) v.getTag();
			// The bounds check guards only the item update; the listener is called with the tag
			// position either way.
			if (pos >= 0 && pos < items.size())
			{
				CacheItem cacheItem = items.get(pos);
				cacheItem.selected = v.isSelected();
			}
			if (listener != null)
			{
				listener.onCheckChanged(v.isSelected(), pos);
			}
		}
	};
	private OnItemCheckListener listener;

	public MaterialCacheListAdapter(Context context)
	{
		this.context = context;
	}

	@NonNull
	@Override
	public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		// With no parent given, the inflated root has no layout params, so full-width,
		// wrap-content params are set by hand.
		View itemView = LayoutInflater.from(context).inflate(R.layout.material_cache_item, null);
		itemView.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		return new ItemHolder(itemView);
	}

	@Override
	public void onBindViewHolder(@NonNull MaterialCacheListAdapter.ItemHolder holder, int position)
	{
		CacheItem cacheItem = items.get(position);

		// Both branches are needed because holders are recycled and would otherwise keep the check
		// state of a previous row.
		if (cacheItem.selected)
		{
			holder.checkBox.setSelected(true);
		}
		else
		{
			holder.checkBox.setSelected(false);
		}

		holder.title.setText(cacheItem.title);

		// Set again on every bind so that a recycled view reports its new row to clickListener.
		holder.itemView.setTag(position);
		holder.checkBox.setTag(position);
		holder.checkBox.setOnClickListener(clickListener);

		ImageLoader.loadImage(holder.icon, context, cacheItem.iconPath, true);
	}

	@Override
	public int getItemCount()
	{
		if (items != null)
		{
			return items.size();
		}
		return 0;
	}

	/**
	 * Keeps the caller's list itself, so removals made elsewhere, such as by the pager adapter,
	 * show up here; no change is notified.
	 */
	public void setItems(ArrayList<CacheItem> items)
	{
		this.items = items;
	}

	public void setListener(OnItemCheckListener listener)
	{
		this.listener = listener;
	}

	/**
	 * 监听item选择监听器
	 */
	public interface OnItemCheckListener
	{
		/**
		 * pos is the position stored in the clicked view's tag; isChecked is that view's new
		 * selected state.
		 */
		void onCheckChanged(boolean isChecked, int pos);
	}

	class ItemHolder extends RecyclerView.ViewHolder
	{
		private ImageView checkBox;
		private ImageView icon;
		private TextView title;

		public ItemHolder(@NonNull View itemView)
		{
			super(itemView);

			checkBox = itemView.findViewById(R.id.material_cache_item_checkbox);
			icon = itemView.findViewById(R.id.material_cache_item_icon);
			title = itemView.findViewById(R.id.material_cache_item_title);
		}
	}
}
