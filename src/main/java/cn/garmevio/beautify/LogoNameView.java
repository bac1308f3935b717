/*
 * A full-screen overlay for naming a logo. setData stores the logo and rebuilds the views: a
 * label, a ten-character name field prefilled from the logo, and a Done button. It then focuses
 * the field and raises the keyboard. One shared click listener handles the buttons, and Done trims
 * the text into the logo's m_name and calls the listener's onDismiss and then onNameConfirmed.
 * release hides the keyboard, recycles the background bitmap, dismisses any progress dialog and
 * removes all children.
 */
package cn.garmevio.beautify;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.MyLogoRes;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.BitmapUtils2;

public class LogoNameView extends FrameLayout
{
	/**
	 * When Done is pressed, onDismiss is called before onNameConfirmed.
	 */
	public interface DialogListener
	{
		public abstract void onNameConfirmed(MyLogoRes logo);
		public abstract void onDismiss();
	}

	protected DialogListener listener;
	protected Activity activity;

	public LogoNameView(Activity activity, DialogListener listener)
	{
		super(activity);
		this.listener = listener;
		this.activity = activity;
	}

	protected MyLogoRes logo;
	protected LoadingDialog progressDialog;

	protected ImageView backButton, toggleButton, dismissButton;
	protected LinearLayout mainLayout;
	/**
	 * Owned by this view once set, because release recycles it; callers must not draw the bitmap
	 * after that.
	 */
	private Bitmap bkBitmap;

	//////////////////////////创建EditText界面//////////////////////////

	protected LinearLayout inputLayout, buttonLayout;
	protected EditText nameEdit;
	protected TextView doneButton, hintText;

	// 创建界面
	protected void buildViews()
	{
		// Clearing first makes repeated setData calls replace the previous layout instead of
		// stacking a new one.
		removeAllViews();
		// 背景
		setOnClickListener(new OnClickListener()
		{
			// An empty handler makes the overlay clickable, so taps on the backdrop are consumed
			// here instead of reaching views underneath.
			@Override
			public void onClick(View v) { }
		});

		inputLayout = new LinearLayout(getContext());
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
		);
		flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		// A fixed offset from the top, scaled to the screen.
		flp.topMargin = ScreenUtils.scaleSize(290);
		inputLayout.setLayoutParams(flp);
		addView(inputLayout);

		TextView tChooseLogoLabel = new TextView(getContext());
		tChooseLogoLabel.setGravity(Gravity.CENTER);
		tChooseLogoLabel.setText(getResources().getString(R.string.createwatermarkName));
		tChooseLogoLabel.setTextColor(0xffA6A6A6);
		tChooseLogoLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
		);
		llp.gravity = Gravity.CENTER_HORIZONTAL;
		tChooseLogoLabel.setLayoutParams(llp);
		inputLayout.addView(tChooseLogoLabel);

		// 从布局文件中加入
		activity.getLayoutInflater().inflate(R.layout.edittext1, inputLayout);
		// The inflated layout must contain an EditText with id edittext1, or this cast or the
		// calls below fail.
		nameEdit = (EditText) inputLayout.findViewById(R.id.edittext1);
		nameEdit.setCursorVisible(true);
		// Caps the name at 10 characters; this also applies to text set from the logo, so a longer
		// stored name is shortened when shown.
		nameEdit.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(10)});
		nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		nameEdit.setGravity(Gravity.CENTER);

		llp = new LinearLayout.LayoutParams(ScreenUtils.screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.CENTER_HORIZONTAL;
		llp.topMargin = ScreenUtils.scaleSize(60);
		nameEdit.setLayoutParams(llp);

		if(logo != null && logo.m_name != null)
		{
			nameEdit.setText(logo.m_name);
		}

		String nameStr = nameEdit.getText().toString();
		// Puts the cursor after the prefilled name; with no name the length is 0.
		nameEdit.setSelection(nameStr.length());

		// 确定按钮
		doneButton = new TextView(getContext());
		doneButton.setOnClickListener(clickListener);
		doneButton.setBackgroundColor(ThemeColors.themeColor);
		doneButton.setGravity(Gravity.CENTER);
		doneButton.setText(getResources().getString(R.string.Done));
		doneButton.setTextColor(0xFFFFFFFF);
		doneButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		llp = new LinearLayout.LayoutParams(ScreenUtils.scaleSize(400), ScreenUtils.scaleSize(78));
		llp.gravity = Gravity.CENTER_HORIZONTAL;
		llp.topMargin = ScreenUtils.scaleSize(150);
		doneButton.setLayoutParams(llp);
		inputLayout.addView(doneButton);
	}

	protected View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			if(view == toggleButton)
			{
				if(hintText.getVisibility() == View.GONE)
				{
					hintText.setVisibility(View.VISIBLE);
				}
				else
				{
					hintText.setVisibility(View.GONE);
				}
			}
			else if(view == backButton)
			{
				mainLayout.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.GONE);

				inputLayout.setVisibility(View.GONE);
				buttonLayout.setVisibility(View.GONE);

				hideKeyboard(nameEdit);

				// Replaces the empty backdrop handler, so a later tap on the overlay reaches the
				// last branch below, which hides the keyboard and dismisses.
				setOnClickListener(clickListener);
			}
			else if(view == doneButton)
			{
				String filename = String.valueOf(nameEdit.getText());
				// Done does nothing when no listener or no logo is set; a name made only of spaces
				// is stored as an empty string.
				if(listener != null && logo != null)
				{
					hideKeyboard(nameEdit);
					if(listener != null) listener.onDismiss();
					// The name is written after onDismiss, so the listener sees it only in
					// onNameConfirmed.
					logo.m_name = filename.trim();
					if(listener != null) listener.onNameConfirmed(logo);
				}
			}
			else if(view == dismissButton)
			{
				hideKeyboard(nameEdit);
				if(listener != null) listener.onDismiss();
			}
			else if(view == LogoNameView.this)
			{
				hideKeyboard(nameEdit);
				if(listener != null) listener.onDismiss();
			}
		}
	};

	/**
	 * Uses the view's window token to close the keyboard; a null view is ignored.
	 */
	public void hideKeyboard(View edit)
	{
		if(edit != null)
		{
			InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		}
	}

	public void release()
	{
		hideKeyboard(nameEdit);

		if(bkBitmap != null)
		{
			bkBitmap.recycle();
			bkBitmap = null;
		}
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		removeAllViews();
	}

	/**
	 * toggleSoftInput flips the keyboard state rather than forcing it open; setData calls it right
	 * after focusing the field.
	 */
	public void showKeyboard(View edit)
	{
		InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null && edit != null)
		{
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	//////////////////////////数据//////////////////////////

	public void setBk(Bitmap bk)
	{
		// Clears the old background first, so a null bitmap leaves the view with no background.
		setBackgroundDrawable(null);
		if(bk != null)
		{
			bkBitmap = bk;
			setBackgroundDrawable(new BitmapDrawable(bkBitmap));
		}
	}

	public void setBk(String bkPath)
	{
		setBackgroundDrawable(null);
		if(bkPath != null)
		{
			// The decoded bitmap becomes bkBitmap, which release recycles.
			bkBitmap = BitmapUtils2.decodeBitmap(bkPath, null);
			setBackgroundDrawable(new BitmapDrawable(bkBitmap));
		}
	}

	/**
	 * Must run before the view is used, because buildViews creates nameEdit and doneButton, which
	 * are used right after.
	 */
	public void setData(MyLogoRes logoRes)
	{
		this.logo = logoRes;
		buildViews();

		nameEdit.setFocusable(true);
		nameEdit.requestFocus();
		showKeyboard(nameEdit);
	}
}
