/*
 * Describes one channel page: id, link, cover, text, follow and ranking flags, member, article and
 * topic lists with their section titles, and web share data.
 */
package com.velrivex.common.bean.channel;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.bean.TopicInfo;
import com.velrivex.common.bean.UserInfo;

import java.util.List;

public class ChannelInfo extends BaseInfo {

    public String id; // 频道id
    public String uri; // 跳转地址
    public String cover_img_url;    //封面url
    public String title;    //标题
    public String describe; // 描述
    /**
     * Kept as an int flag, while popularity_show is a boolean.
     */
    public int is_followed; // 是否关注
    public boolean popularity_show; //是否显示榜单
    public List<UserInfo> user_list; // 成员
    public List<ArticleDetailInfo> article_list; //文章list
    public List<TopicInfo> topic_list; //话题list
    public String topic_title; // 话题标题
    public String user_title; // 成员标题
    public ShareInfo share_info_web;
}
