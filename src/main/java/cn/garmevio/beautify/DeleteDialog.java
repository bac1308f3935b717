/*
 * Builds a modal delete-confirmation panel: a dim message line, a larger prompt line and a row of
 * cancel and OK buttons. Taps on the buttons and on the background mask go to a DeleteCallback.
 * The constructor runs initDialog, which styles the mask, attaches the container through
 * addContent and then fills it with initContent. setData relies on that order because it writes to
 * views that initContent creates. The listeners read callback and data only when tapped, so both
 * can be set at any time after construction.
 */
package cn.garmevio.beautify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.MyLogoRes;
import cn.garmevio.tianutils.BaseDialog;
import cn.garmevio.tianutils.ScreenUtils2;

import java.util.List;

public class DeleteDialog extends BaseDialog
{
	protected LinearLayout container;
	protected LinearLayout buttonLayout;
	public TextView messageText;
	public TextView deleteText;

	public TextView cancelButton;
	public TextView okButton;

	protected DeleteCallback callback;
	protected Object data;

	public static int textSize = 16;

	public DeleteDialog(Activity activity, int theme)
	{
		super(activity, theme);
		initDialog(activity);
	}

	/**
	 * Clearing the container first means a repeat call replaces the views instead of stacking a
	 * second set; the public view fields are reassigned each time, so references read earlier
	 * point at detached views.
	 */
	protected void initContent(Context context, boolean resume)
	{
		container.removeAllViews();

		int padding = ScreenUtils2.toPxHd(65);
		messageText = new TextView(context);
		messageText.setPadding(padding, 0, padding, 0);
		messageText.setGravity(Gravity.CENTER);
		messageText.setLineSpacing(1.0f, 1.5f);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		messageText.setTextColor(0x66ffffff);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = ScreenUtils2.toPxHd(73);
		// The negative bottom margin lets deleteText start above the message's bottom edge,
		// tightening the gap between the two lines.
		params.bottomMargin = ScreenUtils2.toPxHd(-17);
		messageText.setLayoutParams(params);
		container.addView(messageText);

		deleteText = new TextView(context);
		deleteText.setPadding(padding, 0, padding, 0);
		deleteText.setGravity(Gravity.CENTER);
		deleteText.setLineSpacing(1.0f, 1.5f);
		// The static textSize is read only while the views are built, so a new value reaches
		// dialogs built afterwards, not ones already showing.
		deleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		deleteText.setTextColor(0xffffffff);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER_HORIZONTAL;
		params1.bottomMargin = ScreenUtils2.toPxHd(90);
		params1.topMargin = ScreenUtils2.toPxHd(89);
		deleteText.setLayoutParams(params1);
		container.addView(deleteText);

		buttonLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params2.gravity = Gravity.CENTER_HORIZONTAL;
		buttonLayout.setLayoutParams(params2);
		container.addView(buttonLayout);

		int height = ScreenUtils2.toPxHd(166);
		cancelButton = new TextView(context);
		cancelButton.setBackgroundColor(0xff252525);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		cancelButton.setTextColor(0xffffffff);
		cancelButton.setText(context.getResources().getString(R.string.Cancel));
		// Both buttons are MATCH_PARENT wide with weight 1 in a horizontal row, which splits the
		// row evenly: in a 600 px row each gets 600 + (600 - 1200) / 2 = 300 px.
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		params3.weight = 1.0f;
		cancelButton.setLayoutParams(params3);
		buttonLayout.addView(cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel fires both hooks in this order; since data has static type Object, the
				// varargs call wraps it in a one-element array, even when it is null.
				if (callback != null) {
					callback.onCancel();
					callback.onCancelWithData(data);
				}
			}
		});
		okButton = new TextView(context);
		okButton.setBackgroundColor(0xfff54639);
		okButton.setGravity(Gravity.CENTER);
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		okButton.setTextColor(0xffffffff);
		okButton.setText(context.getResources().getString(R.string.ok));
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		params4.weight = 1.0f;
		okButton.setLayoutParams(params4);
		buttonLayout.addView(okButton);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// data reaches onConfirm as stored, which is null if setData was never called.
				if (callback != null) {
					callback.onConfirm(data);
				}
			}
		});
	}

	public void setCallback(DeleteCallback callback)
	{
		this.callback = callback;
	}

	@SuppressLint("StringFormatInvalid")
	public void setData(Object data)
	{
		this.data = data;
		// Every non-null value, whatever its type, ends with messageText hidden and deleteText
		// showing the delete string; null only clears the stored reference and leaves both views
		// as they were.
		if(data != null) {
			if(data instanceof MyLogoRes) {
				messageText.setVisibility(View.GONE);
				String str = getContext().getResources().getString(R.string.delete);
				deleteText.setText(str);
			} else {
				if(data instanceof List) {
					messageText.setVisibility(View.GONE);
					List dataList = (List)data;
					dataList.size();
				} else {
					messageText.setVisibility(View.GONE);
				}
				deleteText.setText(getContext().getResources().getString(R.string.delete));
			}
		}
	}

	public void initDialog(Activity activity)
	{
		ScreenUtils2.init(activity);

		maskView.setBackgroundColor(0x77000000);
		// This listener only reports onDismiss; with no callback set, it does nothing.
		maskView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(callback != null) {
					callback.onDismiss();
				}
			}
		});

		int width = ScreenUtils2.toPx(620);
		container = new LinearLayout(activity);
		container.setBackgroundColor(0xff333333);
		container.setOrientation(LinearLayout.VERTICAL);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		addContent(container, params);

		// swallow clicks so they don't reach the background
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Runs after container exists and is attached, since initContent starts by clearing it and
		// then adds to it.
		initContent(activity, false);

		setCancelable(false);
	}

	/**
	 * Subclasses must supply onConfirm, onDismiss and onCancel; onCancelWithData has an empty
	 * default, so overriding it is optional.
	 */
	public abstract static class DeleteCallback
	{
		public abstract void onConfirm(Object data);

		public void onCancelWithData(Object... data) {}

		public abstract void onDismiss();

		public abstract void onCancel();
	}
}
