package com.velrivex.ctrls.TextPicView;

import android.widget.EditText;

/**
 * What the text-and-picture list tells its view: the focused text box (null when focus left
 * every box) and whether the list holds any content.
 */
public interface FullTextCallback {
    void onFocusedEditTextChanged(EditText editText, int position);

    void onContentStateChanged(boolean hasContent);
}
