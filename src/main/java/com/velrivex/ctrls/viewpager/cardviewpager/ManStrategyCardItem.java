/*
 * A RelativeLayout subclass with only the single-context constructor and no behavior of its own.
 */
package com.velrivex.ctrls.viewpager.cardviewpager;

import android.content.Context;
import android.widget.RelativeLayout;

public class ManStrategyCardItem extends RelativeLayout {

    public ManStrategyCardItem(Context context) {
        super(context);
    }
}
