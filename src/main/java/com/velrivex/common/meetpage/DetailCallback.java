/*
 * Callback contract through which detail loading delivers an article, software details or a
 * message string.
 */
package com.velrivex.common.meetpage;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.SoftWareDetailInfo;

public interface DetailCallback {
    void showArticle(ArticleDetailInfo info);
    void showSoftware(SoftWareDetailInfo info);
    void showMessage(String string);
}
