/*
 * Overlays an input bar made of an edit field, a clear icon and an OK button, kept hidden and
 * parked off the bottom edge until the soft keyboard appears. The bar then moves up by the
 * keyboard's height. show registers a KeyboardWatcher and requests focus and the keyboard. The
 * watcher compares visible-frame heights on each global layout and calls showPanel or hide, and
 * both paths report through InputListener.onPanelToggled. Line breaks become '$' on the way to the
 * listener, and setDatas turns '$' back into line breaks. release undoes the registration.
 */
package cn.garmevio.beautify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.tianutils.ScreenUtils2;

public class InputView extends FrameLayout
{
	private LinearLayout panel;
	private EditText editText;
	private TextView okButton;
	private Context context;
	private ImageView clearButton;
	private InputListener listener;
	/**
	 * Shared by setDatas, hide and the TextWatcher so that a programmatic text load is not
	 * reported a second time as an edit.
	 */
	private boolean textReady;
	private String lastText;
	private View rootView;
	protected InputView.KeyboardWatcher layoutListener;

	private boolean laidOut = false;
	protected int keyboardOffset;
	
	private OnClickListener clickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v == okButton) {
				if(listener != null) {
					listener.onConfirm();
				}
			} else if(v == clearButton) {
				editText.setText("");
			}
		}
	};

	private OnTouchListener touchListener = new OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves every touch to the edit field's own handling.
			return false;
		}
	};
	
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon shows only while the field holds text.
			if(!s.toString().equals("")) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.GONE);
			}

			// Both \r and \n become '$', so a \r\n pair becomes "$$".
			String str = s.toString().replace('\n', '$').replace('\r', '$');
			// After setDatas or hide the first change only re-arms reporting. Example:
			// setDatas("a$b") reports ("", "a$b"), its setText("a\nb") arrives here and just sets
			// textReady, and typing "c" then reports ("a$b", "a$bc").
			if(listener != null && textReady) {
				listener.onTextChanged2(lastText, str);
				lastText = str;
			} else {
				textReady = true;
			}
		}
	};
	
	public InputView(Context ctx, InputListener listener)
	{
		super(ctx);
		this.context = ctx;
		this.listener = listener;
		initViews();
		// No parent exists yet during construction, so getRootView returns this view itself.
		rootView = this.getRootView();
		// The context must be an Activity; initViews casts it the same way.
		Activity act = (Activity) getContext();
		int mode = act.getWindow().getAttributes().softInputMode;
	}
	
	@SuppressLint("NewApi")
	private void initViews()
	{
		panel = new LinearLayout(context);
		panel.setBackgroundColor(0xb2000000);
		panel.setVisibility(View.GONE);
		
		int padding = ScreenUtils2.toPx(30);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.BOTTOM;
		// Parking margin of ScreenUtils2.screenHeight plus two bar heights, with bottom gravity;
		// hidePanel restores this same value.
		params1.bottomMargin = ScreenUtils2.screenHeight + ScreenUtils2.toPx(94)*2;
		panel.setMinimumHeight(ScreenUtils2.toPx(94));
		addView(panel, params1);
		
		FrameLayout pp = new FrameLayout(context);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params3.weight = 1.0f;
		params3.gravity = Gravity.CENTER_VERTICAL;
		pp.setLayoutParams(params3);
		pp.setPadding(padding, 0, 0, 0);
		panel.addView(pp);

		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		inflater.inflate(R.layout.edittext, pp);
		editText = (EditText)pp.findViewById(R.id.edittext);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		editText.setMaxLines(3);
		// The doubled right padding keeps typed text clear of the clear icon, which sits at the
		// right of the same FrameLayout.
		editText.setPadding(0, ScreenUtils2.toPx(20), padding*2, ScreenUtils2.toPx(20));
		editText.setOnTouchListener(touchListener);
		editText.setTextColor(0xffffffff);
		editText.addTextChangedListener(textWatcher);
		editText.setBackgroundColor(0x00000000);
	    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params2.gravity = Gravity.CENTER_VERTICAL;
		editText.setLayoutParams(params2);
		
		clearButton = new ImageView(context);
		clearButton.setScaleType(ImageView.ScaleType.CENTER);
		clearButton.setPadding(ScreenUtils2.toPx(20), 0, ScreenUtils2.toPx(20), 0);
		clearButton.setImageDrawable(FileUtils2.makeSelector((Activity)context, R.drawable.input_delete_press, R.drawable.input_delete_press));
		clearButton.setOnClickListener(clickListener);
		FrameLayout.LayoutParams clearButtonParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		clearButtonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		pp.addView(clearButton, clearButtonParams);
		
		okButton = new TextView(context);
		okButton.setBackgroundResource(R.drawable.beauty_text_add_btn);
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		okButton.setTextColor(0xffffffff);
		okButton.setText("OK");
		okButton.setGravity(Gravity.CENTER);
		okButton.setOnClickListener(clickListener);
		// OK has a fixed width of toPx(100), and the weighted field container takes the rest of
		// the row.
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ScreenUtils2.toPx(100), LayoutParams.MATCH_PARENT);
		params4.gravity = Gravity.CENTER_VERTICAL;
		okButton.setLayoutParams(params4);
		panel.addView(okButton);
	}

	public void release()
	{
		// Runs before the views are removed, while the field is still attached and has a window
		// token to pass.
		hideSoftInput(editText);

		removeAllViews();
		if(panel != null) {
			panel.removeAllViews();
		}
		if(editText != null) {
			editText.removeTextChangedListener(textWatcher);
			textWatcher = null;
		}
		listener = null;
		if(rootView != null) {
			int sdkVersion = Build.VERSION.SDK_INT;
			ViewTreeObserver obs = rootView.getViewTreeObserver();
			// removeOnGlobalLayoutListener exists only from API 16 onward; older releases use the
			// earlier name.
			if(sdkVersion < 16) {
				obs.removeGlobalOnLayoutListener(layoutListener);
			} else {
				obs.removeOnGlobalLayoutListener(layoutListener);
			}
			rootView = null;
		}
		if(layoutListener != null) {
			// Clearing the owner turns any later onGlobalLayout on this watcher into a no-op.
			layoutListener.detach();
			layoutListener = null;
		}
		touchListener = null;
	}
	
	public void hide(int keyboardHeight)
	{
		this.setVisibility(View.GONE);
		hidePanel();
		// Resetting here means the next setDatas load is not reported as a user edit.
		textReady = false;

		if(listener != null) {
			listener.onPanelToggled(false, keyboardHeight);
		}
	}

	public void hideSoftInput(View view)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void hideKeyboard()
	{
		this.hideSoftInput(editText);
	}

	protected void showPanel(int height)
	{
		FrameLayout.LayoutParams params = (LayoutParams) panel.getLayoutParams();
		// The bar's bottom margin becomes the measured keyboard height.
		params.bottomMargin = height;
		panel.setVisibility(View.VISIBLE);
		panel.requestLayout();
	}
	
	public void showSoftInput(View view)
	{
		view.requestFocus();
		view.setFocusable(true);
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}
	}
	
	protected void hidePanel()
	{
		panel.setVisibility(View.GONE);
		FrameLayout.LayoutParams params = (LayoutParams) panel.getLayoutParams();
		params.bottomMargin = ScreenUtils2.screenHeight + ScreenUtils2.toPx(94)*2;
		panel.requestLayout();
	}

	/**
	 * The first call registers a watcher and keeps it in layoutListener, which is the one release
	 * removes. Later calls reuse it.
	 */
	public void show()
	{
		if(rootView != null && layoutListener == null) {
			layoutListener = new KeyboardWatcher(this);
			rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}

		setVisibility(View.VISIBLE);
		// Focusability is set before requestFocus, which does nothing on a view that cannot take
		// focus.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.findFocus();
		showSoftInput(editText);
	}

	protected int getDisplayHeight()
	{
		Rect r = new Rect();
		// The visible frame leaves out areas covered by system windows, so its height shrinks
		// while the keyboard is up; the watcher depends on that change.
		this.getWindowVisibleDisplayFrame(r);
		return (r.height());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		View decorView = getRootView();
		// Recomputed on every layout pass as the root view's height minus this view's height.
		keyboardOffset = decorView.getHeight() - this.getHeight();

		if(!laidOut) {
			laidOut = true;
		}
	}

	public void setDatas(String text)
	{
		textReady = false;
		lastText = text;
		if(listener != null) {
			listener.onTextChanged2("", text);
		}
		// The class "[$]" is needed because a bare $ in a regex is an end anchor; the one-for-one
		// swap keeps the length, so the cursor lands at the end.
		text = text.replaceAll("[$]", "\n");
		editText.setText(text);
		editText.setSelection(text.length());
	}
	
	public interface InputListener
	{
		void onConfirm();
		void onTextChanged2(String oldText, String newText);
		void onPanelToggled(boolean open, int height);
	}

	public static class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener
	{
		/**
		 * lastHeight starts at 0, so the first layout looks like growth and, with no keyboard
		 * shown, only records the height.
		 */
		int lastHeight = 0;
		int keyboardHeight = 0;
		boolean keyboardShown = false;
		InputView owner;

		public KeyboardWatcher(InputView o)
		{
			this.owner = o;
		}

		public void detach()
		{
			owner = null;
		}

		@Override
		public void onGlobalLayout()
		{
			if(owner != null) {
				int newHeight = owner.getDisplayHeight();
				if (lastHeight != newHeight) {//一次布局调整
					// A drop larger than a sixth of screenHeight counts as the keyboard opening:
					// with screenHeight 1920 the threshold is 320, so 1800 to 1000 gives
					// keyboardHeight 800. Smaller drops return without updating lastHeight, so the
					// next comparison still uses the older height.
					if (lastHeight > newHeight) {//键盘弹出
						int h = lastHeight - newHeight;
						if (h > (ScreenUtils2.screenHeight / 6)) {
							keyboardHeight = h;
							if (owner.listener != null) {
								owner.listener.onPanelToggled(true, keyboardHeight);
							}
							owner.showPanel(keyboardHeight);
							lastHeight = newHeight;
							keyboardShown = true;
						}
						return;
					} else {
						if (keyboardShown) {//键盘收起
							// A growth past the same threshold while shown counts as closing and
							// hides the view with the stored keyboard height.
							if ((newHeight - lastHeight) > (ScreenUtils2.screenHeight / 6)) {
								owner.hide(keyboardHeight);
								keyboardShown = false;
							}
						}
					}
				} else {
					// When the height is unchanged and no keyboard is shown, the owner is asked to
					// lay out again.
					if(!keyboardShown) {
						owner.requestLayout();
					}
				}
				lastHeight = newHeight;
			}
		}
	}
}
