/*
 * A titled list of FollowInfo entries plus a ui_type string. Each entry carries a link, a title, a
 * cover, a read flag, an intervene flag and user identity data.
 */
package com.velrivex.common.bean.home;

import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.UserIdents;

import java.util.List;

/**
 * 手机首页-我的关注信息 （实体类）
 */
public class FollowData extends BaseInfo {

    public String title; //我的关注文字

    public List<FollowInfo> list;

    //ui样式 01 02
    public String ui_type;

    public static class FollowInfo extends BaseInfo {

        public String uri;               //链接
        public String title;             //话题标题
        public String cover_img_url;     //封面
        /**
         * Starts false on every new entry.
         */
        public boolean isRead = false;   //是否阅读

        //是否干预过,
        public boolean intervene;

        public UserIdents user_idents;  //用户认证信息


    }
}
