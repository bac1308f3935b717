/*
 * Abstract header view of an expandable row, bound to a BaseExAdapter.ItemInfo; it is a BaseItem
 * that also implements ExpandListener, and its constructors only forward to BaseItem.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseGroup<T extends BaseExAdapter.ItemInfo> extends BaseItem<T> implements ExpandListener
{
	public BaseGroup(@NonNull Context context) {
		super(context);
	}

	public BaseGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseGroup(@NonNull Context context, LayoutConfig layoutConfig) {
		super(context, layoutConfig);

	}
}
