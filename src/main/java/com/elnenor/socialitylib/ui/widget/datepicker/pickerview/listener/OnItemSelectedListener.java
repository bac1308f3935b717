package com.elnenor.socialitylib.ui.widget.datepicker.pickerview.listener;

/**
 * The wheel came to rest on the item at index.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
