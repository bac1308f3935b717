/*
 * Holds one category page as plain fields with getters and setters: a hint text, a list of works
 * and a nested block of recommended users with a title, a "more" text and a user list. Nothing is
 * computed, and each getter returns the stored reference itself, so changing a returned list
 * changes the bean.
 */
package com.velrivex.common.bean;

import com.velrivex.common.bean.OpusListInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * A category's page: a hint, recommended users and works.
 */
public class CategoryListBean extends BaseInfo {
    private String hint;
    /**
     * Typed as ArrayList rather than List, so the setter only takes that concrete type.
     */
    private ArrayList<OpusListInfo> article_list;
    private UserRecommendBean user_recommend;

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public ArrayList<OpusListInfo> getArticle_list() {
        return article_list;
    }

    public void setArticle_list(ArrayList<OpusListInfo> article_list) {
        this.article_list = article_list;
    }

    public UserRecommendBean getUser_recommend() {
        return user_recommend;
    }

    public void setUser_recommend(UserRecommendBean user_recommend) {
        this.user_recommend = user_recommend;
    }

    /**
     * Every field of the recommended-users block stays null until its setter runs.
     */
    public static class UserRecommendBean extends BaseInfo {
        private String title;
        private String more;
        private List<UserInfo> user_list;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMore() {
            return more;
        }

        public void setMore(String more) {
            this.more = more;
        }

        public List<UserInfo> getUser_list() {
            return user_list;
        }

        public void setUser_list(List<UserInfo> user_list) {
            this.user_list = user_list;
        }
    }
}
