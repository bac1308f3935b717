/*
 * Extends LoadingView2 with two int callbacks: a new count and a total count.
 */
package com.velrivex.common.minepage.presenter2;

import com.velrivex.common.base.LoadingView2;

public interface ThreadCountView extends LoadingView2
{
    void showNewCount(int count);

    void showTotalCount(int count);
}
