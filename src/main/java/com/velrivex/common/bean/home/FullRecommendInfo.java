/*
 * Wraps a single recommendation record.
 */
package com.velrivex.common.bean.home;

import com.velrivex.common.bean.BaseInfo;

/**
 * 手机首页--完善信息，推荐id与内容（实体类）
 */
public class FullRecommendInfo extends BaseInfo {

    public RecommendInfo recommend;

    /**
     * This is an inner class, not a static one: each instance needs an enclosing FullRecommendInfo
     * and is created with outer.new RecommendInfo().
     */
    public class RecommendInfo {
        public int user_id;

        public String avatar;

        public String content;

        public int art_id;
    }

}
