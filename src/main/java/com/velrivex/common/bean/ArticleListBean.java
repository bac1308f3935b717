/*
 * A title paired with a list of ArticleDetailInfo works.
 */
package com.velrivex.common.bean;

import java.util.ArrayList;

public class ArticleListBean {

    public String title;

    public ArrayList<ArticleDetailInfo> article_list;
}
