/*
 * Holds a fixed set of route names, filled once by the static initializer when the class loads,
 * and answers whether a given string is exactly one of them.
 */
package com.velrivex.common.network;

import java.util.ArrayList;
import java.util.List;

public class UrlWhitelist {

    private static List<String> paths = new ArrayList<String>();
    static {

        paths.add("homePage/getBanner");
        paths.add("UserVisitor/MasterDetail");
        paths.add("article/friendsTimeline");
        paths.add("recflow/recflow/list");
        paths.add("UiMine/Index");
        paths.add("Article/MyTimeline");
        paths.add("Article/RecommendArticle");
        paths.add("creationPage/getData");
        paths.add("Article/UserThemeList");
        paths.add("feed/recommend/list");
        paths.add("Article/FriendsArticleList");
        paths.add("recflow/recflow/getActivity");
        paths.add("findPage/getArticleList");
        paths.add("findPage/getData");
        paths.add("Article/FriendsArticleRecommend");
        paths.add("SearchPage/Popularity");
        paths.add("SearchPage/HotTopic");

    }

    /**
     * Matches by String.equals over the list, so case and slashes must match exactly:
     * "Article/FriendsArticleRecommend" is found, "article/FriendsArticleRecommend" is not, and
     * null returns false.
     */
    public static boolean isWhitelisted(String path) {
        return paths.contains(path);
    }
}
