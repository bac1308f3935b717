/*
 * An overlay FrameLayout holding a bottom input bar (text field, clear icon, OK button) that
 * follows the soft keyboard. show() registers a KeyboardListener on the root view, focuses the
 * field and asks for the keyboard. The listener watches the window's visible height across layout
 * passes, moves the bar up through showBar when the keyboard appears and calls hide when it goes.
 * Edits reach InputListener.onTextChanged2 with line breaks stored as '$', and setDatas turns '$'
 * back into line breaks. release() unregisters the listener and drops references.
 */
package cn.garmevio.beautify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.DrawableUtils;
import cn.garmevio.tianutils.ScreenUtils;

public class InputDialog extends FrameLayout {
	/**
	 * Detects the keyboard from layout passes by comparing the visible display height with the
	 * last recorded one. A drop larger than screenHeight/6 counts as shown, and a rise of that
	 * size while shown counts as hidden. Example: screen 1920 gives a threshold of 320, and a
	 * visible height going from 1800 to 1000 gives keyboardHeight 800, so the bar is placed 800px
	 * above the bottom.
	 */
	public static class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener
	{
		InputDialog dialog;
		public KeyboardListener(InputDialog d)
		{
			dialog = d;
		}
		/**
		 * Clears the dialog reference so that any layout callback arriving after release does
		 * nothing.
		 */
		public void detach()
		{
			dialog = null;
		}
		int lastDisplayHeight = 0;
		int keyboardHeight = 0;
		boolean keyboardShown = false;
		@Override
		public void onGlobalLayout() {
			InputDialog d = dialog;
			if(d != null) {
				int curDisplayHeight = d.getDisplayHeight();
				// On the first callback lastDisplayHeight is 0, so the grow branch runs and only
				// records the height, since keyboardShown is false.
				if (lastDisplayHeight != curDisplayHeight) {
					if (lastDisplayHeight > curDisplayHeight) {
						// the visible area shrank: the keyboard came up
						int curHeight = lastDisplayHeight - curDisplayHeight;
						// Smaller shrinks are ignored and lastDisplayHeight is left as it was, so
						// the next comparison is still made against the taller height.
						if (curHeight > ScreenUtils.screenHeight / 6) {
							keyboardHeight = curHeight;
							if (d.listener != null)
								d.listener.onVisibilityChanged(true, keyboardHeight);
							d.showBar(keyboardHeight);
							lastDisplayHeight = curDisplayHeight;
							keyboardShown = true;
						}
					} else {
						// the visible area grew: the keyboard went away
						if (keyboardShown) {
							int curHeight = curDisplayHeight - lastDisplayHeight;
							if (curHeight > ScreenUtils.screenHeight / 6) {
								// hide receives the height stored when the keyboard appeared, not
								// the growth just measured.
								d.hide(keyboardHeight);
								keyboardShown = false;
							}
						}
						// Recorded even after a small rise so a later shrink is measured from the
						// current height.
						lastDisplayHeight = curDisplayHeight;
					}
				}
				else
				{
					if(!keyboardShown)
						d.requestLayout();
					lastDisplayHeight = curDisplayHeight;
				}
			}
		}
	}
	
	public interface InputListener
	{
		void onVisibilityChanged(boolean pVisible, int pKeyboardHeight);

		/**
		 * Both arguments use the '$' form of the text, the first being the previously reported
		 * value.
		 */
		void onTextChanged2(String pOri, String pCurr);

		void onConfirm();
	}
	
	/**
	 * When false, the next afterTextChanged is not reported and only sets it back to true; hide
	 * and setDatas clear it so their own text resets are not reported twice.
	 */
	private boolean ready;
	/**
	 * Last reported text in '$' form, passed as the first argument of the next onTextChanged2.
	 */
	private String lastText;
	private InputListener listener;
	private View rootView;
	private boolean laidOut = false;
	private EditText editText;
	private ImageView clearButton;
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == okButton) {
				if(listener != null)
					listener.onConfirm();
			}
			else if(v == clearButton)
			{
				// Goes through the TextWatcher, which hides the clear icon and reports the empty
				// text.
				editText.setText("");
			}
		}
	};

	private View.OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			return false;
		}
	};
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable str) {
			if(!str.toString().equals("")){
				clearButton.setVisibility(VISIBLE);
			}else{
				clearButton.setVisibility(GONE);
			}

			// Both '\n' and '\r' become '$', so reported text has no line breaks; setDatas maps
			// '$' back only to '\n'.
			String curText = str.toString().replace('\n', '$');
			curText = curText.replace('\r', '$');
			if(listener != null && ready) {
				listener.onTextChanged2(lastText, curText);
				lastText = curText;
			}
			else
			{
				ready = true;
			}
		}
	};
	private Context context;
	private LinearLayout inputBar;
	private TextView okButton;
	
	@SuppressLint("NewApi")
	private void initViews()
	{
		inputBar = new LinearLayout(context);
		inputBar.setBackgroundColor(0xB2000000);
		inputBar.setVisibility(GONE);
		int topMargin = ScreenUtils.scaleSize(30);
		LayoutParams barLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		barLayoutParams.gravity = Gravity.BOTTOM;
		// Screen height plus twice the bar's minimum height keeps the bar out of sight until
		// showBar sets the margin to the keyboard height; hideBar restores this same value.
		barLayoutParams.bottomMargin = ScreenUtils.screenHeight + ScreenUtils.scaleSize(94) * 2;
		inputBar.setMinimumHeight(ScreenUtils.scaleSize(94));
		addView(inputBar, barLayoutParams);

		FrameLayout frameLayout = new FrameLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 gives the text area all the width left after the fixed-width OK button.
		layoutParams.weight = 1;
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		frameLayout.setLayoutParams(layoutParams);
		frameLayout.setPadding(topMargin,0,0,0);
		inputBar.addView(frameLayout);

		((Activity)context).getLayoutInflater().inflate(R.layout.edittext,frameLayout);

		editText = (EditText) frameLayout.findViewById(R.id.edittext);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		editText.setMaxLines(3);
		// Right padding is twice the left inset so text does not run under the clear icon laid
		// over the right edge.
		editText.setPadding(0,ScreenUtils.scaleSize(20),topMargin*2,ScreenUtils.scaleSize(20));
		editText.setOnTouchListener(touchListener);
		editText.setTextColor(0xffffffff);
		editText.addTextChangedListener(textWatcher);
		editText.setBackgroundColor(Color.TRANSPARENT);
		LayoutParams paras = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paras.gravity = Gravity.CENTER_VERTICAL;
		editText.setLayoutParams(paras);

		clearButton = new ImageView(context);
		clearButton.setScaleType(ImageView.ScaleType.CENTER);
		clearButton.setPadding(ScreenUtils.scaleSize(20),0,ScreenUtils.scaleSize(20),0);
		clearButton.setImageDrawable(DrawableUtils.createSelector((Activity)context,R.drawable.input_delete_press,R.drawable.input_delete_press));
		clearButton.setOnClickListener(clickListener);
		paras = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		paras.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
		frameLayout.addView(clearButton,paras);

		okButton = new TextView(context);
		okButton.setBackgroundResource(R.drawable.beauty_text_add_btn);
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		okButton.setTextColor(0xFFFFFFFF);
		okButton.setText("OK");
		okButton.setGravity(Gravity.CENTER);
		okButton.setOnClickListener(clickListener);
		// Fixed width of scaleSize(100), stretched to the bar's height.
		LinearLayout.LayoutParams okLayout = new LinearLayout.LayoutParams(ScreenUtils.scaleSize(100),LayoutParams.MATCH_PARENT);
		okLayout.gravity = Gravity.CENTER_VERTICAL;
		okButton.setLayoutParams(okLayout);
		inputBar.addView(okButton);
	}
	
	/**
	 * The context must be an Activity, since initViews casts it to inflate the layout and build
	 * the selector; rootView is kept for show() to register the keyboard listener.
	 */
	public InputDialog(Context ctx, InputListener listener)
	{
		super(ctx);
		context = ctx;
		this.listener = listener;
		initViews();
		rootView = getRootView();
		int softInputMode = ((Activity)getContext()).getWindow().getAttributes().softInputMode;
	}
	
	/**
	 * Hides the keyboard, removes the views and the watcher, and unregisters the layout listener.
	 * The pre-API-16 method name is used on older platforms, and the listener is detached so any
	 * queued callback does nothing.
	 */
	public void release()
	{
		hideSoftInput(editText);
		
		removeAllViews();
		if(inputBar != null)
			inputBar.removeAllViews();
		
		if(editText != null) {
			editText.removeTextChangedListener(textWatcher);
			textWatcher = null;
		}

		listener = null;

		if(rootView != null)
		{
			if(Build.VERSION.SDK_INT < 16)
			{
				rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
			}
			else
			{
				rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
			}
			rootView = null;
		}
		if(layoutListener != null) {
			layoutListener.detach();
			layoutListener = null;
		}

		touchListener = null;
	}
	
	protected KeyboardListener layoutListener;
	/**
	 * The listener is registered only once thanks to the null check; the bar becomes visible only
	 * when the listener sees the keyboard.
	 */
	public void show()
	{
		if(rootView != null && layoutListener == null)
		{
			layoutListener = new KeyboardListener(this);
			rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
		this.setVisibility(VISIBLE);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.findFocus();
		showSoftInput(editText);
	}
	
	public void dismissKeyboard()
	{
		hideSoftInput(editText);
	}

	/**
	 * Called by KeyboardListener when the keyboard closes; clearing ready keeps the next text
	 * change from being reported.
	 */
	public void hide(int keyboardHeight)
	{
		this.setVisibility(GONE);
		hideBar();
		ready = false;
		if(listener != null)
			listener.onVisibilityChanged(false, keyboardHeight);
	}
	
	/**
	 * str is expected in '$' form, e.g. "a$b" shows as two lines. ready and lastText are set
	 * before setText, so the watcher call it triggers is swallowed and the listener gets one
	 * report from "" to str. The cursor is then put at the end.
	 */
	public void setDatas(String str)
	{
		ready = false;
		lastText = str;
		if(listener != null)
			listener.onTextChanged2("", str);
		String finalStr = str.replaceAll("[$]", "\n");
		editText.setText(finalStr);
		editText.setSelection(finalStr.length());
	}
	
	/**
	 * The visible frame shrinks when the soft keyboard covers part of the window, which is what
	 * KeyboardListener measures.
	 */
	protected int getDisplayHeight()
	{
		Rect rect = new Rect();
		getWindowVisibleDisplayFrame(rect);
		return rect.height();
	}
	
	protected void showBar(int keyboardHeight)
	{
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inputBar.getLayoutParams();
		// With bottom gravity, a margin equal to the keyboard height places the bar just above the
		// keyboard.
		layoutParams.bottomMargin = keyboardHeight;
		inputBar.setVisibility(View.VISIBLE);
		inputBar.requestLayout();
	}

	public void showSoftInput(final View view) {
		view.requestFocus();
		view.setFocusable(true);
		InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			// toggleSoftInput switches the keyboard's current state, so this shows it when it is
			// hidden.
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}
	}
	
	public void hideSoftInput(View editText)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	protected void hideBar()
	{
		inputBar.setVisibility(GONE);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inputBar.getLayoutParams();
		layoutParams.bottomMargin = ScreenUtils.screenHeight + ScreenUtils.scaleSize(94) * 2;
		inputBar.requestLayout();
	}
	
	protected int keyboardHeight;
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Root height minus this view's height; this is separate from
		// KeyboardListener.keyboardHeight, which is what showBar and hide receive.
		keyboardHeight = getRootView().getHeight() - getHeight();
		if (!laidOut) {
			laidOut = true;
		}
	}


}
