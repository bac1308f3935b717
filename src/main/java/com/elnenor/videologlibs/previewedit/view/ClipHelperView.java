/*
 * A modal helper overlay built entirely in code: a dimmed full-screen backdrop with a bottom panel
 * holding two labelled rows of clip images and a confirm button along the bottom edge. show and
 * hide both go through animateVisibility, which fades the backdrop and slides the panel over 360
 * ms. While a slide runs, the volatile animating flag is true; it makes the confirm click a no-op
 * and makes handleBack swallow the back key. hide tells the registered ClipHelperListener about
 * the close as soon as the exit animation starts. The constructor builds every child view, so
 * overlay and panel are non-null before any show or hide call.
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

import app.res3.DrawableIds;
import app.res3.StringIds;
import app.res3.ViewIds;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.ScaleTouchListener;

public class ClipHelperView extends RelativeLayout
{
	/**
	 * Kept from the constructor and used to create every child view in initViews.
	 */
	private Context context;
	/**
	 * Full-size dim layer behind the panel; only its alpha is animated.
	 */
	private View overlay;
	/**
	 * Bottom sheet that holds all content; it starts GONE and is shown and hidden by
	 * animateVisibility.
	 */
	private RelativeLayout panel;
	/**
	 * Set true when a smooth show or hide starts and cleared in that slide's onAnimationEnd; read
	 * by the confirm click and by handleBack.
	 */
	private volatile boolean animating = false;
	/**
	 * Optional; hide checks it for null before calling onClose.
	 */
	private ClipHelperListener listener;
	private ScaleTouchListener touchListener;

	/**
	 * Builds the whole view tree right away, so the view can be shown as soon as it is
	 * constructed.
	 */
	public ClipHelperView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initViews()
	{
		// A clickable root consumes touches on the dim area, so taps do not fall through to views
		// underneath while the helper is up.
		setClickable(true);
		// One listener instance is shared, so onClick filters by id and reacts only to the confirm
		// text.
		touchListener = new ScaleTouchListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == ViewIds.tv_cliphelper_comfir) {
					// Ignoring taps mid-slide keeps a second hide from restarting the exit
					// animation.
					if (!animating) {
						hide();
					}
				}
			}
		};
		overlay = new View(getContext());
		// ARGB with alpha 0x4B (75/255, about 29%) gives a translucent black dim.
		overlay.setBackgroundColor(0x4B000000);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(overlay, params);


		panel = new RelativeLayout(context);
		panel.setVisibility(View.GONE);
		panel.setBackgroundColor(Color.parseColor("#1f1f1f"));
		// Fixed panel height from scaleSize(705), pinned to the bottom of the root.
		params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.scaleSize(705));
		params.addRule(ALIGN_PARENT_BOTTOM);
		addView(panel, params);

		LinearLayout ll_first = new LinearLayout(context);
		// The id is needed so the clip row below can anchor itself with a BELOW rule.
		ll_first.setId(ViewIds.ll_cliphelper_random);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = ScreenUtils2.scaleSize(85);
		panel.addView(ll_first, params);

		TextView tv_random = new TextView(context);
		tv_random.setText(StringIds.video_edit_helper_random);
		tv_random.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tv_random.setTextColor(Color.parseColor("#ffffff"));
		LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_params.leftMargin = ScreenUtils2.scaleSize(65);
		ll_first.addView(tv_random,ll_params);

		TextView tv_random_desc = new TextView(context);
		tv_random_desc.setText(StringIds.video_edit_helper_random_desc);
		tv_random_desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		// Alpha 0x4d (about 30%) dims the description text compared with the white title.
		tv_random_desc.setTextColor(Color.parseColor("#4dffffff"));
		ll_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_params.leftMargin = ScreenUtils2.scaleSize(10);
		ll_first.addView(tv_random_desc,ll_params);

		LinearLayout ll_random_clip = new LinearLayout(context);
		ll_random_clip.setId(ViewIds.ll_cliphelper_random_clip);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = ScreenUtils2.scaleSize(35);
		params.addRule(BELOW,ViewIds.ll_cliphelper_random);
		panel.addView(ll_random_clip, params);
		// First row images are added in clip order 1, 3, 2, 4, with a dot between each pair; the
		// second row uses 1, 2, 3, 4.
		ImageView clip1 = new ImageView(context);
		clip1.setImageResource(DrawableIds.ic_cliphelper_clip1);
		ImageView clip2 = new ImageView(context);
		clip2.setImageResource(DrawableIds.ic_cliphelper_clip2);
		ImageView clip3 = new ImageView(context);
		clip3.setImageResource(DrawableIds.ic_cliphelper_clip3);
		ImageView clip4 = new ImageView(context);
		clip4.setImageResource(DrawableIds.ic_cliphelper_clip4);
		ImageView dot1 = new ImageView(context);
		dot1.setImageResource(DrawableIds.ic_cliphelper_dot);
		ImageView dot2 = new ImageView(context);
		dot2.setImageResource(DrawableIds.ic_cliphelper_dot);
		ImageView dot3 = new ImageView(context);
		dot3.setImageResource(DrawableIds.ic_cliphelper_dot);

		ImageView orderClip1 = new ImageView(context);
		orderClip1.setImageResource(DrawableIds.ic_cliphelper_clip1);
		ImageView orderClip2 = new ImageView(context);
		orderClip2.setImageResource(DrawableIds.ic_cliphelper_clip2);
		ImageView orderClip3 = new ImageView(context);
		orderClip3.setImageResource(DrawableIds.ic_cliphelper_clip3);
		ImageView orderClip4 = new ImageView(context);
		orderClip4.setImageResource(DrawableIds.ic_cliphelper_clip4);
		ImageView orderDot1 = new ImageView(context);
		orderDot1.setImageResource(DrawableIds.ic_cliphelper_dot);
		ImageView orderDot2 = new ImageView(context);
		orderDot2.setImageResource(DrawableIds.ic_cliphelper_dot);
		ImageView orderDot3 = new ImageView(context);
		orderDot3.setImageResource(DrawableIds.ic_cliphelper_dot);

		ll_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The first image gets the same 65 left margin as the row title so they line up; later
		// items use 10.
		ll_params.leftMargin = ScreenUtils2.scaleSize(65);
		ll_random_clip.addView(clip1,ll_params);

		ll_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_params.leftMargin = ScreenUtils2.scaleSize(10);
		// In the horizontal row, CENTER gravity centers the small dot vertically against the
		// taller clip images.
		ll_params.gravity = Gravity.CENTER;
		ll_random_clip.addView(dot1,ll_params);

		ll_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_params.leftMargin = ScreenUtils2.scaleSize(10);
		ll_random_clip.addView(clip3,ll_params);

		ll_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_params.leftMargin = ScreenUtils2.scaleSize(10);
		ll_params.gravity = Gravity.CENTER;
		ll_random_clip.addView(dot2,ll_params);

		ll_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_params.leftMargin = ScreenUtils2.scaleSize(10);
		ll_random_clip.addView(clip2,ll_params);

		ll_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_params.leftMargin = ScreenUtils2.scaleSize(10);
		ll_params.gravity = Gravity.CENTER;
		ll_random_clip.addView(dot3,ll_params);

		ll_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_params.leftMargin = ScreenUtils2.scaleSize(10);
		ll_random_clip.addView(clip4,ll_params);

		// The variable is reused for the second title row, which gets its own id so the rows below
		// can anchor to it.
		ll_first = new LinearLayout(context);
		ll_first.setId(ViewIds.ll_cliphelper_order);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The larger 93 gap separates the second section from the first clip row.
		params.topMargin = ScreenUtils2.scaleSize(93);
		params.addRule(BELOW,ViewIds.ll_cliphelper_random_clip);
		panel.addView(ll_first, params);

		TextView tv_order = new TextView(context);
		tv_order.setText(StringIds.video_edit_helper_order);
		tv_order.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tv_order.setTextColor(Color.parseColor("#ffffff"));
		ll_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_params.leftMargin = ScreenUtils2.scaleSize(65);
		ll_first.addView(tv_order,ll_params);

		TextView tv_order_desc = new TextView(context);
		tv_order_desc.setText(StringIds.video_edit_helper_order_desc);
		tv_order_desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		tv_order_desc.setTextColor(Color.parseColor("#4dffffff"));
		ll_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_params.leftMargin = ScreenUtils2.scaleSize(10);
		ll_first.addView(tv_order_desc,ll_params);

		LinearLayout ll_order_clip = new LinearLayout(context);
		ll_order_clip.setId(ViewIds.ll_cliphelper_order_clip);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = ScreenUtils2.scaleSize(35);
		params.addRule(BELOW,ViewIds.ll_cliphelper_order);
		panel.addView(ll_order_clip, params);

		ll_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_params.leftMargin = ScreenUtils2.scaleSize(65);
		ll_order_clip.addView(orderClip1,ll_params);

		ll_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_params.leftMargin = ScreenUtils2.scaleSize(10);
		ll_params.gravity = Gravity.CENTER;
		ll_order_clip.addView(orderDot1,ll_params);

		ll_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_params.leftMargin = ScreenUtils2.scaleSize(10);
		ll_order_clip.addView(orderClip2,ll_params);

		ll_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_params.leftMargin = ScreenUtils2.scaleSize(10);
		ll_params.gravity = Gravity.CENTER;
		ll_order_clip.addView(orderDot2,ll_params);

		ll_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_params.leftMargin = ScreenUtils2.scaleSize(10);
		ll_order_clip.addView(orderClip3,ll_params);

		ll_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_params.leftMargin = ScreenUtils2.scaleSize(10);
		ll_params.gravity = Gravity.CENTER;
		ll_order_clip.addView(orderDot3,ll_params);

		ll_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_params.leftMargin = ScreenUtils2.scaleSize(10);
		ll_order_clip.addView(orderClip4,ll_params);

		View divider = new View(context);
		// Alpha 0x0f (about 6%) makes a faint hairline above the confirm button.
		divider.setBackgroundColor(Color.parseColor("#0fffffff"));
		params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.scaleSize(2));
		// The ABOVE rule points at the confirm text that is added after this divider;
		// RelativeLayout resolves rules by id, so the order of adding does not matter.
		params.addRule(ABOVE, ViewIds.tv_cliphelper_comfir);
		panel.addView(divider, params);

		TextView txtView = new TextView(context);
		txtView.setText(StringIds.video_edit_helper_comfir);
		txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		txtView.setTextColor(Color.parseColor("#ffffff"));
		txtView.setId(ViewIds.tv_cliphelper_comfir);
		txtView.setGravity(Gravity.CENTER);
		// The 29 vertical padding makes the full-width confirm strip a taller touch target.
		txtView.setPadding(0,ScreenUtils2.scaleSize(29),0,ScreenUtils2.scaleSize(29));
		txtView.setOnTouchListener(touchListener);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		panel.addView(txtView, params);
	}


	/**
	 * Always animates. onClose fires right away, so inside the callback the view is still VISIBLE
	 * and animating is true.
	 */
	public void hide()
	{
		animateVisibility(false, true);
		if(listener != null){
			listener.onClose();
		}
	}

	/**
	 * The visible and smooth flags choose among four paths. Only the two smooth ones set animating
	 * and depend on onAnimationEnd to finish.
	 */
	public void animateVisibility(boolean visible, boolean smooth)
	{
		if(visible)
		{
			setVisibility(View.VISIBLE);
			// The root becomes VISIBLE first, but the panel stays INVISIBLE until the slide's
			// onAnimationStart. This avoids a frame with the panel drawn in its final spot before
			// it slides in.
			panel.setVisibility(View.INVISIBLE);

			if(!smooth)
			{
				// Instant show: the panel appears at once, and no animation runs and no flag
				// changes.
				panel.setVisibility(View.VISIBLE);
				return;
			}
			animating = true;

			TranslateAnimation transAnimation;
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			alphaAnimation.setDuration(360);
			overlay.startAnimation(alphaAnimation);

			// The Y offset goes from 1.0 to 0.0 of the panel's own height. With a 705-unit panel,
			// it starts 705 units lower, fully off the bottom edge, and rises into place.
			transAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			transAnimation.setDuration(360);
			transAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				public void onAnimationStart(Animation arg0)
				{
					panel.setVisibility(View.VISIBLE);
				}

				public void onAnimationRepeat(Animation arg0)
				{

				}

				public void onAnimationEnd(Animation arg0)
				{

					animating = false;
				}
			});

			panel.startAnimation(transAnimation);
		}
		else
		{
			if(!smooth)
			{
				// Instant hide collapses the root and the panel together.
				setVisibility(View.GONE);
				panel.setVisibility(View.GONE);
				return;
			}

			animating = true;

			TranslateAnimation transAnimation;
			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			alphaAnimation.setDuration(360);
			overlay.startAnimation(alphaAnimation);

			// This mirrors the show slide. The Y offset goes from 0.0 to 1.0 of its own height, so
			// the panel drops out past the bottom edge.
			transAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			transAnimation.setDuration(360);
			transAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				public void onAnimationStart(Animation arg0)
				{

				}

				public void onAnimationRepeat(Animation arg0)
				{

				}

				// Visibility changes to GONE only here, after the slide completes, so the panel
				// stays drawn while it moves.
				public void onAnimationEnd(Animation arg0)
				{
					animating = false;
					setVisibility(View.GONE);
					panel.setVisibility(View.GONE);
				}
			});

			panel.startAnimation(transAnimation);
		}
	}


	/**
	 * Returns true when the back press was consumed. During any slide, back is swallowed, which
	 * includes the window between hide starting and the root turning GONE. When visible, it starts
	 * hide. Otherwise it returns false so the caller handles back.
	 */
	public boolean handleBack()
	{
		if(animating)
		{
			return true;
		}

		if(getVisibility() == View.VISIBLE)
		{
			hide();
			return true;
		}
		return false;
	}


	public void onShown()
	{
		if(getVisibility() == View.VISIBLE)
		{
		}
	}

	public void onHidden()
	{

	}

	public void onResumed()
	{
		if(getVisibility() == View.VISIBLE)
		{

		}
	}

	/**
	 * Implemented by the host to learn when the helper is dismissed, either from the confirm
	 * button or from handleBack.
	 */
	public interface ClipHelperListener{
		void onClose();
	}

	/**
	 * Always uses the animated path, so for 360 ms the confirm tap and the back key are ignored.
	 */
	public void show(){
		animateVisibility(true, true);
	}

	/**
	 * Replaces any earlier listener; null is allowed because hide checks for it.
	 */
	public void setClipHelperViewListen(ClipHelperListener listener){
		this.listener = listener;
	}


}
