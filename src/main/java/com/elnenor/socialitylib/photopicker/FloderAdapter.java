/*
 * Adapts a list of Album objects to list rows that show a cover thumbnail, a display name and an
 * item count, and reuses inflated rows through a holder stored in each row's tag. A cover whose
 * path ends in an mp4 extension is drawn by PhotoPickerImageLoader's video thumbnail path at size
 * 300. Any other cover goes through Glide with a centre crop and full disk caching. The adapter
 * holds the caller's list itself, and clear() empties that list and drops both it and the context,
 * so clear() belongs at teardown only.
 */
package com.elnenor.socialitylib.photopicker;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garmevio.albumlibs.model.Album;

import com.elnenor.socialitylib.R;
import com.velrivex.common.photopickerv2.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class FloderAdapter extends BaseAdapter
{

	ArrayList<Album> data = new ArrayList<>();

	Context mContext;
	LayoutInflater mInflater;
	public FloderAdapter(Context context, ArrayList<Album> data)
	{
		// Keeps the given reference rather than a copy, so later edits by the caller appear after
		// notifyDataSetChanged; the field's initial empty list is replaced.
		this.data = data;
		mContext = context;
		mInflater =  LayoutInflater.from(context);
	}
	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are plain positions, so they do not stay attached to an album when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ListViewHolder mListViewHolder;
		if(convertView==null)
		{
			// Inflating with a null parent means the root layout params declared in floder_item
			// are not applied.
			convertView = mInflater.inflate(R.layout.floder_item,null);
			mListViewHolder = new ListViewHolder();
			mListViewHolder.ivFloderCover = (RoundImageView) convertView.findViewById(R.id.ivFloderCover);
			mListViewHolder.tvFloderName= (TextView) convertView.findViewById(R.id.tvFloderName);
			mListViewHolder.tvPhotoCount=(TextView) convertView.findViewById(R.id.tvPhotoCount);
			convertView.setTag(mListViewHolder);
		} else
		{
			mListViewHolder = (ListViewHolder)convertView.getTag();
		}
		// holder.path remembers the cover last loaded into this row, so a recycled row showing the
		// same album is not loaded again. An empty path clears the current image.
		String path = data.get(position).getCoverPath();
		if (!TextUtils.isEmpty(path) && !path.equals(mListViewHolder.path)) {
			mListViewHolder.path = path;
			// Takes the text after the last dot, e.g. "/a/b.MP4" gives "MP4", which is lowercased
			// to mp4 below; with no dot, lastIndexOf returns -1 and the whole path is compared.
			String type = path.substring(path.lastIndexOf(".") + 1);
			if("mp4".equals(type.toLowerCase())){
				// Blanks the recycled cover before the thumbnail arrives; the loader tags the view
				// with the path, so a late result for another album is not drawn here.
				mListViewHolder.ivFloderCover.setImageBitmap(null);
				PhotoPickerImageLoader.getInstance(mContext).loadImage(path, 300, mListViewHolder.ivFloderCover);
			}else{
				Glide.with(mContext).asBitmap().load(path).transition(BitmapTransitionOptions.withCrossFade()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(mListViewHolder.ivFloderCover);
			}
		} else if (TextUtils.isEmpty(path)) {
			mListViewHolder.path = null;
			// Cancels any Glide request still pending for this view, so an earlier album's cover
			// cannot fill the cleared row later.
			Glide.with(mContext).clear(mListViewHolder.ivFloderCover);
			mListViewHolder.ivFloderCover.setImageBitmap(null);
		}
		mListViewHolder.tvFloderName.setText(""+data.get(position).getDisplayName());
		mListViewHolder.tvPhotoCount.setText(""+data.get(position).getCount());
		return convertView;
	}

	/**
	 * After this, getCount dereferences a null list, so the adapter must not be asked to draw
	 * again.
	 */
	public void clear(){
		mContext = null;
		if(data != null) {
			data.clear();
			data = null;
		}
	}
	/**
	 * Per-row view references kept in the row's tag, plus the cover path last requested for that
	 * row.
	 */
	class ListViewHolder {
		public RoundImageView ivFloderCover;
		public TextView tvFloderName;
		public TextView tvPhotoCount;
		public String path;
	}
}
