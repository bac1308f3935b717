/*
 * Two text callbacks, onFirst and onSecond, each taking a single string.
 */
package com.velrivex.common.listener;

public interface TextActionListener {
    void onFirst(String msg);
    void onSecond(String msg);
}
