package com.elnenor.socialitylib.chat.emotiongifts.utils;

import com.elnenor.socialitylib.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The chat's emoji: each is written in a message as its name in brackets, e.g. "[微笑]", and shown
 * as its picture. mPatternEmoji finds emoji names in a text, mPatternLink finds web links.
 */
public class EmotionManager {

    private static EmotionManager sInstance;

    public final Pattern mPatternEmoji = Pattern.compile("\\[[^\\[\\]]{1,4}\\]");
    public final Pattern mPatternLink = Pattern.compile("(https?://|www\\.)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");

    private final LinkedHashMap<String, Integer> mEmotions = new LinkedHashMap<>();

    private EmotionManager() {
        mEmotions.put("[微笑]", R.drawable.social_emotion_smile);
        mEmotions.put("[大笑]", R.drawable.social_emotion_laugh);
        mEmotions.put("[害羞]", R.drawable.social_emotion_shy);
        mEmotions.put("[哭]", R.drawable.social_emotion_cry);
        mEmotions.put("[生气]", R.drawable.social_emotion_angry);
        mEmotions.put("[惊讶]", R.drawable.social_emotion_surprise);
        mEmotions.put("[爱心]", R.drawable.social_emotion_heart);
        mEmotions.put("[点赞]", R.drawable.social_emotion_like);
    }

    public static synchronized EmotionManager getInstance() {
        if (sInstance == null) {
            sInstance = new EmotionManager();
        }
        return sInstance;
    }

    /**
     * The picture of an emoji name; screenType tells the place it is shown (1 the chat page) and
     * is the same set everywhere. An unknown name gives the blank emoji.
     */
    public int getImgByName(int screenType, String name) {
        Integer id = mEmotions.get(name);
        return id != null ? id : R.drawable.social_emotion_blank;
    }

    /** The emoji names in the order the emoji panel shows them. */
    public List<String> getEmotionNames() {
        return new ArrayList<>(mEmotions.keySet());
    }
}
