package com.velrivex.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A work's detail page: the work and its first comments.
 */
public class ArticleDetailData extends BaseInfo {
    public ArticleDetailInfo article;
    public List<ArticleCmtInfo> cmt_list;
}
