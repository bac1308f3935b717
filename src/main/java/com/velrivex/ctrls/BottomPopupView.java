/*
 * Shows a bottom sheet as a full-size overlay whose transparent backdrop fills this frame. A tap
 * on the backdrop or on the cancel button starts a slide-out animation on the bottom container,
 * and when that animation ends the registered dismiss listener is notified. The view never removes
 * itself, so that listener must hide or detach it. Optional title rows can be inserted at the top
 * of the custom button container.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velrivex.utils.ViewUtils;

import app.res.ids.AnimRes;
import app.res.ids.IdRes2;
import app.res.ids.LayoutIds;

public class BottomPopupView extends FrameLayout {

	RelativeLayout root;
	RelativeLayout contentView;
	TextView cancelButton;
	LinearLayout customBtnContainer;
	Context context;

	LayoutInflater inflater;

	public BottomPopupView(@NonNull Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Inflated without a parent; full-size params are given when it is added at the end of
		// initViews.
		root = (RelativeLayout) inflater.inflate(LayoutIds.bottom_dialog_page, null);
		root.setBackgroundColor(Color.TRANSPARENT);

		// Taps that no child consumes reach the root and dismiss the sheet, as the cancel button
		// does.
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancelClicked();
			}
		});
		customBtnContainer = (LinearLayout) root
				.findViewById(IdRes2.bottom_dialog_custom_btn_container);
		contentView = (RelativeLayout) root
				.findViewById(IdRes2.bottom_dialog_bottom_container);
		cancelButton = (TextView) root
				.findViewById(IdRes2.bottom_dialog__cancel);

		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancelClicked();
			}
		});

		addView(
				root,
				new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));

	}

	private void onCancelClicked() {
		dismiss();
	}

	/**
	 * Only the bottom container is animated; the overlay stays attached until the dismiss listener
	 * acts. The loaded animation resource must be a translate animation, or the cast throws
	 * ClassCastException.
	 */
	public void dismiss() {

		TranslateAnimation animation = (TranslateAnimation) AnimationUtils
				.loadAnimation(this.getContext(),
						AnimRes.animated_slide_bottom_out);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});
		contentView.startAnimation(animation);
	}
	
	/**
	 * A null or empty label falls back to the default cancel text.
	 */
	public void setBottomBtnText(String text) {
		
		String title;
		if (text!=null && text.length()>0) {
			title = text.toString();
		} else {
			title = "取消";
		}
		
		cancelButton.setText(title);
	}
	
	BottomDialog.OnDismissListener dismissListener;

	public void setOnDialogDismissListener(BottomDialog.OnDismissListener listener) {
		dismissListener = listener;
	}

	/**
	 * Uses text size 15 (drawn at 14sp) and a row height of 110dp.
	 */
	public void setTitle(String title) {
		setTitle(title, 15, 110);
	}

	/**
	 * Does nothing when the title is empty. Each call inserts another row at index 0, so calling
	 * it twice gives two titles. The text is drawn one sp smaller than textSize, so 15 becomes
	 * 14sp, and height is in dp.
	 */
	public void setTitle(String title, int textSize, int height) {
		if (customBtnContainer == null)
			return;
		if (TextUtils.isEmpty(title)) {
			return;
		}

		TextView titleView = new TextView(context);
		titleView.setLineSpacing(ViewUtils.dpToPx(10), 1);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize - 1);

		titleView.setTextColor(0xa05c5c5c);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(ViewUtils.dpToPx(28), 0, ViewUtils.dpToPx(28), 0);
		titleView.setText(title);

		titleView.setBackgroundColor(0xfff5f5f5);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(height));
		// When buttons are already present, a 1px top margin leaves a gap above them.
		if (customBtnContainer.getChildCount() > 0) {
			titleParams.topMargin = 1;
		}
		customBtnContainer.addView(titleView, 0, titleParams);
		// Setting any click listener, even null, makes the view clickable, so taps on the title
		// are consumed and do not fall through to the root's dismiss listener.
		titleView.setOnClickListener(null);
	}

}
