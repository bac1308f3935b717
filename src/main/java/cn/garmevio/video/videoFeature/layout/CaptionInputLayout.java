/*
 * Shows a full-screen overlay for typing end captions: a dimming mask, and a dark panel at the
 * bottom with a title row, a content row, a hint, a use-nickname checkbox and a confirm button.
 * The touch handler on the confirm button and the mask hides the soft keyboard, and the keyboard
 * watcher's hide callback then closes the overlay through hideWithAnimation, which reports to the
 * EndCaptionListener. The confirmed flag decides whether the typed text is kept or cleared before
 * it is reported. The checkbox and the title row keep each other in step through the checkbox
 * listener and the title's text watcher.
 */
package cn.garmevio.video.videoFeature.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.login.util.LoginHelper;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.tianutils.KeyboardHelper;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.BitmapLoader;
import cn.garmevio.utils.ViewClickListener;
import cn.garmevio.video.utils.DismissHelper;
import cn.garmevio.video.videoAlbum.DurationFormatter;

import java.util.ArrayList;
import java.util.List;

public class CaptionInputLayout extends FrameLayout
{
	private Context context;
	private CaptionEditRow titleInput;
	private CaptionEditRow contentInput;
	private TextView hintText;
	private FrameLayout buttonContainer;
	private CheckBox useNickCheck;
	private TextView confirmButton;
	private View maskView;
	private KeyboardHelper keyboardWatcher;
	private String nickName;
	private DismissHelper dismissHelper;
	private EndCaptionListener listener;
	/**
	 * Once true it stays true for the life of this layout, since nothing here resets it.
	 */
	private boolean confirmed;
	private LinearLayout panel;
	/**
	 * Passed to the listener as is; no code here assigns it, so it stays 0.
	 */
	private int captionType;
	/**
	 * Only the confirm branch sets confirmed before hiding the keyboard on both rows, so only a
	 * confirm tap keeps the text through the close that follows.
	 */
	private ViewClickListener touchListener = new ViewClickListener() {
		@Override
		public void onViewClick(View view)
		{
			if (view == confirmButton)
			{
				confirmed = true;
				BitmapLoader.hideSoftInput(titleInput);
				BitmapLoader.hideSoftInput(contentInput);
			}
			else if (view == maskView)
			{
				BitmapLoader.hideSoftInput(titleInput);
				BitmapLoader.hideSoftInput(contentInput);
			}
		}
	};

	public CaptionInputLayout(@NonNull Context context)
	{
		super(context);
		// the keyboard going down (confirm and mask taps hide it) closes the overlay
		keyboardWatcher = new KeyboardHelper((Activity) context, this, new KeyboardHelper.KeyboardListener() {
			@Override
			public void onKeyboardShow(KeyboardHelper keyboardHelper)
			{

			}

			@Override
			public void onKeyboardHide(KeyboardHelper keyboardHelper)
			{
				hideWithAnimation();
			}
		});
		// Must be set before initViews, because the rows read it through the outer class.
		this.context = context;
		setClickable(true);
		initViews();
		// Runs after initViews because it uses the checkbox and confirm button built there. It
		// also attaches the confirm handler, so the button does nothing without this call.
		updateNickVisibility();
	}

	private void hideWithAnimation()
	{
		keyboardWatcher.release();
		// Cancelling clears both rows before the fade starts.
		if (!confirmed)
		{
			titleInput.editText.setText("");
			contentInput.editText.setText("");
		}
		// The callback fires when the 200 ms fade ends, but the overlay is set GONE and
		// dismissHelper is notified at once below, so callers hear the result after the view is
		// already hidden.
		maskView.animate().alpha(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation)
			{
				if (listener != null)
				{
					List<String> extras = new ArrayList<>();
					extras.add(titleInput.editText.getText().toString());
					if (contentInput.getVisibility() == VISIBLE)
						extras.add(contentInput.editText.getText().toString());
					String[] ref = new String[extras.size()];
					extras.toArray(ref);
					listener.onConfirm(confirmed, captionType, ref);
					// animate() returns the same animator for this view each time, so the listener
					// is cleared to stop a later mask animation from reporting again.
					maskView.animate().setListener(null);
				}
			}
		}).start();
		dismissHelper.onDismiss();
		setVisibility(GONE);
		DurationFormatter.update(context);
	}

	private void updateNickVisibility()
	{
		// When not logged in the checkbox is hidden and nickName stays null, so the title watcher
		// never treats title text as the nickname.
		if (!LoginHelper.checkLogin(context, (LoginHelper.LoginCallback) null))
		{
			useNickCheck.setVisibility(GONE);
		}
		else
		{
			// Read once here; the title watcher compares against this copy, while the checkbox
			// listener reads the setting again each time.
			nickName = SettingManager.getInstance(context).getNickname();
			useNickCheck.setVisibility(VISIBLE);
		}
		confirmButton.setOnTouchListener(touchListener);
	}

	private void initViews()
	{
		maskView = new View(context);

		maskView.setBackgroundColor(0x66000000);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		maskView.setLayoutParams(lp);
		maskView.setOnTouchListener(touchListener);
		addView(maskView);
		maskView.setAlpha(0);

		panel = new LinearLayout(context);
		// Clickable so taps inside the panel are consumed there and do not fall through to the
		// mask below it, which would hide the keyboard.
		panel.setClickable(true);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setPadding(ScreenUtils.scaleSize(45), 0, 0, 0);
		panel.setBackgroundColor(0xff232323);
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		panel.setLayoutParams(lp2);
		addView(panel);

		titleInput = new CaptionEditRow(context);
		titleInput.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleInput.setLayoutParams(lp3);
		panel.addView(titleInput);

		contentInput = new CaptionEditRow(context);
		contentInput.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentInput.setLayoutParams(lp5);
		panel.addView(contentInput);

		hintText = new TextView(context);
		hintText.setText(context.getString(R.string.video_ending_hint));
		hintText.setTextColor(0xff555555);
		hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp6.topMargin = ScreenUtils.scaleSize(27);
		hintText.setLayoutParams(lp6);
		panel.addView(hintText);

		buttonContainer = new FrameLayout(context);
		buttonContainer.setPadding(0, 0, 0, ScreenUtils.scaleSize(67));
		LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp7.topMargin = ScreenUtils.scaleSize(95);
		buttonContainer.setLayoutParams(lp7);
		panel.addView(buttonContainer);

		useNickCheck = new CheckBox(context);
		// StateListDrawable uses the first state set that matches, so the checked entry has to
		// come before the empty set, which matches every state.
		StateListDrawable sd = new StateListDrawable();
		Drawable normal = context.getResources().getDrawable(R.drawable.video_logo_nickname_over);
		Drawable press = context.getResources().getDrawable(R.drawable.video_logo_nickname_out);
		sd.addState(new int[]{android.R.attr.state_checked}, normal);
		sd.addState(new int[]{}, press);
		useNickCheck.setButtonDrawable(sd);
		useNickCheck.setTextColor(0xffffc433);
		useNickCheck.setText(context.getString(R.string.video_use_account_nick));
		useNickCheck.setPadding(ScreenUtils.scaleSize(10), 0, 0, 0);
		useNickCheck.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		FrameLayout.LayoutParams lp8 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
		lp8.bottomMargin = ScreenUtils.scaleSize(10);
		useNickCheck.setLayoutParams(lp8);
		buttonContainer.addView(useNickCheck);
		// Only ticking reacts: it fills the title with the current nickname and moves the cursor
		// to the end. Unticking leaves the title as it is.
		useNickCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
			{
				if (checked)
				{
					if (LoginHelper.checkLogin(context, (LoginHelper.LoginCallback) null))
					{
						String name = SettingManager.getInstance(context).getNickname();
						titleInput.editText.setText(name);
						titleInput.editText.setSelection(titleInput.editText.getText().length());
					}
				}
			}
		});

		confirmButton = new TextView(context);
		confirmButton.setText(context.getString(R.string.video_ending_confirm));
		confirmButton.setTextColor(0xffffc433);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		FrameLayout.LayoutParams lp9 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
		lp9.rightMargin = ScreenUtils.scaleSize(48);
		confirmButton.setLayoutParams(lp9);
		buttonContainer.addView(confirmButton);

		dismissHelper = new DismissHelper(this);
	}

	public void setEndcaptionEvenetListener(EndCaptionListener listener)
	{
		this.listener = listener;
	}

	public interface EndCaptionListener
	{
		/**
		 * isConfirm is true only after a confirm tap. content holds the title text, then the
		 * content text when that row is visible; after a close without confirm both are empty.
		 */
		void onConfirm(boolean isConfirm, int captionType, String... content);
	}

	/**
	 * One caption field: a label, an EditText with a live remaining-character counter at its
	 * bottom right, and a divider line. It reads the outer context, nickName, titleInput and
	 * useNickCheck, so it only works as a row of this layout.
	 */
	private class CaptionEditRow extends LinearLayout
	{
		private int limitType;
		private boolean isShortLimit;
		private TextView titleText;
		private FrameLayout inputContainer;
		private EditText editText;
		private View divider;
		private int remaining;
		private TextView counterText;

		public CaptionEditRow(Context context)
		{
			super(context);
			initViews();
		}

		/**
		 * limitType 0 gives 7 when isShortLimit is set and 16 otherwise; any other type gives 14.
		 * Neither field is assigned here, so the rows use 16.
		 */
		private int maxLength()
		{
			if (limitType == 0)
				return isShortLimit ? 7 : 16;
			return 14;
		}

		private void initViews()
		{
			titleText = new TextView(context);
			titleText.setText(context.getString(R.string.video_caption_maintitle));
			titleText.setTextColor(0xff666666);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			LayoutParams lp4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp4.topMargin = ScreenUtils.scaleSize(71);
			titleText.setLayoutParams(lp4);
			addView(titleText);

			inputContainer = new FrameLayout(context);
			LayoutParams lp5 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp5.rightMargin = ScreenUtils.scaleSize(75);
			lp5.topMargin = ScreenUtils.scaleSize(60);
			inputContainer.setLayoutParams(lp5);
			addView(inputContainer);

			editText = new EditText(context);
			editText.setSingleLine(true);
			editText.setCursorVisible(true);
			editText.setBackground(null);
			editText.setPadding(editText.getPaddingLeft(), 0, editText.getPaddingRight(), 0);
			editText.setLayoutParams(lp5);
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
			editText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			// Typing stops at 16 characters whatever the counter limit. With a smaller limit the
			// counter shows 0 rather than a negative number once the limit is passed.
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
			FrameLayout.LayoutParams lp6 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT);
			editText.setLayoutParams(lp6);
			inputContainer.addView(editText);
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
				{

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int start, int before, int count)
				{

				}

				@Override
				public void afterTextChanged(Editable editable)
				{
					// Typing the nickname exactly in the title ticks the box, and any other title
					// text unticks it.
					if (CaptionEditRow.this == titleInput)
					{
						if (!editable.toString().equals(nickName))
						{
							if (useNickCheck.isChecked())
								useNickCheck.setChecked(false);
						}
						else
						{
							// Ticking runs the checkbox listener, which sets the title text again
							// and so re-enters this watcher. The isChecked checks mean a pass that
							// finds the box already in the wanted state changes nothing.
							if (!useNickCheck.isChecked())
								useNickCheck.setChecked(true);
						}
					}
					// character limit depends on the row's limit type
					int remaining = maxLength() - editable.length();
					// Example: with a limit of 7 and 10 characters typed, 7 - 10 = -3, so the
					// counter shows 0.
					CaptionEditRow.this.remaining = remaining >= 0 ? remaining : 0;
					counterText.setText(String.valueOf(CaptionEditRow.this.remaining));
				}
			});

			counterText = new TextView(context);
			// Starts at the full limit; the watcher updates it on each edit.
			remaining = maxLength() - editText.length();
			counterText.setText(String.valueOf(remaining));
			counterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			counterText.setTextColor(0xff666666);
			counterText.setSingleLine(true);
			counterText.setPadding(0, 0, ScreenUtils.scaleSize(18), ScreenUtils.scaleSize(13));
			FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
			counterText.setLayoutParams(lp3);
			inputContainer.addView(counterText);

			divider = new View(context);
			divider.setBackgroundColor(0xff393939);
			LayoutParams lp7 = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scaleSize(2));
			lp7.topMargin = ScreenUtils.scaleSize(43);
			// The 75 right margin matches the input container's, so the line ends where the field
			// does.
			lp7.rightMargin = ScreenUtils.scaleSize(75);
			divider.setLayoutParams(lp7);
			addView(divider);
		}
	}
}
