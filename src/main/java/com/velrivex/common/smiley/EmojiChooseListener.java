/*
 * Receives an emoji chosen from the picker grid, or a delete tap.
 */
package com.velrivex.common.smiley;

import com.velrivex.common.smiley.config.SmileyConfig;

public interface EmojiChooseListener {
    void onEmojiChosen(SmileyConfig emoji);

    void onDelete();
}
