package com.elnenor.beautymall;

import cn.garmevio.interphoto2.R;

/**
 * The dimensions of the mall by name: each value is the dimen resource of that name.
 */
public final class DimenRes {
    public static final int x24 = R.dimen.x24;
}
