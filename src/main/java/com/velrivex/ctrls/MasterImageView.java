/*
 * Draws a circular avatar that setImageUrl loads through Glide. While the master flag is set,
 * onDraw also paints a colored dot in a white ring at the bottom-right, on top of the picture.
 * setKol sets the same flag as setMaster.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.velrivex.utils.Utils;

/**
 * 圆形头像，达人(KOL)在右下角带一个标记
 */
public class MasterImageView extends RoundedImageView {

	private boolean mMaster = false;
	private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBadgeBorder = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MasterImageView(Context context) {
		this(context, null);
	}

	public MasterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// RoundedImageView caps this radius at half the shorter side, which gives a full circle.
		setCornerRadius(Float.MAX_VALUE);
		// Falls back to a fixed amber when the skin color is 0.
		mBadgePaint.setColor(Utils.GetSkinColor() != 0 ? Utils.GetSkinColor() : 0xffffc433);
		mBadgeBorder.setColor(Color.WHITE);
	}

	public void setMaster(boolean master) {
		if (mMaster != master) {
			mMaster = master;
			invalidate();
		}
	}

	public void setKol(boolean kol) {
		setMaster(kol);
	}

	/** 按地址加载头像 */
	public void setImageUrl(String url) {
		Glide.with(getContext()).load(url).into(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMaster) {
			// The badge radius is a sixth of the shorter side, centered one radius in from the
			// right and bottom edges. For example, 120x120 gives r=20 at (100,100), with a colored
			// dot of radius 16 inside it.
			float r = Math.min(getWidth(), getHeight()) / 6f;
			float cx = getWidth() - r;
			float cy = getHeight() - r;
			canvas.drawCircle(cx, cy, r, mBadgeBorder);
			canvas.drawCircle(cx, cy, r * 0.8f, mBadgePaint);
		}
	}
}
