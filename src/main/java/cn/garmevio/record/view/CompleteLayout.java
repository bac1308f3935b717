/*
 * Shows an overlay once recording is complete: a dark translucent background, a completion
 * message, two icon-and-label hints stacked vertically, and delete and next buttons. Taps on the
 * two buttons go through one ViewClickListener, which forwards them to the CompleteLayoutListener
 * set by setListener; with no listener set, taps do nothing. Every child is placed by fixed top or
 * bottom margins inside the FrameLayout.
 */
package cn.garmevio.record.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ViewClickListener;

@SuppressLint("ClickableViewAccessibility")
public class CompleteLayout extends FrameLayout {
	private ImageView deleteButton;
	private ImageView nextButton;

	private Context context;
	private CompleteLayoutListener listener;

	public interface CompleteLayoutListener {
		void onDeleteClick();
		void onNextClick();
	}

	/**
	 * Tells the two buttons apart by identity; the hint rows get no listener, so only the delete
	 * and next images react.
	 */
	private View.OnTouchListener touchListener = new ViewClickListener() {
		@Override
		public void onViewClick(View v) {
			if (v == deleteButton) {
				if (listener != null) {
					listener.onDeleteClick();
				}
			} else if (v == nextButton) {
				if (listener != null) {
					listener.onNextClick();
				}
			}
		}
	};

	public CompleteLayout(@NonNull Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// Clickable, so touches on empty areas are consumed here instead of reaching views behind
		// the overlay.
		setClickable(true);
		// ARGB color with alpha 0xcc (204 of 255, about 80% opaque) over dark gray, so whatever
		// lies behind stays faintly visible.
		setBackgroundColor(0xcc1a1a1a);

		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tv.getPaint().setFakeBoldText(true);
		tv.setIncludeFontPadding(false);
		tv.setText(R.string.camera_record_completed);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = ScreenUtils.toPx(418);
		addView(tv, params);

		// The two hints stack in this column; the second gets a top margin of toPx(26) to separate
		// it from the first.
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = ScreenUtils.toPx(514);
		addView(ll, params);

		ImageTextView itv = new ImageTextView(context);
		itv.icon.setImageResource(R.drawable.camera_record_delete);
		itv.label.setText(R.string.camera_delete_last_snippet);
		ll.addView(itv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		itv = new ImageTextView(context);
		itv.icon.setImageResource(R.drawable.camera_record_ensure);
		itv.label.setText(R.string.camera_enter_video_edit);
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llParams.topMargin = ScreenUtils.toPx(26);
		ll.addView(itv, llParams);

		deleteButton = new ImageView(context);
		deleteButton.setImageResource(R.drawable.camera_delete_segment);
		// Uses the same size and right margin as deleteButton in BottomControlView, so it lands at
		// nearly the same spot, with a bottom margin of 120 rather than 116.
		params = new LayoutParams(ScreenUtils.toPx(100), ScreenUtils.toPx(100));
		params.gravity = Gravity.BOTTOM | Gravity.END;
		params.rightMargin = ScreenUtils.toPx(152);
		params.bottomMargin = ScreenUtils.toPx(120);
		addView(deleteButton, params);
		deleteButton.setOnTouchListener(touchListener);

		nextButton = new ImageView(context);
		nextButton.setImageResource(R.drawable.camera_ensure_next);
		params = new LayoutParams(ScreenUtils.toPx(132), ScreenUtils.toPx(132));
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		params.bottomMargin = ScreenUtils.toPx(100);
		addView(nextButton, params);
		nextButton.setOnTouchListener(touchListener);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setListener(CompleteLayoutListener l) {
		listener = l;
	}
}
