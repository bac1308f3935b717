/*
 * Callbacks a presenter's view implements for messages and a loading indicator.
 */
package com.velrivex.common.base;

public interface LoadingView2 {
    public void showMessage(String msg);
    public void showLoading();
    public void hideLoading();
}
