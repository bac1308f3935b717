/*
 * Callback pair for showing and hiding a loading state, each with a message.
 */
package com.velrivex.common.someinterface;

public interface OnLoadListener {
    void onShowLoading(String msg);
    void onHideLoading(String msg);
}
