/*
 * Builds a dialog in code with a vertical panel holding a padded content area, a confirm button
 * made of a background image with a white label, and a text cancel button below it. The outer
 * class owns the platform Dialog and the padding, text size and bold settings, and the inner
 * SayHelloLayout reads those settings while it builds its views. Both buttons start hidden; a tap
 * on either one runs its listener and then, unless dismissOnClick is false, dismisses the dialog
 * through the outer dismiss().
 */
package com.velrivex.ctrls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.ColorRes;
import app.res2.DrawableIds;
import app.res2.StringRes2;
import app.res2.StyleRes;

import com.velrivex.utils.CommonUtils;

public class CustomSayHelloDialog {

	private Dialog dialog;
	private SayHelloLayout layout;
	/**
	 * Called by the dialog's own dismiss listener installed in initDialog, and skipped when null.
	 */
	private DialogInterface.OnDismissListener dismissListener;


	/**
	 * The attribute set is ignored.
	 */
	public CustomSayHelloDialog(Context context, AttributeSet attrs){

		initDialog(context);
	}
	
	/**
	 * Field initializers run before the constructor body, so these values are already set when
	 * initDialog builds SayHelloLayout; changing them after construction does not alter the built
	 * views.
	 */
	private boolean confirmBold = true;
	private boolean cancelBold = true;
	private int confirmTextSize = 14;
	private int cancelTextSize = 13;
	
	private int topPadding = 65;
	private int bottomPadding = 54;
	private void initDialog(Context context){

		dialog=new Dialog(context, StyleRes.custom_alter_dialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = CommonUtils.getScreenShortSide();
		window.setAttributes(wlp);
		window.setGravity(Gravity.CENTER);
		layout = new SayHelloLayout(context);
		dialog.setContentView(layout);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dismissListener != null) {
					dismissListener.onDismiss(dialog);
				}
			}
		});
	}
	
	
	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Content view of the dialog; it centers a fixed-width panel inside the window sized by
	 * initDialog.
	 */
	private class SayHelloLayout extends RelativeLayout {
		private LinearLayout container;
		private LinearLayout paddedContent;
		private RelativeLayout confirmButton;
		private ImageView confirmBackground;
		private TextView confirmLabel;
		private TextView cancelButton;
		/**
		 * following listener will call when confirmButton or cancelButton clicked.<br>
		 * it receives the SayHelloLayout instance
		 */
		private View.OnClickListener confirmListener;
		private View.OnClickListener cancelListener;
		/**
		 * When false, a button tap still runs its listener but leaves the dialog open.
		 */
		private boolean dismissOnClick = true;

		/**
		 * Buttons are told apart by identity; a click from any other view returns without
		 * dismissing.
		 */
		private View.OnClickListener clickHandler = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v == cancelButton){
					if (cancelListener != null) {
						cancelListener.onClick(SayHelloLayout.this);
					}
					if (!dismissOnClick) return;
				}else if( v == confirmButton){
					if (confirmListener != null) {
						confirmListener.onClick(SayHelloLayout.this);
					}
					if (!dismissOnClick) return;
				}else{
					return;
				}
				dismiss();
			}
		};

		public SayHelloLayout(Context context) {
			super(context);
			buildViews(context);
		}

		private void buildViews(Context context) {

			// Panel width is 612 scaled by density, centered in this layout.
			RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(CommonUtils.scaleByDensity(612), ViewGroup.LayoutParams.WRAP_CONTENT);
			dialogParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			container = new LinearLayout(context);
			container.setBackgroundResource(DrawableIds.custom_dialog_bg);
			this.addView(container,dialogParams);

			container.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			paddedContent = new LinearLayout(context);
			// Vertical padding comes from the outer topPadding and bottomPadding scaled by
			// density, 65 and 54 before scaling by default.
			paddedContent.setPadding(0, CommonUtils.scaleByDensity(CustomSayHelloDialog.this.topPadding), 0, CommonUtils.scaleByDensity(CustomSayHelloDialog.this.bottomPadding));
			paddedContent.setOrientation(LinearLayout.VERTICAL);
			container.addView(paddedContent,params);

			params = new LinearLayout.LayoutParams(
					CommonUtils.scaleByDensity(418), CommonUtils.scaleByDensity(78));
			params.gravity = Gravity.CENTER_HORIZONTAL;
			// A RelativeLayout lets the image fill the button and the label sit centered on top,
			// while the click listener is on the container itself.
			confirmButton = new RelativeLayout(context);
			confirmButton.setOnClickListener(clickHandler);
			confirmButton.setVisibility(GONE);
			container.addView(confirmButton,params);
			
			RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			confirmBackground = new ImageView(context);
			confirmBackground.setScaleType(ImageView.ScaleType.FIT_XY);
			confirmBackground.setImageResource(DrawableIds.custom_dialog_comfirm_selector);
			CommonUtils.applyDefaultTint(context, confirmBackground);
			confirmButton.addView(confirmBackground, backgroundParams);
			
			RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			labelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			confirmLabel = new TextView(context);
			confirmLabel.setGravity(Gravity.CENTER);
			confirmLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, confirmTextSize);
			confirmLabel.setTextColor(Color.WHITE);
			// Fake bold thickens the stroke drawn by the label's paint; confirmBold starts as
			// true.
			confirmLabel.getPaint().setFakeBoldText(confirmBold);
			confirmLabel.setText(getContext().getString(StringRes2.community_send));
			confirmButton.addView(confirmLabel, labelParams);

			
			params = new LinearLayout.LayoutParams(
					CommonUtils.scaleByDensity(418), CommonUtils.scaleByDensity(90));
			params.gravity = Gravity.CENTER_HORIZONTAL;
			cancelButton = new TextView(context);
			container.addView(cancelButton, params);
			cancelButton.setGravity(Gravity.CENTER);
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cancelTextSize);
			// The cancel text gets a bold typeface and, when cancelBold is true, fake bold on its
			// paint as well.
			cancelButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			// A color state list lets the text color follow the view's state, such as pressed.
			cancelButton.setTextColor(getResources().getColorStateList(ColorRes.custom_updata_circle_text_selector));
			cancelButton.getPaint().setFakeBoldText(cancelBold);
			cancelButton.setText(getContext().getString(StringRes2.cancel));
			cancelButton.setOnClickListener(clickHandler);
			// Hidden like the confirm button, so both buttons start out of view.
			cancelButton.setVisibility(GONE);

		}



	}
	
	
}
