/*
 * Holds one full-width TextView, starting getRealPixel(538) high, whose height setHight can reset,
 * so the frame works as a sized blank area.
 */
package com.velrivex.common.friendpage;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrivex.utils.Utils;

public class BlankView extends FrameLayout {
    private TextView tv;

    public BlankView(Context context) {
        super(context);
        tv = new TextView(context);
        rp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.getRealPixel(538));
        addView(tv, rp);
    }

    private LayoutParams rp;

    /**
     * hight is applied as given, without passing through Utils.getRealPixel.
     */
    public void setHight(int hight){

        rp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, hight);
        tv.setLayoutParams(rp);


    }

}
