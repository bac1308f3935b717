/*
 * Shows a paged grid of emoji-repository smileys, four columns by two rows per page, with a row of
 * page dots below. Pages are built lazily: construction builds the first one or two grid pages,
 * and whenever the user lands on the last built page at index 1 or above, a background thread
 * posts a message so the main-thread handler appends the next page, up to pageCount. The same
 * handler redraws the dots whenever a swipe settles. Taps on a cell go to the choose listener,
 * either as a delete action or as a chosen item.
 */
package com.velrivex.common.smiley;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrivex.common.smiley.data.EmojiRepository;
import com.velrivex.common.smiley.data.SmileyItem;
import com.velrivex.utils.ViewUtils;

import com.garnefen.circle.Logger;

import app.resources.values.DrawableIds;
import app.resources.values.IdRes2;

import java.util.ArrayList;
import java.util.List;

public class GifSmileyPage extends RelativeLayout {

	/**
	 * Grid pages built so far, in page order. Only createGridPage grows it, and that runs on the
	 * main thread from init or the main-looper handler; the pager adapter reads it by index.
	 */
	private List<View> pages = new ArrayList<View>();

	private RelativeLayout pageContainer;
	private ViewPager viewPager;

	private int columns = 4;
	private int rows = 2;

	/**
	 * Computed once when the fields are initialised, so it stays 8 even if columns or rows change
	 * later; pageCount and getPageItems both depend on it.
	 */
	private int pageSize = columns * rows;
	/**
	 * Total number of pages the data needs; the handler ignores page-build requests at or past
	 * this index.
	 */
	private int pageCount = 0;

	private SmileyItem[] smileyData;

	private int currentPage = 0;

	private SmileyChooseListener chooseListener;

	private GridView gridView;

	private SmileyPagerAdapter pageAdapter;

	private RelativeLayout dotsLayout;

	/**
	 * Shared by every grid page. The clicked view is cast to SmileyCellView, which holds because
	 * the grid adapter only produces those cells. An item whose text is the delete marker calls
	 * onDeleteClick instead of onSmileyChoose, and a cell with no bound item does nothing.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i,
								long l) {
			if (chooseListener != null) {
				SmileyCellView cell = (SmileyCellView) view;
				SmileyItem item = cell.item;
				if (item != null) {
					if (item.text.equals("delEmojiBtn")) {
						chooseListener.onDeleteClick();
					} else
						chooseListener.onSmileyChoose(item);
				}
			}
		}
	};

	/**
	 * 数据适配器
	 */
	private class SmileyGridAdapter extends BaseAdapter {
		/**
		 * Holds only one page's slice, as cut by getPageItems.
		 */
		ArrayList<SmileyItem> items;

		public SmileyGridAdapter(Context ctx, ArrayList<SmileyItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Cells are reused as the grid recycles views, and bind replaces the item each time.
			if (view == null) {
				view = new SmileyCellView(getContext());
			}
			SmileyCellView cell = (SmileyCellView) view;
			cell.bind(items.get(i));
			return view;
		}

	}

	/**
	 * 单个表情View
	 *
	 */
	class SmileyCellView extends RelativeLayout {
		private ImageView icon;
		private TextView label;

		public SmileyItem item;

		public SmileyCellView(Context context) {
			super(context);
			initViews(context);
		}

		/**
		 * Builds a fixed-size icon above a small grey label. Both sit in a vertical LinearLayout
		 * that is centred horizontally in the cell with a scaled top margin.
		 */
		private void initViews(Context context) {
			LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			LayoutParams labelParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);

			LayoutParams layoutLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layoutLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutLP.setMargins(0, ViewUtils.scaleSize(20), 0, 0);

			this.addView(layout, layoutLP);

			LinearLayout.LayoutParams icon_param = new LinearLayout.LayoutParams(
					ViewUtils.scaleSize(120), ViewUtils.scaleSize(120));
			icon_param.gravity = Gravity.CENTER_HORIZONTAL;
			icon = new ImageView(context);
			icon.setId(IdRes2.gifsmileypage_iv1_id);
			layout.addView(icon, icon_param);

			label = new TextView(context);
			LinearLayout.LayoutParams tv_param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tv_param.gravity = Gravity.CENTER_HORIZONTAL;
			label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			label.setTextColor(0xff666666);
			layout.addView(label, tv_param);
		}

		/**
		 * Drops the first and last characters, so "[smile]" becomes "smile"; input shorter than
		 * three characters yields an empty string.
		 */
		public String trimBrackets(String item) {
			String w = "";
			char[] chars = item.toCharArray();
			for (int i = 1; i < chars.length - 1; i++) {
				w += chars[i];
			}
			return w;
		}

		/**
		 * Stores the item for the click listener even when it is null. Nothing is drawn when resId
		 * is 0. The delete marker gets the delete drawable as its background and no label; every
		 * other item shows its image and its text without the outer characters.
		 */
		public void bind(SmileyItem item) {
			this.item = item;
			if (item != null) {
				if (item.resId != 0) {
					if (item.text.equals("delEmojiBtn")) {
						this.icon.setBackgroundResource(DrawableIds.emoji_del_btn);
					} else {
						this.icon.setImageResource(item.resId);
						label.setText(trimBrackets(item.text));
					}
				}
			}
		}
	}

	/**
	 * 表情页适配器
	 *
	 */
	class SmileyPagerAdapter extends PagerAdapter {
		/**
		 * Removes the cached view at that index but keeps it in pages, so the pager can add it
		 * again later.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pages.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		/**
		 * Adds the stored view at child index 0 and returns the view itself as the page key, which
		 * isViewFromObject matches by identity.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pages.get(arg1), 0);
			return pages.get(arg1);
		}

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

	/**
	 * Runs on the main looper, so changes to pages, the dots and the adapter happen on the UI
	 * thread even when the message comes from the background thread in onPageSelected. A what of 1
	 * redraws the dots with arg1 as the highlighted page; a what of 2 builds page arg1.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					if (dotsLayout != null) {

						dotsLayout.removeAllViews();
						// Draws one dot per page. Dot ids start at 1, and each dot after the first
						// is placed RIGHT_OF the previous id; for example, with pageCount 3 the
						// ids are 1, 2 and 3, and dot 2 sits to the right of dot 1.
						for (int i = 0; i < pageCount; i++) {
							LayoutParams params = new LayoutParams(ViewUtils.scaleDimension(30),
									LayoutParams.WRAP_CONTENT);
							ImageView dot = new ImageView(getContext());
							dot.setId(i + 1);
							if (i != 0)
								params.addRule(RelativeLayout.RIGHT_OF, i);
							if (i == msg.arg1)
								dot.setImageResource(DrawableIds.indicate_1);
							else
								dot.setImageResource(DrawableIds.indicate_2);
							dotsLayout.addView(dot, params);
						}
					}
					break;
				case 2:
					// Stops building past the last page; with 20 items pageCount is 3, so a
					// request for index 3 is dropped.
					if (msg.arg1 < pageCount) {
						createGridPage(msg.arg1);
						// Lets the pager pick up the new count from pages.size().
						pageAdapter.notifyDataSetChanged();
					}
					break;
			}
		}

	};

	public GifSmileyPage(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setBackgroundColor(0xffffffff);
		// Must run first, because it sets smileyData and pageCount, which refreshPages and the dot
		// drawing read.
		loadSmileys(context);

		new LayoutParams(LayoutParams.WRAP_CONTENT,
				ViewUtils.scaleDimension(500));
		pageContainer = new RelativeLayout(context);
		pageContainer.setPadding(0, 0, 0, ViewUtils.scaleDimension(18));
		this.addView(pageContainer);

		LayoutParams vp_param = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		vp_param.addRule(RelativeLayout.CENTER_HORIZONTAL);

		pageAdapter = new SmileyPagerAdapter();
		viewPager = new ViewPager(getContext());
		viewPager.setId(IdRes2.gifsmileypage_viewpager_id);
		viewPager.setAdapter(pageAdapter);
		pageContainer.addView(viewPager, vp_param);
		viewPager.setOnPageChangeListener(new PageChangeListener());

		// Builds the initial pages before dotsLayout exists, which works because only the handler
		// touches dotsLayout.
		refreshPages();

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		dotsLayout = new RelativeLayout(context);
		dotsLayout.setId(IdRes2.gifsmileypage_rl1_id);
		pageContainer.addView(dotsLayout, params);
		pageAdapter.notifyDataSetChanged();
		// Posted rather than drawn directly, so the first dot is highlighted when the message is
		// handled on the main thread, after dotsLayout is set.
		Message message = this.handler.obtainMessage();
		message.what = 1;
		message.arg1 = 0;
		message.sendToTarget();
	}

	/**
	 * Always appends, so callers must request indices in order; the index only selects which slice
	 * of smileyData the grid shows. It also points the gridView field at the newest grid.
	 */
	private void createGridPage(int pageIndex) {
		gridView = new GridView(getContext());
		SmileyGridAdapter rap = new SmileyGridAdapter(this.getContext(),
				getPageItems(pageIndex));
		gridView.setAdapter(rap);
		gridView.setNumColumns(columns);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setGravity(Gravity.CENTER);
		gridView.setBackgroundColor(Color.TRANSPARENT);
		gridView.setSelector(DrawableIds.list_items_selecter);
		pages.add(gridView);
		gridView.setOnItemClickListener(itemClickListener);
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Redraws the dots when a swipe starts settling, highlighting the pager's current
			// item.
			if (arg0 == ViewPager.SCROLL_STATE_SETTLING) {
				currentPage = viewPager.getCurrentItem();
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = currentPage;
				msg.sendToTarget();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Acts only when the selected page is the last one built and is not page 0. For example,
		 * with pages 0 and 1 built, selecting page 1 asks the handler for page 2. The thread only
		 * posts the message; the page itself is built on the main thread.
		 */
		@Override
		public void onPageSelected(final int position) {
			// 翻到最后一页时创建下一页
			if (pages.size() == position + 1 && position + 1 > 1) {
				new Thread(new Runnable() {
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
	}

	/**
	 * Builds one page if all the data fits in one, otherwise the first two, so the user can swipe
	 * to page 1, which then triggers loading of page 2.
	 */
	public void refreshPages() {
		if (smileyData != null && smileyData.length <= pageSize) {
			createGridPage(0);
		} else {
			createGridPage(0);
			createGridPage(1);
		}
	}

	public void setOnItemChooseListener(SmileyChooseListener listener) {
		chooseListener = listener;
	}

	/**
	 * pageCount is the ceiling of length / pageSize: 20 items give 20 / 8 = 2, plus 1 for the
	 * remainder, so 3 pages.
	 */
	private void loadSmileys(Context context) {
		SmileyItem[] smileys = EmojiRepository.getInstance(context).getEmojis();
		smileyData = smileys;
		pageCount = smileyData.length / pageSize
				+ (smileyData.length % pageSize == 0 ? 0 : 1);
		Logger.log("totalpage =" + pageCount);
		Logger.log("data.length =" + smileyData.length);
	}

	private ArrayList<SmileyItem> getPageItems(int pageIndex) {
		int max;
		ArrayList<SmileyItem> data = new ArrayList<SmileyItem>();
		// Takes a full page when its end fits in the data, otherwise the remaining tail. With 20
		// items, page 1 takes indices 8 to 15 and page 2 takes 16 to 19.
		if (smileyData != null && (pageIndex + 1) * pageSize <= smileyData.length) {
			max = (pageIndex + 1) * pageSize;
			for (int i = pageIndex * pageSize; i < max; i++) {
				data.add(smileyData[i]);
			}
		} else {
			for (int i = pageIndex * pageSize; i < smileyData.length; i++) {
				data.add(smileyData[i]);
			}
		}
		return data;
	}
}
