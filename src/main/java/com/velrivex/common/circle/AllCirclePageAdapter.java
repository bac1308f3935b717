/*
 * Backs a list of circles: the adapter hands each row a CircleInfo.CirclePageInfo, and the nested
 * CirclePageItem builds its views in code and fills them in setData. Row icons go through a
 * ListViewImgLoader held in a static field, so all rows share whichever loader the latest adapter
 * constructor created. The hosting screen drives that loader through pauseLoader, resumeLoader and
 * closeLoader. A row skips rebinding when it is given the same info object again. Each icon
 * request is tagged with its URL, so a late result for a recycled row is dropped.
 */
package com.velrivex.common.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.utils.ListViewImgLoader;
import com.velrivex.utils.Utils;
import com.velrivex.utils.dn.DnImg;

import java.util.List;

	public class AllCirclePageAdapter extends BaseAdapter
	{
		/**
		 * May be null. getCount then reports 0, so the list asks getView for no rows and the
		 * unchecked infos.get there is not reached.
		 */
		private List<CircleInfo.CirclePageInfo> infos = null;
		private Context context;
		/**
		 * Static, so building a second adapter replaces the loader that every row uses, and the
		 * loader that resumeLoader and pauseLoader act on.
		 */
		private static ListViewImgLoader mLoader;
		/**
		 * Keeps the loader this adapter created, so closeLoader closes this adapter's own loader
		 * even after another adapter has replaced the static one.
		 */
		private ListViewImgLoader mOwnLoader;
		public AllCirclePageAdapter(Context context, List<CircleInfo.CirclePageInfo> infos)
		{
			this.infos = infos;
			this.context = context;
			mLoader = new ListViewImgLoader();
			mOwnLoader = mLoader;
			// The loader receives 1<<20 (1,048,576) as its memory cache size and 12 as its visible
			// item count; ListViewImgLoader defines their units.
			mLoader.setMemoryCacheSize(1<<20);
			mLoader.setVisibleItemCount(12);
		}
		@Override
		public int getCount()
		{
			if(infos != null)
			{
				return infos.size();
			}
			else
			{
				return 0;
			}
		}
		
		@Override
		public Object getItem(int position)
		{
			if(infos != null)
			{
				return infos.get(position);
			}
			else
			{
				return null;
			}
		}
				
		@Override
		public long getItemId(int i)
		{
			return i;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled view is reused only if it is a CirclePageItem; anything else is replaced
			// by a fresh row, whose constructor builds the whole view tree.
			if(convertView == null || !(convertView instanceof CirclePageItem))
			{
				convertView = new CirclePageItem(context);
			}
			
			CirclePageItem item = (CirclePageItem)convertView;
			item.setData(infos.get(position));
			
			return convertView;
		}
		
		public void closeLoader()
		{
			if(mOwnLoader != null){
				mOwnLoader.close();
			}
		}

		public void resumeLoader(){
			if(mLoader != null){
				mLoader.resume();
			}
		}

		public void pauseLoader(){
			if(mLoader != null){
				mLoader.pause();
			}
		}

		/**
		 * One list row: a rounded icon on the left, and on the right a name above a line with
		 * member and thread counts, with a divider under the text block.
		 */
		public static class CirclePageItem extends FrameLayout
		{
			public CircleInfo.CirclePageInfo mCircleInfo;
			public RoundedImageView mRoundImageView;
			public TextView mCircleNameTv;
			private String mCircleIconUrlTag;
			public ImageView memberView;
			public TextView memberTv;
			private TextView mThreadCount;
			public FrameLayout layout;
			public CirclePageItem(Context context)
			{
				super(context);
				this.initialize(context);
			}
			
			public CirclePageItem(Context context, AttributeSet attrs)
			{
				super(context, attrs);
				this.initialize(context);
			}
			
			public CirclePageItem(Context context, AttributeSet attrs, int defStyle)
			{
				super(context, attrs, defStyle);
				this.initialize(context);
			}
			
			private void initialize(Context context)
			{
				this.setBackgroundColor(0xFFFFFFFF);
				
				// Fixed-height inner frame of 170 units, sized through Utils.getRealPixel2; the
				// icon, the text block and the divider are all placed in it.
				FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.getRealPixel2(170));
				layout = new FrameLayout(context);
				this.addView(layout, fl_params);
				
				fl_params = new FrameLayout.LayoutParams(Utils.getRealPixel2(130), Utils.getRealPixel2(130));
				fl_params.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
				fl_params.leftMargin = Utils.getRealPixel2(30);
				mRoundImageView = new RoundedImageView(context);
				mRoundImageView.setCornerRadius(Utils.getRealPixel2(12));
				mRoundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				layout.addView(mRoundImageView, fl_params);
				
				fl_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				fl_params.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
				// The text starts at 190. The icon's left margin of 30 plus its width of 130 ends
				// at 160, which leaves a 30-unit gap.
				fl_params.leftMargin = Utils.getRealPixel2(190);
				
				RelativeLayout textLayout = new RelativeLayout(context);
				layout.addView(textLayout, fl_params);
				
				
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rl_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				mCircleNameTv = new TextView(context);
				mCircleNameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				mCircleNameTv.setTextColor(getResources().getColorStateList(R.color.circle_item_text_selector));
				// The id is required because the stats line is placed with RelativeLayout.BELOW,
				// which finds its sibling by id.
				mCircleNameTv.setId(R.id.all_circle_item_circle_name);
				mCircleNameTv.setMaxEms(15);
				mCircleNameTv.setSingleLine(true);
				textLayout.addView(mCircleNameTv, rl_params);
				
				
				rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				rl_params.addRule(RelativeLayout.BELOW,mCircleNameTv.getId());
				rl_params.topMargin = Utils.getRealPixel2(12);
				LinearLayout line = new LinearLayout(context);
				line.setOrientation(LinearLayout.HORIZONTAL);
				textLayout.addView(line, rl_params);
				
				final LinearLayout.LayoutParams lin_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				lin_params.gravity = Gravity.CENTER_VERTICAL;
				memberView = new ImageView(context);
				memberView.setImageResource(R.drawable.circle_member_icon);
				line.addView(memberView,lin_params);
				
				final LinearLayout.LayoutParams lin_params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				lin_params1.leftMargin = Utils.getRealPixel2(6);
				lin_params1.gravity = Gravity.CENTER_VERTICAL;
				memberTv = new TextView(context);
				memberTv.setTextColor(0xFFCCCCCC);
				memberTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				line.addView(memberTv,lin_params1);
				
				final LinearLayout.LayoutParams lin_params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				lin_params2.leftMargin = Utils.getRealPixel2(40);
				lin_params2.gravity = Gravity.CENTER_VERTICAL;
				ImageView posts = new ImageView(context);
				posts.setImageResource(R.drawable.my_circle_post);
				line.addView(posts,lin_params2);
				
				final LinearLayout.LayoutParams lin_params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				lin_params3.leftMargin = Utils.getRealPixel2(6);
				lin_params3.gravity = Gravity.CENTER_VERTICAL;
				mThreadCount = new TextView(context);
				mThreadCount.setTextColor(0xFFCCCCCC);
				mThreadCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				// Initial text only; every new binding in setData overwrites it with thread_count.
				mThreadCount.setText("10");
				line.addView(mThreadCount,lin_params3);

				// One pixel high and not scaled, indented to 190 so that the divider runs under
				// the text block and not under the icon.
				FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
				params4.gravity = Gravity.LEFT|Gravity.BOTTOM;
				params4.leftMargin = Utils.getRealPixel2(190);
				View view = new View(context);
				view.setBackgroundColor(0xFFE5E5E5);
				layout.addView(view,params4);
			}
			
			public void setData(CircleInfo.CirclePageInfo circleInfo)
			{
				// This is a reference check. An equal but different object is still rebound, and a
				// null info leaves the row showing its previous data.
				if(circleInfo != null && circleInfo != this.mCircleInfo)
				{
					this.mCircleInfo = circleInfo;
					this.loadImage(this.mCircleInfo.circle_img_path);
					// Name and member count are set only when non-empty, so an empty value keeps
					// the text from the previous binding; the member count also gets a fixed
					// suffix.
					if(!TextUtils.isEmpty(mCircleInfo.circleName))
						mCircleNameTv.setText(this.mCircleInfo.circleName);
					if(!TextUtils.isEmpty(mCircleInfo.user_count))
						memberTv.setText(mCircleInfo.user_count+"人");
					mThreadCount.setText(""+mCircleInfo.thread_count);
				}
			}
			
			private void loadImage(String imgPath)
			{
				// The URL is non-empty and was already requested for this row, so the current
				// bitmap is kept and nothing is reloaded.
				if(!TextUtils.isEmpty(imgPath) && imgPath.equals(this.mCircleIconUrlTag))
					return;
				// The old bitmap is cleared and the placeholder background is shown first, so a
				// recycled row does not keep the previous circle's icon while the new one loads.
				mRoundImageView.setImageBitmap(null);
				mRoundImageView.setBackgroundResource(R.drawable.circle_page_icon_bg);
				if(!TextUtils.isEmpty(imgPath))
				{
					this.mCircleIconUrlTag = imgPath;
					mLoader.loadImage(mRoundImageView.hashCode(),mCircleIconUrlTag,200, new DnImg.OnDnImgListener() {
						@Override
						public void onProgress(String key, int cur, int total) {

						}

						@Override
						public void onFinish(String key, String key2, Bitmap bmp) {
							// The callback key must still equal mCircleIconUrlTag; if the row was
							// rebound to another URL meanwhile, the stale bitmap is discarded. A
							// null bitmap leaves the placeholder showing.
							if(bmp != null && key.equals(mCircleIconUrlTag)){
								mRoundImageView.setImageBitmap(bmp);
							}
						}
					});
				}
			}
			
		}
	}
