/*
 * Empty FrameLayout subclass whose protected constructor passes a null Context.
 */
package cn.garmevio.video.page;

import android.widget.FrameLayout;

public class TextEntryTipLayout extends FrameLayout {
	protected TextEntryTipLayout()
	{
		super(null);
	}
}
