/*
 * Extends LoadingView2 with two callbacks that each take a MineLikeData: showLikeData and
 * showMoreLikeData.
 */
package com.velrivex.common.minepage.presenter2;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.mine.MineLikeData;

public interface MineLikeView extends LoadingView2
{
    void showLikeData(MineLikeData mineLikeData);

    void showMoreLikeData(MineLikeData mineLikeData);
}
