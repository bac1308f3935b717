/*
 * Extends Material's TabLayout with a rebuilt indicator drawable, a minimum tab width in
 * scrollable mode and an option to drop the indicator's slide. The round-corner, bottom-margin and
 * width setters each store their value and call updateIndicator. updateIndicator builds a fresh
 * rectangle, inset from the bottom and optionally wrapped to a fixed centred width. It then
 * reapplies the stored color, because a new drawable is installed on each call. The minimum width
 * is pushed onto the tab views in onMeasure, just before the base class measures them.
 */
package com.velrivex.ctrls.tablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 社区的标签栏：Material 的 TabLayout，加上圆角指示条、指示条离底边距、
 * 可滚动时标签的最小宽度，以及可关掉的切换动画。
 */
public class TabLayout extends com.google.android.material.tabs.TabLayout {

	private boolean mHasRoundCorner = false;
	/**
	 * When false, the select listener in the constructor moves the indicator to the new tab at
	 * once.
	 */
	private boolean mHasSwitchAnim = true;
	private int mIndicatorBottomMargin = 0;
	private int mIndicatorColor;
	/**
	 * -1 means unset; onMeasure changes tab views only for values of 0 or more.
	 */
	private int mScrollableTabMinWidth = -1;
	/**
	 * 0 leaves the indicator as wide as the tab; any positive value wraps it in
	 * CenteredWidthDrawable.
	 */
	private int mIndicatorWidth = 0;

	public TabLayout(@NonNull Context context) {
		this(context, null);
	}

	public TabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, com.google.android.material.R.attr.tabStyle);
	}

	public TabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		addOnTabSelectedListener(new OnTabSelectedListener() {
			@Override
			public void onTabSelected(Tab tab) {
				if (!mHasSwitchAnim) {
					// 指示条直接跳到选中的标签
					setScrollPosition(tab.getPosition(), 0f, true);
				}
			}

			@Override
			public void onTabUnselected(Tab tab) {
			}

			@Override
			public void onTabReselected(Tab tab) {
			}
		});
	}

	public void setHasRoundCorner(boolean hasRoundCorner) {
		mHasRoundCorner = hasRoundCorner;
		// Rebuilds the indicator so the change shows at once.
		updateIndicator();
	}

	public void setHasSwitchAnim(boolean hasSwitchAnim) {
		mHasSwitchAnim = hasSwitchAnim;
	}

	public void setIndicatorBottomMargin(int margin) {
		mIndicatorBottomMargin = margin;
		updateIndicator();
	}

	@Override
	public void setSelectedTabIndicatorColor(int color) {
		// Kept so updateIndicator can reapply it to each drawable it builds.
		mIndicatorColor = color;
		super.setSelectedTabIndicatorColor(color);
	}

	/** 可滚动模式下每个标签的最小宽度（像素） */
	public void setScrollableTabMinWidth(int minWidth) {
		mScrollableTabMinWidth = minWidth;
		// Takes effect in the next onMeasure, which sets the width on every tab view.
		requestLayout();
	}

	/** 指示条的固定宽度（像素），居中在选中的标签下；0 表示与标签同宽 */
	public void setSelectedIndicatorWidth(int width) {
		mIndicatorWidth = width;
		updateIndicator();
	}

	private void updateIndicator() {
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		if (mHasRoundCorner) {
			// GradientDrawable limits the radius to half the shorter side, so this large value
			// gives fully round ends at any bar height.
			shape.setCornerRadius(1000f);
		}
		// The inset leaves mIndicatorBottomMargin pixels empty under the bar; a margin of 0 uses
		// the shape unwrapped.
		Drawable indicator = mIndicatorBottomMargin > 0 ? new InsetDrawable(shape, 0, 0, 0, mIndicatorBottomMargin) : shape;
		if (mIndicatorWidth > 0) {
			// Wrapped last, so the fixed width applies to the inset shape as a whole.
			indicator = new CenteredWidthDrawable(indicator, mIndicatorWidth);
		}
		setSelectedTabIndicator(indicator);
		// 0 means no color has been set through setSelectedTabIndicatorColor, so the call is
		// skipped. It calls super so the stored value is not rewritten.
		if (mIndicatorColor != 0) {
			super.setSelectedTabIndicatorColor(mIndicatorColor);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The first child is used as the strip holding one view per tab; the instanceof check
		// skips any other layout.
		if (mScrollableTabMinWidth >= 0 && getTabMode() == MODE_SCROLLABLE && getChildCount() > 0
				&& getChildAt(0) instanceof ViewGroup) {
			ViewGroup strip = (ViewGroup) getChildAt(0);
			for (int i = 0; i < strip.getChildCount(); i++) {
				View tabView = strip.getChildAt(i);
				// Set before super.onMeasure so the minimum counts in this same pass.
				tabView.setMinimumWidth(mScrollableTabMinWidth);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** Draws the wrapped drawable at a fixed width, centred in the bounds it is given. */
	private static class CenteredWidthDrawable extends android.graphics.drawable.DrawableWrapper {
		private final int width;

		CenteredWidthDrawable(Drawable drawable, int width) {
			super(drawable);
			this.width = width;
		}

		@Override
		protected void onBoundsChange(android.graphics.Rect bounds) {
			// Example: width 40 in bounds 0..100 gives left 50 - 20 = 30, drawn from 30 to 70; in
			// bounds 0..30 the width is clamped to 30 and fills them.
			int w = Math.min(width, bounds.width());
			int left = bounds.centerX() - w / 2;
			getDrawable().setBounds(left, bounds.top, left + w, bounds.bottom);
		}
	}
}
