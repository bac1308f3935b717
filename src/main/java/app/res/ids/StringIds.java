/*
 * Maps string names to their ids: each constant holds the value of the R.string field of the same
 * name.
 */
package app.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class StringIds {
    public static final int album_dealing = R.string.album_dealing;
    public static final int cancel = R.string.cancel;
    public static final int choose_product_theme = R.string.choose_product_theme;
    public static final int findMoreRecommendatedLocations = R.string.findMoreRecommendatedLocations;
    /**
     * follow and followed form one pair of strings, and more_recommend_attentionbn_follow and
     * more_recommend_attentionbn_followed form another. Each pair has two separate ids.
     */
    public static final int follow = R.string.follow;
    public static final int followed = R.string.followed;
    public static final int history = R.string.history;
    public static final int more_recommend_attentionbn_follow = R.string.more_recommend_attentionbn_follow;
    public static final int more_recommend_attentionbn_followed = R.string.more_recommend_attentionbn_followed;
    public static final int notic_channel_id = R.string.notic_channel_id;
    public static final int notic_channel_name = R.string.notic_channel_name;
    public static final int photopicker_photo_load_fail = R.string.photopicker_photo_load_fail;
    public static final int publish_btn_text = R.string.publish_btn_text;
    public static final int selectTagType = R.string.selectTagType;

    /**
     * The private constructor stops instantiation, so the class works only as a holder of its
     * static constants.
     */
    private StringIds() {
    }
}
