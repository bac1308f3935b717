/*
 * Base item that keeps the layout config handed to its constructor as the subclass's config type
 * C, for subclasses to read through the protected content field.
 */
package com.elnenor.videologlibs.previewedit.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.LayoutConfig;

public abstract class AbstractItem<C extends LayoutConfig> extends BaseItem {

    protected C content;

    public AbstractItem(@NonNull Context context,LayoutConfig content) {
        super(context);
        this.content = (C) content;
    }

}
