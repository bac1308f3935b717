package com.elnenor.beautymall;

import cn.garmevio.interphoto2.R;

/**
 * The string arrays of the mall by name: each value is the array resource of that name.
 */
public final class ArrayRes {
    public static final int bm_refund_reason = R.array.bm_refund_reason;

    private ArrayRes() {
    }
}
