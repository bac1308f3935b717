/*
 * Feeds a ListView with rows of SortItemInfo, each row showing an optional letter header, a round
 * avatar, a name and a role. getView builds or reuses a ListItem, binds the item to it, and shows
 * the header only on the first row whose sort key starts with that row's character. Avatars come
 * from a shared MemoryCache. On a miss the row shows a default image and, unless the busy flag is
 * set, starts a DnImg download whose callback fills the cache and updates matching rows on the
 * main thread. Calling setFlagBusy(false) after scrolling sweeps the visible rows to fetch
 * anything still missing.
 */
package com.velrivex.common.chatpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.utils.Utils;
import com.velrivex.utils.dn.DnImg;

import java.util.ArrayList;
import java.util.List;

public class SortAdapter extends BaseAdapter
{
	private Context mContext;
	private List<SortItemInfo> list = null;
	private DnImg mDnImg = new DnImg();
	private ListView mListView;
	private boolean mBusy = false;
	/**
	 * Every ListItem appends itself here in initView, so this holds one entry per row view the
	 * adapter has ever built.
	 */
	private ArrayList<ListItem> itemGroup = new ArrayList<ListItem>();
	/**
	 * Keyed by icon URL. setItemInfo reads it before downloading and both download callbacks fill
	 * it, so a URL fetched once is shown from memory afterwards.
	 */
	private MemoryCache memoryCache = new MemoryCache();
	private UpdateRunable mUpdateRunable;
	/**
	 * Download callbacks post here so that image views are only touched on the main thread.
	 */
	private Handler mhandler = new Handler(Looper.getMainLooper());
	
	public SortAdapter(Context mContext, List<SortItemInfo> list)
	{
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Replaces the backing list without notifying observers, so the caller must trigger a refresh,
	 * unlike updateListView.
	 */
	public void setData(List<SortItemInfo> data)
	{
		list = data;
	}
	
	public void updateListView(List<SortItemInfo> list)
	{
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * 是否忙碌中，
	 * false 显示图片，true 隐藏图片
	 */
	public void setFlagBusy(boolean isBusy)
	{
		mBusy = isBusy;
		if(!mBusy) {
			if(mUpdateRunable != null) {
				mUpdateRunable.cancel();
			}
			mUpdateRunable = new UpdateRunable();
			mUpdateRunable.run();
		}
	}
	
	/**
	 * Walks the visible positions of mListView and requests each missing icon at
	 * getRealPixel2(114). Each instance has its own cancel flag, checked per position and again
	 * inside the callback, so a superseded sweep stops applying results once a newer sweep starts.
	 */
	private class UpdateRunable implements Runnable {
		private boolean mCancel = false;
		@Override
		public void run() {
			// mListView is only known after getView has run once, so a sweep before the first
			// layout does nothing.
			if(mListView == null) {
				return;
			}
			int start = mListView.getFirstVisiblePosition();
			int end = mListView.getLastVisiblePosition();
			for(int i = start; i <= end; i++) {
				if(mCancel) {
					return;
				}
				// After the data shrinks, visible positions can exceed the list size; such
				// positions are skipped.
				if(list != null && list.size() > i) {
					if(!mBusy && list != null) {
						SortItemInfo info = list.get(i);
						if(info != null) {
							if(info.iconUrl != null) {
								// Cached URLs are skipped because setItemInfo has already applied
								// them from the cache.
								if(memoryCache.get(info.iconUrl) == null) {
									mDnImg.dnImg(info.iconUrl, Utils.getRealPixel2(114), new DnImg.OnDnImgListener() {

										@Override
										public void onProgress(String url, int uploadSize, int fileSize) {

										}

										@Override
										public void onFinish(String url, String path, final Bitmap bitmap) {
											memoryCache.put(url, bitmap);
											// The callback does not know which row asked for the
											// image, so it scans the attached children and updates
											// each ListItem whose current item still has this URL.
											// Recycled rows that now show another entry are left
											// alone.
											if(mListView.getChildCount() > 0) {
												for (int i = 0;i < mListView.getChildCount(); i++) {
													if(mCancel) {
														return;
													}
													View view = mListView.getChildAt(i);
													if (view instanceof ListItem && !mBusy) {
														SortItemInfo current = ((ListItem) view).currentItem;
														String iconUrl = current == null ? null : current.iconUrl;
														if(iconUrl != null && iconUrl.equals(url) && !mCancel) {
															mhandler.post(new Runnable() {
																@Override
																public void run() {
																	((ListItem) view).icon.setImageBitmap(bitmap);
																}
															});
														}
													}
												}
											}
										}
									});
								}
							}
						}
					}
				}
			}
		}
		
		public void cancel() {
			mCancel = true;
		}
	}
	
	
	/**
	 * Reads list.size() directly, so the list must be non-null by the time the adapter is
	 * attached.
	 */
	public int getCount() 
	{
		return this.list.size();
	}
	
	public Object getItem(int position) 
	{
		return list.get(position);
	}

	public long getItemId(int position) 
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		SortItemInfo info = list.get(position);
		View view = convertView;
		// With no recycled view a fresh ListItem is built, and it also registers itself in
		// itemGroup.
		if(view == null) {
			view = new ListItem(mContext);
		}

		// The parent is taken as the ListView on the first call and kept for the busy sweeps.
		if(mListView == null) {
			mListView = (ListView)parent;
		}
		
		ListItem item = null;
		if(view != null && view instanceof ListItem) {
			item = (ListItem)view;
			if(info != null) {
				item.setItemInfo(info);
			}
		}
		
		// The header shows only on the first row of a run. With sort keys "A", "Ab", "B": position
		// 0 has section 'A', getPositionForSection returns 0 and the header shows; position 1 also
		// maps to 0, so its header hides; position 2 maps to 2 and shows.
		int section = getSectionForPosition(position);
        if (item != null) {
            if (position == getPositionForSection(section)) {
            	item.showLetter(true);
            } else {
            	item.showLetter(false);
            }
        }
		
		return view;
	}
	
	//直接取首字符，不进行拼音首字母转换
	public int getSectionForPosition(int position) {
    	// Returns the code of the raw first character of the sort key, for example 65 for "Apple",
    	// so every item's sort key must be non-empty.
    	return list.get(position).getSortLetters().charAt(0);
	}
	
	/**
	 * Scans linearly for the first item whose uppercased first character equals section and
	 * returns -1 when none does. getView calls this once per row, so the cost grows with the list
	 * length.
	 */
	public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
        	String sortStr = list.get(i).getSortLetters().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
	
	@SuppressLint("DefaultLocale")
	public String getAlpha(String str) 
	{
		// For example, "  bob" trims to "bob" and yields "B", while "3d" yields "#" because only A
		// to Z pass the pattern.
		String head = str.trim().substring(0, 1).toUpperCase();
		if (head.matches("[A-Z]")) 
		{
			return head;
		} 
		else 
		{
			return "#";
		}
	}
	
	
	/**
	 * Row view with the header letter above a fixed-height row. The download callbacks compare
	 * against currentItem to decide whether a late image still belongs to this row.
	 */
	class ListItem extends LinearLayout {
		public SortItemInfo currentItem;
		private TextView letter;
		private TextView name;
		private TextView msg;
		private TextView rightMsg;
		private RoundedImageView icon;
		
		public ListItem(Context context) {
			super(context);
			initView(context);
		}
		
		private void initView(Context context) {
			setOrientation(VERTICAL);
			LinearLayout.LayoutParams llp;
			
			// Header strip, shown or hidden for each row by showLetter.
			llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getRealPixel2(50));
			letter = new TextView(context);
			letter.setTextSize(14.0f);
			letter.setTextColor(Color.rgb(102, 102, 102));
			letter.setBackgroundColor(Color.rgb(238, 238, 238));
			letter.setPadding(Utils.getRealPixel2(20), 0, 0, 0);
			letter.setGravity(Gravity.CENTER_VERTICAL);
			addView(letter, llp);
			
			llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getRealPixel2(150));
			RelativeLayout view = new RelativeLayout(context);
			view.setBackgroundDrawable(Utils.newSelector(context, R.drawable.chat_list_item_bg_normal, R.drawable.chat_list_item_bg_hover));
			addView(view, llp);
			
			RelativeLayout.LayoutParams rlp;
			
			rlp = new RelativeLayout.LayoutParams(Utils.getRealPixel2(90), Utils.getRealPixel2(90));
			rlp.addRule(RelativeLayout.CENTER_VERTICAL);
			rlp.leftMargin = Utils.getRealPixel2(20);
			icon = new RoundedImageView(context);
			icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			icon.setId(R.id.chatpage_icon02);
			icon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.head_icon));
			icon.setCornerRadius(Float.MAX_VALUE);
			view.addView(icon, rlp);
			
			rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.CENTER_VERTICAL);
			rlp.addRule(RelativeLayout.RIGHT_OF, icon.getId());
			rlp.leftMargin = Utils.getRealPixel2(20);
			RelativeLayout textContainer = new RelativeLayout(context);
			view.addView(textContainer, rlp);
			
			rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			name = new TextView(context);
			name.setTextSize(19f);
			name.setId(R.id.chatpage_name);
			name.setSingleLine();
			name.setMaxWidth(Utils.getRealPixel2(450));
			name.setEllipsize(TextUtils.TruncateAt.END);
			name.setTextColor(Color.rgb(0x00, 0x00, 0x00));
			textContainer.addView(name, rlp);
			
			rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.BELOW, name.getId());
			rlp.topMargin = Utils.getRealPixel2(20);
			msg = new TextView(context);
			msg.setTextSize(14f);
			msg.setTextColor(Color.rgb(153, 153, 153));
			// msg starts hidden; setItemInfo fills its text but never changes its visibility.
			msg.setVisibility(GONE);
			textContainer.addView(msg, rlp);
			
			rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlp.addRule(RelativeLayout.CENTER_VERTICAL);
			rlp.rightMargin = Utils.getRealPixel2(100);
			rightMsg = new TextView(context);
			rightMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
			rightMsg.setTextColor(0xff999999);
			view.addView(rightMsg, rlp);
			
			SortAdapter.this.itemGroup.add(this);
		}
		
		public void setItemInfo(SortItemInfo itemInfo) {
			// currentItem is set first so that any pending download callback compares against the
			// newly bound item.
			currentItem = itemInfo;
			letter.setText(itemInfo.letters);
			name.setText(itemInfo.name);
			msg.setText(itemInfo.msg);
			// A null role shows as empty text, so a recycled row does not keep the previous role.
			rightMsg.setText(itemInfo.role == null ? "" : itemInfo.role);
			if(itemInfo.iconUrl != null && itemInfo.iconUrl.length() > 0) {
				Bitmap bmp = memoryCache.get(itemInfo.iconUrl);
				if(bmp != null) {
					icon.setImageBitmap(bmp);
				} else {
					// The default avatar is set before downloading so a recycled row does not show
					// the old image while the new one loads.
					icon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.head_icon));
					if(!mBusy) {
						// This path requests getRealPixel2(90), while the sweep requests 114. Both
						// store under the same URL key, so whichever finishes first fills the
						// cache.
						mDnImg.dnImg(itemInfo.iconUrl, Utils.getRealPixel2(90), new DnImg.OnDnImgListener() {
							
							@Override
							public void onProgress(String url, int uploadSize, int fileSize) {}
							
							@Override
							public void onFinish(final String url, String path, final Bitmap bitmap) {
								memoryCache.put(url, bitmap);
								mhandler.post(new Runnable() {
									@Override
									public void run() {
										// Guards against recycling: if the row was rebound to
										// another item before the download finished, the image is
										// only cached and not shown.
										if(currentItem != null && TextUtils.equals(url, currentItem.iconUrl)) {
											icon.setImageBitmap(bitmap);
										}
									}
								});
							}
						});
					}
				}
			} else {
				icon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.head_icon));
			}
		}
		
		public void showLetter(boolean isVisual) {
			letter.setVisibility(isVisual ? VISIBLE : GONE);
		}
	}
	
	/**
	 * Drops the cached bitmaps and stops every pending DnImg request, so later binds fall back to
	 * downloading again.
	 */
	public void clearCache() {
		if(memoryCache != null) {
			memoryCache.clear();
		}
		if(mDnImg != null) {
			mDnImg.stopAll();
		}
	}
}
