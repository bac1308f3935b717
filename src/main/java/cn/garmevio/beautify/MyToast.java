package cn.garmevio.beautify;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast shown for a given time (ms) rather than Toast's two lengths.
 */
public class MyToast
{
	protected Toast m_toast;

	public static MyToast makeText(Context context, String text, int duration, int flags)
	{
		MyToast out = new MyToast();
		out.m_toast = Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		return out;
	}

	public void setGravity(int gravity, int x, int y)
	{
		m_toast.setGravity(gravity, x, y);
	}

	public void show()
	{
		m_toast.show();
	}
}
