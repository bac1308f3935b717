/*
 * Builds a bottom-sheet help panel explaining random versus ordered clip arrangement, drawn over a
 * dimming mask. The views are built in code at construction. The content panel starts GONE and the
 * whole layout is revealed only through setVisibility(boolean, boolean). When animated, the mask
 * fades while the panel slides by its own full height over 360 ms. The animating flag is set for
 * the length of the slide. While it is set, taps on the confirm text and back presses are
 * swallowed, so close cannot restart a half-finished transition. Closing, by the confirm text or
 * by back, hides the sheet and then notifies a ClipHelperListener.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.SafeClickListener;

import vlog.base.res.ClipHelperViewIds;
import vlog.base.res.DrawableIds;
import vlog.base.res.StringRes2;

/**
 * Full-screen container with two children: a mask covering everything and a fixed-height content
 * panel pinned to the bottom.
 */
public class ClipHelperLayout extends RelativeLayout
{
	/**
	 * Kept from the constructor and used to build the panel's child views; the mask is built from
	 * getContext instead.
	 */
	private Context context;
	private View maskView;
	private RelativeLayout contentPanel;
	private ClipHelperListener listener;
	private SafeClickListener clickListener;
	/**
	 * True from the moment a slide animation is started until its onAnimationEnd runs; it gates
	 * both the confirm tap and handleBackPress.
	 */
	private volatile boolean animating = false;

	public ClipHelperLayout(Context context)
	{
		super(context);

		this.context = context;

		// Everything, including contentPanel, exists once the constructor returns, so
		// setVisibility can be called without null checks.
		this.initViews();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initViews()
	{
		// Making the root clickable lets it consume touches on the mask, so nothing behind the
		// sheet reacts while it is shown. Tapping the mask does not close it.
		this.setClickable(true);

		this.clickListener = new SafeClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Matches by view id rather than by reference, so only the confirm text, the one
				// view given this listener, leads anywhere.
				if(v.getId() == ClipHelperViewIds.tv_cliphelper_comfir)
				{
					// A tap during either slide is ignored instead of starting a second close.
					if(!ClipHelperLayout.this.animating)
					{
						ClipHelperLayout.this.close();
					}
				}
			}
		};

		{
			// Added first, so the content panel added next is drawn above it.
			this.maskView = new View(this.getContext());
			this.maskView.setBackgroundColor(0x4B000000);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			this.addView(this.maskView, layoutParams);
		}

		{
			this.contentPanel = new RelativeLayout(this.context);
			// Starts GONE so the sheet never shows before setVisibility(true, …) runs.
			this.contentPanel.setVisibility(View.GONE);
			this.contentPanel.setBackgroundColor(Color.parseColor("#1f1f1f"));

			// Fixed height of 705 passed through ScreenUtils.toPx, pinned to the bottom. The
			// relative slide animations move the panel by exactly this height.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.toPx(705));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			this.addView(this.contentPanel, layoutParams);

			LinearLayout llRandom = new LinearLayout(this.context);
			llRandom.setId(ClipHelperViewIds.ll_cliphelper_random);
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Rows are chained by BELOW rules on the ids set here. The vertical offsets are 85
			// from the panel top, then 35, 93 and 35 below each previous row, so changing an id
			// breaks the chain.
			layoutParams.topMargin = ScreenUtils.toPx(85);
			this.contentPanel.addView(llRandom, layoutParams);

			TextView tvRandom = new TextView(this.context);
			tvRandom.setText(StringRes2.video_edit_helper_random);
			tvRandom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			tvRandom.setTextColor(Color.parseColor("#ffffff"));
			LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llParam.leftMargin = ScreenUtils.toPx(65);
			llRandom.addView(tvRandom, llParam);

			TextView tvRandomDes = new TextView(this.context);
			tvRandomDes.setText(StringRes2.video_edit_helper_random_desc);
			tvRandomDes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			tvRandomDes.setTextColor(Color.parseColor("#4dffffff"));
			llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llParam.leftMargin = ScreenUtils.toPx(10);
			llRandom.addView(tvRandomDes, llParam);

			// First illustration row, placed under the random header row.
			LinearLayout llRandomClip = new LinearLayout(this.context);
			llRandomClip.setId(ClipHelperViewIds.ll_cliphelper_random_clip);
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = ScreenUtils.toPx(35);
			layoutParams.addRule(RelativeLayout.BELOW, ClipHelperViewIds.ll_cliphelper_random);
			this.contentPanel.addView(llRandomClip, layoutParams);

			ImageView ivR1 = new ImageView(this.context);
			ivR1.setImageResource(DrawableIds.ic_cliphelper_clip1);

			ImageView ivR2 = new ImageView(this.context);
			ivR2.setImageResource(DrawableIds.ic_cliphelper_clip2);

			ImageView ivR3 = new ImageView(this.context);
			ivR3.setImageResource(DrawableIds.ic_cliphelper_clip3);

			ImageView ivR4 = new ImageView(this.context);
			ivR4.setImageResource(DrawableIds.ic_cliphelper_clip4);

			ImageView ivDot1 = new ImageView(this.context);
			ivDot1.setImageResource(DrawableIds.ic_cliphelper_dot);
			ImageView ivDot2 = new ImageView(this.context);
			ivDot2.setImageResource(DrawableIds.ic_cliphelper_dot);
			ImageView ivDot3 = new ImageView(this.context);
			ivDot3.setImageResource(DrawableIds.ic_cliphelper_dot);

			ImageView ivO1 = new ImageView(this.context);
			ivO1.setImageResource(DrawableIds.ic_cliphelper_clip1);
			ImageView ivO2 = new ImageView(this.context);
			ivO2.setImageResource(DrawableIds.ic_cliphelper_clip2);
			ImageView ivO3 = new ImageView(this.context);
			ivO3.setImageResource(DrawableIds.ic_cliphelper_clip3);
			ImageView ivO4 = new ImageView(this.context);
			ivO4.setImageResource(DrawableIds.ic_cliphelper_clip4);

			ImageView ivDoto1 = new ImageView(this.context);
			ivDoto1.setImageResource(DrawableIds.ic_cliphelper_dot);
			ImageView ivDoto2 = new ImageView(this.context);
			ivDoto2.setImageResource(DrawableIds.ic_cliphelper_dot);
			ImageView ivDoto3 = new ImageView(this.context);
			ivDoto3.setImageResource(DrawableIds.ic_cliphelper_dot);

			// The random row is added in the order clip1, dot, clip3, dot, clip2, dot, clip4,
			// while the order row below uses 1, 2, 3, 4. This ordering is what contrasts the two
			// modes. Images sit at their own size, the first inset 65 and the rest 10 apart, with
			// dots vertically centered.
			llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llParam.leftMargin = ScreenUtils.toPx(65);
			llRandomClip.addView(ivR1, llParam);
			llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llParam.leftMargin = ScreenUtils.toPx(10);
			llParam.gravity = Gravity.CENTER;
			llRandomClip.addView(ivDot1, llParam);
			llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llParam.leftMargin = ScreenUtils.toPx(10);
			llRandomClip.addView(ivR3, llParam);
			llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llParam.leftMargin = ScreenUtils.toPx(10);
			llParam.gravity = Gravity.CENTER;
			llRandomClip.addView(ivDot2, llParam);
			llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llParam.leftMargin = ScreenUtils.toPx(10);
			llRandomClip.addView(ivR2, llParam);
			llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llParam.leftMargin = ScreenUtils.toPx(10);
			llParam.gravity = Gravity.CENTER;
			llRandomClip.addView(ivDot3, llParam);
			llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llParam.leftMargin = ScreenUtils.toPx(10);
			llRandomClip.addView(ivR4, llParam);


			LinearLayout llOrder = new LinearLayout(this.context);
			llOrder.setId(ClipHelperViewIds.ll_cliphelper_order);
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The 93 gap separates the random illustration from the ordered section below it.
			layoutParams.topMargin = ScreenUtils.toPx(93);
			layoutParams.addRule(RelativeLayout.BELOW, ClipHelperViewIds.ll_cliphelper_random_clip);
			this.contentPanel.addView(llOrder, layoutParams);

			TextView tvOrder = new TextView(this.context);
			tvOrder.setText(StringRes2.video_edit_helper_order);
			tvOrder.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			tvOrder.setTextColor(Color.parseColor("#ffffff"));
			llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llParam.leftMargin = ScreenUtils.toPx(65);
			llOrder.addView(tvOrder, llParam);

			TextView tvOrderDes = new TextView(this.context);
			tvOrderDes.setText(StringRes2.video_edit_helper_order_desc);
			tvOrderDes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			tvOrderDes.setTextColor(Color.parseColor("#4dffffff"));
			llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llParam.leftMargin = ScreenUtils.toPx(10);
			llOrder.addView(tvOrderDes, llParam);

			LinearLayout llOrderClip = new LinearLayout(this.context);
			llOrderClip.setId(ClipHelperViewIds.ll_cliphelper_order_clip);
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = ScreenUtils.toPx(35);
			layoutParams.addRule(RelativeLayout.BELOW, ClipHelperViewIds.ll_cliphelper_order);
			this.contentPanel.addView(llOrderClip, layoutParams);

			// Same spacing as the random row, so the two illustrations line up column for column.
			llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llParam.leftMargin = ScreenUtils.toPx(65);
			llOrderClip.addView(ivO1, llParam);
			llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llParam.leftMargin = ScreenUtils.toPx(10);
			llParam.gravity = Gravity.CENTER;
			llOrderClip.addView(ivDoto1, llParam);
			llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llParam.leftMargin = ScreenUtils.toPx(10);
			llOrderClip.addView(ivO2, llParam);
			llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llParam.leftMargin = ScreenUtils.toPx(10);
			llParam.gravity = Gravity.CENTER;
			llOrderClip.addView(ivDoto2, llParam);
			llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llParam.leftMargin = ScreenUtils.toPx(10);
			llOrderClip.addView(ivO3, llParam);
			llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llParam.leftMargin = ScreenUtils.toPx(10);
			llParam.gravity = Gravity.CENTER;
			llOrderClip.addView(ivDoto3, llParam);
			llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llParam.leftMargin = ScreenUtils.toPx(10);
			llOrderClip.addView(ivO4, llParam);

			View dividerView = new View(this.context);
			dividerView.setBackgroundColor(Color.parseColor("#0fffffff"));
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.toPx(2));
			// Refers to the confirm text's id before that view is added. RelativeLayout resolves
			// sibling ids at layout time, so this still places the divider just above the
			// bottom-pinned confirm row.
			layoutParams.addRule(RelativeLayout.ABOVE, ClipHelperViewIds.tv_cliphelper_comfir);
			this.contentPanel.addView(dividerView, layoutParams);

			// The only interactive child. Its 29 top and bottom padding enlarges the touch area,
			// and it carries the id the click listener checks.
			TextView tv_comfir = new TextView(this.context);
			tv_comfir.setText(StringRes2.video_edit_helper_comfir);
			tv_comfir.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tv_comfir.setTextColor(Color.parseColor("#ffffff"));
			tv_comfir.setId(ClipHelperViewIds.tv_cliphelper_comfir);
			tv_comfir.setGravity(Gravity.CENTER);
			tv_comfir.setPadding(0, ScreenUtils.toPx(29), 0, ScreenUtils.toPx(29));
			tv_comfir.setOnTouchListener(this.clickListener);
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			this.contentPanel.addView(tv_comfir, layoutParams);

		}
	}

	/**
	 * The single listener slot; setting it again replaces the previous one.
	 */
	public void setClipHelperViewListen(ClipHelperLayout.ClipHelperListener listen)
	{
		this.listener = listen;
	}

	/**
	 * Starts the hide animation and notifies the listener at once, so onClose arrives while the
	 * sheet is still sliding out; the layout reaches GONE only 360 ms later.
	 */
	public void close()
	{
		this.setVisibility(false, true);

		if(this.listener != null)
		{
			this.listener.onClose();
		}
	}

	/**
	 * Returns true when the press was consumed: while animating, or when a visible sheet is
	 * closed. Returns false only when the layout is already hidden and idle.
	 */
	public boolean handleBackPress()
	{
		// Swallow the back press while the panel is animating
		if(this.animating)
		{
			return true;
		}
		else if(this.getVisibility() == View.VISIBLE)
		{
			this.close();

			return true;
		}

		return false;
	}

	public void pause()
	{
		if(this.getVisibility() == View.VISIBLE)
		{
		}
	}

	public void resume()
	{
	}

	public void stop()
	{
		if(this.getVisibility() == View.VISIBLE)
		{
		}
	}

	/**
	 * Always animates; the non-animated path is reachable only by calling setVisibility directly.
	 */
	public void show()
	{
		this.setVisibility(true, true);
	}

	/**
	 * Drives both the mask and the panel, and only the animated branches touch the animating flag.
	 */
	public void setVisibility(boolean visibility, boolean animated)
	{
		if(visibility)
		{
			this.setVisibility(View.VISIBLE);
			// The root becomes VISIBLE at once, but the panel is held INVISIBLE so it does not
			// flash at its final spot before the slide begins.
			this.contentPanel.setVisibility(View.INVISIBLE);

			if(animated)
			{
				// Set before the animations start so a tap or back press in that window is already
				// swallowed.
				this.animating = true;
				AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);
				alphaAnimation.setDuration(360);
				// The mask fade and the panel slide both last 360 ms and start together, so they
				// finish at the same time.
				this.maskView.startAnimation(alphaAnimation);

				// Slide the panel up from below its own height
				TranslateAnimation anitranslateAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 1,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
				anitranslateAnimation.setDuration(360);
				anitranslateAnimation.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{
						// The panel becomes visible only once the slide has begun, when it is
						// already offset below its resting place.
						ClipHelperLayout.this.contentPanel.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						// Cleared when the slide ends, so close works again; the mask fade has the
						// same length and needs no flag of its own.
						ClipHelperLayout.this.animating = false;
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{

					}
				});

				this.contentPanel.startAnimation(anitranslateAnimation);
			}
			else
			{
				// Without animation the panel is shown immediately and animating stays false.
				this.contentPanel.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if(animated)
			{
				// The root stays VISIBLE during the slide-out, so the mask keeps blocking touches
				// until the end callback hides it.
				this.animating = true;
				AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
				alphaAnimation.setDuration(360);
				this.maskView.startAnimation(alphaAnimation);

				// Slide the panel down out of view, then hide everything
				TranslateAnimation anitranslateAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 1);
				anitranslateAnimation.setDuration(360);
				anitranslateAnimation.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{

					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						// Clears the flag and only then hides both views. The next show starts
						// from GONE and sets the panel INVISIBLE again before animating.
						ClipHelperLayout.this.animating = false;

						ClipHelperLayout.this.setVisibility(View.GONE);
						ClipHelperLayout.this.contentPanel.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{

					}
				});

				this.contentPanel.startAnimation(anitranslateAnimation);
			}
			else
			{
				// The instant hide leaves animating unchanged; it is only set and cleared by the
				// animated branches.
				this.setVisibility(View.GONE);
				this.contentPanel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sent once per close, from either the confirm tap or handleBackPress.
	 */
	public interface ClipHelperListener
	{
		void onClose();
	}
}
