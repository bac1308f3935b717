/*
 * Shows a group view followed by optional item views in a horizontal strip, and animates its own
 * width between a collapsed size that holds only the group and an expanded size that also fits the
 * items. setItemInfo must come first, since it stores the item data and computes expandedWidth.
 * expand and collapse drive sizeAnimator, whose updates set currentWidth, which onMeasure forces
 * as the strip's width. The group is told it is opening when widening starts and closing only
 * after shrinking ends, when the items are also removed; expand itself adds no items, so addItems
 * fills them in.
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

public abstract class BaseItemContainer extends LinearLayout
{

	public interface AnimationCallback
	{

		void onAnimationProgress(float v);
	}

	/**
	 * Supplies the group size, item size and the margins used both for layout and for
	 * expandedWidth.
	 */
	protected ExpandConfig config;
	private BaseExAdapter.ItemInfo itemInfo;
	public BaseGroup group;
	public List<BaseItem> items;
	/**
	 * The requested state, set when expand or collapse is called, not when the animation finishes.
	 */
	public boolean open = false;
	public boolean animating = false;
	protected ValueAnimator sizeAnimator;
	protected int collapsedWidth;
	protected int expandedWidth;
	/**
	 * Shared by all containers and read in init, so a change affects only containers created
	 * afterwards.
	 */
	public static int animDuration = 200;
	protected int currentWidth;
	/**
	 * Cleared when an animation ends, so it must be set again before each animation.
	 */
	private AnimationCallback animationCallback;

	public BaseItemContainer(Context context, ExpandConfig config)
	{
		super(context);
		this.config = config;
		init();
	}

	/**
	 * Index 0 stands for the group itself and index i selects items.get(i - 1): select(2) selects
	 * the second item and unselects the rest, while select(0) or an out-of-range index returns
	 * null with every item unselected.
	 */
	public BaseItem select(int index)
	{
		group.onSelected();
		int i = index - 1;
		BaseItem ret = null;
		for(int n = 0; n < items.size(); n++)
		{
			if(i == n)
			{
				items.get(n).onSelected();
				ret = items.get(n);
			}
			else
			{
				items.get(n).onUnSelected();
			}
		}
		return ret;
	}

	public void addItems()
	{
		// The item list is not rebuilt while the width is animating.
		if(animating)
		{
			return;
		}
		removeItems();
		// The first uri belongs to the group, so each later uri gets one item; with only one uri,
		// no items remain after the removal.
		for(int i = 1; i < itemInfo.m_uris.length; i++)
		{
			BaseItem item = createItem();
			item.setItemInfo(itemInfo, i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(config.itemWidth, config.itemHeight);
			params.gravity = Gravity.CENTER;
			params.leftMargin = config.itemMargin;
			params.leftMargin = config.itemMargin;
			// With a single item, both this extra start margin and the end margin below apply to
			// it.
			if(i == 1)
			{
				params.leftMargin = config.itemMargin + config.firstItemMargin;
			}
			if(i == itemInfo.m_uris.length - 1)
			{
				params.rightMargin = config.lastItemMargin;
			}
			addView(item, params);
			items.add(item);
		}
	}

	public abstract BaseGroup createGroup();

	public abstract BaseItem createItem();

	protected void init()
	{
		items = new ArrayList<>();
		LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(config.width, config.height);
		groupParams.gravity = Gravity.CENTER;
		group = createGroup();
		addView(group, groupParams);
		// Both widths start equal; setItemInfo later widens expandedWidth.
		expandedWidth = collapsedWidth = config.width;
		currentWidth = collapsedWidth;
		sizeAnimator = new ValueAnimator();
		sizeAnimator.setDuration(animDuration);
		sizeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		sizeAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				// Runs at the start in either direction; only an opening also notifies the group.
				animating = true;
				if(open)
				{
					group.onOpen();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				animating = false;
				if(!open)
				{
					// Items are removed only after shrinking ends, so they stay visible while they
					// slide out of view.
					removeItems();
					group.onClose();
				}
				animationCallback = null;
			}
		});
		sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				if(animationCallback != null)
				{
					animationCallback.onAnimationProgress(animation.getAnimatedFraction());
				}
				// The value is an int because the ranges are set with setIntValues.
				currentWidth = (int) animation.getAnimatedValue();
				requestLayout();
			}
		});
	}

	public void collapse()
	{
		if(open)
		{
			// If an animation is still running, reverse() plays it back from its current point, so
			// the width does not jump.
			open = !open;
			if(animating)
			{
				sizeAnimator.reverse();
			}
			else
			{
				sizeAnimator.setIntValues(expandedWidth, collapsedWidth);
				sizeAnimator.start();
			}
		}
	}

	public void expand()
	{
		if(!open)
		{
			open = !open;
			if(animating)
			{
				sizeAnimator.reverse();
			}
			else
			{
				sizeAnimator.setIntValues(collapsedWidth, expandedWidth);
				sizeAnimator.start();
			}
		}
	}

	public void removeItems()
	{
		for(int n = 0; n < items.size(); n++)
		{
			removeView(items.get(n));
		}
		items.clear();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The parent's width constraint is ignored and replaced by the animated width; height is
		// measured as usual.
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(currentWidth, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setAnimationCallBack(AnimationCallback callback)
	{
		animationCallback = callback;
	}

	public void setItemInfo(BaseExAdapter.ItemInfo itemInfo, int index)
	{
		removeItems();
		this.itemInfo = itemInfo;
		// Matches the margins addItems uses: with collapsedWidth 100, four uris, itemWidth 80,
		// itemMargin 10, firstItemMargin 20 and lastItemMargin 15, this gives 100 + 3 * 90 + 20 +
		// 15 = 405.
		expandedWidth = collapsedWidth + (itemInfo.m_uris.length - 1) * (config.itemWidth + config.itemMargin) + config.firstItemMargin + config.lastItemMargin;
		group.setItemInfo(itemInfo, index);
	}

	public void setState(boolean open)
	{
		this.open = open;
		// Cancelling a running animator also delivers onAnimationEnd, which then sees the new open
		// value before the state is applied directly.
		sizeAnimator.cancel();
		if(open)
		{
			group.onOpen();
			addItems();
			currentWidth = expandedWidth;
		}
		else
		{
			group.onClose();
			removeItems();
			currentWidth = collapsedWidth;
		}
		requestLayout();
	}

	public void setUnSelected()
	{
		// Clears the selection on the group and on every item.
		group.onUnSelected();
		for(int n = 0; n < items.size(); n++)
		{
			items.get(n).onUnSelected();
		}
	}
}
