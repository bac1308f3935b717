/*
 * Shows one row per tag entry, each with the tag's name and at most three of its hot threads, with
 * thumbnails fetched through one shared ListViewImgLoader. getView reuses a recycled row when it
 * is a HotThreadItem and rebinds it through setData, which fills the three fixed slots through
 * setItemData and setThreadIcon. Taps on a thread slot and on the "more" area go to the two
 * listeners set through the setters, and each tap first checks that its listener is not null.
 * closeLoader closes that shared loader.
 */
package com.velrivex.common.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.utils.ListViewImgLoader;
import com.velrivex.utils.Utils;
import com.velrivex.utils.dn.DnImg;

import java.util.List;

public class HotThreadAdapter extends BaseAdapter {
	/**
	 * Public and held by reference, so changes made by the owner show up after
	 * notifyDataSetChanged; getCount treats null as zero rows.
	 */
	public List<CircleInfo.ContainHotThreadInfo> datas;
	private OnclickHotThreadItemListener mHotThreadListener;
	private OnClickLoadMoreHotThreadItemListener mLoadMoreHotThreadItemListener;
	private Context mContext;
	private ListViewImgLoader mLoader;
	
	public HotThreadAdapter(Context context, List<CircleInfo.ContainHotThreadInfo> datas){
		this.mContext = context;
		this.datas = datas;
		
		// One loader serves every row; its memory cache size is set to 1024 * 1024 (1,048,576) in
		// the loader's own unit, and its visible item count to 10.
		mLoader = new ListViewImgLoader();
		mLoader.setMemoryCacheSize(1024 * 1024);
		mLoader.setVisibleItemCount(10);
	}
	
	/**
	 * Receives the tapped thread and the name of the tag whose row it sits in.
	 */
	public interface OnclickHotThreadItemListener{
		public void onClickItem(CircleInfo.HotThreadInfo mTagInfo, String tagName);
	}

	/**
	 * Receives the whole tag entry whose "more" area was tapped.
	 */
	public interface OnClickLoadMoreHotThreadItemListener{
		public void onClickLoadMore(CircleInfo.ContainHotThreadInfo mTagInfo);
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if(datas != null){
			count = datas.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not check datas for null; position comes from the list view
		// within 0..getCount()-1.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when datas is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		// Only rows of this adapter's own type are reused; anything else gets a new HotThreadItem,
		// which builds its whole view tree once in initView.
		if(convertView != null && (convertView instanceof HotThreadItem)){
			itemView = convertView;
		}else{
			HotThreadItem mHotThreadItem = new HotThreadItem(mContext);
			itemView = mHotThreadItem;				
		}
		((HotThreadItem) itemView).setData(datas.get(position), position);
		return itemView;
	}
	
	/**
	 * Remembers the tag entry and the per-slot thread entries it last showed, so rebinding the
	 * same entry does no work and an unchanged thumbnail is not reloaded.
	 */
	private class HotThreadItem extends LinearLayout{
		private TextView tagName;
		private LinearLayout layout_2;
		private RelativeLayout item01, item02, item03;
		private RelativeLayout.LayoutParams params;
		private ImageView threadIcon01, threadIcon02, threadIcon03;
		private TextView title01, title02, title03;
		private TextView quanName01, quanName02, quanName03;
		private TextView viewCount01, viewCount02, viewCount03;
		private RelativeLayout moreContainer;
		/**
		 * Last thread bound to each slot, compared by image URL in setItemData.
		 */
		private CircleInfo.HotThreadInfo tagHotInfo01, tagHotInfo02, tagHotInfo03;
		private CircleInfo.ContainHotThreadInfo tagInfo;
		private TextView more;
		
		public HotThreadItem(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initView(context);
		}
		public HotThreadItem(Context context, AttributeSet attrs) {
			super(context, attrs);
			initView(context);
		}
		public HotThreadItem(Context context) {
			super(context);
			initView(context);
		}
		
		/**
		 * The three slots are built the same way: each icon gets its own 134 by 134 RelativeLayout
		 * params scaled by Utils.getRealPixel2, centred vertically with a 30 left margin; a new
		 * params object per icon keeps the icons from sharing one instance.
		 */
		private void initView(Context context) {
			setBackgroundColor(0xffffffff);
			layout_2 = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.circle_hot_thread_item01, null);
			addView(layout_2);
			tagName = (TextView)layout_2.findViewById(R.id.thread_tag);
			item01 = (RelativeLayout)layout_2.findViewById(R.id.item01);
			params = new RelativeLayout.LayoutParams(Utils.getRealPixel2(134), Utils.getRealPixel2(134));
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = Utils.getRealPixel2(30);
			threadIcon01 = (ImageView)layout_2.findViewById(R.id.content_pic01);
			threadIcon01.setLayoutParams(params);
			title01 = (TextView)layout_2.findViewById(R.id.title01);
			title01.setLineSpacing(Utils.getRealPixel(8), 1f);
			quanName01 = (TextView)layout_2.findViewById(R.id.quan_name01);
			viewCount01 = (TextView)layout_2.findViewById(R.id.view_count01);
			item02 = (RelativeLayout)layout_2.findViewById(R.id.item02);
			params = new RelativeLayout.LayoutParams(Utils.getRealPixel2(134), Utils.getRealPixel2(134));
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = Utils.getRealPixel2(30);
			threadIcon02 = (ImageView)layout_2.findViewById(R.id.content_pic02);
			threadIcon02.setLayoutParams(params);
			title02 = (TextView)layout_2.findViewById(R.id.title02);
			title02.setLineSpacing(Utils.getRealPixel(8), 1f);
			quanName02 = (TextView)layout_2.findViewById(R.id.quan_name02);
			viewCount02 = (TextView)layout_2.findViewById(R.id.view_count02);
			item03 = (RelativeLayout)layout_2.findViewById(R.id.item03);
			params = new RelativeLayout.LayoutParams(Utils.getRealPixel2(134), Utils.getRealPixel2(134));
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = Utils.getRealPixel2(30);
			threadIcon03 = (ImageView)layout_2.findViewById(R.id.content_pic03);
			threadIcon03.setLayoutParams(params);
			title03 = (TextView)layout_2.findViewById(R.id.title03);
			title03.setLineSpacing(Utils.getRealPixel(8), 1f);
			quanName03 = (TextView)layout_2.findViewById(R.id.quan_name03);
			viewCount03 = (TextView)layout_2.findViewById(R.id.view_count03);
			moreContainer = (RelativeLayout)layout_2.findViewById(R.id.more_hot_thread_container);
			ImageView more_hot_thread_icon = (ImageView)moreContainer.findViewById(R.id.more_hot_thread_icon);
			more = (TextView)moreContainer.findViewById(R.id.more);
		}

		private void setData(CircleInfo.ContainHotThreadInfo tagInfo, int position) {
			if(tagInfo != null){
				// Rebinding is skipped when the same entry object comes back, compared by
				// reference, so an entry changed in place is not redrawn.
				if(tagInfo != this.tagInfo){
					this.tagInfo = tagInfo;
					tagName.setText(this.tagInfo.tag_name);
					// Everything is hidden first and only what the entry has is shown again; an
					// entry with no threads leaves the whole inflated layout gone.
					layout_2.setVisibility(View.GONE);
					item01.setVisibility(View.GONE);
					item02.setVisibility(View.GONE);
					item03.setVisibility(View.GONE);
					if(this.tagInfo.hotInfos != null && this.tagInfo.hotInfos.size() > 0){
						layout_2.setVisibility(View.VISIBLE);
						
						// Caps the slots at three: five threads fill slots 0 to 2, while two
						// threads leave the third slot hidden.
						int num = Math.min(3, this.tagInfo.hotInfos.size());	
						for(int index = 0; index < num; index++){
							CircleInfo.HotThreadInfo info = this.tagInfo.hotInfos.get(index);
							switch(index){
							case 0:
								item01.setVisibility(View.VISIBLE);
								setItemData(item01, threadIcon01, title01, quanName01, viewCount01, info, tagInfo.tag_name, index);
								break;
							case 1:
								item02.setVisibility(View.VISIBLE);
								setItemData(item02, threadIcon02, title02, quanName02, viewCount02, info, tagInfo.tag_name, index);
								break;
							case 2:
								item03.setVisibility(View.VISIBLE);
								setItemData(item03, threadIcon03, title03, quanName03, viewCount03, info, tagInfo.tag_name, index);
								break;
							}
						}
						// The listener reads this.tagInfo when tapped, so it reports whatever
						// entry the row holds at that moment.
						moreContainer.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								if(mLoadMoreHotThreadItemListener != null){
									mLoadMoreHotThreadItemListener.onClickLoadMore(HotThreadItem.this.tagInfo);
								}
							}
						});
					}
				}
			}
		}
		
		/**
		 * Hides the slot when info is null; otherwise binds the text and click handler and reloads
		 * the thumbnail only when it changed.
		 */
		final private void setItemData(RelativeLayout itemLayout,ImageView threadIcon, TextView title, TextView quanName, TextView viewCount, final CircleInfo.HotThreadInfo info, final String tagName, int position){
			if(info != null){
				itemLayout.setVisibility(View.VISIBLE);
				itemLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(mHotThreadListener != null){
							mHotThreadListener.onClickItem(info, tagName);
						}
					}
				});
				title.setText(info.title);
				if(info.come_from != null){
					// Source names over 11 characters are cut: a 15-character name shows its first
					// 11 characters followed by "...".
					if(info.come_from.length() > 11){
						quanName.setText(info.come_from.substring(0, 11) + "...");
					}else{
						quanName.setText(info.come_from);
					}
				}
				viewCount.setText(info.view_count);
				switch (position) {
				case 0:
					// The thumbnail is loaded when the slot has shown nothing yet or the URL
					// differs from the last thread shown there (TextUtils.equals treats two nulls
					// as equal); the same URL keeps the current bitmap.
					if(tagHotInfo01 != null){
						if(!TextUtils.equals(info.thread_img_url, tagHotInfo01.thread_img_url)){
							setThreadIcon(threadIcon, info.thread_img_url);
						}
					}else{
						setThreadIcon(threadIcon, info.thread_img_url);
					}
					tagHotInfo01 = info;
					break;
				case 1:
					if(tagHotInfo02 != null){
						if(!TextUtils.equals(info.thread_img_url, tagHotInfo02.thread_img_url)){
							setThreadIcon(threadIcon, info.thread_img_url);
						}
					}else{
						setThreadIcon(threadIcon, info.thread_img_url);
					}
					tagHotInfo02 = info;
					break;
				case 2:
					if(tagHotInfo03 != null){
						if(!TextUtils.equals(info.thread_img_url, tagHotInfo03.thread_img_url)){
							setThreadIcon(threadIcon, info.thread_img_url);
						}
					}else{
						setThreadIcon(threadIcon, info.thread_img_url);
					}
					tagHotInfo03 = info;
					break;
				}
			}else{
				itemLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Resets the view to a grey placeholder before loading, so a null or empty URL leaves just the
	 * placeholder.
	 */
	private void setThreadIcon(ImageView iconView,String imgUrl){
		iconView.setBackgroundColor(0xffd2d2d2);
		iconView.setImageBitmap(null);
		final ImageView threadIcon = iconView;
		final String imgurl = imgUrl;
		if(!TextUtils.isEmpty(imgUrl)){
			// The request is keyed by the view's hash code, and the callback sets the bitmap on
			// the view captured here.
			mLoader.loadImage(iconView.hashCode(), imgUrl, 200, new DnImg.OnDnImgListener() {			
				@Override
				public void onProgress(String url, int current, int total) {
				}			
				@Override
				public void onFinish(String url, String tag, Bitmap bitmap) {
					// A null bitmap leaves the placeholder; otherwise the bitmap is set only when
					// the reported URL equals the one requested in this call.
					if(bitmap == null)
					{
						return;
					}				
					if(url.equals(imgurl)){
						threadIcon.setImageBitmap(bitmap);						
					}				
				}
			});
		}
	}
	
	/**
	 * Replaces any earlier listener; passing null stops thread taps from being forwarded.
	 */
	public void setOnclickHotThreadItemListener(OnclickHotThreadItemListener mListener){
		this.mHotThreadListener = mListener;
	}
	
	public void setOnClickLoadMoreHotThreadItemListener(OnClickLoadMoreHotThreadItemListener mListener){
		this.mLoadMoreHotThreadItemListener = mListener;
	}
	
	public void closeLoader(){
		if(mLoader != null){
			mLoader.close();
		}
	}
}
