/*
 * String keys for extras passed between the personal-page screens; senders and receivers must use
 * the same key value for a value to arrive. Each value equals its name except POSITION.
 */
package com.elnenor.socialitylib.mineedit;

/**
 * 个人页各数据界面传递参数key
 */
public interface KeyConstant {
    String DEFAULT = "DEFAULT";
    String MINEINFO = "MINEINFO";
    /**
     * EditTagsActivity reads this key as the literal "PAGETITLE", which works only while the two
     * values stay equal.
     */
    String PAGETITLE = "PAGETITLE";
    String ISCOMPLETION = "ISCOMPLETION";
    String TAGS_TYPE = "TAGS_TYPE";
    String CUSTOMIZE_TYPE = "CUSTOMIZE_TYPE";
    String CUSTOMIZE = "CUSTOMIZE";
    String TRADE = "TRADE";
    String JOBS = "JOBS";
    String PET = "PET";

    String HINT = "HINT";
    String BTN_TYPE = "BTN_TYPE";
    String INTRODUCE = "INTRODUCE";
    /**
     * EditTagsActivity reads and writes the selection under the literal "LIST", so this value must
     * stay "LIST".
     */
    String LIST = "LIST";

//    MinePetInfo
    String POSITION = "POSITON";
    String CHECKITEM = "CHECKITEM";
    String REMAINDER = "REMAINDER";

//    LocationInfo
    String LOCATIONINFO = "LOCATIONINFO";

    String USER_MEDIA_INDEX = "USER_MEDIA_INDEX";

    String VISIBILITY = "VISIBILITY";   //  个人页 登录注册后 传递过来的参数，判断 相片，模糊蒙版，完成情况度条等的显隐， true 可见，false 不可见

    // 语音播放
    String VOICE_PATH = "VOICE_PATH";
    String VOICE_ID = "VOICE_ID";

    String CERTIFY_SUCCESS = "CERTIFY_SUCCESS";

    // 智能匹配
    String MATCH_TYPE = "MATCH_TYPE";
    String MATCH_CARD_WIDTH = "MATCH_CARD_WIDTH";
    String MATCH_CARD_HEIGHT = "MATCH_CARD_HEIGHT";
    String MATCH_CARD_STATUS_HEIGHT = "MATCH_CARD_STATUS_HEIGHT";
    String AUTO_MATCH = "AUTO_MATCH";
    String IS_FROM_MATCH = "IS_FROM_MATCH";
    String MATCH_USERINFO  = "MATCH_USERINFO";
    String MINE_IMAGE = "MINE_IMAGE";

    String TYPE_ID = "TYPE_ID";
    String TYPE_NAME = "TYPE_NAME";
    String LOCATION_ID = "LOCATION_ID";

}
