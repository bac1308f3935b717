/*
 * Package-private helper whose prepare method takes a Context and does nothing.
 */
package com.velrivex.ctrls.tablayout;

import android.content.Context;

class TabLayoutUtils {

    static void prepare(Context context) {
    }

}
