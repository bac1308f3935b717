/*
 * One page of users recommended for following: the outer bean wraps a list, and each entry pairs a
 * user's UserInfo with a list of ArticleDetailInfo works. Both values are null until set, and
 * getters return them as stored.
 */
package com.velrivex.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of recommended users to follow.
 */
public class MoreRecomBean extends BaseInfo {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean extends BaseInfo {
        private UserInfo user_info;
        private List<ArticleDetailInfo> article_list;

        public UserInfo getUser_info() {
            return user_info;
        }

        public void setUser_info(UserInfo user_info) {
            this.user_info = user_info;
        }

        public List<ArticleDetailInfo> getArticle_list() {
            return article_list;
        }

        public void setArticle_list(List<ArticleDetailInfo> article_list) {
            this.article_list = article_list;
        }
    }
}
