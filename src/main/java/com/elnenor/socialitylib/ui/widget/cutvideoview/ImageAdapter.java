/*
 * Feeds a RecyclerView a strip of video thumbnails. Position 0 and the last position are blank
 * spacer views, and every position between them is a thumbnail whose frame time comes from its
 * position. getItemViewType picks the type, onCreateViewHolder builds a view of the thumbnail
 * height for that type, and onBindViewHolder hands the frame time to the shared SEImageLoader,
 * which fills the ImageView asynchronously.
 */
package com.elnenor.socialitylib.ui.widget.cutvideoview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.Utils;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter{

	String url;
	int interValSec;
	int btHeight;
	int btWidth;
	Context mContext;
	ArrayList<VideoInfo> mData;	//视频缩略
	SEImageLoader mLoader;

	final int HEADVIEW = 0;
	final int ITEMVIEW = 1;
	final int FOOTVIEW = 2;

	/**
	 * Configures the process-wide loader, so the adapter built last decides the video path,
	 * thumbnail height and rotation for every load.
	 */
	public ImageAdapter(Context context ,ArrayList<VideoInfo> data,int  interValSec,int btWidth,int btHeight,String utl,int videoRotation){
		this.mContext = context;
		this.mData = data;
		this.interValSec = interValSec;
		this.btWidth = btWidth;
		this.btHeight = btHeight;
		this.url = utl;
		mLoader = SEImageLoader.getInstance(context);
		mLoader.setBaseInfo(btWidth,btHeight,url,videoRotation);
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		RecyclerView.ViewHolder holder = null;
		if(HEADVIEW==position){
			View head = new View(mContext);
			head.setLayoutParams(new ViewGroup.LayoutParams(Utils.getRealPixel(78),btHeight));
			holder = new HeadViewHolder(head);
		}else if(ITEMVIEW==position){
			View itemView = LayoutInflater.from(mContext).inflate(R.layout.video_clip_thumb_item,null);
			itemView.setLayoutParams(new ViewGroup.LayoutParams(btWidth,btHeight));
			holder = new ItemViewHolder(itemView);
		}else if(FOOTVIEW==position) {
			View foot = new View(mContext);
			foot.setLayoutParams(new ViewGroup.LayoutParams(Utils.getRealPixel(78), btHeight));
			holder = new FootViewHolder(foot);
		}
		return holder;
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if(viewHolder.getItemViewType() == ITEMVIEW){
			ItemViewHolder holder = (ItemViewHolder) viewHolder;
			// Each slot after the head is one second later: position 1 gives 0 and position 3
			// gives 2000. The string is both the cache key and the decode time.
			long time = (position-1)* 1000;
			holder.item_image.setTag(String.valueOf(time));
			mLoader.loadImage(String.valueOf(time), holder.item_image);
			Log.i("lock","position:"+position);
		}
	}

	@Override
	public int getItemViewType(int position) {
		if(position==0){
			return HEADVIEW;
		}
		// The head check runs first, so in a one-element list position 0 is a head, not a foot.
		if(position ==mData.size()-1){
			return FOOTVIEW;
		}
		return ITEMVIEW;
	}

	@Override
	public int getItemCount() {
		// The count includes the head and foot, so only size minus two thumbnails are shown.
		return mData.size();
	}

	/**
	 * Also tears down the shared loader and empties the very list passed to the constructor.
	 * getItemCount then dereferences a null list, so call this only once the adapter is detached.
	 */
	public void recycle(){
		mLoader.clear();
		mContext = null;
		if(mData!=null) {
			mData.clear();
			mData = null;
		}

	}

	public class ItemViewHolder extends RecyclerView.ViewHolder{

		ImageView item_image;

		public ItemViewHolder(View itemView) {
			super(itemView);
			item_image = (ImageView) itemView.findViewById(R.id.item_image);
			item_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}

	public class HeadViewHolder extends RecyclerView.ViewHolder{
		View head;
		public HeadViewHolder(View itemView) {
			super(itemView);
			this.head = itemView;
		}
	}


	public class FootViewHolder extends RecyclerView.ViewHolder{
		View foot;
		public FootViewHolder(View foot){
			super(foot);
			this.foot = foot;
		}
	}
}
