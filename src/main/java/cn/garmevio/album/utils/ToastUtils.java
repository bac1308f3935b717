/*
 * Shows a toast only when the context, and the string for the text form, are not null; show just
 * calls showToast.
 */
package cn.garmevio.album.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of a string resource or a text.
 */
public class ToastUtils
{
	public static void show(Context context, int resId)
	{
		showToast(context, resId);
	}

	public static void showToast(Context context, int resId)
	{
		if(context != null)
		{
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToast(Context context, String text)
	{
		if(context != null && text != null)
		{
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
