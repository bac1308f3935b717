package cn.garmevio.tsv;

import android.graphics.Bitmap;

public class BitmapLoader
{
	public Bitmap load(int index, boolean hd)
	{
		throw null;
	}
}
