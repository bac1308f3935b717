/*
 * Wraps an ImgScroller in a FrameLayout and stacks a full-size cover image, a bottom strip and a
 * horizontal row of indicator dots above it, in the order they are added. Each image switch
 * reported by the scroller rebuilds the dots and then passes only the active index on to the
 * holder's own ImageSwitchListener, if one is set. Most public setters hand their value straight
 * to the scroller, which is created in the constructor. Click listeners are moved onto the
 * scroller so that callers receive the holder as the clicked view.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.res2.DrawableIds;

import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;

public class ImgScrollerHolder extends FrameLayout {
	public interface ImageSwitchListener {
		void onImageSwitched(int cur);
	}

	private View.OnClickListener clickListener;
	private ImgScroller scroller;
	private LinearLayout dotsLayout;
	private View bottomBar;
	private ImageView roundCover;
	private ImageSwitchListener imageSwitchListener;

	public ImgScrollerHolder(Context context, AttributeSet attrs) {
		super(context, attrs);

		ArrayList<ImageView> iv = new ArrayList<ImageView>();
		initViews(context);
	}

	/**
	 * Rebuilds the whole dot row on each call rather than updating it. With one image or none the
	 * row is left empty. An out-of-range index is clamped to the last dot: with 3 images and
	 * activeIndex 5, dot 2 is lit.
	 */
	private void updateDots(int drawableCount, int activeIndex) {
		dotsLayout.removeAllViews();
		if (drawableCount <= 1)
			return;
		if (activeIndex >= drawableCount)
			activeIndex = drawableCount - 1;
		for (int i = 0; i < drawableCount; i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The gap is put only between dots, so the row stays centred without a leading margin.
			if (i > 0)
				lp.leftMargin = CommonUtils.scaleByScreenWidth(10);
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER);
			iv.setImageResource(i == activeIndex ? DrawableIds.framework_dot_light2
					: DrawableIds.framework_dot_gray2);
			dotsLayout.addView(iv, lp);
		}
	}

	public void setAniDuration(int aniDuration) {
		scroller.setAniDuration(aniDuration);
	}

	/**
	 * Converts yDP by screen density, so 10 becomes 10dp. It has the same effect as
	 * setDotsLocation, but it checks for a null dot row first.
	 */
	public void setDotsBottomMargin(int yDP) {
		if(dotsLayout!=null){
			LayoutParams lp = (FrameLayout.LayoutParams)dotsLayout.getLayoutParams();
			lp.bottomMargin = CommonUtils.scaleByDensity(yDP);
			dotsLayout.setLayoutParams(lp);
		}
	}
	
	/**
	 * Does not check dotsLayout for null. It relies on initViews having created the row in the
	 * constructor.
	 */
	public void setDotsLocation(int y) {
		LayoutParams lp = (FrameLayout.LayoutParams) dotsLayout
				.getLayoutParams();
		lp.bottomMargin = CommonUtils.scaleByDensity(y);
		dotsLayout.setLayoutParams(lp);
	}

	private void initViews(Context context) {
		LayoutParams lp;

		// Children are drawn in the order they are added: the scroller is at the bottom, then the
		// cover, the bottom strip, and the dots on top.
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		scroller = new ImgScroller(context);
		scroller.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(scroller, lp);

		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		roundCover = new ImageView(context);
		// The cover's background drawable is stretched over the whole image area. setRoundCover
		// shows or removes it.
		roundCover.setBackgroundResource(DrawableIds.framework_cancel2_btn_over);
		addView(roundCover, lp);

		// The strip's height scales with screen width, not density. No background is set for it
		// here.
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				CommonUtils.scaleByScreenWidth(100));
		lp.gravity = Gravity.BOTTOM;
		addView(bottomBar = new View(context), lp);

		// The dots sit centred near the bottom, 125dp up.
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		lp.bottomMargin = CommonUtils.scaleByDensity(125);
		dotsLayout = new LinearLayout(context);
		dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(dotsLayout, lp);

		// Registered once, here. The dots are updated before the caller's listener runs, so the
		// listener sees an indicator that is already current.
		scroller.setOnImageSwitchListener(new ImgScroller.OnImageSwitchListener() {
			@Override
			public void onImageSwitched(int drawableCount, int activeIndex) {
				updateDots(drawableCount, activeIndex);
				if (imageSwitchListener != null) {
					imageSwitchListener.onImageSwitched(activeIndex);
				}
			}
		});
	}

	public void setImageSwitchListener(ImageSwitchListener listener) {
		imageSwitchListener = listener;
	}

	/**
	 * A null array is ignored. The dots are reset to the first image straight away instead of
	 * waiting for the scroller's callback, and an empty array leaves no dots.
	 */
	public void setImages(String[] res) {
		if (res == null)
			return;
		scroller.setImages(res);
		updateDots(res.length, 0);
	}

	public void setImgSize(int size) {
		if (scroller != null) {
			scroller.setImgSize(size);
		}
	}

	public void setInterval(int interval) {
		scroller.setInterval(interval);
	}

	public void setIsScoll(boolean bEnable){
		scroller.setIsScoll(bEnable);
	}
	
	/**
	 * The wrapper is installed on the scroller, so callers get ImgScrollerHolder.this as the
	 * source view. Passing null keeps the wrapper in place, but it then does nothing.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		clickListener = listener;
		scroller.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(ImgScrollerHolder.this);
				}
			}
		});
	}

	public void setProcessBar(boolean visible){
		scroller.setProcessBar(visible);

	}
	
	/**
	 * GONE takes the cover out of layout as well as hiding it.
	 */
	public void setRoundCover(boolean visible) {
		roundCover.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

}
