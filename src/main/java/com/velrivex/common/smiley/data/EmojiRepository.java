/*
 * Builds the emoji table once from two parallel arrays, and every caller gets those same items
 * through a singleton that is created on first use.
 */
package com.velrivex.common.smiley.data;

import android.content.Context;

import cn.garmevio.communitylib.R;

/**
 * The emoji the community's emoji panels offer, in panel order.
 */
public class EmojiRepository {

    /**
     * NAMES and PICTURES are paired by index: extra PICTURES entries are ignored, and a shorter
     * PICTURES throws while the table is built.
     */
    private static final String[] NAMES = {"微笑", "大笑", "害羞", "哭", "生气", "惊讶", "爱心", "点赞"};
    private static final int[] PICTURES = {R.drawable.social_emotion_smile, R.drawable.social_emotion_laugh,
            R.drawable.social_emotion_shy, R.drawable.social_emotion_cry, R.drawable.social_emotion_angry,
            R.drawable.social_emotion_surprise, R.drawable.social_emotion_heart, R.drawable.social_emotion_like};

    private static EmojiRepository sInstance;
    private final SmileyItem[] mEmojis;

    private EmojiRepository() {
        mEmojis = new SmileyItem[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            SmileyItem item = new SmileyItem();
            item.name = NAMES[i];
            // The code is the name in square brackets, and text repeats it.
            item.code = "[" + NAMES[i] + "]";
            item.text = item.code;
            item.resId = PICTURES[i];
            mEmojis[i] = item;
        }
    }

    /**
     * context is unused; synchronized stops two threads from each building an instance.
     */
    public static synchronized EmojiRepository getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EmojiRepository();
        }
        return sInstance;
    }

    /**
     * Returns the shared array itself, so a change by one caller is seen by all.
     */
    public SmileyItem[] getEmojis() {
        return mEmojis;
    }
}
