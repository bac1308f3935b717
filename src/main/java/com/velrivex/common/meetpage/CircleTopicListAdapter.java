/*
 * Feeds a list view with hot circle topics. getView reuses or creates a CircleTopicItem row and
 * calls setData, which fills in the circle name, the title, the type text and up to three
 * thumbnails. Thumbnails load through a ListViewImgLoader held in a static field, so every adapter
 * instance shares it and its settings, and clear() closes it for all of them. A row click passes
 * the row's current data to the listener registered with setTopicOnItemClickListener.
 */
package com.velrivex.common.meetpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.circle.CircleInfo;
import com.velrivex.utils.ListViewImgLoader;
import com.velrivex.utils.Utils;
import com.velrivex.utils.dn.DnImg;

import java.util.ArrayList;

public class CircleTopicListAdapter extends BaseAdapter
{
	private Context mContext;
	public ArrayList<CircleTopicItemInfo> mDatas;//数据源
	/**
	 * Static, so the cache and visible-count settings apply to every adapter instance, and each
	 * constructor call applies them again.
	 */
	private static ListViewImgLoader mLoader = new ListViewImgLoader();//图片加载管理器
	private TopicOnClickListener mOnItemClickListener;//点击事件监听

	/**
	 * item 点击事件
	 */
	public interface TopicOnClickListener
	{
		public void onItemClick(CircleTopicItemInfo data);
		public void onIconClick(CircleTopicItemInfo data);
	}

	/**
	 * 设置item点击事件监听
	 */
	public void setTopicOnItemClickListener(TopicOnClickListener l)
	{
		mOnItemClickListener = l;
	}

	public CircleTopicListAdapter(Context context, ArrayList<CircleTopicItemInfo> datas)
	{
		mContext = context;
		mDatas = datas;
		mLoader.setMemoryCacheSize(1024 * 1024);
		mLoader.setVisibleItemCount(6);
	}
	
	public static class CircleTopicItemInfo extends  CircleInfo.CircleNoteInfo
	{
		//圈子名称内容标题/来源
		public String come_from;
		//圈子icon
		public String quan_icon;
	}
	
	@Override
	public int getCount()
	{
		// A null data source reads as an empty list, so the list view never calls getView and the
		// unguarded mDatas.get there is not reached.
		return mDatas != null ? mDatas.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return mDatas != null ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Only a recycled CircleTopicItem is reused; any other recycled view type is replaced with
		// a new row.
		if(convertView == null || (!(convertView instanceof CircleTopicItem)))
		{
			convertView = new CircleTopicItem(mContext);
		}

		CircleTopicItem item = (CircleTopicItem)convertView;
		CircleTopicItemInfo info = mDatas.get(position);
		item.setData(info);
		return convertView;
	}
	
	public class CircleTopicItem extends FrameLayout
	{
		public RelativeLayout mContent;//显示内容
		public ImageView mTopicType;//话题类型画：背景图
		public TextView mTopicTextType;//话题类型画：重要，我是0基础...
		public TextView mCircleName;//话题头部：图标，圈子名
		public TextView mTopicName;//话题头部：图标，话题名
		public ImageView img01;//图1
		public ImageView img02;//图2
		public ImageView img03;//图3
		public ImageView[] imgs;
		public CircleTopicItemInfo mData;//圈子Info
		
		public CircleTopicItem(Context context)
		{
			super(context);
			initialize(context);
		}

		public CircleTopicItem(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			initialize(context);
		}

		public CircleTopicItem(Context context, AttributeSet attrs, int defStyle)
		{
			super(context, attrs, defStyle);
			initialize(context);
		}
		
		public void initialize(Context context)
		{
			// Inflated without a parent, so the layout params come from here: full width and
			// content height.
			mContent = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.meetpage_circletopic_item, null);
			LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			this.addView(mContent, p);
			
			mTopicType = (ImageView) this.findViewById(R.id.topic_type);
			mTopicTextType = (TextView) this.findViewById(R.id.topic_text_type);
			mCircleName = (TextView) this.findViewById(R.id.circle_name);
			mTopicName = (TextView) this.findViewById(R.id.topic_name);
			
			img01 = (ImageView) this.findViewById(R.id.imageView1);
			img02 = (ImageView) this.findViewById(R.id.imageView2);
			img03 = (ImageView) this.findViewById(R.id.imageView3);
			
			// Groups the three image slots so setData can fill them by index and hide the ones
			// left over.
			imgs = new ImageView[]{img01,img02,img03};
			
			//设置点击事件
			this.setOnClickListener(mOnClickListener);
		}
		
		/**
		 * Reads mData when the click happens, so a recycled row reports the item it shows at that
		 * moment.
		 */
		private OnClickListener mOnClickListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mOnItemClickListener != null)
				{
					mOnItemClickListener.onItemClick(mData);
				}
			}
		};
		
		public void setData(CircleTopicItemInfo info)
		{
			// Nothing changes for the same object, or for a different object with the same
			// thread_id; the row then keeps its current views.
			if(info != null && mData != info)
			{
				if(mData != null && mData.thread_id == info.thread_id)
				{
					return;
				}
				
				mData = info;
				//设置圈子名
				if(!TextUtils.isEmpty(mData.come_from))
				{
					mCircleName.setText(mData.come_from);
				}
				
				//设置话题名
				if(!TextUtils.isEmpty(mData.circleNote_title))
				{
					mTopicName.setText(mData.circleNote_title);
				}
				
				//设置话题类型
				if(!TextUtils.isEmpty(mData.circleNoteType))
				{
					mTopicTextType.setText(mData.circleNoteType);
				}
				//设置图
				img01.setImageBitmap(null);
				// Bitmaps are cleared first so a recycled row shows no old pictures while new
				// loads are pending.
				img02.setImageBitmap(null);
				img03.setImageBitmap(null);

				if(mData.content_img != null && mData.content_img.size() > 0)
				{
					// For example, 5 urls give imgNum 3; 1 url gives imgNum 1, and the loop below
					// hides slots 2 and 3.
					int imgNum = Math.min(imgs.length, mData.content_img.size());
					for(int i=0;i<imgNum;i++)
					{
						final String imageUrl = mData.content_img.get(i).url;
						final ImageView temp = imgs[i];
						temp.setVisibility(View.VISIBLE);
						// Requests are keyed by the view's hashCode and sized by
						// Utils.getRealPixel(150); the bitmap is set only when the reported url
						// equals the one requested here.
						mLoader.loadImage(temp.hashCode(), imageUrl, Utils.getRealPixel(150),new DnImg.OnDnImgListener()
						{
							@Override
							public void onFinish(String url, String filepath,Bitmap dstbmp)
							{
								if(url.equals(imageUrl))
								{
									temp.setImageBitmap(dstbmp);
								}
							}
							
							@Override
							public void onProgress(String url, int progress, int curSize)
							{
							}
						});
					}
					for(int i=imgNum;i<imgs.length;i++)
					{
						imgs[i].setVisibility(View.GONE);
					}
				}else
				{
					// With no images at all, every slot is hidden so the row shrinks to text only.
					img01.setVisibility(View.GONE);
					img02.setVisibility(View.GONE);
					img03.setVisibility(View.GONE);
				}
			}
		}
	}
	
	//关闭图片加载器
	public void clear()
	{
		if(mLoader != null)
		{
			// The loader is static, so closing it affects every instance of this adapter.
			mLoader.close();
		}
	}
}
