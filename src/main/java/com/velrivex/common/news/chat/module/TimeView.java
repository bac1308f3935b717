/*
 * Shows a chat message's time as small, grey, centred text on one line, set from a timestamp in
 * seconds.
 */
package com.velrivex.common.news.chat.module;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import cn.garmevio.utils.TimeUtils;

import com.velrivex.utils.DisplayUtils;

public class TimeView extends AppCompatTextView {

	public TimeView(Context context) {
		super(context);
		setupStyle(context);
	}

	private void setupStyle(Context context) {
		setGravity(Gravity.CENTER);
		// Capped at half the screen width; longer text is cut off with an ellipsis at the end.
		setMaxWidth(DisplayUtils.getScreenWidth() / 2);
		setSingleLine();
		setBackgroundResource(0);
		setTextColor(0xFF999999);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * A message's time is in seconds (as the chat page makes it); TimeUtils.formatTime takes milliseconds.
	 */
	public void setTime(long timemills) {
		// Example: 90 seconds becomes 90000 ms before formatting.
		String time = TimeUtils.formatTime(timemills * 1000);
		setText(time);

	}
}
