package cn.garmevio.beautify;

import android.app.Activity;

import cn.garmevio.display.ClipView;

/**
 * The beautify page's clip view (its CLIP module).
 */
public class MyClipView extends ClipView
{
	public MyClipView(Activity ac, int w, int h, Callback cb)
	{
		super(ac, w, h, cb);
	}
}
