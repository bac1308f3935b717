/*
 * Turns a byte count into a short string with a binary unit, dividing by 1024 while the value is
 * above 900, from B up to PB, and keeps the sign of negative input.
 */
package cn.garmevio.albumCache;

//
//这是一个格式化字节数字的类，将一个字节数格式化成B,kB,MB,GB,TB或者PB，看起来更加直观
//
public class SizeFormatter
{
	public static String formatSize(long size)
	{
		long divider = 1;
		String unit = "B";
		boolean negative = false;
		float fspace = size;

		if (size < 0)
		{
			negative = true;
			fspace = -size;
		}
		if (fspace > 900)
		{
			divider = 0x400; // 1024
			fspace = fspace / 1024f;
			unit = "kB";
		}
		if (fspace > 900)
		{
			divider = 0x100000; // 1024^2
			fspace = fspace / 1024f;
			unit = "MB";
		}
		if (fspace > 900)
		{
			divider = 0x40000000;// 1024^3
			fspace = fspace / 1024f;
			unit = "GB";
		}
		if (fspace > 900)
		{
			divider = 0x10000000000l; // 1024^4
			fspace = fspace / 1024f;
			unit = "TB";
		}
		if (fspace > 900)
		{
			divider = 0x4000000000000l; // 1024^5
			fspace = fspace / 1024f;
			unit = "PB";
		}

		String format;

		// Plain bytes and values of 100 or more print with no decimals; for example 1500 becomes
		// 1500/1024 ≈ 1.46 and prints as "1.46 kB".
		if (divider == 1 || fspace >= 100)
		{
			format = "%.0f";
		} else
		{
			format = "%.2f";
		}
		return String.format(format, negative ? -fspace : fspace) + " " + unit;
	}
}
