/*
 * A LinearLayout, horizontal by default, that holds one group view and, when expanded, one child
 * item for each entry of info.m_uris after the first. Its width animates between collapsedWidth
 * and expandedWidth. The ValueAnimator writes each frame's width into currentWidth and requests
 * layout, and onMeasure forces that exact width. The animator's listener opens the group when an
 * expansion starts; after a collapse finishes it removes the children and closes the group.
 * bindInfo must run before populateItems, expand or setState(true), because it sets info and
 * expandedWidth. Animated expansion changes only the width; children are added by populateItems,
 * which setState(true) calls.
 */
package cn.garmevio.recycleview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableLayout extends LinearLayout
{
	public static interface ExpandAnimationListener
	{
		void onAnimationProgress(float progress);
	}

	/**
	 * Static, so it is shared by all instances. It is read only when initView builds the animator,
	 * so a change affects only layouts created afterwards.
	 */
	public static int animationDuration = 200;

	public boolean expanded = false,animating = false;
	protected int collapsedWidth,expandedWidth,currentWidth;
	protected ExpandConfig config;
	private ExpandAnimationListener animationCallBack;
	public List<BaseItem> items;
	public BaseGroup group;
	protected ValueAnimator animator;
	private BaseExAdapter.ItemInfo info;

	public ExpandableLayout(Context context, ExpandConfig config)
	{
		super(context);

		this.config = config;
		initView();
	}

	/**
	 * The index is 1-based over the children because m_uris index 0 belongs to the group.
	 * selectItem(2) selects items.get(1), while 0 or an out-of-range index deselects every child
	 * and returns null. The group is always selected.
	 */
	public BaseItem selectItem(int selectedIndex)
	{
		group.onSelect();
		BaseItem selected = null;
		selectedIndex--;
		for(int i = 0;i < items.size();i++)
		{
			if(selectedIndex == i)
			{
				items.get(i).onSelect();
				selected = items.get(i);
			}
			else
			{
				items.get(i).onDeselect();
			}
		}
		return selected;
	}

	public void populateItems()
	{
		// Does nothing while the width is animating.
		if(animating)
			return;
		removeItems();
		// One child per uri after the first, so four uris give three children. The first child
		// gets firstItemMargin added on the left and the last gets lastItemMargin on the right.
		// With a single uri no children are made.
		for(int i = 1;i < info.m_uris.length;i++)
		{
			BaseItem item = createItem();
			item.setData(info, i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(config.itemWidth, config.itemHeight);
			params.gravity = Gravity.CENTER;
			params.leftMargin = params.leftMargin = config.itemSpacing;

			if(i == 1)
			{
				params.leftMargin += config.firstItemMargin;
			}
			if(i == info.m_uris.length - 1)
			{
				params.rightMargin = config.lastItemMargin;
			}
			addView(item, params);
			items.add(item);
		}
	}

	public void bindInfo(BaseExAdapter.ItemInfo info, int position)
	{
		removeItems();
		this.info = info;
		// Example: collapsed 100, 4 uris, itemWidth 80, spacing 10, margins 20 and 30 give 100 + 3
		// × 90 + 20 + 30 = 420. The total is only meaningful when itemWidth is a fixed pixel size,
		// not -2.
		expandedWidth = collapsedWidth
				+ (info.m_uris.length - 1) * (config.itemWidth + config.itemSpacing)
				+ config.firstItemMargin
				+ config.lastItemMargin;
		group.setData(info, position);
	}

	protected void initView()
	{
		items = new ArrayList<>();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(config.width, config.height);
		params.gravity = Gravity.CENTER;

		group = createGroup();
		addView(group, params);

		collapsedWidth = config.width;
		expandedWidth = config.width;
		currentWidth = config.width;

		animator = new ValueAnimator();
		animator.setDuration(animationDuration);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				animating = false;
				if(!expanded)
				{
					removeItems();
					group.onClose();
				}
				// The progress callback lasts one animation only, so it must be set again before
				// the next one.
				animationCallBack = null;
			}

			@Override
			public void onAnimationStart(Animator animation)
			{
				animating = true;
				if(expanded)
				{
					group.onOpen();
				}
			}
		});

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				if(animationCallBack != null)
				{
					animationCallBack.onAnimationProgress(animation.getAnimatedFraction());
				}
				int width = (Integer) animation.getAnimatedValue();
				currentWidth = width;
				requestLayout();
			}
		});
	}

	/**
	 * 创建一个group展示
	 *
	 * @return group
	 */
	public abstract BaseGroup createGroup();

	/**
	 * 创建一个子项展示
	 *
	 * @return child
	 */
	public abstract BaseItem createItem();

	public void collapse()
	{
		if(expanded)
		{
			// The flag flips before the animator runs, so onAnimationStart and onAnimationEnd
			// already see the new state.
			expanded = !expanded;
			if(animating)
			{
				// Reversing mid-animation continues from the current width instead of jumping to
				// an end.
				animator.reverse();
			}
			else
			{
				animator.setIntValues(expandedWidth, collapsedWidth);
				animator.start();
			}
		}
	}

	public void expand()
	{
		if(!expanded)
		{
			expanded = !expanded;

			if(animating)
			{
				animator.reverse();
			}
			else
			{
				animator.setIntValues(collapsedWidth, expandedWidth);
				animator.start();
			}
		}
	}

	public void removeItems()
	{
		for(int i = 0;i < items.size();i++)
		{
			removeView(items.get(i));
		}
		items.clear();
	}

	public void resetItems()
	{
		group.onDeselect();
		for(int i = 0;i < items.size();i++)
		{
			items.get(i).onDeselect();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{

		// Width is always exactly currentWidth, whatever the parent offers; the height spec passes
		// through unchanged.
		super.onMeasure(MeasureSpec.makeMeasureSpec(currentWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
	}

	public void setAnimationCallBack(ExpandAnimationListener animationCallBack)
	{
		this.animationCallBack = animationCallBack;
	}

	public void setState(boolean expand)
	{
		expanded = expand;
		// If an animation is running, cancel fires its end listener with the new expanded flag.
		// That listener clears animating and the progress callback, and on collapse it already
		// removes the children.
		animator.cancel();
		int newWidth;
		if(expand)
		{
			group.onOpen();
			populateItems();
			newWidth = expandedWidth;
		}
		else
		{
			group.onClose();
			removeItems();
			newWidth = collapsedWidth;
		}
		// Jumps straight to the final width with no animation.
		currentWidth = newWidth;
		requestLayout();
	}
}
