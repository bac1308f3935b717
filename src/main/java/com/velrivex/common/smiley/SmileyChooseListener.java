package com.velrivex.common.smiley;

import com.velrivex.common.smiley.data.SmileyItem;

/**
 * Hears the emoji panel: an emoji chosen, or its delete button.
 */
public interface SmileyChooseListener {
    void onSmileyChoose(SmileyItem item);

    void onDeleteClick();
}
