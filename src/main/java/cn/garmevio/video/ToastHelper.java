/*
 * Builds centred Toasts whose view is a white label on a rounded black background. The resource-id
 * and text overloads all delegate to the four-argument version, with LENGTH_SHORT as the default
 * duration.
 */
package cn.garmevio.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.videotext.RoundRectDrawable;

public class ToastHelper
{
	public static Toast makeText(Context context, int resId)
	{
		return makeText(context, context.getResources().getString(resId), Toast.LENGTH_SHORT);
	}

	public static Toast makeText(Context context, int resId, int duration)
	{
		return makeText(context, context.getResources().getString(resId), duration);
	}

	public static Toast makeText(Context context, CharSequence text)
	{
		return makeText(context, text, Toast.LENGTH_SHORT);
	}

	public static Toast makeText(Context context, CharSequence text, int duration)
	{
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);

		TextView text_view = new TextView(context);
		text_view.setGravity(Gravity.CENTER);
		RoundRectDrawable roundRectDrawable = new RoundRectDrawable(
				Color.BLACK,
				ScreenUtils2.scale(12));
		text_view.setBackground(roundRectDrawable);
		// Alpha 0xb2 is 178 of 255, so the background is about 70% opaque.
		text_view.getBackground().setAlpha(0xb2);
		// The minimum height and side padding keep short messages a fixed pill size; the text is
		// centred vertically, with no top or bottom padding.
		text_view.setMinHeight(ScreenUtils2.scale(100));
		text_view.setPadding(ScreenUtils2.scale(48), 0, ScreenUtils2.scale(48), 0);
		text_view.setTextColor(Color.WHITE);
		text_view.setText(text);
		toast.setView(text_view);
		return toast;
	}
}
