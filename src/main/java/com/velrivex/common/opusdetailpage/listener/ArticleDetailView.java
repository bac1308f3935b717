/*
 * Display callbacks for an article: the like state, an image gallery opened at a position,
 * location info, and error, message, empty and toast feedback.
 */
package com.velrivex.common.opusdetailpage.listener;

import com.velrivex.common.bean.ArticleDetailInfo;

import java.util.ArrayList;

public interface ArticleDetailView {

    void setLiked(boolean value);
    void showImages(ArrayList<String[]> imgList, int position);
    void showLocation(ArticleDetailInfo.LocationInfoBean locationInfoBean);

    void showError(String error);

    void showMessage(String msg);

    void showEmpty();

    void showToast(String msg);
}
