/*
 * Subclass of FastHSVCore100 that only adds the constructor used when inflating from layout
 * attributes.
 */
package cn.garmevio.tsv100;

import android.content.Context;
import android.util.AttributeSet;

public class FastItemList100 extends FastHSVCore100
{
	public FastItemList100(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
