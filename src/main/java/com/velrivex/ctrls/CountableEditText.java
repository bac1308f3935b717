/*
 * Provides a white multi-line input with a counter in the bottom-right corner that shows the
 * current length over the limit. A length filter on the EditText enforces the limit, and a text
 * watcher rewrites the counter on each edit. Tapping anywhere on the box focuses the field and
 * toggles the soft keyboard.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrivex.utils.ViewUtils;

public class CountableEditText extends RelativeLayout {

	private EditText editText;
	private TextView counterView;

	/**
	 * Used for both the length filter and the counter's denominator; setLimit must change both
	 * together.
	 */
	private int maxLength = 140;

	public CountableEditText(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {

		setBackgroundColor(Color.WHITE);

		RelativeLayout.LayoutParams editTextParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		editTextParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		editTextParam.bottomMargin = ViewUtils.getRealPixel(10);

		editText = new EditText(context);
		editText.setPadding(ViewUtils.getRealPixel(30), ViewUtils.getRealPixel(25),
				ViewUtils.getRealPixel(30), 0);
		editText.setBackgroundResource(0);
		editText.setTextColor(Color.BLACK);

		// The filter truncates input beyond maxLength, so pasting 200 characters into a 140 limit
		// keeps the first 140.
		InputFilter[] iFilters = new InputFilter[1];
		iFilters[0] = new InputFilter.LengthFilter(maxLength);
		editText.setFilters(iFilters);
		editText.setFocusable(true);
		editText.setCursorVisible(true);
		this.addView(editText, editTextParam);

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs only when the text changes, so the counter stays blank until the first edit
				// or setText. For example, 12 characters with the default limit shows "12/140".
				counterView.setText(s.length() + "/" + maxLength);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		RelativeLayout.LayoutParams counterParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		counterParams.addRule(ALIGN_PARENT_RIGHT);
		counterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		counterParams.setMargins(0, 0, ViewUtils.getRealPixel(30),ViewUtils.getRealPixel(30));

		counterView = new TextView(context);
		counterView.setTextColor(0xff999999);
		counterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		this.addView(counterView, counterParams);

		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.requestFocus();
				InputMethodManager imm = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// Toggles rather than shows, so tapping the box while the keyboard is open can
				// hide it.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}
	
	public String getText(){
		return editText.getText().toString();
	}
	
	public void setHint(String strHint){
		editText.setHint(strHint);
	}
	
	public void setHintColor(int color){
		editText.setHintTextColor(color);
	}
	
	/**
	 * The new filter applies only to later edits: existing text longer than the limit is kept, and
	 * the counter shows the new limit only after the next change.
	 */
	public void setLimit(int limit){
		 this.maxLength = limit;
		 editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
	}
	
	/**
	 * Also fires the watcher, so the counter is refreshed, and then moves focus into the field.
	 */
	public void setText(String text){
		editText.setText(text);
		editText.requestFocus();
	}
	
	public void setTextSize(float size){
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}
}
