package com.velrivex.common.meetpage;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.SoftWareDetailInfo;

/**
 * Empty implementation, so callers only override the methods they need.
 */
public class DefaultDetailCallback implements DetailCallback {

    @Override
    public void showArticle(ArticleDetailInfo info) {
    }

    @Override
    public void showSoftware(SoftWareDetailInfo info) {
    }

    @Override
    public void showMessage(String string) {
    }

    /**
     * An opus of the list was removed; the list owner drops it.
     */
    public void onArticleRemoved(String artId) {
    }
}
