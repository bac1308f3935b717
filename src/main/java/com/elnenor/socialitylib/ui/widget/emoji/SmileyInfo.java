package com.elnenor.socialitylib.ui.widget.emoji;

import java.util.ArrayList;

/**
 * The smiley panel's data: the groups (SmileyInfos, one page and one bottom tab each), each with
 * its smileys; hasData tells a group already pushed into its page.
 */
public class SmileyInfo {
    public ArrayList<SmileyInfo> SmileyInfos = new ArrayList<>();
    public ArrayList<EmojiInfo> localSmileyDatas = new ArrayList<>();
    public boolean hasData;
}
