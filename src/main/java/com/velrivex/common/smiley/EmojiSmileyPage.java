/*
 * Shows a paged emoji picker. Emojis from EmojiRepository are split into pages of columns*rows-1
 * items; each page is a grid plus a delete button, and the pages sit in a ViewPager. pageViews is
 * shared by buildPage, which appends pages, and SmileyPagerAdapter, which reads them by position.
 * At start only one or two pages are built. Selecting the last built page posts a message, and the
 * main-thread handler then builds the next page; the same handler redraws the indicator dots. Taps
 * on emoji cells go to onSmileyChoose, and taps on the delete image go to onDeleteClick.
 */
package com.velrivex.common.smiley;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrivex.common.smiley.data.EmojiRepository;
import com.velrivex.common.smiley.data.SmileyItem;
import com.velrivex.utils.ViewUtils;
import com.garnefen.circle.Logger;

import app.res.ids.DrawableIds;
import app.res.ids.IdRes2;

import java.util.ArrayList;
import java.util.List;

public class EmojiSmileyPage extends RelativeLayout {
	/**
	 * Index equals page index because pages are appended in order; the pager's count is this
	 * list's size.
	 */
	private List<View> pageViews = new ArrayList<View>();
	private SmileyPagerAdapter adapter;
	private ViewPager viewPager;

	private SmileyItem[] emojis;
	private RelativeLayout indicatorLayout;
	/**
	 * Holds only the most recently built page's grid.
	 */
	private GridView gridView;
	private RelativeLayout pageContainer;

	private int columns = 7;
	private int rows = 3;
	/**
	 * 7*3-1 = 20 emojis per page, leaving the 21st grid slot for the delete placeholder.
	 */
	private int pageSize = columns * rows -1;
	/**
	 * Set in loadEmojis by rounding up: 45 emojis gives 45/20 = 2 plus 1 for the remainder, so 3
	 * pages.
	 */
	private int pageCount = 0;
	private int currentPage = 0;

	private SmileyChooseListener listener;

	public EmojiSmileyPage(Context context) {
		super(context);
		init(context);
	}

	private OnClickListener deleteClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onDeleteClick();
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (listener != null) {
				// The cast holds because EmojiGridAdapter only returns EmojiCell views.
				final EmojiCell val = (EmojiCell)view;
				SmileyItem sitem = val.emoji;
				// The delete placeholder in the grid is ignored here; deletion goes through the
				// separate delete ImageView.
				if (sitem != null && !sitem.code.equals("delEmojiBtn") ) {
					listener.onSmileyChoose(sitem);
				}
			}
		}
	};


	/**
	 * Appends to pageViews rather than inserting by index, so pages must be built in ascending
	 * order for pager positions to match pageIndex.
	 */
	private void buildPage(int pageIndex) {
		RelativeLayout layout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		gridView = new GridView(getContext());

		EmojiGridAdapter gridAdapter = new EmojiGridAdapter(getContext(), getPageEmojis(pageIndex));
		gridView.setAdapter(gridAdapter);
		gridView.setNumColumns(columns);
		gridView.setVerticalSpacing(ViewUtils.scaleH(38));
		gridView.setGravity(Gravity.CENTER);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setBackgroundColor(Color.TRANSPARENT);
		gridView.setSelector(DrawableIds.list_items_selecter); //去除默认点击效果
		gridView.setOnItemClickListener(itemClickListener);
		layout.addView(gridView, layoutParams);

		ImageView delete = new ImageView(getContext());
		// The delete button is 56 scaled units square and sits in the bottom-right corner over the
		// grid.
		RelativeLayout.LayoutParams deletLayoutParams = new RelativeLayout.LayoutParams(ViewUtils.scaleH(56), ViewUtils.scaleH(56));
		deletLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
		deletLayoutParams.addRule(ALIGN_PARENT_RIGHT);
		deletLayoutParams.rightMargin = ViewUtils.scaleW(28);
		deletLayoutParams.bottomMargin = ViewUtils.scaleH(115);
		delete.setImageResource(DrawableIds.emoji_del_btn);
		delete.setOnClickListener(deleteClickListener);
		layout.addView(delete, deletLayoutParams);

		pageViews.add(layout);
	}

	/**
	 * loadEmojis must run before initPages, because page contents and pageCount depend on emojis.
	 * The handler and listeners are field initializers, which Java runs before this constructor
	 * body, so they exist here.
	 */
	private void init(Context context) {
		this.setBackgroundColor(0xFFFAFAFA);
		loadEmojis(context);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ViewUtils.scaleH(350));
		pageContainer = new RelativeLayout(context);
		pageContainer.setPadding(0,0,0,ViewUtils.scaleH(30));
		this.addView(pageContainer);

		RelativeLayout.LayoutParams vplp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.scaleH(360));
		vplp.addRule(CENTER_HORIZONTAL);
		vplp.topMargin = ViewUtils.scaleH(30);

		adapter = new SmileyPagerAdapter();
		viewPager = new ViewPager(getContext());
		viewPager.setId(IdRes2.ctrls_viewpage);
		viewPager.setAdapter(adapter);
		pageContainer.addView(viewPager, vplp);

		viewPager.setOnPageChangeListener(new PageChangeListener());
		initPages();

		RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		plp.addRule(ALIGN_PARENT_BOTTOM);
		plp.addRule(CENTER_HORIZONTAL);
		indicatorLayout = new RelativeLayout(context);
		indicatorLayout.setId(IdRes2.ctrls_pagestate);
		pageContainer.addView(indicatorLayout, plp);

		adapter.notifyDataSetChanged();

		// Message 1 with arg1 0 draws the indicator with the first dot selected, after
		// indicatorLayout exists.
		Message msg = handler.obtainMessage();
		msg.what = 1;
		msg.arg1 = 0;
		msg.sendToTarget();
	}

	private ArrayList<SmileyItem> getPageEmojis(int page) {
		ArrayList<SmileyItem> chidren = new ArrayList<>();

		// A full page takes pageSize items; otherwise it takes the remainder. With 45 emojis, page
		// 1 checks 40 <= 45 and takes items 20..39, while page 2 checks 60 > 45 and takes items
		// 40..44. Both branches append the delete placeholder last.
		if (emojis != null && (page + 1) * pageSize <= emojis.length) {
			for (int i = page * pageSize; i < pageSize * (page + 1); i++) {
				chidren.add(emojis[i]);
			}
			SmileyItem emoji = new SmileyItem();
			emoji.resId = DrawableIds.editpage_delete_smile_btn_out;
			emoji.code = "delEmojiBtn";
			chidren.add(emoji);
		} else {
			for (int i = page * pageSize; i < emojis.length; i++) {
				chidren.add(emojis[i]);
			}
			SmileyItem item = new SmileyItem();
			item.resId = DrawableIds.editpage_delete_smile_btn_out;
			item.code = "delEmojiBtn";
			chidren.add(item);
		}
		return chidren;
	}

	private void loadEmojis(Context context) {
		EmojiRepository repository = EmojiRepository.getInstance(context);
		emojis = repository.getEmojis();
		// Logged values are the page count and the total emoji count.
		pageCount = emojis.length / pageSize + (emojis.length % pageSize != 0 ? 1 : 0);
		Logger.log("totalpage =" + pageCount);
		Logger.log("data.length =" + emojis.length);
	}

	public void initPages() {
		// One page when all emojis fit in a single page; otherwise pages 0 and 1, and later pages
		// are built on demand.
		if (emojis != null && emojis.length <= pageSize) {
			buildPage(0);
		} else {
			buildPage(0);
			buildPage(1);
		}
	}

	public void setOnItemChooseListener(SmileyChooseListener listener) {
		this.listener = listener;
	}

	class SmileyPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(pageViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(pageViews.get(position), 0);
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	class EmojiCell extends RelativeLayout {
		private ImageView icon;
		public SmileyItem emoji;

		public EmojiCell(Context context) {
			super(context);
			initView(context);
		}

		private void initView(Context context) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewUtils.scaleH(56), ViewUtils.scaleH(56));
			lp.addRule(CENTER_IN_PARENT);
			icon = new ImageView(context);
			addView(icon, lp);
		}

		public void setEmoji(SmileyItem emoji) {
			this.emoji = emoji;
			// the delete placeholder cell gets no icon
			if ((emoji == null || emoji.resId == 0 || !emoji.code.equals("delEmojiBtn")) && emoji != null) {
				if (emoji.resId != 0) {
					icon.setImageResource(emoji.resId);
				}
			}
		}
	}

	private class EmojiGridAdapter extends BaseAdapter {
		ArrayList<SmileyItem> emojis;

		public EmojiGridAdapter(Context context, ArrayList<SmileyItem> emojis) {
			this.emojis = emojis;
		}

		@Override
		public int getCount() {
			return emojis.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the SmileyItem; click handling reads the item from the
			// cell instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused as they are, and setEmoji then replaces their item.
			EmojiCell cell = (EmojiCell)convertView;
			if (cell == null) {
				cell = new EmojiCell(getContext());
			}

			SmileyItem emoji = emojis.get(position);
			cell.setEmoji(emoji);
			return cell;
		}
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Null observers are skipped before reaching the superclass.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int i, float v, int i1) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Triggers when the selected page is the last one built. With pages 0 and 1 built,
			// selecting 1 makes count 2 equal position+1, so a message with arg1 2 asks for page
			// 2.
			int count = pageViews.size();
			if(count == position + 1 && count > 1) {
				//可以执行一些加载逻辑
				new Thread(new Runnable(){
					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.arg1 = position + 1;
						msg.sendToTarget();
					}
				}).start();
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			// During settling, getCurrentItem already reports the target page, so the indicator
			// highlights where the swipe will land.
			if(state == ViewPager.SCROLL_STATE_SETTLING) {
				currentPage = viewPager.getCurrentItem();
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = currentPage;
				msg.sendToTarget();
			}
		}
	}

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					if(indicatorLayout != null) {
						indicatorLayout.removeAllViews();
						// Dot i gets id i+1 and sits RIGHT_OF id i, the previous dot; for example
						// dot 2 (id 3) goes right of dot 1 (id 2). The dot at index arg1 uses the
						// selected image.
						for (int i = 0; i < pageCount; i++) {
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewUtils.scaleW(20), LayoutParams.WRAP_CONTENT);
							ImageView img = new ImageView(getContext());
							img.setId(i + 1);
							if (i != 0) {
								lp.addRule(RIGHT_OF, i);
							}
							if (i == msg.arg1) {
								img.setImageResource(DrawableIds.indicate_1);
							} else {
								img.setImageResource(DrawableIds.indicate_2);
							}
							indicatorLayout.addView(img, lp);
						}
					}
					break;
				case 2:
					// Stops requests past the last page, for example arg1 3 when pageCount is 3.
					if(msg.arg1 < pageCount) {
						buildPage(msg.arg1);
						adapter.notifyDataSetChanged();
					}
					break;
			}
		}
	};
}
