package cn.garmevio.Text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import cn.garmevio.resource.FontRes;

import java.io.File;
import java.util.ArrayList;

/**
 * Colours and paints of the text templates: colour strings ("#RRGGBB", "#AARRGGBB", "0x..."), the
 * paint of a text item (its font file, size, colour and shadow) and whether a template's fonts are
 * on the device.
 */
public class Painter
{
	/** the colour a string gives; an empty or unreadable one gives opaque black */
	public static int GetColor(String color)
	{
		if(TextUtils.isEmpty(color))
		{
			return Color.BLACK;
		}
		String s = color.trim();
		if(s.startsWith("0x") || s.startsWith("0X"))
		{
			s = "#" + s.substring(2);
		}
		else if(!s.startsWith("#"))
		{
			s = "#" + s;
		}
		try
		{
			return Color.parseColor(s);
		}
		catch(IllegalArgumentException e)
		{
			return Color.BLACK;
		}
	}

	/** the colour a string gives, with its alpha set to alpha (0-255) */
	public static int GetColor(String color, int alpha)
	{
		int c = GetColor(color);
		return Color.argb(Math.max(0, Math.min(255, alpha)), Color.red(c), Color.green(c), Color.blue(c));
	}

	/** sets up the paint for a text item: its font (a file, else the default), size, colour and shadow */
	public static void getFontPaint(Context context, FontInfo info, Paint paint)
	{
		if(info == null || paint == null)
		{
			return;
		}
		paint.setAntiAlias(true);
		Typeface typeface = null;
		if(!TextUtils.isEmpty(info.m_font) && new File(info.m_font).isFile())
		{
			try
			{
				typeface = Typeface.createFromFile(info.m_font);
			}
			catch(RuntimeException e)
			{
				e.printStackTrace();
			}
		}
		paint.setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
		if(!TextUtils.isEmpty(info.m_fontSize))
		{
			try
			{
				paint.setTextSize(Float.parseFloat(info.m_fontSize.trim()));
			}
			catch(NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
		paint.setColor(GetColor(info.m_fontColor));
		if(info.m_shadowColor != 0)
		{
			paint.setShadowLayer(info.m_shadowRadius, info.m_shadowX, info.m_shadowY, info.m_shadowColor);
		}
		else
		{
			paint.clearShadowLayer();
		}
		info.m_paint = paint;
	}

	/** true when every font of the list is a file on the device (an empty list needs none) */
	public static boolean isFontExists(Context context, ArrayList<FontRes> fonts)
	{
		if(fonts == null)
		{
			return true;
		}
		for(FontRes font : fonts)
		{
			if(font == null || !(font.m_res instanceof String) || !new File((String)font.m_res).isFile())
			{
				return false;
			}
		}
		return true;
	}
}
