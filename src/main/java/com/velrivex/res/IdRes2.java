package com.velrivex.res;

import cn.garmevio.interphoto2.R;

/**
 * The view ids its callers name, by their generated ids.
 */
public final class IdRes2 {
    public static final int previewpage_topbar = R.id.previewpage_topbar;

    private IdRes2() {
    }
}
