/*
 * A titled list of ListBean articles. Each ListBean is an ArticleDetailInfo extended with nested
 * more_img_arr entries and a tag type, name and link.
 */
package com.velrivex.common.bean.home;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseInfo;

import java.util.List;

/**
 * 推荐文章
 */
public class RecommendArticleData extends BaseInfo {

    public String title;

    public List<ListBean> list;

    public static class ListBean extends ArticleDetailInfo {

        public List<ArticleDetailInfo> more_img_arr;

        //文章标签类型
        public int tag_type;
        //文章标签名
        public String tag_name;
        //文章标签链接
        public String tag_uri;

    }

}
