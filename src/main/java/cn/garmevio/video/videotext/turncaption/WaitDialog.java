/*
 * A progress dialog for caption conversion that also reports the result. show() resets it to the
 * progress state (spinning icon, status text, Cancel button) and starts the rotation.
 * showNetworkError, showNoCaption and showTurnFail swap in an icon and message, stop the rotation
 * and relabel the button OK. resetToProcessing switches to a smaller, darker variant with another
 * loading icon and a "processing" status. The dialog sets no listener on its button; callers
 * attach one through getCancelButton.
 */
package cn.garmevio.video.videotext.turncaption;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.BaseDialog;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.videotext.RoundRectDrawable;

public class WaitDialog extends BaseDialog
{
	private FrameLayout rootLayout;
	private TextView statusText;
	private TextView resultText;
	private TextView cancelButton;
	private ImageView loadingIcon;
	private final ObjectAnimator rotateAnimator;

	public WaitDialog(Activity context)
	{
		super(context, R.style.waitDialog);

		maskView.setBackgroundColor(0x6F000000);

		//背景
		rootLayout = new FrameLayout(getContext());
		rootLayout.setBackground(new RoundRectDrawable(0xFF333333, ScreenUtils2.scale(10)));

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils2.scale(330), ScreenUtils2.scale(380));
		params.gravity = Gravity.CENTER;
		addContent(rootLayout, params);

		// The dialog cannot be cancelled, so closing is left to whoever handles the button from
		// getCancelButton.
		setCancelable(false);

		//结果
		resultText = new TextView(getContext());
		resultText.setVisibility(View.GONE);
		// Starts with the turn-fail image; each result method sets its own image before showing
		// this view.
		resultText.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.video_text_turn_fail)), null, null);

		resultText.setGravity(Gravity.CENTER_HORIZONTAL);
		resultText.setCompoundDrawablePadding(ScreenUtils2.scale(10));
		resultText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		resultText.setTextColor(0xE6ffffff);
		resultText.setPadding(ScreenUtils2.scale(30), 0, ScreenUtils2.scale(30), 0);

		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = ScreenUtils2.scale(63);
		rootLayout.addView(resultText, params);

		//加载图标
		loadingIcon = new ImageView(getContext());
		loadingIcon.setImageResource(R.drawable.video_text_loading);

		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = ScreenUtils2.scale(50);
		rootLayout.addView(loadingIcon, params);

		// One turn every 2000 ms at constant speed (180 degrees a second), repeating without end.
		// It does not start until show().
		rotateAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0, 360);
		rotateAnimator.setInterpolator(new LinearInterpolator());
		rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
		rotateAnimator.setDuration(2000);

		//提示文本
		statusText = new TextView(getContext());
		statusText.setTextColor(0xFFFFFFFF);
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		statusText.setText(R.string.video_text_turn_caption_doing);

		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = ScreenUtils2.scale(68) + ScreenUtils2.scaleHeight(180);
		rootLayout.addView(statusText, params);


		//取消按钮
		cancelButton = new TextView(getContext());
		int minWidth = ScreenUtils2.scale(130);
		int minHeight = ScreenUtils2.scale(56);

		// Half the minimum height (28 of 56 scaled units), so both ends of the button are fully
		// round.
		int radius = minHeight / 2;
		int strokeWidth = ScreenUtils2.scale(1);
		// Matching outer and inner radii with a 1-unit inset make a thin ring; the stroke paint
		// below draws its outline.
		RoundRectShape shape = new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius},
				new RectF(strokeWidth, strokeWidth, strokeWidth, strokeWidth),
				new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
		ShapeDrawable drawable = new ShapeDrawable(shape);

		int padding = ScreenUtils2.scale(1);
		drawable.setPadding(padding, padding, padding, padding);
		drawable.getPaint().setColor(0x3fffffff);
		drawable.getPaint().setStyle(Paint.Style.STROKE);
		drawable.getPaint().setStrokeWidth(ScreenUtils2.scale(1));

		cancelButton.setBackground(drawable);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setMinWidth(minWidth);
		cancelButton.setMinHeight(minHeight);
		// 0x80000000 + 0xFFFFFF is 0x80FFFFFF, which is white at half alpha.
		cancelButton.setTextColor(0x80000000 + 0xFFFFFF);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		cancelButton.setText(R.string.Cancel);

		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		params.bottomMargin = ScreenUtils2.scale(60);
		rootLayout.addView(cancelButton, params);
	}

	/**
	 * Shrinks the card to 208 by 172 scaled units, clears the dim mask, and gives the card a
	 * darker translucent background.
	 */
	private void applyCompactLayout()
	{
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils2.scale(208), ScreenUtils2.scale(172));
		params.gravity = Gravity.CENTER;

		hideProgressViews();

		maskView.setBackgroundColor(0);
		rootLayout.setBackground(new RoundRectDrawable(0xB3000000, ScreenUtils2.scale(10)));
		// Replaces the layout params given to addContent in the constructor.
		rootLayout.setLayoutParams(params);
	}

	public TextView getCancelButton()
	{
		return cancelButton;
	}

	public void hideProgressViews()
	{
		cancelButton.setVisibility(View.GONE);
		statusText.setVisibility(View.GONE);
	}

	public void showNetworkError()
	{
		// The same pattern as showTurnFail, with the network-failure image.
		BitmapDrawable tips = new BitmapDrawable(getContext().getResources(), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.video_text_netword_fail));
		resultText.setCompoundDrawablesWithIntrinsicBounds(null, tips, null, null);

		loadingIcon.setVisibility(View.GONE);
		statusText.setVisibility(View.GONE);
		resultText.setVisibility(View.VISIBLE);
		resultText.setText(R.string.video_text_turn_fail);

		// The rotation stops wherever it is; the icon is hidden anyway.
		rotateAnimator.cancel();
		cancelButton.setText(R.string.ok);
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
		// Stops the endless animator after the dialog closes so it doesn't keep running.
		rotateAnimator.cancel();
	}

	public void showNoCaption()
	{
		BitmapDrawable tips = new BitmapDrawable(getContext().getResources(), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.video_text_turn_fail));
		resultText.setCompoundDrawablesWithIntrinsicBounds(null, tips, null, null);

		loadingIcon.setVisibility(View.GONE);
		statusText.setVisibility(View.GONE);
		resultText.setVisibility(View.VISIBLE);
		// Same as showTurnFail except for the message.
		resultText.setText(R.string.video_text_no_caption);

		rotateAnimator.cancel();
		cancelButton.setText(R.string.ok);
	}

	private void applyLoadingLayout()
	{
		// Swaps in a different loading image with a fixed 76-unit size and moves it up to 25 units
		// from the top.
		loadingIcon.setImageResource(R.drawable.camera_take_picture_loading);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils2.scale(76), ScreenUtils2.scale(76));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = ScreenUtils2.scale(25);
		loadingIcon.setLayoutParams(params);
	}

	private void applyProcessingLayout()
	{
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		// The status moves to 48 + 60 = 108 scaled units from the top, below the smaller icon.
		params.topMargin = ScreenUtils2.scale(48 + 60);

		statusText.setText(R.string.processing_tip);
		statusText.setLayoutParams(params);
	}

	public void resetToProcessing()
	{
		// The compact step hides the status and the Cancel button; the later steps change the icon
		// and the status text and position. If show() runs afterwards, the status becomes visible
		// again, but the Cancel button stays hidden.
		applyCompactLayout();
		applyLoadingLayout();
		applyProcessingLayout();
	}

	public void showTurnFail()
	{
		BitmapDrawable tips = new BitmapDrawable(getContext().getResources(), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.video_text_turn_fail));
		resultText.setCompoundDrawablesWithIntrinsicBounds(null, tips, null, null);

		loadingIcon.setVisibility(View.GONE);
		statusText.setVisibility(View.GONE);
		resultText.setVisibility(View.VISIBLE);
		resultText.setText(R.string.video_text_turn_fail);

		rotateAnimator.cancel();
		cancelButton.setText(R.string.ok);

	}

	@Override
	public void show()
	{
		// The reset runs after super.show(), so a dialog that showed a result comes back in the
		// progress state each time it is shown.
		super.show();

		cancelButton.setText(R.string.Cancel);
		loadingIcon.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.VISIBLE);
		resultText.setVisibility(View.GONE);

		rotateAnimator.start();
	}
}
