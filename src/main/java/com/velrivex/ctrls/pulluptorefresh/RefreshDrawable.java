/*
 * Base for a pull-to-refresh indicator drawable that subclasses drive through setProgress,
 * movePull, setColors and the Animatable start, stop and isRunning methods. The base class keeps
 * the context, a fixed square size, a top offset and a single color in protected fields for
 * subclasses to read. The size is reported as both intrinsic width and height, and getOpacity
 * reports TRANSLUCENT.
 */
package com.velrivex.ctrls.pulluptorefresh;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

/**
 * 下拉刷新的指示图：跟随下拉距离变化(movePull)，刷新时转动(start/stop)。
 * size 是指示图所占的正方形边长，topOffset 是它离顶部的距离。
 */
public abstract class RefreshDrawable extends Drawable implements Animatable {

	protected final Context mContext;
	protected final int mSize;
	protected int mTopOffset;
	protected int mColor;

	/**
	 * size is final and set only here; offset and color can be changed later through their
	 * setters.
	 */
	public RefreshDrawable(Context context, int size) {
		mContext = context;
		mSize = size;
	}

	/** 0..1 的下拉进度 */
	public abstract void setProgress(float percent);

	/** 下拉距离又变化了 dy 像素 */
	public abstract void movePull(int dy);

	public abstract void setColors(@ColorInt int[] colors);

	public void setColor(int color) {
		mColor = color;
	}

	public void setTopOffset(int topOffset) {
		mTopOffset = topOffset;
	}

	@Override
	public int getIntrinsicWidth() {
		return mSize;
	}

	@Override
	public int getIntrinsicHeight() {
		return mSize;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
