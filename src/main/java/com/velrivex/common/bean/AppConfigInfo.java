/*
 * Plain holder of app-wide switches and texts; most switches are ints, and like_text_arr supplies
 * a list of strings.
 */
package com.velrivex.common.bean;

import java.util.List;

public class AppConfigInfo {

    public int follow_guide;
    public int recommend_or_follow;
    public String daren_apply_button;
    public int activity_red_dot;
    public List<String> like_text_arr;
    public int tao_token;
    public String wechat_share_button;
    public int goods_manage;
    public String create_page_tag_text;
    public int create_page_tag_time;
}
