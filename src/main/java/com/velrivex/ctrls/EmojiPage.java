/*
 * Builds a paged emoji picker: all emojis are loaded once and split into pages of 20, each shown
 * as a 7-column GridView inside a ViewPager, with a delete cell added as the last item of every
 * page. Pages are built lazily: one or two at start, then one more each time the user settles on
 * the last built page, through a main-looper handler message. A second handler message redraws the
 * row of page dots under the pager. Grid clicks go to OnItemChooseListener, where the delete cell
 * calls onDeleteClick and any other cell calls onEmojiChosen.
 */
package com.velrivex.ctrls;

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

public class EmojiPage extends RelativeLayout {

	private RelativeLayout pageIndicator;
	private ViewPager viewPager;
	/**
	 * Holds only the most recently built grid; all built pages live in pageViews.
	 */
	private GridView gridView;
	/**
	 * Built pages in page order; the pager adapter reads its count and views from this list.
	 */
	private List<View> pageViews = new ArrayList<View>();
	private SmileyItem[] emojis;
	private PageAdapter pageAdapter;
	private OnItemChooseListener itemChooseListener;
	private int columns = 7;
	private int rows = 3;
	/**
	 * 7 × 3 = 21 cells per page, with one cell kept for the delete button, so 20 emojis per page.
	 */
	private int pageSize = columns * rows - 1;// 每頁的數量
	/**
	 * Total pages needed, rounded up, while pageViews holds only those built so far.
	 */
	private int pageCount = 0;
	private int currentPage = 0;
	private RelativeLayout pagerContainer;

	public EmojiPage(Context context) {
		super(context);
		initView(context);
	}

	private void addGridPage(int page) {

		gridView = new GridView(getContext());
		EmojiGridAdapter gridAdapter = new EmojiGridAdapter(getContext(),
				getPageItems(page));
		gridView.setAdapter(gridAdapter);
		gridView.setNumColumns(columns);
		gridView.setVerticalSpacing(ViewUtils.getRealPixel(20));
		gridView.setGravity(Gravity.CENTER);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setBackgroundColor(Color.TRANSPARENT);
		gridView.setSelector(DrawableIds.list_items_selecter);
		pageViews.add(gridView);

		gridView.setOnItemClickListener(itemClickListener);
	}

	private void initView(Context context) {

		setBackgroundColor(Color.WHITE);
		loadEmojis(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,ViewUtils.getRealPixel(300));
		pagerContainer = new RelativeLayout(context);
		pagerContainer.setPadding(0, 0, 0,ViewUtils.getRealPixel(20));
		addView(pagerContainer);
		RelativeLayout.LayoutParams gdparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewUtils.getRealPixel(254));
		gdparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		gdparams.topMargin = ViewUtils.getRealPixel(20);
		pageAdapter = new PageAdapter();
		viewPager = new ViewPager(getContext());
		// The fixed id lets the indicator be placed BELOW the pager.
		viewPager.setId(IdRes2.ctrls_viewpage);
		viewPager.setAdapter(pageAdapter);
		pagerContainer.addView(viewPager, gdparams);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		updatePages();
		
		RelativeLayout.LayoutParams pageIndicatorParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, ViewUtils.getRealPixel(15));
		pageIndicatorParams
				.addRule(RelativeLayout.BELOW, viewPager.getId());
		pageIndicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		pageIndicator= new RelativeLayout(context);
		pageIndicator
				.setId(IdRes2.ctrls_pagestate);
		pagerContainer.addView(pageIndicator,
				pageIndicatorParams);
		pageAdapter.notifyDataSetChanged();
		// The first dot is highlighted through the handler, so the indicator is drawn after
		// construction finishes.
		Message message = handler.obtainMessage();
		message.what = 1;
		message.arg1= 0;
		message.sendToTarget();
		

	}

	private ArrayList<SmileyItem> getPageItems(int page) {

		ArrayList<SmileyItem> pageItems = new ArrayList<SmileyItem>();
		// A full page takes pageSize emojis; the last page takes what remains. For example, with
		// 45 emojis page 2 takes indexes 40 to 44. Both branches then append the delete cell.
		if (emojis != null && (page + 1) * pageSize <= emojis.length) {
			for (int i = page * pageSize; i < (pageSize * (page + 1)); i++) {
				pageItems.add(emojis[i]);
			}
			SmileyItem delEmojiItem = new SmileyItem();
			delEmojiItem.resId = DrawableIds.editpage_delete_smile_btn_out;
			delEmojiItem.name ="delEmojiBtn";
			pageItems.add(delEmojiItem);
		} else {
			for (int i = page * pageSize; i < emojis.length; i++) {
				pageItems.add(emojis[i]);
			}
			SmileyItem delEmojiItem = new SmileyItem();
			delEmojiItem.resId = DrawableIds.editpage_delete_smile_btn_out;
			delEmojiItem.name ="delEmojiBtn";
			pageItems.add(delEmojiItem);
		}

		return pageItems;
	}
	
	/**
	 * Runs on the main looper. Message 1 redraws the dots with arg1 as the highlighted page.
	 * Message 2 builds page arg1 and refreshes the pager, but only when arg1 is below pageCount.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(pageIndicator != null){
					pageIndicator.removeAllViews();
					for(int i = 0;i<pageCount;i++){
						RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(ViewUtils.getRealPixel(30), LayoutParams.WRAP_CONTENT);
						ivParams.addRule(RelativeLayout.CENTER_VERTICAL);
						ImageView iv = new ImageView(getContext());
						// Dots get ids 1 to pageCount, and each dot after the first is placed
						// RIGHT_OF the id of the dot before it.
						iv.setId(i+1);
						if(i != 0){
							ivParams.addRule(RelativeLayout.RIGHT_OF,i);
						}
						
						if(i == msg.arg1){
							iv.setImageResource(DrawableIds.indicate_1);
						}else{
							iv.setImageResource(DrawableIds.indicate_2);
						}
						
						pageIndicator.addView(iv,ivParams);
	
					}
				}
				
				break;
			case 2:
				if (msg.arg1<pageCount) {
					addGridPage(msg.arg1);
					pageAdapter.notifyDataSetChanged();
				}
				break;
			
			default:
				break;
			}
		}
	};

	private void loadEmojis(Context context) {
		
		emojis = EmojiRepository.getInstance(context)
				.getEmojis();
		// A ceiling division: 45 emojis with 20 per page give 2 + 1 = 3 pages, and 40 give exactly
		// 2.
		pageCount = emojis.length / pageSize
				+ ((emojis.length % pageSize == 0) ? 0 : 1);
		Logger.log("totalpage =" + pageCount);
		Logger.log("data.length =" + emojis.length);

	}

	/**
	 * When every emoji fits on one page, only page 0 is built. Otherwise pages 0 and 1 are built,
	 * so there is a page to swipe to, and the rest come from onPageSelected.
	 */
	public void updatePages() {

		if (emojis != null && emojis.length <= pageSize) {
			addGridPage(0);
		}
		else{
			addGridPage(0);
			addGridPage(1);
		}
	}

	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			if (itemChooseListener != null) {
				// The delete cell is recognised by the marker name set in getPageItems.
				SmileyItem emoji = ((EmojiCell) view).emoji;
				if (emoji != null) {
					if (emoji.name.equals("delEmojiBtn")) {
						itemChooseListener.onDeleteClick();
					} else {
						itemChooseListener.onEmojiChosen(emoji);
					}
				}
			}

		}

	};

	public void setOnItemChooseListener(OnItemChooseListener listener) {
		itemChooseListener = listener;
	}

	public interface OnItemChooseListener {

		public void onDeleteClick();

		public void onEmojiChosen(SmileyItem emoji);

	};

	private class EmojiGridAdapter extends BaseAdapter {

		ArrayList<SmileyItem> items;

		public EmojiGridAdapter(Context context, ArrayList<SmileyItem> items) {

			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position rather than the item; clicks read the emoji from the cell
			// instead.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {

			// Reuses a recycled cell when the grid supplies one, and creates a new one otherwise.
			View target = arg1;

			if (target == null) {

				target = new EmojiCell(getContext());
			}

			EmojiCell cell = (EmojiCell) target;
			cell.setEmoji(items.get(arg0));
			return target;
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

			// A null observer is ignored rather than passed to the superclass.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}
	}

	class EmojiCell extends RelativeLayout {

		public SmileyItem emoji;
		private ImageView imageView1;

		public EmojiCell(Context context) {
			super(context);
			initView(context);
		}

		private void initView(Context context) {

			RelativeLayout.LayoutParams emojiParam = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			emojiParam.addRule(RelativeLayout.CENTER_IN_PARENT);

			imageView1 = new ImageView(context);
			addView(imageView1, emojiParam);
		}

		public void setEmoji(SmileyItem emoji) {

			this.emoji = emoji;
			// The delete cell shows its icon as a background; every other cell shows its image
			// resource.
			if (emoji!= null && emoji.resId != 0&& emoji.name.equals("delEmojiBtn")) {
				imageView1.setBackgroundResource(DrawableIds.emoji_del_btn);
			} else if (emoji != null && emoji.resId != 0) {
				imageView1.setImageResource(emoji.resId);
			}
		}

	}

	// 页卡视图集合
	class PageAdapter extends PagerAdapter {

		/**
		 * Removes the view from the pager but keeps it in pageViews, so instantiateItem can add
		 * the same view again later.
		 */
		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView(pageViews.get(position));

		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			return pageViews.size();

		}

		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(pageViews.get(position), 0);
			return pageViews.get(position);

		}

		/**
		 * instantiateItem returns the page view itself, so a plain identity check is enough.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;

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

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

			// The indicator is redrawn for the page the swipe settles on.
			if (arg0 == ViewPager.SCROLL_STATE_SETTLING) {
				// The page read here becomes arg1, which decides which dot handler message 1
				// highlights.
				currentPage = viewPager.getCurrentItem();
				Message message = handler.obtainMessage();
				message.what = 1;
				message.arg1= currentPage;
				message.sendToTarget();
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(final int position) {
			// Fires when the selected page is the last one built, other than page 0. For example,
			// with pages 0 and 1 built, selecting 1 requests page 2, which the handler builds on
			// the main looper only if pageCount is above 2.
			if (pageViews.size() == (position + 1) && (position + 1) > 1) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						
						Message message = handler.obtainMessage();
						message.what = 2;
						message.arg1= position+1;
						message.sendToTarget();
					}
				}).start();
			}

		}

	}
}
