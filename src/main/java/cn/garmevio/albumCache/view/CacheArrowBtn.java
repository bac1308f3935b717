/*
 * Builds a settings row in code. A 15 dp dark title is pinned to the left. A right-aligned
 * horizontal group holds a 13 dp grey value text and a small drawn arrow. Callers set the title
 * with setText and write the value straight into the TextView that getArrowText returns.
 * setEnabled also sets the row's alpha, which fades the title, value and arrow together.
 */
package cn.garmevio.albumCache.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: a title on the left, and on the right a value text (getArrowText) before an
 * arrow that tells the row opens something. A disabled row is drawn faded.
 */
public class CacheArrowBtn extends FrameLayout
{
	private TextView titleText;
	private TextView arrowText;
	private ArrowView arrow;

	public CacheArrowBtn(Context context)
	{
		super(context);
		// Turns dp into pixels for the margins and arrow size, e.g. 16 dp at density 2 is 32 px.
		float density = getResources().getDisplayMetrics().density;

		titleText = new TextView(context);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		titleText.setTextColor(0xFF333333);
		titleText.setSingleLine();
		LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		addView(titleText, titleLp);

		LinearLayout right = new LinearLayout(context);
		right.setOrientation(LinearLayout.HORIZONTAL);
		right.setGravity(Gravity.CENTER_VERTICAL);
		// The group fills the row's height, so its CENTER_VERTICAL gravity lines the text and
		// arrow up with the title.
		LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rightLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		rightLp.rightMargin = (int)(16 * density);
		addView(right, rightLp);

		arrowText = new TextView(context);
		arrowText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		arrowText.setTextColor(0xFF999999);
		arrowText.setSingleLine();
		LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textLp.rightMargin = (int)(8 * density);
		right.addView(arrowText, textLp);

		arrow = new ArrowView(context);
		// The arrow box is 8 x 14 dp; ArrowView draws into whatever size it is given.
		right.addView(arrow, new LinearLayout.LayoutParams((int)(8 * density), (int)(14 * density)));
	}

	public void setText(String text)
	{
		titleText.setText(text);
	}

	public TextView getArrowText()
	{
		return arrowText;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// Alpha 0.4 when disabled applies to the whole row, children included.
		setAlpha(enabled ? 1f : 0.4f);
	}

	/**
	 * The ">" arrow at the row's right end.
	 */
	private static class ArrowView extends View
	{
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();

		ArrowView(Context context)
		{
			super(context);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFF999999);
			paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			float w = getWidth(), h = getHeight(), s = paint.getStrokeWidth();
			// The path is reused across draws to avoid allocating in onDraw, so it must be cleared
			// each time.
			path.reset();
			// Points are inset by the stroke width s so the line stays inside the view: at density
			// 2, w=16, h=28 and s=4 give (4,4) to (12,14) to (4,24).
			path.moveTo(s, s);
			path.lineTo(w - s, h / 2f);
			path.lineTo(s, h - s);
			canvas.drawPath(path, paint);
		}
	}
}
