/*
 * Drives link interaction in a TextView: tapping an HrefSpan calls its onClick, holding it past
 * the long-press timeout calls onLongPress, and arrow or D-pad keys move the selection between
 * links on visible lines, with Enter or D-pad center clicking the selected one. A press on a link
 * sets touchActive and posts a LongPressRunnable; release, cancel or a large enough move clear
 * touchActive, and the runnable acts only while it is still set. longPressFired, set by the
 * runnable, makes the next release on a link skip onClick. Widgets that share the getInstance
 * object share this touch state.
 */
package com.velrivex.ctrls.linkify;

import android.os.Handler;
import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class ClickMovementMethod extends ScrollingMovementMethod {
	// Long press
	private LongPressRunnable pendingLongPress;
	private Handler handler = new Handler();

	private boolean longPressEnabled = true;
	private boolean longPressFired;
	private float[] downPoint = new float[2];
	private boolean touchActive;

	/**
	 * Zero-width marker that onTakeFocus puts at offset 0 on backward focus; moveToLink treats it,
	 * when nothing is selected, as a caret at the end of the text.
	 */
	private static Object pressMarker = new NoCopySpan.Concrete();

	class LongPressRunnable implements Runnable {

		HrefSpan[] spans;
		View view;

		public LongPressRunnable(HrefSpan[] spans, View view) {
			this.spans = spans;
			this.view = view;
		}

		@Override
		public void run() {

			// A new press removes the previous runnable. This check is what stops a long press after
			// release or after a move past the threshold. longPressFired makes the next up skip
			// onClick.
			if (isTouchActive() && longPressEnabled) {
				spans[0].onLongPress(view);
				longPressFired = true;
			}
		}
	}

	/**
	 * Only one long press is pending at a time: the previous runnable is cancelled and
	 * longPressFired is reset before the new one is posted.
	 */
	private void startLongPress(HrefSpan[] spans, View view) {
		longPressFired = false;
		if (pendingLongPress != null) {
			handler.removeCallbacks(pendingLongPress);
		}
		pendingLongPress = new LongPressRunnable(spans, view);
		handler.postDelayed(pendingLongPress, ViewConfiguration.getLongPressTimeout());
	}

	private static final int CLICK = 1;
	private static final int UP = 2;
	private static final int DOWN = 3;

	/**
	 * Works on HrefSpans in the visible lines, from the line at the scroll top to the line at
	 * scroll top plus height minus vertical padding. A selection before that range becomes -1 and
	 * one after it becomes Integer.MAX_VALUE. Returns true only when it clicked or moved the
	 * selection, so callers can fall back to scrolling.
	 */
	private boolean moveToLink(int what, TextView widget, Spannable text) {
		Layout layout = widget.getLayout();

		int padding = widget.getTotalPaddingTop()
				+ widget.getTotalPaddingBottom();
		int areaTop = widget.getScrollY();
		int areaBot = areaTop + widget.getHeight() - padding;

		int lineTop = layout.getLineForVertical(areaTop);
		int lineBot = layout.getLineForVertical(areaBot);

		int first = layout.getLineStart(lineTop);
		int last = layout.getLineEnd(lineBot);

		HrefSpan[] candidates = text.getSpans(first, last, HrefSpan.class);

		int a = Selection.getSelectionStart(text);
		int b = Selection.getSelectionEnd(text);

		int selStart = Math.min(a, b);
		int selEnd = Math.max(a, b);

		// Nothing selected: if focus arrived backward, act as if the caret sat at the end of the
		// text.
		if (selStart < 0) {
			if (text.getSpanStart(pressMarker) >= 0) {
				selEnd = selStart = text.length();
			}
		}

		if (selStart > last) {
			selEnd = selStart = Integer.MAX_VALUE;
		}
		if (selEnd < first) {
			selEnd = selStart = -1;
		}

		switch (what) {
		case CLICK:

			// CLICK needs a non-empty selection that covers exactly one link, as left by an
			// earlier key move onto that link.
			if (selStart == selEnd) {
				return false;
			}

			HrefSpan[] link = text.getSpans(selStart, selEnd, HrefSpan.class);

			if (link.length != 1)
				return false;

			link[0].onClick(widget);
			break;

		// UP picks the link with the greatest end still before the selection end, or the last
		// visible link when nothing is selected. With links at 5-10 and 20-25 and 20-25 selected,
		// only 10 < 25 qualifies, so 5-10 is selected, anchored at its end.
		case UP:
			int bestStart, bestEnd;

			bestStart = -1;
			bestEnd = -1;

			for (int i = 0; i < candidates.length; i++) {
				int end = text.getSpanEnd(candidates[i]);

				if (end < selEnd || selStart == selEnd) {
					if (end > bestEnd) {
						bestStart = text.getSpanStart(candidates[i]);
						bestEnd = end;
					}
				}
			}

			if (bestStart >= 0) {
				Selection.setSelection(text, bestEnd, bestStart);
				return true;
			}

			break;

		// DOWN mirrors UP: the link with the smallest start after the selection start, or the
		// first visible link when nothing is selected; with 5-10 selected, 20-25 is chosen.
		case DOWN:
			bestStart = Integer.MAX_VALUE;
			bestEnd = Integer.MAX_VALUE;

			for (int i = 0; i < candidates.length; i++) {
				int start = text.getSpanStart(candidates[i]);

				if (start > selStart || selStart == selEnd) {
					if (start < bestStart) {
						bestStart = start;
						bestEnd = text.getSpanEnd(candidates[i]);
					}
				}
			}

			if (bestEnd < Integer.MAX_VALUE) {
				Selection.setSelection(text, bestStart, bestEnd);
				return true;
			}

			break;
		}

		return false;
	}

	public static ClickMovementMethod getInstance() {
		if (sInstance == null)
			sInstance = new ClickMovementMethod();

		return sInstance;
	}

	public boolean isTouchActive() {
		return touchActive;
	}

	@Override
	protected boolean down(TextView widget, Spannable buffer) {
		if (moveToLink(DOWN, widget, buffer)) {
			return true;
		}

		return super.down(widget, buffer);
	}

	@Override
	protected boolean handleMovementKey(TextView widget, Spannable buffer, int keyCode,
			int movementMetaState, KeyEvent event) {
		switch (keyCode) {
		// Only a fresh key press with no modifiers clicks; repeats and releases get the default
		// handling.
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if (KeyEvent.metaStateHasNoModifiers(movementMetaState)) {
				if (event.getAction() == KeyEvent.ACTION_DOWN &&
						event.getRepeatCount() == 0 && moveToLink(CLICK, widget, buffer))
					return true;
			}
			break;
		}

		return super.handleMovementKey(widget, buffer, keyCode, movementMetaState,
				event);
	}

	@Override
	public void initialize(TextView widget, Spannable text) {
		Selection.removeSelection(text);
		text.removeSpan(pressMarker);
	}

	@Override
	protected boolean left(TextView widget, Spannable buffer) {
		if (moveToLink(UP, widget, buffer)) {
			return true;
		}

		return super.left(widget, buffer);
	}

	@Override
	public void onTakeFocus(TextView view, Spannable text, int dir) {
		Selection.removeSelection(text);

		// Backward focus marks the text so the first up or left key lands on the last visible
		// link.
		if ((dir & View.FOCUS_BACKWARD) != 0) {
			text.setSpan(pressMarker, 0, 0, Spannable.SPAN_POINT_POINT);
		} else {
			text.removeSpan(pressMarker);
		}
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_DOWN) {
			Layout layout = widget.getLayout();
			if (layout == null) {
				return super.onTouchEvent(widget, buffer, event);
			}

			// View coordinates minus padding plus scroll give layout coordinates, which map to a
			// character offset.
			int x = (int) event.getX();
			int y = (int) event.getY();

			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			// A zero-width query also returns links that merely start or end at this offset; only
			// the first one found is acted on.
			HrefSpan[] links = buffer.getSpans(off, off, HrefSpan.class);

			if (links.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					if (!longPressFired) {
						links[0].onClick(widget);
					}
					touchActive = false;
					downPoint = new float[2];

				} else if (action == MotionEvent.ACTION_DOWN) {
					touchActive = true;
					downPoint[0] = event.getX();
					downPoint[1] = event.getY();

					startLongPress(links, widget);
				}

				return true;
			}
			if (action == MotionEvent.ACTION_UP) {
				touchActive = false;
			}

		} else {
			// A move past the threshold clears touchActive so the pending long press does nothing;
			// the later release still clicks unless a long press already fired.
			if (action == MotionEvent.ACTION_MOVE) {
				float x = event.getX();
				float y = event.getY();
				float[] currPoint = new float[2];
				currPoint[0] = x;
				currPoint[1] = y;
				double pt = Math
						.sqrt(Math.hypot(Math.abs(downPoint[0] - currPoint[0]),
								Math.abs(downPoint[1] - currPoint[1])));

				if (pt > 6) {
					touchActive = false;
				}
			} else {
				touchActive = false;
				if (action == MotionEvent.ACTION_CANCEL) {
					downPoint = new float[2];
				} else {
					downPoint = new float[2];
				}

			}
		}
		return super.onTouchEvent(widget, buffer, event);
	}

	private static ClickMovementMethod sInstance;

	@Override
	protected boolean right(TextView widget, Spannable buffer) {
		if (moveToLink(DOWN, widget, buffer)) {
			return true;
		}

		return super.right(widget, buffer);
	}

	@Override
	protected boolean up(TextView buffer, Spannable text) {
		if (moveToLink(UP, buffer, text)) {
			return true;
		}
		return super.up(buffer, text);
	}
}
