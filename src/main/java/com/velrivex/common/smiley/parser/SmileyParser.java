package com.velrivex.common.smiley.parser;

import android.content.Context;

/**
 * Smileys in a plain-text preview (a chat row's last message). The pictures of
 * com.velrivex.common.emoji.SmileyParser need a Spannable; a StringBuilder holds none, so here
 * the smileys' codes (e.g. "[微笑]") stay in the text as they are written.
 */
public class SmileyParser {

    private final Context mContext;

    public SmileyParser(Context context) {
        mContext = context;
    }

    /** size: the smileys' picture size (px), which a plain text cannot show. */
    public StringBuilder parse(StringBuilder text, int size) {
        return text;
    }
}
