/*
 * Extends BaseInfo with a user's notification, privacy and age and sex filter settings. The
 * timestamps are ints, while show_sex and location_status are strings.
 */
package com.elnenor.socialitylib.bean.settinginfo;

import com.elnenor.socialitylib.bean.BaseInfo;

public class SettingInfo extends BaseInfo{

    public int user_id;
    public int user_bud;
    public boolean shield_address;
    public boolean sound;
    public boolean vibrate;
    public boolean common_contact_warn;
    public boolean tryst_remind;
    public boolean app_notification;
    public int min_age;
    public int max_age;
    public String show_sex;
    public String location_status; // 位置信息\通过id获取

    public int add_time;
    public int update_time;
}
