package com.velrivex.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of works of a user's zone with their count.
 */
public class ZoneArticleBean extends BaseInfo {
    private int count;
    private List<ArticleDetailInfo> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ArticleDetailInfo> getList() {
        return list;
    }

    public void setList(List<ArticleDetailInfo> list) {
        this.list = list;
    }
}
