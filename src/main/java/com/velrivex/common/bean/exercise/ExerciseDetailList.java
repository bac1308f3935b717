/*
 * One page of an activity's works: a single ArticleDetailInfo list with a getter and setter, null
 * until set and returned as stored.
 */
package com.velrivex.common.bean.exercise;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of an activity's works.
 */
public class ExerciseDetailList extends BaseInfo {
    private List<ArticleDetailInfo> article_list;

    public List<ArticleDetailInfo> getArticle_list() {
        return article_list;
    }

    public void setArticle_list(List<ArticleDetailInfo> article_list) {
        this.article_list = article_list;
    }
}
