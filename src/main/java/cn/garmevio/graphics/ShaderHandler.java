/*
 * Handler bound to the given Looper that holds the fill used for drawing: either an opaque color
 * or a repeating bitmap shader. It also holds the view size and a running flag. Every setter
 * writes under the public lock, so code that reads under the same lock sees width and height, or
 * color and shader, change together.
 */
package cn.garmevio.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;

public class ShaderHandler extends Handler
{
	public final Object lock = new Object();

	protected boolean running = true;
	protected int color = 0xFFFFFFFF;
	protected BitmapShader shader = null;
	protected int viewWidth;
	protected int viewHeight;

	public ShaderHandler(Looper looper)
	{
		super(looper);
	}

	public void setColor(int color)
	{
		synchronized (lock)
		{
			shader = null;
			// Forces full alpha, so 0x00336699 becomes 0xFF336699, and drops any bitmap shader so
			// that the color takes over.
			this.color = color | 0xFF000000;
		}
	}

	public void setSize(int width, int height)
	{
		synchronized (lock)
		{
			this.viewWidth = width;
			this.viewHeight = height;
		}
	}

	public void setBitmap(Bitmap bitmap)
	{
		synchronized (lock)
		{
			shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			// Resets the color to opaque white whenever a bitmap becomes the fill.
			color = 0xFFFFFFFF;
		}
	}

	public void setRunning(boolean running)
	{
		synchronized (lock)
		{
			this.running = running;
		}
	}
}
