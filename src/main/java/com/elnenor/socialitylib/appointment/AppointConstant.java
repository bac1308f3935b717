/*
 * Shared constants: OPP_SEX and FRIENDS tag which card feed was loaded, and LIKE and DISLIKE are
 * the values sent as a match choice.
 */
package com.elnenor.socialitylib.appointment;

public class AppointConstant {
    public static final int OPP_SEX = 1;
    public static final int FRIENDS = 2;
    public static final int LIKE=1;//喜欢
    public static final int DISLIKE=0;//不喜欢

    public static final int INTENT_REQUEST_CHOOSE_TYPE = 10;//选型失败跳离
    public static final int INTENT_REQUEST_MINE_ZONE = 11;//个人信息
    public static final int INTENT_REQUEST_COMPLETE_INFO = 12;//信息补充失败跳离

}
