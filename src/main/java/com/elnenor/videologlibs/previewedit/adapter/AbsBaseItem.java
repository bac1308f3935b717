/*
 * Base list item that keeps the ItemConfig it is built with, cast unchecked to the subclass's
 * config type C.
 */
package com.elnenor.videologlibs.previewedit.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.ItemConfig;

public abstract class AbsBaseItem<C extends ItemConfig> extends BaseItem
{
	protected C config;

	public AbsBaseItem(@NonNull Context context,ItemConfig config)
	{
		super(context);
		this.config=(C) config;
	}
}
