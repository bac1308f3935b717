/*
 * Builds a horizontal color picker bar: an absorb toggle button, a thin divider, and a
 * horizontally scrolling row of color swatches. setColorItems must run first, because it creates
 * itemViews and builds every child view. Every click goes through one shared listener. Toggling
 * absorb or picking a swatch updates the highlighted icons through selectedIndex and notifies the
 * ColorItemListener. A pick also scrolls the chosen swatch toward the center of the visible
 * window. Scroll requests are deferred through post() and the row's onLayout, and the flags
 * scrolling, pendingScroll and laidOut decide which of the two performs the scroll.
 */
package cn.garmevio.Text;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.view.ColorMath;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

import java.util.ArrayList;

public class TextColorBar extends LinearLayout
{
	/**
	 * Receives each swatch pick with that swatch's color and index, and each on/off change of the
	 * absorb button, including the automatic switch-off after a swatch click.
	 */
	public interface ColorItemListener
	{
		void onItemClick(int color, int index);
		void onAbsorbToggled(boolean isOn);
	}

	public static class ColorItem
	{
		public int color;
	}

	/**
	 * Order matches itemViews, so index i in either list refers to the same swatch.
	 */
	private ArrayList<ColorItem> colorItems;

	public TextColorBar(Context context)
	{
		super(context);
	}

	private LinearLayout itemContainer;
	private ArrayList<ImageView> itemViews;
	private ImageView absorbButton;
	private HorizontalScrollView scrollView;
	/**
	 * Adds the children in a fixed order: absorb button, divider, then the scroll view that hosts
	 * the swatch row. It writes into itemViews, so that list must already exist, as setColorItems
	 * ensures.
	 */
	private void initViews()
	{
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(LinearLayout.HORIZONTAL);

		// 吸取按钮：只有点击事件 + 图标点击前后变化
		absorbButton = new ImageView(getContext());
		absorbButton.setOnClickListener(clickListener);
		absorbButton.setImageResource(R.drawable.beautify_text_color_absorb_out);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		absorbButton.setLayoutParams(lp);
		addView(absorbButton);

		// 颜色栏和吸取按钮的分割线
		ImageView lineView = new ImageView(getContext());
		lineView.setBackgroundColor(0x14FFFFFF);
		lp = new LayoutParams(ScreenUtils2.scale(5), ScreenUtils2.scale(30));
		lp.leftMargin = ScreenUtils2.scale(42);
		lineView.setLayoutParams(lp);
		addView(lineView);

		scrollView = new HorizontalScrollView(getContext());
		scrollView.setHorizontalScrollBarEnabled(false);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = ScreenUtils2.scale(40);
		scrollView.setLayoutParams(lp);
		addView(scrollView);

		itemContainer = new LinearLayout(getContext())
		{
			// Sets laidOut on the first changed layout and runs a scroll that is still pending. It
			// skips the scroll while a posted runnable from delayScrollToSelected is queued, so
			// that runnable keeps the smooth or instant choice.
			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b)
			{
				super.onLayout(changed, l, t, r, b);
				if(changed)
				{
					laidOut = true;
					if(pendingScroll && !scrolling)
					{
						pendingScroll = false;
						scrollToSelected(false);
					}
				}
			}
		};
		itemContainer.setOrientation(HORIZONTAL);
		itemContainer.setGravity(Gravity.CENTER_VERTICAL);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		itemContainer.setLayoutParams(lp);
		scrollView.addView(itemContainer);

		if(colorItems != null && colorItems.size() > 0)
		{
			int idx = 0;
			for(ColorItem item : colorItems)
			{
				ImageView imageView = new ImageView(getContext());
				// The first swatch gets its own black drawable and stays untinted; each later
				// swatch gets the base drawable tinted with its color via SRC_IN, plus a scaled
				// 50-unit left gap.
				if(idx == 0)
					imageView.setImageResource(R.drawable.beautify_text_black_color_out);
				else
					imageView.setImageResource(R.drawable.beautify_text_base_color_out);
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if(idx > 0)
					lp.leftMargin = ScreenUtils2.scale(50);
				else
					lp.leftMargin = 0;
				imageView.setLayoutParams(lp);
				itemContainer.addView(imageView);

				imageView.setOnClickListener(clickListener);

				itemViews.add(imageView);
				if(idx > 0)
					imageView.setColorFilter(item.color, PorterDuff.Mode.SRC_IN);
				idx++;
			}
		}
	}

	// 吸管开启时，点击一次将其关闭
	public void restoreAbsorbState()
	{
		// Reuses the shared click path so the icon swap and onAbsorbToggled(false) stay in step.
		if(absorbOn)
		{
			clickListener.onClick(absorbButton);
		}
	}

	/**
	 * Calling this is what creates itemViews and builds all child views from items.
	 */
	public void setColorItems(ArrayList<ColorItem> items)
	{
		colorItems = items;
		itemViews = new ArrayList<>();

		initViews();
	}

	/**
	 * -1 means nothing is highlighted; only setSelecteItemByIndex changes it, and only to an
	 * in-range index.
	 */
	private int selectedIndex = -1;
	/**
	 * Centers the selected swatch by summing width plus margins of all earlier swatches, then
	 * subtracting half of the leftover window width. A missing or out-of-range selection scrolls
	 * back to the start.
	 */
	protected void scrollToSelected(boolean smooth)
	{
		if(selectedIndex >= 0 && selectedIndex < colorItems.size())
		{
			// 目标item之前总宽度
			int sum = 0;
			for(int i = 0; i < selectedIndex; i++)
			{
				ImageView imageView = itemViews.get(i);
				LayoutParams lp = (LayoutParams)imageView.getLayoutParams();
				int leftMargin = 0;
				int rightMargin = 0;
				if(lp != null)
				{
					leftMargin = lp.leftMargin;
					rightMargin = lp.rightMargin;
				}
				sum += (leftMargin + rightMargin + imageView.getWidth());
			}

			// 目标item宽度
			ImageView imageView = itemViews.get(selectedIndex);
			LayoutParams lp = (LayoutParams)imageView.getLayoutParams();
			int leftMargin = 0;
			int rightMargin = 0;
			if(lp != null)
			{
				leftMargin = lp.leftMargin;
				rightMargin = lp.rightMargin;
			}
			int targetWidth = leftMargin + rightMargin + imageView.getWidth();

			// 滚动窗口宽度
			int itemWin = scrollView.getWidth() - scrollView.getPaddingLeft() - scrollView.getPaddingRight();
			// Example: swatches 40 wide, the second one with a 50 left margin, selectedIndex 2
			// gives sum = 40 + 90 = 130 and targetWidth = 90; with a 300-wide window, pos = 130 -
			// 105 = 25. A negative pos near the start is clamped by HorizontalScrollView.
			int pos = sum - (itemWin - targetWidth) / 2;

			if(smooth)
				scrollView.smoothScrollTo(pos, 0);
			else
				scrollView.scrollTo(pos, 0);
		}
		else
		{
			scrollView.scrollTo(0, 0);
		}

	}

	/**
	 * scrolling is true while a posted scroll is queued, pendingScroll while a scroll is still
	 * owed, and laidOut once the row has had a changed layout; laidOut is never reset.
	 */
	protected boolean scrolling = false;
	protected boolean pendingScroll = false;
	protected boolean laidOut = false;

	/**
	 * Queues the scroll so that it runs after the current layout pass. If the row has not been
	 * laid out by then, pendingScroll stays true and the row's onLayout does an instant scroll
	 * later.
	 */
	public void delayScrollToSelected(final boolean scroll)
	{
		pendingScroll = true;
		scrolling = true;
		post(new Runnable() {
			@Override
			public void run()
			{
				scrolling = false;
				if(laidOut)
				{
					pendingScroll = false;
					scrollToSelected(scroll);
				}
			}
		});
	}

	private ColorItemListener itemClickListener;
	public void setItemOnClickListener(ColorItemListener itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}


	private boolean absorbOn = false;
	/**
	 * Handles both the absorb button and every swatch; swatches are matched by identity against
	 * itemViews.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			if(v == absorbButton)
			{
				absorbOn = !absorbOn;
				if(absorbOn)
				{
					absorbButton.setImageResource(R.drawable.beautify_text_color_absorb_over);
				}
				else
				{
					absorbButton.setImageResource(R.drawable.beautify_text_color_absorb_out);
				}
				if(itemClickListener != null)
				{
					itemClickListener.onAbsorbToggled(absorbOn);
				}

				// With -1 only the previously highlighted swatch's icon is reset; selectedIndex
				// itself keeps its old value.
				if(absorbOn)
				{
					setSelecteItemByIndex(-1);
				}
			}
			else if(itemViews != null)
			{
				for(int i = 0, size = itemViews.size(); i < size; i++)
				{
					ImageView imageView = itemViews.get(i);
					if(v == imageView)
					{
						setSelecteItemByIndex(i);
						delayScrollToSelected(true);
						if(itemClickListener != null)
						{
							itemClickListener.onItemClick(colorItems.get(i).color, i);
						}

						// Picking a color ends absorb mode, which sends a second callback,
						// onAbsorbToggled(false), after onItemClick.
						if(absorbOn)
						{
							clickListener.onClick(absorbButton);
						}
					}
				}
			}
		}
	};

	/**
	 * Sets the old selection's icon back to the "out" drawable and the new one to "over"; index 0
	 * uses the black pair. An out-of-range index only clears the old highlight.
	 */
	public void setSelecteItemByIndex(int index)
	{
		if(itemViews != null)
		{
			if(selectedIndex >= 0 && selectedIndex < itemViews.size())
			{
				if(selectedIndex == 0)
					itemViews.get(selectedIndex).setImageResource(R.drawable.beautify_text_black_color_out);
				else
					itemViews.get(selectedIndex).setImageResource(R.drawable.beautify_text_base_color_out);
			}

			if(index >= 0 && index < itemViews.size())
			{
				if(index == 0)
					itemViews.get(index).setImageResource(R.drawable.beautify_text_black_color_over);
				else
					itemViews.get(index).setImageResource(R.drawable.beautify_text_base_color_over);
				selectedIndex = index;
			}
		}
	}

	/*
		看有没有预设颜色能跟color匹配到
	 */
	public void setSelectedItemByColor(int color)
	{
		boolean has = false;
		if(colorItems != null)
		{
			for(int i = 0, size = colorItems.size(); i < size; i++)
			{
				// Selects the first swatch whose color equals what ColorMath.matchColor returns
				// for it and the requested color, then does a deferred instant scroll. No match
				// clears the highlight.
				int absDiff = ColorMath.matchColor(colorItems.get(i).color, color);
				if(colorItems.get(i).color == absDiff)
				{
					setSelecteItemByIndex(i);
					delayScrollToSelected(false);
					has = true;
					break;
				}
			}
		}

		if(!has)
		{
			setSelecteItemByIndex(-1);
		}
	}
}
