/*
 * Builds and shows a centered modal dialog whose whole body is created in code. The body is a card
 * holding a scrollable text area, then a positive button, an optional extra button and a negative
 * button, stacked in that order. CustomAlertDialog owns the platform Dialog and forwards almost
 * every call to its private ContentView, which holds the views and one click listener shared by
 * all three buttons. Sizing values come from a DialogUtils.DialogRule applied in initDialog before
 * ContentView is built, so button heights, fonts and paddings are fixed at construction. Buttons
 * start hidden and appear once they are given non-empty text.
 */
package com.velrivex.ctrls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.Utils;

public class CustomAlertDialog
{

	private Dialog mDialog;
	private ContentView mContentView;
	private Context mContext;
	private DialogInterface.OnDismissListener mOnDismissListener;

	/**
	 * When true, setPositiveButton and setNegativeButton use the confirm selector image and apply
	 * the skin to it; it is read only inside those calls, so it must be set before them.
	 */
	private boolean infomationDialog=false;

	/**
	 * These flags are read when views are built: the first two when the button labels are created
	 * during construction, the title flag on every setText call, so setTitleTextBold affects only
	 * later setText calls.
	 */
	private boolean mIsOkTextBold = true;
	private boolean mIsCancelTextBold = true;
	private boolean mIsTitleTextBold = true;

	/**
	 * The defaults below are overwritten by setRule when a rule is given; text sizes are used as
	 * dip, while heights, margins and paddings pass through Utils.getRealPixel or getRealPixel2
	 * first.
	 */
	private int defTextSize=16;

	private int defOKBtnTextSize=14;

	private int defCancelBtnTextSize=13;

	/**
	 * Top padding of the text area; defBottom below is its bottom padding.
	 */
	private int defTop=52;

	private int defBottom=43;

	/**
	 * Gap below the title, used only when both a title and a message are shown.
	 */
	private int defSpace=30;

	/**
	 * Bottom margin under the positive button, set to zero once a negative button is set.
	 */
	private int buttonBottomMargin=60;
	/**
	 * Extra line spacing for the message, applied only when greater than zero.
	 */
	private int lineSpeace=0;
	public int defOKBtnHeight = 78;
	public int defCancelBtnHeight = 90;
	public int addtionButtonTopMargin = 36;

	/**
	 * The AttributeSet and style arguments are not used; all three constructors run the same
	 * setup.
	 */
	public CustomAlertDialog(Context context, AttributeSet attrs, int defStyle, DialogUtils.DialogRule r)
	{
		initDialog(context, r);
	}
	public CustomAlertDialog(Context context, AttributeSet attrs, DialogUtils.DialogRule r)
	{
		initDialog(context, r);
	}
	public CustomAlertDialog(Context context, DialogUtils.DialogRule r)
	{
		initDialog(context, r);
	}

	/**
	 * Order matters: setRule runs before ContentView is created because initialize reads button
	 * sizes and paddings from these fields, and a null rule keeps the defaults. The dismiss
	 * listener is installed once and forwards to whatever mOnDismissListener holds when the dialog
	 * closes, so setOnDismissListener may be called at any time.
	 */
	private void initDialog(Context ctx, DialogUtils.DialogRule r)
	{
		mContext = ctx;
		mDialog = new Dialog(mContext, R.style.custom_alter_dialog);
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		// The window is as wide as Utils.getScreenW() reports; the card inside is centered within
		// it.
		p.width = Utils.getScreenW();
		window.setAttributes(p);
		window.setGravity(Gravity.CENTER);

		if(r!=null)
		{
			setRule(r);
		}

		mContentView = new ContentView(mContext);
		mDialog.setContentView(mContentView);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (mOnDismissListener != null)
				{
					mOnDismissListener.onDismiss(dialog);
				}
			}
		});
	}

	public void setCanceledOnTouchOutside(boolean cancel)
	{
		mDialog.setCanceledOnTouchOutside(cancel);
	}
	public void setOnDismissListener(DialogInterface.OnDismissListener l)
	{
		mOnDismissListener = l;
	}

	/**
	 * The context is cast to Activity, so it must be one or a ClassCastException is thrown;
	 * nothing is shown while that activity is finishing.
	 */
	public void show()
	{
		if (mContext != null && !((Activity) mContext).isFinishing())
		{
			mDialog.show();
		}
	}


	public void setTitleTextBold(boolean isTitleTextBold){
		mIsTitleTextBold = isTitleTextBold;
	}

	/**
	 * Called after construction, this only changes values read later: defTextSize and defSpace in
	 * the setText overloads and lineSpeace in ContentView.setText. Button heights, fonts and
	 * paddings stay as built.
	 */
	public void setRule(DialogUtils.DialogRule r)
	{

		defTextSize=r.defTextSize;

		defOKBtnTextSize=r.defOKBtnTextSize;

		defCancelBtnTextSize=r.defCancelBtnTextSize;

		defTop=r.defTop;

		defBottom=r.defBottom;

		defSpace=r.defSpace;

		buttonBottomMargin=r.buttonBottomMargin;
		lineSpeace = r.lineSpeace;

		defOKBtnHeight = r.defOKBtnHeight;
		defCancelBtnHeight = r.defCancelBtnHeight;
		addtionButtonTopMargin = r.addtionButtonTopMargin;
	}

	/**
	 * Changes the already created label directly, so unlike the title flag it takes effect at
	 * once.
	 */
	public void setOkTextBold(boolean isOkTextBold){
		mContentView.setBtn1TextBold(isOkTextBold);
	}

	public void setCancelTextBold(boolean isCancelTextBold){
		mContentView.setBtn2TextBold(isCancelTextBold);
	}

	public void setInfomationDialog(boolean is){
		infomationDialog=is;
	}

	public void dismiss()
	{
		mDialog.dismiss();
	}

	public void setContentView(View v)
	{
		mContentView.setContentView(v);
	}

	public void setContentView(View v, LinearLayout.LayoutParams layoutParams)
	{
		mContentView.setContentView(v, layoutParams);
	}

	public void addCustomView(View v, LinearLayout.LayoutParams params)
	{
		mContentView.addCustomView(v, params);
	}

	public void setNegativeButton(String text, View.OnClickListener listener)
	{
		mContentView.setNegativeButton(text, listener);
	}

	public void setPositiveButton(String text, View.OnClickListener listener)
	{
		mContentView.setPositiveButton(text, listener);
	}

	public void setAddtionButton(String text, View.OnClickListener listener)
	{
		mContentView.setAddtionButton(text, listener);
	}

	public void setPositiveTextColor(int color)
	{
		mContentView.setPositiveTextColor(color);
	}

	public void setNegativeTextColor(int color)
	{
		mContentView.setNegativeTextColor(color);
	}

	public void setClickDismissEnabled(boolean enabled)
	{
		mContentView.setClickDismissEnabled(enabled);
	}

	public void setPositiveButtonEnabled(boolean enabled)
	{
		mContentView.setPositiveButtonEnabled(enabled);
	}

	public void setNegativeButtonEnabled(boolean enabled)
	{
		mContentView.setNegativeButtonEnabled(enabled);
	}

	/**
	 * Each setText overload fills in defaults and delegates to the next: setText("Hi","Body")
	 * shows both at defTextSize (16 unless a rule changed it), centered horizontally, with
	 * defSpace (30) as the gap.
	 */
	public void setText(String title, String message)
	{
		setText(title,defTextSize,message,defTextSize);
	}

	public void setText(String title, int titleSize, String message, int messageSize)
	{
		setText(title,titleSize,Gravity.CENTER_HORIZONTAL,message,messageSize,Gravity.CENTER_HORIZONTAL);
	}

	public void setText(String title, int titleSize, int titleGravity, String message, int messageSize, int messageGravity)
	{
		setText(title,titleSize,titleGravity,message,messageSize,messageGravity,defSpace);
	}

	public void setText(String title, int titleSize, int titleGravity, String message, int messageSize, int messageGravity, int spaceHeight)
	{
		mContentView.setText(title, titleSize, titleGravity, message, messageSize, messageGravity,spaceHeight);
	}
	/**
	 * Consumes every back-key event, so the back key never cancels the dialog. The key listener
	 * receives both the down and the up event, so onBack runs once for each. A later call replaces
	 * the earlier listener.
	 */
	public void setonBackKeyListener(final onBackKeyListener backKeyListener){
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					backKeyListener.onBack();
					return true;
				}
				return false;
			}
		});
	}
	/**
	 * Holds the view tree and reads the outer sizing fields once in initialize, so later changes
	 * to those fields do not resize existing views.
	 */
	private class ContentView extends RelativeLayout
	{
		private LinearLayout mContentView;
		private LinearLayout mContent;
		private RelativeLayout mBtn1;
		private TextView mBtn2;
		private ScrollView mScrollView;
		private ImageView imageView1;
		private RelativeLayout addtionBtn;
		private ImageView addtionImageView;
		private TextView textView1;
		private TextView addtionTextView;
		/**
		 * Any of these may be null; a click then only dismisses, subject to mClickDismissAble.
		 */
		private View.OnClickListener mPositiveClickListener;
		private View.OnClickListener mNegativeClickListener;
		private View.OnClickListener mAddtionClickListener;
		/**
		 * When false, button clicks still run their listener but leave the dialog open.
		 */
		private boolean mClickDismissAble = true;

		/**
		 * Field initializers, including mOnClickListener, run after super(context) and before
		 * initialize, so the shared listener is non-null when it is attached to the buttons.
		 */
		public ContentView(Context context)
		{
			super(context);
			initialize(context);
		}

		public void setClickDismissEnabled(boolean enable)
		{
			mClickDismissAble = enable;
		}

		private void initialize(Context context)
		{
			// The card has a fixed scaled width of 568 and is centered in the window.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utils.getRealPixel2(568), RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mContentView = new LinearLayout(context);

			mContentView.setBackgroundResource(R.drawable.custom_dialog_bg);
			addView(mContentView, layoutParams);
			mContentView.setOrientation(LinearLayout.VERTICAL);

			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			mScrollView = new ScrollView(context);
			mContentView.addView(mScrollView, layoutParams);
			mScrollView.setVerticalFadingEdgeEnabled(false);


			// The positive button; its bottom margin keeps space below it while it is the last
			// visible button.
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(Utils.getRealPixel(418), Utils.getRealPixel(defOKBtnHeight));
			linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            linearLayoutParams.bottomMargin=Utils.getRealPixel2(buttonBottomMargin);
			mBtn1 = new RelativeLayout(context);
			mBtn1.setOnClickListener(mOnClickListener);
			mBtn1.setVisibility(GONE);
			mContentView.addView(mBtn1 , linearLayoutParams);

			RelativeLayout.LayoutParams _layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			imageView1 = new ImageView(context);
			imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView1.setImageResource(R.drawable.custom_dialog_exit_btn);
			mBtn1.addView(imageView1 , _layoutParams);

			_layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			_layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			textView1 = new TextView(context);
			textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defOKBtnTextSize);
			textView1.setTextColor(Color.WHITE);
			textView1.getPaint().setFakeBoldText(mIsOkTextBold);
			textView1.setText(context.getString(R.string.ensure));
			mBtn1.addView(textView1 , _layoutParams);

			// The extra button sits under the positive button with its own top margin; it reuses
			// the positive button's height and text size.
			LinearLayout.LayoutParams addtionBtnParams = new LinearLayout.LayoutParams(Utils.getRealPixel(418), Utils.getRealPixel(defOKBtnHeight));
			addtionBtnParams.gravity = Gravity.CENTER_HORIZONTAL;
			addtionBtnParams.topMargin = Utils.getRealPixel2(addtionButtonTopMargin);
			addtionBtn = new RelativeLayout(context);
			addtionBtn.setOnClickListener(mOnClickListener);
			addtionBtn.setVisibility(GONE);
			mContentView.addView(addtionBtn, addtionBtnParams);

			RelativeLayout.LayoutParams images = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			addtionImageView = new ImageView(context);
			addtionImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			addtionImageView.setImageResource(R.drawable.line_button);
			Utils.AddSkin(context, addtionImageView);
			addtionBtn.addView(addtionImageView, images);

			RelativeLayout.LayoutParams text = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			text.addRule(RelativeLayout.CENTER_IN_PARENT);
			addtionTextView = new TextView(context);
			addtionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defOKBtnTextSize);
			// Uses the skin color when GetSkinColor returns non-zero, otherwise a fixed color.
			addtionTextView.setTextColor(Utils.GetSkinColor() != 0 ? Utils.GetSkinColor() : 0xff96a8d0);
			addtionTextView.getPaint().setFakeBoldText(mIsOkTextBold);
			addtionTextView.setText(context.getString(R.string.ensure));
			addtionBtn.addView(addtionTextView, text);


			// The negative button is a plain TextView with a color-state selector, added last so
			// it sits at the bottom.
			linearLayoutParams =new LinearLayout.LayoutParams(Utils.getRealPixel2(418), Utils.getRealPixel2(defCancelBtnHeight));
			linearLayoutParams.gravity=Gravity.CENTER;
			mBtn2 = new TextView(context);
			mContentView.addView(mBtn2, linearLayoutParams);
			mBtn2.setGravity(Gravity.CENTER);
			mBtn2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defCancelBtnTextSize);
			mBtn2.setTextColor(getResources().getColorStateList(R.color.custom_updata_circle_text_selector));
			mBtn2.getPaint().setFakeBoldText(mIsCancelTextBold);
			mBtn2.setText(context.getString(R.string.cancel));
			mBtn2.setOnClickListener(mOnClickListener);
			mBtn2.setVisibility(GONE);

			// The text container lives inside the scroll view, so long content scrolls while the
			// buttons stay below it.
			mContent = new LinearLayout(context);
			mContent.setPadding(0, Utils.getRealPixel2(defTop),0,Utils.getRealPixel2(defBottom));
			FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			mScrollView.addView(mContent, contentParams);
			mContent.setOrientation(LinearLayout.VERTICAL);

		}



		/**
		 * A single listener serves all three buttons and tells them apart by identity. The
		 * caller's listener receives this ContentView, not the tapped button. Dismissal happens
		 * only after that callback returns.
		 */
		private OnClickListener mOnClickListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (v == mBtn2)
				{
					if (mNegativeClickListener != null)
					{
						mNegativeClickListener.onClick(ContentView.this);
					}

					if(mClickDismissAble)
					{
						CustomAlertDialog.this.dismiss();
					}
				}
				else if(v == mBtn1)
				{
					if (mPositiveClickListener != null)
					{
						mPositiveClickListener.onClick(ContentView.this);
					}

					if(mClickDismissAble)
					{
						CustomAlertDialog.this.dismiss();
					}
				} else if (v == addtionBtn) {
					if (mAddtionClickListener != null) {
						mAddtionClickListener.onClick(ContentView.this);
					}

					if (mClickDismissAble) {
						CustomAlertDialog.this.dismiss();
					}
				}
			}
		};

		public void setBtn1TextBold(boolean isTextBold){
			textView1.getPaint().setFakeBoldText(isTextBold);
		}
		public void setBtn2TextBold(boolean isTextBold){
			mBtn2.getPaint().setFakeBoldText(isTextBold);
		}
		/**
		 * The listener is stored even for empty text. Non-empty text zeroes the positive button's
		 * bottom margin so the negative button sits right under it, and switches the positive
		 * image to a selector. Null or empty text only hides the negative button.
		 */
		public void setNegativeButton(String text, View.OnClickListener listener)
		{
			mNegativeClickListener = listener;
			if (text != null && text.length() > 0)
			{
				LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mBtn1.getLayoutParams();
				linearLayoutParams.bottomMargin=0;
				mBtn1.setLayoutParams(linearLayoutParams);
				mBtn2.setVisibility(View.VISIBLE);
				mBtn2.setText(text);
				imageView1.setImageResource(infomationDialog ? R.drawable.custom_dialog_comfirm_selector : R.drawable.custom_dialog_exit_selector);
				if(infomationDialog){
					Utils.AddSkin(getContext(),imageView1);
				}


			}
			else
			{
				mBtn2.setVisibility(View.GONE);
			}
		}

		/**
		 * Mirrors setNegativeButton: non-empty text shows the button and sets its image; null or
		 * empty text hides it while keeping the listener.
		 */
		public void setPositiveButton(String text, View.OnClickListener listener)
		{
			mPositiveClickListener = listener;

			if (text != null && text.length() > 0)
			{
				mBtn1.setVisibility(View.VISIBLE);

				textView1.setText(text);

				imageView1.setImageResource(infomationDialog ? R.drawable.custom_dialog_comfirm_selector : R.drawable.custom_dialog_exit_selector);
				if(infomationDialog){
					Utils.AddSkin(getContext(),imageView1);
				}

			}
			else
			{
				mBtn1.setVisibility(View.GONE);
			}
		}

		/**
		 * The button is shown only when the text is non-empty and the listener is non-null; either
		 * one missing hides it.
		 */
		public void setAddtionButton(String text, View.OnClickListener listener)
		{
			mAddtionClickListener = listener;

			if (!TextUtils.isEmpty(text) && mAddtionClickListener != null)
			{
				addtionBtn.setVisibility(View.VISIBLE);
				addtionTextView.setText(text);
			}
			else
			{
				addtionBtn.setVisibility(View.GONE);
			}
		}

		public void setPositiveTextColor(int color)
		{
			if (mBtn1 != null)
			{
				textView1.setTextColor(color);
			}
		}

		public void setNegativeTextColor(int color)
		{
			if (mBtn2 != null)
			{
				mBtn2.setTextColor(color);
			}
		}

		/**
		 * The fixed dark and grey label colors here replace any color set by setPositiveTextColor;
		 * setNegativeButtonEnabled does the same for the negative button.
		 */
		public void setPositiveButtonEnabled(boolean enabled)
		{
			if(mBtn1 != null)
			{
				mBtn1.setEnabled(enabled);
				if(enabled)
				{
					textView1.setTextColor(0xff333333);
				}
				else
				{
					textView1.setTextColor(0xffaaaaaa);
				}
			}
		}

		public void setNegativeButtonEnabled(boolean enabled)
		{
			if(mBtn2 != null)
			{
				mBtn2.setEnabled(enabled);
				if(enabled)
				{
					mBtn2.setTextColor(0xff333333);
				}
				else
				{
					mBtn2.setTextColor(0xffaaaaaa);
				}
			}
		}

		/**
		 * Rebuilds the text area from scratch on each call, discarding earlier text or custom
		 * views. The title gets side margins of 60 and the message 30, and the spaceHeight gap
		 * goes below the title only when both are non-empty. If both are null or empty, the area
		 * is left blank apart from its padding.
		 */
		public void setText(String title, int titleSize, int titleGravity, String message, int messageSize, int messageGravity, int spaceHeight)
		{
			mContent.removeAllViews();

			TextView tv = new TextView(getContext());
			float size=1.0f;

			tv.getPaint().setFakeBoldText(mIsTitleTextBold);
			tv.setTextColor(0xff000000);
			tv.setGravity(titleGravity);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,titleSize);

			TextView message_tv = new TextView(getContext());
			if(lineSpeace>0){
				// Adds lineSpeace as extra spacing with a multiplier of 1.0, so line height grows
				// only by that amount.
				message_tv.setLineSpacing(lineSpeace,size);
			}

			message_tv.setTextColor(0xff000000);
			message_tv.setGravity(messageGravity);
			message_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,messageSize);
			if (title != null && title.length() > 0 && message !=null&&message.length()>0 ) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.leftMargin=Utils.getRealPixel2(60);
				lp.rightMargin=Utils.getRealPixel2(60);
				lp.bottomMargin=Utils.getRealPixel2(spaceHeight);
				tv.setText(title);
                mContent.addView(tv, lp);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp2.leftMargin=Utils.getRealPixel2(30);
				lp2.rightMargin=Utils.getRealPixel2(30);
				message_tv.setText(message);
				mContent.addView(message_tv, lp2);


			} else if (title != null && title.length() > 0) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.leftMargin=Utils.getRealPixel2(60);
				lp.rightMargin=Utils.getRealPixel2(60);
				tv.setText(title);
				mContent.addView(tv, lp);
			} else if (message !=null&&message.length()>0)
			{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.leftMargin=Utils.getRealPixel2(30);
				lp.rightMargin=Utils.getRealPixel2(30);
				message_tv.setText(message);
				mContent.addView(message_tv, lp);
			}
		}

		public void setContentView(View v)
		{
			setContentView(v, new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}

		/**
		 * Replaces everything in the text area, including text added by setText.
		 */
		public void setContentView(View v, LinearLayout.LayoutParams layoutParams)
		{
			mContent.removeAllViews();
			mContent.addView(v, layoutParams);
		}

		/**
		 * Appends without clearing, so the view follows any text or views already there.
		 */
		public void addCustomView(View v, LinearLayout.LayoutParams params)
		{
			mContent.addView(v, params);
		}
	}
	
	public interface onBackKeyListener{
		void onBack();
	}
}
