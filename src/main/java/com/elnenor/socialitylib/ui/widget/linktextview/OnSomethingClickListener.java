package com.elnenor.socialitylib.ui.widget.linktextview;

import android.view.View;

/**
 * A tap on something in a text (a link): the view and what was tapped, the link first.
 */
public interface OnSomethingClickListener {
    void onClick(View view, Object... obs);
}
