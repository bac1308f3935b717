package com.elnenor.socialitylib.ui.widget.emoji;

/**
 * A smiley was picked on the panel, or its delete cell tapped.
 */
public interface OnSmileyItemChooseListener {
    void onItemChoose(EmojiInfo emojiInfo);

    void onClickDel();
}
