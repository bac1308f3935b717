/*
 * Adds no behaviour to SimpleBtnList beyond its inflation constructor, plus a nested FrameLayout
 * subclass, SubLayout, that is likewise only constructible from XML.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

@Deprecated
public class SimpleBtnListV2 extends SimpleBtnList
{
	public SimpleBtnListV2 (Context ctx, AttributeSet attributeSet) {
		super(ctx, attributeSet);
	}
	
	public static class SubLayout extends FrameLayout
	{
		public SubLayout (Context ctx, AttributeSet attributeSet) {
			super(ctx, attributeSet);
		}
	}
}
