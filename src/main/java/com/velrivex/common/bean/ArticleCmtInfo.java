package com.velrivex.common.bean;

/**
 * One comment of a work; to_cmt_info is the comment it answers.
 */
public class ArticleCmtInfo extends BaseInfo {
    public String cmt_id;
    public String art_id;
    public String content;
    public String type;
    public String add_time;
    public String user_id;
    public String nickname;
    public String avatar;
    public String background;
    public UserIdents user_idents;
    public Action action;
    public ArticleCmtInfo to_cmt_info;
}
