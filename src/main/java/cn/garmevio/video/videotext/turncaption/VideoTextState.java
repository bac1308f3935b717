/*
 * A lazily created single holder for one text setup: text, font path, size, style and mode.
 * setData replaces all of them together and sets ready, so isReady stays false until the first
 * setData. Creation uses double-checked locking on VipManager.class.
 */
package cn.garmevio.video.videotext.turncaption;

import androidx.annotation.NonNull;

import app.vip.VipManager;

public class VideoTextState
{
	private String text,fontPath;
	private int fontSize, style, mode;
	private boolean ready;
	@NonNull private static VideoTextState instance;

	private VideoTextState()
	{
	}

	public static VideoTextState getInstance()
	{
		if(instance == null){
			synchronized (VipManager.class) {
				if(instance == null)
					instance = new VideoTextState();
			}
		}
		return instance;
	}

	public String getText()
	{
		return text;
	}

	public void setData(String text, String fontPath, int style, int fontSize, int mode)
	{
		ready = true;
		this.text = text;
		this.fontPath = fontPath;
		this.style = style;
		this.fontSize = fontSize;
		this.mode = mode;
	}


	public int getFontSize()
	{
		return fontSize;
	}

	public String getFontPath()
	{
		return fontPath;
	}

	public int getStyle()
	{
		return style;
	}

	public boolean isReady()
	{
		return ready;
	}

	public boolean isFixedMode()
	{
		// True only for mode 1; any other value, including the default 0, is not fixed.
		return mode == 1;

	}
}
