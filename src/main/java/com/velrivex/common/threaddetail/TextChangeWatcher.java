/*
 * TextWatcher that passes only onTextChanged to an optional TextChangeListener. The before and
 * after hooks do nothing, and changes with no listener set are dropped.
 */
package com.velrivex.common.threaddetail;

import android.text.Editable;
import android.text.TextWatcher;

public class TextChangeWatcher implements TextWatcher{

    private TextChangeListener listener;

    public void setTextChangeListener(TextChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(listener != null) {
            this.listener.onTextChanged3(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public interface TextChangeListener {
        /**
         * Same arguments as TextWatcher.onTextChanged: count characters starting at start replaced
         * before old characters.
         */
        void onTextChanged3(CharSequence s, int start, int before, int count);
    }
}
