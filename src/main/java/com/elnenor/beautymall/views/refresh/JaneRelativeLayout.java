/*
 * A RelativeLayout that reports itself as both at the top and at the bottom, so a pull in either
 * direction is always accepted.
 */
package com.elnenor.beautymall.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class JaneRelativeLayout extends RelativeLayout implements PullableView {
    public JaneRelativeLayout(Context context) {
        this(context, null);
    }

    public JaneRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JaneRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isAtTop() {
        return true;
    }

    @Override
    public boolean isAtBottom() {
        return true;
    }
}
