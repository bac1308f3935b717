package com.velrivex.common.friendpage;

import com.velrivex.common.emoji.EmojiInfo;

/**
 * The choice of one smiley in the smiley panel.
 */
public interface OnSmileyItemChooseListener {
    void onItemChoose(EmojiInfo emoji);
}
