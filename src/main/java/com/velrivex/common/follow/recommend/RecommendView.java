/*
 * Callbacks the recommend presenter uses to hand the screen loaded recommendations and a finished
 * batch follow.
 */
package com.velrivex.common.follow.recommend;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.Category.RegFollowRecommendInfo;

public interface RecommendView extends LoadingView2 {


    void showRecommendInfo(RegFollowRecommendInfo info);
    void onFollowSuccess();
}
