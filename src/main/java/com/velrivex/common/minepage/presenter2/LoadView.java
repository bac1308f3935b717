/*
 * Extends LoadingView2 with loading, empty and error display callbacks.
 */
package com.velrivex.common.minepage.presenter2;

import com.velrivex.common.base.LoadingView2;

public interface LoadView extends LoadingView2
{
    void showLoading2();

    void hideLoading2();

    void showEmpty();

    void showError();
}
