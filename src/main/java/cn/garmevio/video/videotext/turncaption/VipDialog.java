/*
 * A modal, non-cancelable VIP prompt. It holds a white rounded card with a tip line, a gradient
 * buy button (icon, label, arrow), and a "done" text at the bottom. Both buttons share one touch
 * listener that turns a click into onBuy or onCancel on the VipDialogListener, if one is set. The
 * tip reads the font size and style from VideoTextState once, while the dialog is built, so later
 * changes to that state don't appear in an open dialog.
 */
package cn.garmevio.video.videotext.turncaption;

import android.app.Activity;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.BaseDialog;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;

class VipDialog extends BaseDialog
{
	/**
	 * May be null; until setListener is called, clicks on both buttons are ignored.
	 */
	private VipDialogListener listener;


	private final LinearLayout buyButton;
	private final TextView cancelButton;
	/**
	 * Created as a field initializer, so it already exists when the constructor attaches it. It
	 * checks the tapped view by identity against the two buttons.
	 */
	private LongPressTouchDefaultB touchListener = new LongPressTouchDefaultB()
	{

		@Override
		public void onClick(View v) {
			if(v == buyButton) {
				if(listener != null){
					listener.onBuy();
				}
			}else if(v == cancelButton) {
				if (listener != null) {
					listener.onCancel();
				}
			}
		}
	};

	public VipDialog(Activity context)
	{
		super(context);


		maskView.setBackgroundColor(0x6F000000);

		FrameLayout dialog = new FrameLayout(getContext());

		//背景
		int radius = ScreenUtils2.scale(20);
		// The eight values are the x and y radii of the four corners. With no inset the rounded
		// rectangle is filled.
		RoundRectShape shape = new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null);
		ShapeDrawable drawable = new ShapeDrawable(shape);
		drawable.getPaint().setColor(0xFFFFFFFF);
		dialog.setBackground(drawable);



		// The card has a fixed size of 584 by 470 scaled units and is centred in the dialog.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils2.scale(584), ScreenUtils2.scale(470));
		params.gravity = Gravity.CENTER;
		addContent(dialog, params);


		// Cancelling is off, so leaving the dialog depends on what the listener does in onBuy or
		// onCancel.
		setCancelable(false);



		//提示文本
		TextView vipTipText = new TextView(context);
		// The string resource gets two format arguments, the font size and then the style.
		vipTipText.setText(getContext().getResources().getString(R.string.video_text_vip_tip, VideoTextState.getInstance().getFontSize(), VideoTextState.getInstance().getStyle()));
		vipTipText.setGravity(Gravity.CENTER);
		vipTipText.setTextColor(0xFF333333);
		vipTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = ScreenUtils2.scale(80);
		dialog.addView(vipTipText, params);



		//购买会员按钮
		int buttonWidth = ScreenUtils2.scale(400);
		int buttonHeight = ScreenUtils2.scale(80);
		radius = ScreenUtils2.scale(20);
		shape = new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null);
		drawable = new ShapeDrawable(shape);
		// A horizontal gradient across the button width at half height. CLAMP keeps the end
		// colours past the end points.
		LinearGradient gradient = new LinearGradient(0, buttonHeight / 2, buttonWidth, buttonHeight / 2,
				0xFFFC2759, 0xFFFFC433, Shader.TileMode.CLAMP);
		drawable.getPaint().setShader(gradient);

		buyButton = new LinearLayout(context);
		buyButton.setBackground(drawable);
		buyButton.setGravity(Gravity.CENTER);
		buyButton.setOrientation(LinearLayout.HORIZONTAL);
		// A touch listener is used instead of a click listener, so LongPressTouchDefaultB decides
		// when onClick runs.
		buyButton.setOnTouchListener(touchListener);

		params = new FrameLayout.LayoutParams(
				buttonWidth, buttonHeight);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// Sits 140 scaled units above the card bottom, leaving room for the done text under it.
		params.bottomMargin = ScreenUtils2.scale(140);
		dialog.addView(buyButton, params);

		//vip 标志
		ImageView vipView = new ImageView(getContext());
		vipView.setImageResource(R.drawable.video_text_vip_icon);

		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.rightMargin = ScreenUtils2.scale(10);
		// The button's row runs left to right: icon, label, arrow, centred by the button's
		// gravity.
		buyButton.addView(vipView, linearParams);

		//购买文字
		TextView buyText = new TextView(context);
		buyText.setGravity(Gravity.CENTER);
		buyText.setText(R.string.video_text_buy_vip);
		buyText.setTextColor(0xFFFFFFFF);
		buyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.bottomMargin = ScreenUtils2.scale(2);
		buyButton.addView(buyText, linearParams);

		//箭头

		vipView = new ImageView(getContext());
		vipView.setImageResource(R.drawable.video_text_vip_arrow);

		linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.leftMargin = ScreenUtils2.scale(10);
		buyButton.addView(vipView, linearParams);


		//完成字样
		cancelButton = new TextView(context);
		cancelButton.setOnTouchListener(touchListener);
		cancelButton.setText(R.string.video_text_done);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setTextColor(0xFF999999);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		// The large top and bottom padding gives the done text a tall tap area at the card's
		// bottom edge.
		cancelButton.setPadding(0, ScreenUtils2.scale(50), 0, ScreenUtils2.scale(50));
		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		dialog.addView(cancelButton, params);

	}

	public void setListener(VipDialogListener listener)
	{
		this.listener = listener;
	}

	interface VipDialogListener
	{
		void onCancel();

		void onBuy();
	}
}
